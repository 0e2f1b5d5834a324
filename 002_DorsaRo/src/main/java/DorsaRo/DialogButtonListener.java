/*
 * Sends OK and Cancel presses, matched by event source, to confirm or cancel; these record the
 * choice in countMode and hide the dialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogButtonListener implements ActionListener {
    private final ContactCountDialog owner;

    DialogButtonListener(ContactCountDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        final Object source;
        if ((source = e.getSource()) == owner.okButton) {
            owner.confirm();
        } else if (source == owner.cancelButton) {
            owner.cancel();
        }
    }
}

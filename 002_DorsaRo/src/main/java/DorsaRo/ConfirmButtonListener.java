/*
 * Shared by the Yes and No buttons: compares the event source with each button and calls confirm
 * or decline, ignoring any other source.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmButtonListener implements ActionListener {
    private final ConfirmDialog owner;

    ConfirmButtonListener(ConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        final Object source;
        if ((source = e.getSource()) == owner.okButton) {
            owner.confirm();
        } else if (source == owner.cancelButton) {
            owner.decline();
        }
    }
}

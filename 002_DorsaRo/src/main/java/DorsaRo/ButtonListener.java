/*
 * Routes button clicks from the hex input dialog: OK runs its confirm step, Cancel hides it, and
 * events from any other source are ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener implements ActionListener {
    private final HexInputDialog dialog;

    ButtonListener(HexInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        Object object;
        if ((object = evt.getSource()) == dialog.okButton) {
            dialog.confirm();
        } else if (object == dialog.cancelButton) {
            dialog.dismiss();
        }
    }
}

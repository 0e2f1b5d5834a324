/*
 * Hides the hex input dialog when the user closes its window; the dialog is not disposed, and its
 * fields are refilled the next time it is shown.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
    private final HexInputDialog dialog;

    DialogWindowListener(HexInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent evt) {
        Object src;
        if ((src = evt.getSource()) == dialog) {
            dialog.setVisible(false);
        }
    }
}

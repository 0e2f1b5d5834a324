/*
 * Hides the print dialog whenever the user closes its window, so it can be shown again.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HideOnCloseListener extends WindowAdapter {
    private final PrintDialog dialog;

    HideOnCloseListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Only hides; the dialog object and its fields are kept for the next showing.
        dialog.setVisible(false);
    }
}

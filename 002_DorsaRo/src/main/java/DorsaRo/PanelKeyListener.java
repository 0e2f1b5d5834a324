/*
 * Handles key presses on the hex input dialog's panel by calling HexInputDialog.doNothing, which
 * has an empty body; events from other sources are ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PanelKeyListener extends KeyAdapter {
    private final HexInputDialog dialog;

    PanelKeyListener(HexInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent evt) {
        Object src;
        if ((src = (evt.getSource())) == dialog.panel) {
            HexInputDialog.doNothing();
        }
    }
}

/*
 * Forwards mouse clicks, together with the dialog, to SettingsDialog.closeDialogOnMouse; other
 * mouse events are ignored.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseMouseListener extends MouseAdapter {

    private final SettingsDialog panel;

    CloseMouseListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void mouseClicked(MouseEvent e) {
    
    	SettingsDialog.closeDialogOnMouse(panel, e);
    }
}

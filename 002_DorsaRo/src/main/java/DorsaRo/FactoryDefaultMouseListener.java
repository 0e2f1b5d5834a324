package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes mouse clicks on the factory default control to SettingsDialog.onFactoryDefaultMouse, passing the
 * event.
 */
final class FactoryDefaultMouseListener extends MouseAdapter {

    private final SettingsDialog panel;

    FactoryDefaultMouseListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void mouseClicked(MouseEvent e) {
    
    	SettingsDialog.onFactoryDefaultMouse(panel, e);
    }
}

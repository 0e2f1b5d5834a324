/*
 * Forwards the factory default button action, together with the dialog, to
 * SettingsDialog.restoreFactoryDefaults.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FactoryDefaultActionListener implements ActionListener {

    private final SettingsDialog panel;

    FactoryDefaultActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.restoreFactoryDefaults(panel, e);
    }
}

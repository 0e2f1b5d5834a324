/*
 * Forwards the save button action, together with its dialog, to
 * SettingsDialog.confirmSaveParameters.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener {

    private final SettingsDialog panel;

    SaveActionListener(SettingsDialog panel) {

    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.confirmSaveParameters(panel, e);
    }
}

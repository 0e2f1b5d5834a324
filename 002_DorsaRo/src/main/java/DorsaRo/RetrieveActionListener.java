/*
 * Forwards the retrieve button action, together with its dialog, to
 * SettingsDialog.confirmRetrieveParameters.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetrieveActionListener implements ActionListener {

    private final SettingsDialog panel;

    RetrieveActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.confirmRetrieveParameters(panel, e);
    }
}

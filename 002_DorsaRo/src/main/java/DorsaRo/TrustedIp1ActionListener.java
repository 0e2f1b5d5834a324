/*
 * Forwards the action from the first trusted IP control, together with its dialog, to
 * SettingsDialog.onTrustedIp1Action.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp1ActionListener implements ActionListener {

    private final SettingsDialog panel;

    TrustedIp1ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onTrustedIp1Action(panel, e);
    }
}

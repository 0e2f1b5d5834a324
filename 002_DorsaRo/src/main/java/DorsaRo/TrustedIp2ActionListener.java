/*
 * Forwards the action from the second trusted IP control, together with its dialog, to
 * SettingsDialog.onTrustedIp2Action.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp2ActionListener implements ActionListener {

    private final SettingsDialog panel;

    TrustedIp2ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onTrustedIp2Action(panel, e);
    }
}

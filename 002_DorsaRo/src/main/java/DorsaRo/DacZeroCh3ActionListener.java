package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 3 action to SettingsDialog.noOpAction5, passing the panel and the event.
 */
final class DacZeroCh3ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh3ActionListener(SettingsDialog panel) {
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.noOpAction5(panel, e);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 3 action to SettingsDialog.onDacZeroCh3Action, passing the panel and the event.
 */
final class DacZeroCh3ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh3ActionListener(SettingsDialog panel) {
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onDacZeroCh3Action(panel, e);
    }
}

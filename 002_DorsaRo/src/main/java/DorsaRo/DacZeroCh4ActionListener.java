package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 4 action to SettingsDialog.onDacZeroCh4Action, passing the panel and the event.
 */
final class DacZeroCh4ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh4ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    	SettingsDialog.onDacZeroCh4Action(panel, e);
    }
}

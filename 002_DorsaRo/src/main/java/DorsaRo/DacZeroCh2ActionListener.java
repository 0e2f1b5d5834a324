package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 2 action to SettingsDialog.onDacZeroCh2Action, passing the panel and the event.
 */
final class DacZeroCh2ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh2ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onDacZeroCh2Action(panel, e);
    }
}

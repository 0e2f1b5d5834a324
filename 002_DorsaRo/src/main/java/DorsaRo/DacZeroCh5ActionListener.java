package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 5 action to SettingsDialog.onDacZeroCh5Action, passing the panel and the event.
 */
final class DacZeroCh5ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh5ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onDacZeroCh5Action(panel, e);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 7 action to SettingsDialog.onDacZeroCh7Action, passing the panel and the event.
 */
final class DacZeroCh7ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh7ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onDacZeroCh7Action(panel, e);
    }
}

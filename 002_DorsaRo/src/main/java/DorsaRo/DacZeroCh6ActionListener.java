package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the channel 6 action to SettingsDialog.onDacZeroCh6Action, passing the panel and the event.
 */
final class DacZeroCh6ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh6ActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.onDacZeroCh6Action(panel, e);
    }
}

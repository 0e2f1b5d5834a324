package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the basic config action to SettingsDialog.returnToBasicConfig, passing the panel and the
 * event.
 */
final class BasicConfigActionListener implements ActionListener {

    private final SettingsDialog panel;

    BasicConfigActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    
    	SettingsDialog.returnToBasicConfig(panel, e);
    }
}

/*
 * Forwards the close button action, together with the dialog, to SettingsDialog.closeDialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {

    private final SettingsDialog panel;

    CloseActionListener(SettingsDialog panel) {
    
    	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
    	SettingsDialog.closeDialog(panel, e);
    }
}

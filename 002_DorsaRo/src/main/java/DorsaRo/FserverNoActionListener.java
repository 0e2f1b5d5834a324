package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Routes the FServer "No" radio button's action to SettingsDialog.onFserverNoAction.
 */
final class FserverNoActionListener implements ActionListener {

    private final SettingsDialog panel;

    FserverNoActionListener(SettingsDialog panel) {
        this.panel = panel;
    }

    /**
     * This keeps only the dialog reference and passes the event on unchanged.
     */
    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.onFserverNoAction(panel, e);
    }
}

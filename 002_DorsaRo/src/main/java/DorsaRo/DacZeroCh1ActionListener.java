package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Routes the channel 1 action to SettingsDialog.onDacZeroCh1Action, passing the panel and the event.
 */
final class DacZeroCh1ActionListener implements ActionListener {

    private final SettingsDialog panel;

    DacZeroCh1ActionListener(SettingsDialog panel) {
        this.panel = panel;
    }

    /**
     * Hands the panel captured at construction to the static channel 1 handler along with the
     * event.
     */
    public final void actionPerformed(ActionEvent e) {
        SettingsDialog.onDacZeroCh1Action(panel, e);
    }
}

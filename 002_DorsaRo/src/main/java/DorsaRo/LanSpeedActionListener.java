/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleLanSpeedAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanSpeedActionListener implements ActionListener {
    private final OptionsDialog dialog;

    LanSpeedActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleLanSpeedAction(dialog, event);
    }
}

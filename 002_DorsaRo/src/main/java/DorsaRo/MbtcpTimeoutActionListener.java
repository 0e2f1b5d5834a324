/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleMbtcpTimeoutAction, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MbtcpTimeoutActionListener implements ActionListener {
    private final OptionsDialog dialog;

    MbtcpTimeoutActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleMbtcpTimeoutAction(dialog, event);
    }
}

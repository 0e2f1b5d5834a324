/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleMbtcpPortAction, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MbtcpPortActionListener implements ActionListener {
    private final OptionsDialog dialog;

    MbtcpPortActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleMbtcpPortAction(dialog, event);
    }
}

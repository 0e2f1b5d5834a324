/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleCloseAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
    private final OptionsDialog dialog;

    CloseActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleCloseAction(dialog, event);
    }
}

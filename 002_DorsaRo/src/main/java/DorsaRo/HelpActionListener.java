/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleHelpAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener {
    private final OptionsDialog dialog;

    HelpActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleHelpAction(dialog, event);
    }
}

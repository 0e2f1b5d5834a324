/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleNoAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoActionListener implements ActionListener {
    private final OptionsDialog dialog;

    NoActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleNoAction(dialog, event);
    }
}

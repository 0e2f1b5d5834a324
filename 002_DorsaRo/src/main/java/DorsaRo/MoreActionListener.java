/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleMoreAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoreActionListener implements ActionListener {
    private final OptionsDialog dialog;

    MoreActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleMoreAction(dialog, event);
    }
}

/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleFserverTimeoutAction, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FserverTimeoutActionListener implements ActionListener {
    private final OptionsDialog dialog;

    FserverTimeoutActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleFserverTimeoutAction(dialog, event);
    }
}

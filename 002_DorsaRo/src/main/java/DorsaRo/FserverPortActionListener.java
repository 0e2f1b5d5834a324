/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleFserverPortAction, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FserverPortActionListener implements ActionListener {
    private final OptionsDialog dialog;

    FserverPortActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleFserverPortAction(dialog, event);
    }
}

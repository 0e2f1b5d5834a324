package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards Enter in the file server count field to the dialog's handler for that field.
 */
final class FserverCountActionListener implements ActionListener {
    private final OptionsDialog dialog;

    FserverCountActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        // The handler is static and takes the dialog, so this listener holds no state of its own.
        OptionsDialog.handleFserverCountAction(dialog, event);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards action events from the "Yes" radio button to the dialog's handler.
 */
final class YesRadioActionListener implements ActionListener {
    private final OptionsDialog dialog;

    YesRadioActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        // The handler is static on OptionsDialog, so the dialog goes in as its first argument.
        OptionsDialog.handleYesAction(dialog, event);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards Enter in the SMTP port field to the dialog's handler for that field.
 */
final class SmtpPortActionListener implements ActionListener {
    private final OptionsDialog dialog;

    SmtpPortActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The handler is static on OptionsDialog, so the dialog goes in as its first argument.
     */
    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleSmtpPortAction(dialog, event);
    }
}

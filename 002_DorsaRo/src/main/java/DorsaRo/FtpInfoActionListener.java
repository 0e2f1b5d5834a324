package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Enter in the FTP timeout field to the dialog's handler for that field.
 */
final class FtpInfoActionListener implements ActionListener {
    private final OptionsDialog dialog;

    FtpInfoActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleFtpTimeoutAction(dialog, event);
    }
}

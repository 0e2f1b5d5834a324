package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog so it can show the FTP information.
 */
final class FtpInfoActionListener implements ActionListener {
    private final OptionsDialog dialog;

    FtpInfoActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.showFtpInfo(dialog, event);
    }
}

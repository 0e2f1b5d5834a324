/*
 * Passes each action event, with the dialog given at construction, to OptionsDialog.applySmtp,
 * which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SmtpActionListener implements ActionListener {
    private final OptionsDialog dialog;

    SmtpActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.applySmtp(dialog, event);
    }
}

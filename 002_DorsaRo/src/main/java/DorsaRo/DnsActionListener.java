/*
 * Passes each action event, with the dialog given at construction, to OptionsDialog.applyDns,
 * which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DnsActionListener implements ActionListener {
    private final OptionsDialog dialog;

    DnsActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.applyDns(dialog, event);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Routes the sixth trusted IP field's action to SettingsDialog.onTrustedIp6Action.
 */
final class TrustedIp6ActionListener implements ActionListener {

    private final SettingsDialog panel;

    TrustedIp6ActionListener(SettingsDialog panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the dialog is passed in as the first argument.
        SettingsDialog.onTrustedIp6Action(panel, e);
    }
}

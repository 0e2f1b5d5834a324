package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Routes the fifth trusted IP field's action to SettingsDialog.onTrustedIp5Action.
 */
final class TrustedIp5ActionListener implements ActionListener {

    private final SettingsDialog panel;

    TrustedIp5ActionListener(SettingsDialog panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the dialog is passed in as the first argument.
        SettingsDialog.onTrustedIp5Action(panel, e);
    }
}

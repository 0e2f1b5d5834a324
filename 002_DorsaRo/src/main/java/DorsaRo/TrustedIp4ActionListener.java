/*
 * Forwards each action event with its owning settings dialog to the static
 * SettingsDialog.onTrustedIp4Action handler.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp4ActionListener implements ActionListener {
    private final SettingsDialog owner;
    TrustedIp4ActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.onTrustedIp4Action(owner, e);}
}

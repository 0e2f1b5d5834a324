/*
 * Forwards each action event with its owning settings dialog to the static
 * SettingsDialog.onTrustedIp3Action handler.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrustedIp3ActionListener implements ActionListener {
    private final SettingsDialog owner;
    TrustedIp3ActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.onTrustedIp3Action(owner, e);}
}

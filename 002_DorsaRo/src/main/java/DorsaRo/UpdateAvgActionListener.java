/*
 * Forwards each action event with its owning settings dialog to
 * SettingsDialog.openSecondaryDialog, which also receives the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateAvgActionListener implements ActionListener {
    private final SettingsDialog owner;
    UpdateAvgActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.openSecondaryDialog(owner, e);}
}

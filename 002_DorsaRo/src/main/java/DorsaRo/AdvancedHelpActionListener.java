/*
 * Passes each action event it receives, with the SettingsDialog given at construction, on to the
 * static SettingsDialog.openHelp.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvancedHelpActionListener implements ActionListener {
    private final SettingsDialog owner;
    AdvancedHelpActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.openHelp(owner, e);}
}

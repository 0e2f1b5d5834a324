/*
 * Forwards each action event, together with the owning settings dialog, to the static
 * SettingsDialog.onMovingAvgAction handler.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MovingAvgActionListener implements ActionListener {
    private final SettingsDialog owner;
    MovingAvgActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.onMovingAvgAction(owner, e);}
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to SettingsDialog.onDacZeroCh8Action and holds no state.
 */
final class DacZeroCh8ActionListener implements ActionListener {
    private final SettingsDialog owner;
    DacZeroCh8ActionListener(SettingsDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {SettingsDialog.onDacZeroCh8Action(owner, e);}
}

package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards only mouse clicks to SettingsDialog.onHelpMouse; other mouse events are ignored.
 */
final class HelpMouseListener extends MouseAdapter {
    private final SettingsDialog owner;
    HelpMouseListener(SettingsDialog ref) {owner = ref;}
    public final void mouseClicked(final MouseEvent e) {SettingsDialog.onHelpMouse(owner, e);}
}

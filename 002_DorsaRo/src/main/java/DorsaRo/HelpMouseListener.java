package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards only mouse clicks to SettingsDialog.noOpMouse2; other mouse events are ignored.
 */
final class HelpMouseListener extends MouseAdapter {
    private final SettingsDialog owner;
    HelpMouseListener(SettingsDialog ref) {owner = ref;}
    public final void mouseClicked(final MouseEvent e) {owner.noOpMouse2(e);}
}

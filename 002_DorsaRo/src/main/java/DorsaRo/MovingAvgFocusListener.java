/*
 * Forwards focus-lost events with the owning settings dialog to
 * SettingsDialog.onMovingAvgFocusLost; focus gains are ignored.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MovingAvgFocusListener extends FocusAdapter {
    private final SettingsDialog owner;
    MovingAvgFocusListener(SettingsDialog ref) {owner = ref;}
    public final void focusLost(final FocusEvent e) {SettingsDialog.onMovingAvgFocusLost(owner, e);}
}

/*
 * Passes only focus-lost events to CalibrationPanel.onDac1Focus with the stored panel; focus gains
 * use FocusAdapter's empty default.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayTwo extends FocusAdapter {
    private final CalibrationPanel owner;

    FocusLostRelayTwo(CalibrationPanel owner) {
        this.owner = owner;
    }

    public final void focusLost(FocusEvent event) {
        CalibrationPanel.onDac1Focus(this.owner, event);
    }
}

/*
 * Passes only focus-lost events to CalibrationPanel.onAdc1Focus with the stored panel; focus gains
 * use FocusAdapter's empty default.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostRelayOne extends FocusAdapter {
    private final CalibrationPanel owner;

    FocusLostRelayOne(CalibrationPanel owner) {
        this.owner = owner;
    }

    public final void focusLost(FocusEvent event) {
        CalibrationPanel.onAdc1Focus(this.owner, event);
    }
}

/*
 * Passes both focus changes of one component to static CalibrationPanel methods with the stored
 * panel.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayOne extends FocusAdapter {
    private final CalibrationPanel owner;

    FocusRelayOne(CalibrationPanel owner) {
        this.owner = owner;
    }

    /**
     * Focus gain calls fillDac2FromDac1.
     */
    public final void focusGained(FocusEvent event) {
        CalibrationPanel.fillDac2FromDac1(this.owner, event);
    }

    /**
     * Focus loss calls onDac2Focus.
     */
    public final void focusLost(FocusEvent event) {
        CalibrationPanel.onDac2Focus(this.owner, event);
    }
}

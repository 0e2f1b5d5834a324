/*
 * Passes both focus changes of one component to static CalibrationPanel methods with the stored
 * panel.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayTwo extends FocusAdapter {
    private final CalibrationPanel owner;

    FocusRelayTwo(CalibrationPanel owner) {
        this.owner = owner;
    }

    /**
     * Focus gain calls fillDac3FromDac2.
     */
    public final void focusGained(FocusEvent event) {
        CalibrationPanel.fillDac3FromDac2(this.owner, event);
    }

    /**
     * Focus loss calls onDac3Focus.
     */
    public final void focusLost(FocusEvent event) {
        CalibrationPanel.onDac3Focus(this.owner, event);
    }
}

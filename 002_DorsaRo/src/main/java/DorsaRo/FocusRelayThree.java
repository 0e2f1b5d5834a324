/*
 * Passes both focus changes of one component to static CalibrationPanel methods with the stored
 * panel.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayThree extends FocusAdapter {
    private final CalibrationPanel owner;

    FocusRelayThree(CalibrationPanel owner) {
        this.owner = owner;
    }

    /**
     * Focus gain calls fillDac4FromDac3.
     */
    public final void focusGained(FocusEvent event) {
        CalibrationPanel.fillDac4FromDac3(this.owner, event);
    }

    /**
     * Focus loss calls onDac4Focus.
     */
    public final void focusLost(FocusEvent event) {
        CalibrationPanel.onDac4Focus(this.owner, event);
    }
}

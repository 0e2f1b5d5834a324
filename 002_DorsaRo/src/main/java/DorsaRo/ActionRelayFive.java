/*
 * Passes each action event to CalibrationPanel.onMeasuredDac1Action, together with the panel
 * instance this relay was built with.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFive implements ActionListener {
    /**
     * Panel passed to the static handler.
     */
    private final CalibrationPanel owner;

    ActionRelayFive(CalibrationPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        CalibrationPanel.onMeasuredDac1Action(this.owner, event);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's static onMeasuredDac1Action handler.
 */
final class ActionRelayFive implements ActionListener {
    private final CalibrationDialog owner;

    ActionRelayFive(CalibrationDialog owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner explicitly because the handler is static.
     */
    public final void actionPerformed(ActionEvent event) {
        CalibrationDialog.onMeasuredDac1Action(this.owner, event);
    }
}

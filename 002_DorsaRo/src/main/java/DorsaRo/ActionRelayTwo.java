package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's static onDac2Action handler.
 */
final class ActionRelayTwo implements ActionListener {
    private final CalibrationDialog owner;

    ActionRelayTwo(CalibrationDialog owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner explicitly because the handler is static.
     */
    public final void actionPerformed(ActionEvent event) {
        CalibrationDialog.onDac2Action(this.owner, event);
    }
}

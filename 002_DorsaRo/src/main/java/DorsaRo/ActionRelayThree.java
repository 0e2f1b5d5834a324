package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to CalibrationPanel.onDac3Action, together with the panel instance this
 * relay was built with.
 */
final class ActionRelayThree implements ActionListener {
    /**
     * Panel passed to the static handler.
     */
    private final CalibrationPanel owner;

    ActionRelayThree(CalibrationPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        CalibrationPanel.onDac3Action(this.owner, event);
    }
}

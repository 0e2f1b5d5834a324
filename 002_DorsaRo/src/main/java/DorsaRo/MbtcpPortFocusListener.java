package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;


/**
 * Runs the dialog's Modbus/TCP port handler whenever the field loses focus.
 */
final class MbtcpPortFocusListener extends FocusAdapter {
    private final OptionsDialog dialog;

    MbtcpPortFocusListener(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * This runs on every focus loss, temporary ones included. Nothing happens when focus is
     * gained.
     */
    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleMbtcpPortFocus(dialog, event);
    }
}

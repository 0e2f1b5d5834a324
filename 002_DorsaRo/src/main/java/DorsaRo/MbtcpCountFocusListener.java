package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;


/**
 * Runs the dialog's Modbus/TCP count handler whenever the field loses focus.
 */
final class MbtcpCountFocusListener extends FocusAdapter {
    private final OptionsDialog dialog;

    MbtcpCountFocusListener(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * This also runs on temporary focus loss, such as switching windows. FocusAdapter leaves
     * focusGained empty.
     */
    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleMbtcpCountFocus(dialog, event);
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards Enter in the Modbus/TCP count field to the dialog's handler for that field.
 */
final class MbtcpCountActionListener implements ActionListener {
    private final OptionsDialog dialog;

    MbtcpCountActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * This fires on the field's action. Losing focus goes through MbtcpCountFocusListener instead,
     * so both paths reach the dialog.
     */
    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleMbtcpCountAction(dialog, event);
    }
}

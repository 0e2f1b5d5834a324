/*
 * Sends each action event to the static EthernetConfigDialog.onModbusPortEntered, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: ModbusPortListener — dispatches actions to the outer object.
final class ModbusPortListener implements ActionListener {
    private final EthernetConfigDialog owner;

    ModbusPortListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    /**
     * The owner is passed explicitly because the handler is static.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onModbusPortEntered(this.owner, evt);
    }
}

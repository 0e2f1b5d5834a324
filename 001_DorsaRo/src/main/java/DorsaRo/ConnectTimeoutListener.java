/*
 * Sends each action event to the static EthernetConfigDialog.onRebootCheckAction, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: ConnectTimeoutListener — dispatches actions to the outer object.
final class ConnectTimeoutListener implements ActionListener {
    private final EthernetConfigDialog owner;

    ConnectTimeoutListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The owner is passed explicitly because the handler is static.
        EthernetConfigDialog.onRebootCheckAction(this.owner, evt);
    }
}

/*
 * Sends each action event to the static EthernetConfigDialog.onLanSpeedEntered, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: SmtpPortListener — dispatches actions to the outer object.
final class SmtpPortListener implements ActionListener {
    private final EthernetConfigDialog owner;

    SmtpPortListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    /**
     * The owner is passed explicitly because the handler is static.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onLanSpeedEntered(this.owner, evt);
    }
}

/*
 * Sends each action event to the static EthernetConfigDialog.onSmtpServerEntered, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: SmtpServerListener — dispatches actions to the outer object.
final class SmtpServerListener implements ActionListener {
    private final EthernetConfigDialog owner;

    SmtpServerListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    /**
     * The static handler reaches its dialog only through the owner passed here.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onSmtpServerEntered(this.owner, evt);
    }
}

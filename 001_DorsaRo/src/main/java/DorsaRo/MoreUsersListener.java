/*
 * Sends each action event to the static EthernetConfigDialog.onFtpPanelRequested, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: MoreUsersListener — dispatches actions to the outer object.
final class MoreUsersListener implements ActionListener {
    /**
     * The static handler gets its dialog only through this reference.
     */
    private final EthernetConfigDialog owner;

    MoreUsersListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onFtpPanelRequested(this.owner, evt);
    }
}

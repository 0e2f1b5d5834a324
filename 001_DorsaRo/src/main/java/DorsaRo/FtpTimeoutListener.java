/*
 * Sends each action event to the static EthernetConfigDialog.onRebootToggled, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: FtpTimeoutListener — dispatches actions to the outer object.
final class FtpTimeoutListener implements ActionListener {
    /**
     * This is fixed at construction so that every event acts on the same dialog.
     */
    private final EthernetConfigDialog owner;

    FtpTimeoutListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onRebootToggled(this.owner, evt);
    }
}

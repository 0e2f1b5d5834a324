/*
 * Sends each action event to the static EthernetConfigDialog.onFServerPortEntered, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: FServerPortListener — dispatches actions to the outer object.
final class FServerPortListener implements ActionListener {
    private final EthernetConfigDialog owner;

    FServerPortListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    /**
     * The static handler needs the owner passed explicitly to reach the dialog.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onFServerPortEntered(this.owner, evt);
    }
}

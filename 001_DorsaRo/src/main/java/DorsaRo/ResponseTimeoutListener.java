/*
 * Sends each action event to the static EthernetConfigDialog.onAdvancedRequested, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: ResponseTimeoutListener — dispatches actions to the outer object.
final class ResponseTimeoutListener implements ActionListener {
    /**
     * This is fixed at construction, so every event goes to the same dialog.
     */
    private final EthernetConfigDialog owner;

    ResponseTimeoutListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onAdvancedRequested(this.owner, evt);
    }
}

/*
 * Sends each action event to the static EthernetConfigDialog.onNodeNameEntered, along with the
 * dialog given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: NodeNameListener — dispatches actions to the outer object.
final class NodeNameListener implements ActionListener {
    private final EthernetConfigDialog owner;

    NodeNameListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    /**
     * The owner is passed explicitly because the handler is static.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        EthernetConfigDialog.onNodeNameEntered(this.owner, evt);
    }
}

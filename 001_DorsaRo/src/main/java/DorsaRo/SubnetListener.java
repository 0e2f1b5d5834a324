package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: SubnetListener — dispatches actions to the outer object.
final class SubnetListener implements ActionListener {
    private final EthernetConfigDialog owner;

    SubnetListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Forwards the action to onSubnetEntered with the owning dialog, which holds all state.
        EthernetConfigDialog.onSubnetEntered(this.owner, evt);
    }
}

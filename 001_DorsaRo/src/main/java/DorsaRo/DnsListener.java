package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: DnsListener — dispatches actions to the outer object.
final class DnsListener implements ActionListener {
    private final EthernetConfigDialog owner;

    DnsListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Forwards the action to onDnsEntered with the owning dialog, which holds all state.
        EthernetConfigDialog.onDnsEntered(this.owner, evt);
    }
}

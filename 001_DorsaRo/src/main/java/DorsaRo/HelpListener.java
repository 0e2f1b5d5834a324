package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Inner class: HelpListener — dispatches actions to the outer object.
final class HelpListener implements ActionListener {
    private final EthernetConfigDialog owner;

    HelpListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the stored owner so the handler acts on the dialog that registered this listener.
        EthernetConfigDialog.onHelpRequested(this.owner, evt);
    }
}

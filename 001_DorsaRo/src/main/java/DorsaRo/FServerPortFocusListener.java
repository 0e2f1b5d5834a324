package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Inner class: FServerPortFocusListener — dispatches focus events to the outer object.
final class FServerPortFocusListener extends FocusAdapter {
    private final EthernetConfigDialog owner;

    FServerPortFocusListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent evt) {
        // Only focus loss is forwarded to onFServerPortFocusLost; focus gain uses the adapter's
        // empty default.
        EthernetConfigDialog.onFServerPortFocusLost(this.owner, evt);
    }
}

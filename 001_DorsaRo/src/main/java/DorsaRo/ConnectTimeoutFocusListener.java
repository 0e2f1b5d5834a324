package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Inner class: ConnectTimeoutFocusListener — dispatches focus events to the outer object.
final class ConnectTimeoutFocusListener extends FocusAdapter {
    private final EthernetConfigDialog owner;

    ConnectTimeoutFocusListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent evt) {
        // Only focus loss is forwarded to onDnsFocusLost; focus gain uses the adapter's empty
        // default.
        EthernetConfigDialog.onDnsFocusLost(this.owner, evt);
    }
}

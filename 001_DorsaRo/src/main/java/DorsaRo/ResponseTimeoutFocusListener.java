package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Inner class: ResponseTimeoutFocusListener — dispatches focus events to the outer object.
final class ResponseTimeoutFocusListener extends FocusAdapter {
    private final EthernetConfigDialog owner;

    ResponseTimeoutFocusListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent evt) {
        // Only focus loss is forwarded to onFServerPortFocusChanged; focus gain uses the adapter's
        // empty default.
        EthernetConfigDialog.onFServerPortFocusChanged(this.owner, evt);
    }
}

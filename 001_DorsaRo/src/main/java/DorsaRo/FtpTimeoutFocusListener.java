package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Inner class: FtpTimeoutFocusListener — dispatches focus events to the outer object.
final class FtpTimeoutFocusListener extends FocusAdapter {
    private final EthernetConfigDialog owner;

    FtpTimeoutFocusListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent evt) {
        // Only focus loss is forwarded to onSmtpServerFocusLost; focus gain uses the adapter's
        // empty default.
        EthernetConfigDialog.onSmtpServerFocusLost(this.owner, evt);
    }
}

/*
 * Passes each focus loss, with the dialog given at construction, to
 * OptionsDialog.handleMbtcpTimeoutFocus, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MbtcpTimeoutFocusAdapter extends FocusAdapter {
    private final OptionsDialog dialog;

    MbtcpTimeoutFocusAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleMbtcpTimeoutFocus(dialog, event);
    }
}

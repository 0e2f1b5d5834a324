/*
 * Passes each focus loss, with the dialog given at construction, to
 * OptionsDialog.handleFtpTimeoutFocus, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FtpTimeoutFocusAdapter extends FocusAdapter {
    private final OptionsDialog dialog;

    FtpTimeoutFocusAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleFtpTimeoutFocus(dialog, event);
    }
}

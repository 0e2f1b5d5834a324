/*
 * Passes each focus loss, with the dialog given at construction, to
 * OptionsDialog.handleFserverTimeoutFocus, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FserverTimeoutFocusAdapter extends FocusAdapter {
    private final OptionsDialog dialog;

    FserverTimeoutFocusAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleFserverTimeoutFocus(dialog, event);
    }
}

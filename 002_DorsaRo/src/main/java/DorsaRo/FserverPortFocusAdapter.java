/*
 * Passes each focus loss, with the dialog given at construction, to
 * OptionsDialog.handleFserverPortFocus, which does the work for this field.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FserverPortFocusAdapter extends FocusAdapter {
    private final OptionsDialog dialog;

    FserverPortFocusAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleFserverPortFocus(dialog, event);
    }
}

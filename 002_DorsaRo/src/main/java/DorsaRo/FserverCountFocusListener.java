package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;


/**
 * Runs the dialog's file server count handler whenever the field loses focus.
 */
final class FserverCountFocusListener extends FocusAdapter {
    private final OptionsDialog dialog;

    FserverCountFocusListener(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * This also fires on temporary focus loss, so the handler can run more than once per edit.
     */
    public final void focusLost(FocusEvent event) {
        OptionsDialog.handleFserverCountFocus(dialog, event);
    }
}

/*
 * Passes each mouse click, with the dialog given at construction, to
 * OptionsDialog.handleCloseMouse, which does the work.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseClickAdapter extends MouseAdapter {
    private final OptionsDialog dialog;

    CloseClickAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent event) {
        OptionsDialog.handleCloseMouse(dialog, event);
    }
}

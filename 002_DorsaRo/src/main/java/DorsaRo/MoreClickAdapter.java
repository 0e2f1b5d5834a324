/*
 * Passes each mouse click, with the dialog given at construction, to
 * OptionsDialog.handleMoreMouse, which does the work.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MoreClickAdapter extends MouseAdapter {
    private final OptionsDialog dialog;

    MoreClickAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent event) {
        OptionsDialog.handleMoreMouse(dialog, event);
    }
}

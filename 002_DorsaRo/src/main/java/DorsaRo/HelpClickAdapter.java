/*
 * Passes each mouse click, with the dialog given at construction, to
 * OptionsDialog.handleHelpMouse, which does the work.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpClickAdapter extends MouseAdapter {
    private final OptionsDialog dialog;

    HelpClickAdapter(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent event) {
        OptionsDialog.handleHelpMouse(dialog, event);
    }
}

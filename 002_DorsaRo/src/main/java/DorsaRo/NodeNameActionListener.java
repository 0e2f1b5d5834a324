/*
 * Passes each action event, with the dialog given at construction, to
 * OptionsDialog.handleNodeNameAction, which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodeNameActionListener implements ActionListener {
    private final OptionsDialog dialog;

    NodeNameActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleNodeNameAction(dialog, event);
    }
}

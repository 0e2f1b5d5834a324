/*
 * Passes each action event, with the dialog given at construction, to OptionsDialog.applySubnet,
 * which does the work.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubnetActionListener implements ActionListener {
    private final OptionsDialog dialog;

    SubnetActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.applySubnet(dialog, event);
    }
}

/*
 * Hands each action event to OptionsDialog.handleSaveAction together with the owning options
 * dialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsSaveListener implements ActionListener {
    private final OptionsDialog owner;

    OptionsSaveListener(OptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        OptionsDialog.handleSaveAction(owner, e);
    }
}

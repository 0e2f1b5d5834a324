/*
 * Forwards each action event to OptionsDialog.handleRetrieveAction, along with the options dialog
 * this listener belongs to.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsRetrieveListener implements ActionListener {
    private final OptionsDialog owner;

    OptionsRetrieveListener(OptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        OptionsDialog.handleRetrieveAction(owner, e);
    }
}

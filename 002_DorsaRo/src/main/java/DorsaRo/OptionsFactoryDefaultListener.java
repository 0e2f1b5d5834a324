/*
 * Forwards each action event to OptionsDialog.handleFactoryDefaultAction, together with the
 * options dialog it was created for.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsFactoryDefaultListener implements ActionListener {
    private final OptionsDialog owner;

    OptionsFactoryDefaultListener(OptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        OptionsDialog.handleFactoryDefaultAction(owner, e);
    }
}

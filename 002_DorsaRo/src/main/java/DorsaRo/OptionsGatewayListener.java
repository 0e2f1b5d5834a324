/*
 * Passes every action event to OptionsDialog.applyGateway together with the owning options dialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsGatewayListener implements ActionListener {
    private final OptionsDialog owner;

    OptionsGatewayListener(OptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        OptionsDialog.applyGateway(owner, e);
    }
}

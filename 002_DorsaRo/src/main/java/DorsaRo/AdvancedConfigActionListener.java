package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards the Advanced Config. button to the dialog's handler, which opens the settings dialog.
 */
final class AdvancedConfigActionListener implements ActionListener {
    private final OptionsDialog dialog;

    AdvancedConfigActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes the dialog captured at construction to a static handler on OptionsDialog, along with
     * the event.
     */
    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.handleAdvancedConfigAction(dialog, event);
    }
}

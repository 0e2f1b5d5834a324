package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Routes the Modbus TCP "No" radio button's action to SettingsDialog.onMobdusNoAction.
 */
final class MobdusNoActionListener implements ActionListener {

    private final SettingsDialog panel;

    MobdusNoActionListener(SettingsDialog panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // onMobdusNoAction has an empty body, so choosing No only moves the radio selection.
        SettingsDialog.onMobdusNoAction(panel, e);
    }
}

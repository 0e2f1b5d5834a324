package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes item changes from the frame's choices and mode buttons to the owner; each source is
 * handled once and the method returns.
 */
final class ModeToggleListener implements ItemListener {

    private final ConnectionDialog owner;

    ModeToggleListener(ConnectionDialog owner) {
        this.owner = owner;
    }

    // Reacts to the choice and mode buttons of the frame
    public final void itemStateChanged(ItemEvent event) {
        Object source;

        if ((source = event.getSource()) == owner.proxyCheckBox) {
            owner.editProxy();
            return;
        }
        if (source == owner.hostOptionBox) {
            ConnectionDialog.doNothingFirst();
            return;
        }
        // While the entry field is read-only the edit mode cannot be chosen in view mode
        if (source == owner.localRadio) {
            // A rejected switch re-selects the other button, which fires this listener again for
            // that button.
            if (!owner.hostField.isEditable() && owner.ready) {
                owner.rejectEdit();
                owner.remoteRadio.setSelected(true);
            }
            return;
        }
        // While the entry field is read-only the view mode cannot be chosen in edit mode
        if (source == owner.remoteRadio) {
            // Mirror of the edit-mode check: view mode is refused only when not locked and the
            // field is read-only.
            if (!owner.ready && !owner.hostField.isEditable()) {
                owner.rejectEdit();
                owner.localRadio.setSelected(true);
            }
        }
    }
}

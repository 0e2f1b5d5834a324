package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes item changes from the frame's choices and mode buttons to the owner; each source is
 * handled once and the method returns.
 */
final class ModeToggleListener implements ItemListener {

    private final MainFrame owner;

    ModeToggleListener(MainFrame owner) {
        this.owner = owner;
    }

    // Reacts to the choice and mode buttons of the frame
    public final void itemStateChanged(ItemEvent event) {
        Object source;

        if ((source = event.getSource()) == owner.primaryChoice) {
            owner.primaryChoiceChanged();
            return;
        }
        if (source == owner.secondaryChoice) {
            MainFrame.secondaryChoiceChanged();
            return;
        }
        // While the entry field is read-only the edit mode cannot be chosen in view mode
        if (source == owner.editModeButton) {
            // A rejected switch re-selects the other button, which fires this listener again for
            // that button.
            if (!owner.entryField.isEditable() && owner.viewModeLocked) {
                owner.rejectEdit();
                owner.viewModeButton.setSelected(true);
            }
            return;
        }
        // While the entry field is read-only the view mode cannot be chosen in edit mode
        if (source == owner.viewModeButton) {
            // Mirror of the edit-mode check: view mode is refused only when not locked and the
            // field is read-only.
            if (!owner.viewModeLocked && !owner.entryField.isEditable()) {
                owner.rejectEdit();
                owner.editModeButton.setSelected(true);
            }
        }
    }
}

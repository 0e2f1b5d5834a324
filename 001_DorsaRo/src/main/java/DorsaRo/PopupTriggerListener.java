package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Inner class: PopupTriggerListener — shows the right-click popup menu on the table.
final class PopupTriggerListener extends MouseAdapter {
    private final DefineDialog owner;

    PopupTriggerListener(DefineDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        // Compute event Y adjusted for table header and scroll offset.
        int tableHeader = owner.host.viewport.getInsets().top + owner.table.getRowHeight();
        int scrollOffset = owner.scrollPane.getVerticalScrollBar().getValue();
        int modifiers = evt.getModifiers();

        // Only button-3 presses open the menu; a null popupMenu also ends the call.
        boolean isPopup = (modifiers & InputEvent.BUTTON3_MASK) != 0;

        if (!isPopup || owner.popupMenu == null) {
            return;
        }

        // Moves Y into content coordinates: inset 2, row height 16, event Y 40, scroll 20 gives
        // 38.
        owner.popupMenu.show(
            owner.host.bodyPanel.content,
            evt.getX(),
            tableHeader + evt.getY() - scrollOffset
        );
    }
}

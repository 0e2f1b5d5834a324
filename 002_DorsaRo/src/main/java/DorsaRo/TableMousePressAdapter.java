/*
 * Shows the panel's popup menu on a right-button press, placed over the define dialog near the
 * click point.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMousePressAdapter extends MouseAdapter {
    private final ScrollTablePanel view;

    TableMousePressAdapter(ScrollTablePanel view) {
        super();
        this.view = view;
    }

    public final void mousePressed(MouseEvent event) {
        // The y position adds the detail frame's top inset and one row height and subtracts the
        // scroll value; inset 20, row 16, click y 50 and scroll 30 give 56.
        int topOffset = this.view.main.detailFrame.getInsets().top + this.view.table.getRowHeight();
        int handleOffset = this.view.scrollPane.getVerticalScrollBar().getValue();

        // right mouse button opens the popup menu
        if ((event.getModifiers() & 4) != 0 && this.view.popupMenu != null) {
            // Nothing is shown while popupMenu is null.
            this.view.popupMenu.show(this.view.main.breakpoints.defineDialog, event.getX(), topOffset + event.getY() - handleOffset);
        }
    }
}

/*
 * On every scroll change of a pane, hides the editor's entry field, whose bounds were computed
 * from the old scroll value. It then repaints and focuses the current pane's row canvas and sets
 * the main window visible.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollSyncListener
implements AdjustmentListener {
    private final ItemListPane panel;

    ScrollSyncListener(ItemListPane itemListPane) {
        this.panel = itemListPane;
    }

    public final void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        ItemListPane.getEditor(this.panel).entryField.setVisible(false);
        ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].canvas.repaint();
        ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].canvas.requestFocus();
        TL50.mainWindow.setVisible(true);
    }
}

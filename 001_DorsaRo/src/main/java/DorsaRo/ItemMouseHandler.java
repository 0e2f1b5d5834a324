/*
 * Routes clicks on the pane's row canvas. A click whose modifiers equal exactly 4 opens the shift
 * dialog when the editor is editable and the pane is enabled. Every other click goes to the pane's
 * handleClick.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ItemMouseHandler
extends MouseAdapter {
    private final ItemListPane panel;

    ItemMouseHandler(ItemListPane itemListPane) {
        this.panel = itemListPane;
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        Object source;
        if ((source = mouseEvent.getSource()) == this.panel.canvas) {
            // right button
            if (mouseEvent.getModifiers() == 4) {
                if (FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) && this.panel.enabled) {
                    ItemListPane.getEditor(this.panel).showShiftDialog();
                }
            } else {
                this.panel.handleClick(mouseEvent);
            }
        }
    }
}

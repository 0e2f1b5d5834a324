/*
 * Handles the keyboard for one item list pane. keyPressed lets an ordinary key open the entry
 * field on the selected row's label, and maps special keys to editor actions. Those actions are
 * value entry, the shift dialog, closing, paging, pane switching, help and moving the selection.
 * keyTyped opens label editing for the space character. Scrolling acts on the editor's current
 * pane, while selection changes act on this handler's own pane.
 */
package DorsaRo;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ItemKeyHandler
extends KeyAdapter {
    private final ItemListPane panel;

    ItemKeyHandler(ItemListPane itemListPane) {
        this.panel = itemListPane;
    }

    public final void keyPressed(KeyEvent keyEvent) {
        int scrollValue;
        // Action keys, space, Escape and Enter skip this branch. Space is taken by keyTyped and
        // the others by the switch below.
        if (!keyEvent.isActionKey() && keyEvent.getKeyChar() != ' ' && keyEvent.getKeyCode() != 27 && keyEvent.getKeyChar() != '\n') {
            // typing starts editing the label of the selected row
            scrollValue = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
            FunctionEditor.setEditingValue(ItemListPane.getEditor(this.panel), false);
            if (FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) && this.panel.enabled) {
                ItemListPane.getEditor(this.panel).entryField.setText(this.panel.labels[this.panel.selectedRow]);
                // The field covers the label column of the selected row at the row's top minus the
                // scroll value plus entryOffsetY. For example, with rowHeight 15, row 4, scroll 30
                // and offset 0, the field sits at y 30.
                ItemListPane.getEditor(this.panel).entryField.setBounds(33, this.panel.selectedRow * ItemListPane.getEditor(this.panel).rowHeight - scrollValue + ItemListPane.getEditor(this.panel).entryOffsetY, ItemListPane.getEditor(this.panel).labelWidth - 6, ItemListPane.getEditor(this.panel).rowHeight + 7);
                ItemListPane.getEditor(this.panel).entryField.setVisible(true);
                // Opening the field marks the application as modified, even if nothing is then
                // changed.
                ItemListPane.getEditor(this.panel).app.modified = true;
                ItemListPane.getEditor(this.panel).entryField.requestFocus();
            }
            return;
        }
        switch (keyEvent.getKeyCode()) {
            // End opens value entry for the selected row, unless a value is already being edited
            // or this pane hides its value column.
            case 35: {
                if (FunctionEditor.isEditingValue(ItemListPane.getEditor(this.panel))) return;
                if (!this.panel.valuesVisible) return;
                ItemListPane.getEditor(this.panel).entryField.setVisible(false);
                ItemListPane.getEditor(this.panel).editValue();
                return;
            }
            // Insert shows the shift dialog, but only when the editor is editable and the pane is
            // enabled.
            case 155: {
                if (!FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) || !this.panel.enabled) return;
                ItemListPane.getEditor(this.panel).showShiftDialog();
                return;
            }
            // Escape closes the editor without confirming.
            case 27: {
                ItemListPane.getEditor(this.panel).confirmed = false;
                ItemListPane.getEditor(this.panel).closeEditor();
                return;
            }
            // Page Up and Page Down move the current pane's scroll value by 20 rows, which is 300
            // pixels when rowHeight is 15.
            case 33: {
                scrollValue = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().setValue(scrollValue - 20 * ItemListPane.getEditor(this.panel).rowHeight);
                return;
            }
            case 34: {
                scrollValue = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().setValue(scrollValue + 20 * ItemListPane.getEditor(this.panel).rowHeight);
                return;
            }
            case 37: {
                ItemListPane.getEditor(this.panel).previousPane();
                return;
            }
            case 39: {
                ItemListPane.getEditor(this.panel).nextPane();
                return;
            }
            // F1 opens help for the iotable topic and picks the edit or view text depending on
            // whether the editor is editable.
            case 112: {
                String topic = FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) ? Messages.editTopic : Messages.viewTopic;
                ItemListPane.getEditor(this.panel).app.help.show(topic, "iotable");
                return;
            }
            // Up arrow moves the selection up one row and stops at row 0. It scrolls back 20 rows
            // once the new row's top is above the scroll value.
            case 38: {
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].requestFocus();
                if (this.panel.selectedRow <= 0) return;
                // The old row is unhighlighted before selectedRow changes, because highlightRow
                // paints whichever row is selected when it is called.
                this.panel.canvas.highlightRow(false);
                ItemListPane itemListPane = this.panel;
                itemListPane.selectedRow = (short)(itemListPane.selectedRow - 1);
                this.panel.canvas.highlightRow(true);
                scrollValue = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
                if (scrollValue <= this.panel.selectedRow * ItemListPane.getEditor(this.panel).rowHeight) return;
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().setValue(scrollValue - 20 * ItemListPane.getEditor(this.panel).rowHeight);
                return;
            }
            // When the editor is not editable or the pane is disabled, Enter applies the changes
            // and closes the editor instead of moving.
            case 10: {
                // while labels are editable, Enter moves on to the next row
                if (!FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) || !this.panel.enabled) {
                    ItemListPane.getEditor(this.panel).applyChanges();
                    ItemListPane.getEditor(this.panel).closeEditor();
                    return;
                }
            }
            // Down arrow, also reached from Enter, moves one row down and stops at rowCount - 1.
            // It scrolls 20 rows forward once the new row's bottom edge passes the viewport
            // bottom. For example, with viewport height 300, scroll 0 and rowHeight 15, row 20
            // ends at 315, so the list scrolls.
            case 40: {
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].requestFocus();
                if (this.panel.selectedRow >= this.panel.rowCount - 1) return;
                this.panel.canvas.highlightRow(false);
                ItemListPane itemListPane = this.panel;
                itemListPane.selectedRow = (short)(itemListPane.selectedRow + 1);
                this.panel.canvas.highlightRow(true);
                Dimension dimension = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getViewportSize();
                int value = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
                if (dimension.height + value >= (this.panel.selectedRow + 1) * ItemListPane.getEditor(this.panel).rowHeight) return;
                ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().setValue(value + 20 * ItemListPane.getEditor(this.panel).rowHeight);
                return;
            }
        }
    }

    public final void keyTyped(KeyEvent keyEvent) {
        switch (keyEvent.getKeyChar()) {
            // Space opens label editing, with the same isEditable check that keyPressed applies.
            case ' ': {
                int scrollValue = ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].getVAdjustable().getValue();
                FunctionEditor.setEditingValue(ItemListPane.getEditor(this.panel), false);
                if (!FunctionEditor.isEditable(ItemListPane.getEditor(this.panel)) || !this.panel.enabled) return;
                // This reads the label and row from the editor's current pane, not from this
                // handler's own pane.
                ItemListPane.getEditor(this.panel).entryField.setText(ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].labels[ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].selectedRow]);
                ItemListPane.getEditor(this.panel).entryField.setBounds(33, ItemListPane.getEditor(this.panel).panes[ItemListPane.getEditor(this.panel).currentPane].selectedRow * ItemListPane.getEditor(this.panel).rowHeight - scrollValue + ItemListPane.getEditor(this.panel).entryOffsetY, ItemListPane.getEditor(this.panel).labelWidth - 6, ItemListPane.getEditor(this.panel).rowHeight + 7);
                ItemListPane.getEditor(this.panel).entryField.setVisible(true);
                ItemListPane.getEditor(this.panel).app.modified = true;
                ItemListPane.getEditor(this.panel).entryField.requestFocus();
                return;
            }
        }
    }
}

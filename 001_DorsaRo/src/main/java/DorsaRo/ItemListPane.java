/*
 * A scrolling list of numbered rows, each with a label, a short hash of the label, a value and an
 * extra field, held in parallel arrays of length rowCount. A RowCanvas inside the pane draws the
 * rows, and the key, mouse and scroll listeners created here route input back to the pane and its
 * editor. A click selects a row, and a second click opens the editor's shared entry field over the
 * label or the value. On pane 5, shiftRow moves the custom function editor's sources, titles and
 * markers along with the rows.
 */
package DorsaRo;

import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

final class ItemListPane
extends ScrollPane {
    public short rowCount;
    public String[] labels;
    public short[] hashes;
    /**
     * A value of -1 marks a row with no value. The entry handler keeps every other value in
     * 0..9999.
     */
    public short[] values;
    public short[] extras;
    public short selectedRow = 0;
    public RowCanvas canvas;
    public boolean valuesVisible = false;
    boolean enabled = true;
    private ScrollSyncListener scrollListener = new ScrollSyncListener(this);
    ItemKeyHandler keyHandler = new ItemKeyHandler(this);
    private ItemMouseHandler mouseHandler = new ItemMouseHandler(this);
    private final FunctionEditor editor;

    public ItemListPane(FunctionEditor editor, short rowCount) {
        this.editor = editor;
        this.rowCount = rowCount;
        this.labels = new String[this.rowCount];
        this.hashes = new short[this.rowCount];
        this.values = new short[this.rowCount];
        this.extras = new short[this.rowCount];
        this.clearRows();
        this.addKeyListener(this.keyHandler);
        this.canvas = new RowCanvas(this);
        this.invalidate();
        this.add(this.canvas);
        this.validate();
        // The canvas is as tall as all rows plus 5, so the pane can scroll over the whole list.
        // For example, 100 rows of height 15 give 1505 pixels.
        this.canvas.setBounds(0, 5, this.editor.labelWidth + 30 * this.editor.scale / 100, this.editor.rowHeight * this.rowCount + 5);
        this.canvas.addMouseListener(this.mouseHandler);
        // The key handler is registered on both the pane and its canvas, so keys reach it
        // whichever of the two has focus.
        this.canvas.addKeyListener(this.keyHandler);
        this.setVisible(false);
        // One scroll unit is one row and one block is 20 rows, the same step the key handler uses
        // for paging.
        this.getVAdjustable().setUnitIncrement(this.editor.rowHeight);
        this.getVAdjustable().setBlockIncrement(this.editor.rowHeight * 20);
        this.getVAdjustable().addAdjustmentListener(this.scrollListener);
    }

    /**
     * Resets each row to empty label text, extra 0, value -1 and hash -1. The constructor calls it
     * once the arrays exist.
     */
    public final void clearRows() {
        for (int i = 0; i < this.rowCount; ++i) {
            this.labels[i] = Messages.emptyText;
            this.extras[i] = 0;
            this.values[i] = -1;
            this.hashes[i] = -1;
        }
    }

    /**
     * Inserts an empty row at the selection (0) or removes the selected row (1).
     * In the custom function table (pane 5) the function sources move along.
     */
    public final void shiftRow(int direction) {
        int row;
        switch (direction) {
            case 0: {
                // Inserting pushes the last row off the end, so on pane 5 a non-empty last source
                // asks for confirmation first. A declined prompt leaves everything unchanged.
                if (this.editor.currentPane == 5 && !this.editor.app.cusFnEditor.sources[this.rowCount - 1].equals("")) {
                    OptionDialog optionDialog = new OptionDialog(this.editor.app);
                    optionDialog.messageLabel.setText("Warning: Content of CusF #" + this.rowCount + " will " + "be lost.");
                    optionDialog.subLabel.setText("Proceed?");
                    optionDialog.setModal(true);
                    Toolkit.getDefaultToolkit().beep();
                    optionDialog.setVisible(true);
                    this.editor.app.cusFnEditor.active = false;
                    if (!optionDialog.result) {
                        return;
                    }
                }
                // Shifting goes ahead unless this is pane 5, protection is active and the selected
                // row is at or below lockedUpTo. In that case a dialog is shown and nothing moves.
                // For example, with lockedUpTo 3, rows 0 to 3 are refused and row 4 is allowed.
                if (this.editor.currentPane != 5 || !this.editor.app.protection.isActive() || this.selectedRow > this.editor.app.protection.lockedUpTo) {
                    // Rows are copied from the end backwards, so each row is read before it is
                    // overwritten. With 10 rows and row 3 selected, rows 3..8 move to 4..9 and row
                    // 3 is left empty as the inserted row.
                    row = this.rowCount - 1;
                    while (row > this.selectedRow) {
                        this.labels[row] = this.labels[row - 1];
                        this.hashes[row] = this.hashes[row - 1];
                        this.values[row] = this.values[row - 1];
                        if (this.editor.currentPane == 5) {
                            this.editor.app.cusFnEditor.sources[row] = this.editor.app.cusFnEditor.sources[row - 1];
                            this.editor.app.cusFnEditor.titles[row] = this.editor.app.cusFnEditor.titles[row - 1];
                            this.editor.app.cusFnEditor.markers.move(row - 1, row);
                        }
                        --row;
                    }
                    this.labels[row] = Messages.emptyText;
                    this.hashes[row] = 0;
                    this.values[row] = -1;
                    this.editor.app.modified = true;
                    if (this.editor.currentPane == 5) {
                        // On pane 5 the inserted row's source is emptied, and the text editor is
                        // reset to function 0 with the caret at 0.
                        this.editor.app.cusFnEditor.sources[this.selectedRow] = "";
                        this.editor.app.cusFnEditor.currentIndex = 0;
                        this.editor.app.cusFnEditor.textEditor.loadText(this.editor.app.cusFnEditor.sources[0]);
                        this.editor.app.cusFnEditor.textEditor.setCaret(0);
                        this.editor.app.cusFnEditor.refresh();
                        break;
                    }
                    break;
                }
                DetailsDialog detailsDialog = new DetailsDialog(this.editor.app, "Shifting not allowed", "This custom funciton cannot be shifted");
                detailsDialog.setVisible(true);
                return;
            }
            case 1: {
                // Removing discards the selected row, so on pane 5 a non-empty source for that row
                // asks for confirmation first.
                if (this.editor.currentPane == 5 && !this.editor.app.cusFnEditor.sources[this.selectedRow].equals("")) {
                    OptionDialog optionDialog = new OptionDialog(this.editor.app);
                    optionDialog.messageLabel.setText("Warning: Content of CusF #" + (this.selectedRow + 1) + " will " + "be lost.");
                    optionDialog.subLabel.setText("Proceed?");
                    optionDialog.setModal(true);
                    Toolkit.getDefaultToolkit().beep();
                    optionDialog.setVisible(true);
                    if (!optionDialog.result) {
                        return;
                    }
                }
                if (this.editor.currentPane != 5 || !this.editor.app.protection.isActive() || this.selectedRow > this.editor.app.protection.lockedUpTo) {
                    // Rows are copied forward from the selection, each taking the next row's data.
                    // With 10 rows and row 3 selected, rows 4..9 move to 3..8 and row 9 is
                    // emptied.
                    row = this.selectedRow;
                    while (row < this.rowCount - 1) {
                        this.labels[row] = this.labels[row + 1];
                        this.hashes[row] = this.hashes[row + 1];
                        this.values[row] = this.values[row + 1];
                        if (this.editor.currentPane == 5) {
                            this.editor.app.cusFnEditor.sources[row] = this.editor.app.cusFnEditor.sources[row + 1];
                            this.editor.app.cusFnEditor.titles[row] = this.editor.app.cusFnEditor.titles[row + 1];
                            this.editor.app.cusFnEditor.markers.move(row + 1, row);
                        }
                        ++row;
                    }
                    this.labels[row] = Messages.emptyText;
                    this.hashes[row] = 0;
                    this.values[row] = -1;
                    if (this.editor.currentPane == 5) {
                        this.editor.app.cusFnEditor.sources[row] = "";
                        this.editor.app.cusFnEditor.textEditor.loadText(this.editor.app.cusFnEditor.sources[0]);
                        this.editor.app.cusFnEditor.currentIndex = 0;
                        this.editor.app.cusFnEditor.textEditor.setCaret(0);
                        this.editor.app.cusFnEditor.refresh();
                        this.editor.app.cusFnEditor.select(0);
                    }
                    this.editor.app.modified = true;
                    break;
                }
                DetailsDialog detailsDialog = new DetailsDialog(this.editor.app, "Shifting not allowed", "This custom function cannot be shifted");
                detailsDialog.setVisible(true);
                return;
            }
        }
        // Both successful branches break to this point to repaint the active view. Refused or
        // declined shifts return before it.
        TL50.activeView.canvas.repaint();
    }

    /**
     * The row is the click's y divided by rowHeight using integer division, so y 47 with rowHeight
     * 15 is row 3. Any exception thrown inside is caught and the click is ignored.
     */
    final void handleClick(MouseEvent mouseEvent) {
        new BitOps();
        try {
            short row = (short)(mouseEvent.getY() / this.editor.rowHeight);
            int scrollValue = this.getVAdjustable().getValue();
            // When the editor is not editable or the pane is disabled, a click on a valid row
            // selects it, applies the changes and closes the editor. On pane 5, if the custom
            // function window is showing, focus then returns to that window.
            if (!FunctionEditor.isEditable(this.editor) || !this.enabled) {
                if (row >= this.rowCount) {
                    return;
                }
                this.canvas.highlightRow(false);
                this.selectedRow = row;
                this.editor.entryField.setVisible(false);
                this.canvas.highlightRow(true);
                this.editor.applyChanges();
                this.editor.closeEditor();
                if (this.editor.currentPane == 5 && this.editor.app.cusFnWindow.isVisible()) {
                    TL50.activeView.refocusPending = true;
                    this.editor.app.cusFnEditor.active = false;
                    this.editor.app.cusFnWindow.requestFocus();
                }
                return;
            }
            if (row == this.selectedRow) {
                // a second click on the selected row opens the label or the value for editing
                if (mouseEvent.getX() < this.editor.labelWidth + 24) {
                    FunctionEditor.setEditingValue(this.editor, false);
                    if (FunctionEditor.isEditable(this.editor) && this.enabled) {
                        this.editor.entryField.setText(this.labels[this.selectedRow]);
                        this.editor.entryField.setBounds(33, row * this.editor.rowHeight - scrollValue + this.editor.entryOffsetY, this.editor.labelWidth - 6, this.editor.rowHeight + 7);
                        this.editor.entryField.setVisible(true);
                        this.editor.app.modified = true;
                        this.editor.entryField.requestFocus();
                        return;
                    }
                    return;
                }
                if (mouseEvent.getX() >= this.getSize().width || !this.valuesVisible) {
                    return;
                }
                // Value mode is set before the field opens, so the entry handler stores the text
                // as a value. A value of -1 is shown as empty text.
                FunctionEditor.setEditingValue(this.editor, true);
                if (this.values[this.selectedRow] == -1) {
                    this.editor.entryField.setText(Messages.emptyText);
                } else {
                    this.editor.entryField.setText(String.valueOf(this.values[this.selectedRow]));
                }
                this.editor.entryField.setBounds(this.editor.labelWidth + 28, row * this.editor.rowHeight - scrollValue + this.editor.entryOffsetY, 80 * this.editor.scale / 100, this.editor.rowHeight + 7);
                this.editor.entryField.setVisible(true);
                this.editor.app.modified = true;
                this.editor.entryField.requestFocus();
                return;
            }
            // A first click on a different row in range only moves the selection and hides any
            // open field. Clicks below the last row are ignored.
            if (row >= this.rowCount) {
                return;
            }
            this.canvas.highlightRow(false);
            this.selectedRow = row;
            this.editor.entryField.setVisible(false);
            this.canvas.highlightRow(true);
            this.editor.panes[this.editor.currentPane].canvas.requestFocus();
        }
        catch (Exception exception) {
            return;
        }
    }

    static FunctionEditor getEditor(ItemListPane itemListPane) {
        return itemListPane.editor;
    }
}

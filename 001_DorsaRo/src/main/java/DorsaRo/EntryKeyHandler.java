/*
 * Commits the text of the editor's shared entry field when Enter or Escape is typed in it. The
 * text is trimmed, cut to 16 characters and cleaned. It is then stored as the selected row's value
 * or as its label, depending on the editor's editing-value flag. After a commit the field is
 * hidden, the row is highlighted and focused again, and the custom function editor is refreshed.
 */
package DorsaRo;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EntryKeyHandler
extends KeyAdapter {
    private final FunctionEditor editor;

    EntryKeyHandler(FunctionEditor editor) {
        this.editor = editor;
    }

    public final void keyTyped(KeyEvent keyEvent) {
        ItemListPane itemListPane = this.editor.panes[this.editor.currentPane];
        switch (keyEvent.getKeyChar()) {
            case '\n': 
            case '\u001b': {
                // labels are limited to 16 characters; invalid characters become '_'
                this.editor.entryField.setText(this.editor.entryField.getText().trim());
                if (this.editor.entryField.getText().length() > 16) {
                    this.editor.entryField.setText(this.editor.entryField.getText().substring(0, 16));
                }
                char[] chars = this.editor.entryField.getText().toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    if (FunctionEditor.isLabelChar(chars[i])) continue;
                    chars[i] = 95;
                }
                this.editor.entryField.setText(String.valueOf(chars));
                // In value mode the empty text stores -1, meaning no value. Any other text must
                // parse as an integer, is capped at 9999, and becomes -1 if negative, so stored
                // values stay in -1..9999. For example, input 12345 stores 9999.
                if (FunctionEditor.isEditingValue(this.editor)) {
                    this.editor.entryField.getText();
                    if (this.editor.entryField.getText().equals(Messages.emptyText)) {
                        itemListPane.values[itemListPane.selectedRow] = -1;
                    } else {
                        int parsed;
                        try {
                            parsed = Integer.parseInt(this.editor.entryField.getText());
                        }
                        catch (Exception exception) {
                            // Text that does not parse beeps and returns with the field still
                            // open, so the user can correct it.
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
                        if (parsed > 9999) {
                            parsed = 9999;
                        }
                        if (parsed < 0) {
                            parsed = -1;
                        }
                        itemListPane.values[itemListPane.selectedRow] = (short)parsed;
                    }
                } else if (this.editor.entryField.getText().equals(Messages.emptyText)) {
                    itemListPane.labels[itemListPane.selectedRow] = Messages.emptyText;
                    itemListPane.values[itemListPane.selectedRow] = -1;
                    itemListPane.canvas.repaint();
                } else {
                    // A label that isValidLabel rejects leaves the field open and stores nothing.
                    if (!this.editor.isValidLabel(this.editor.entryField.getText())) {
                        return;
                    }
                    itemListPane.labels[itemListPane.selectedRow] = this.editor.entryField.getText();
                    // The hash is taken from the upper-cased label and narrowed to a short, so
                    // labels that differ only in case get the same hash.
                    itemListPane.hashes[itemListPane.selectedRow] = (short)this.editor.entryField.getText().toUpperCase().hashCode();
                    // A new label on a row without a value goes straight on to value entry when
                    // values are shown, which skips the closing steps below.
                    if (itemListPane.values[itemListPane.selectedRow] < 0) {
                        if (itemListPane.valuesVisible) {
                            this.editor.entryField.setVisible(false);
                            this.editor.editValue();
                            return;
                        }
                    }
                }
                this.editor.app.cusFnEditor.refresh();
                this.editor.entryField.setVisible(false);
                itemListPane.canvas.highlightRow(true);
                itemListPane.canvas.requestFocus();
                this.editor.setVisible(true);
                FunctionEditor.setEditingValue(this.editor, false);
            }
        }
    }
}

/*
 * A dialog placed relative to the main window. On confirmation it hides the entry field and calls
 * shiftRow on the current pane with the selector's index. It then hides and shows that pane again
 * so that it redraws.
 */
package DorsaRo;

import java.awt.Frame;

final class IndexSelectDialog
extends BaseDialog2 {
    private final FunctionEditor editor;

    public IndexSelectDialog(FunctionEditor editor, Frame owner, String title, boolean modal) {
        super(owner, title, true, TL50.mainWindow.getLocation().x + 100, TL50.mainWindow.getLocation().y + 140, 150 * editor.scale / 100);
        this.editor = editor;
    }

    public final void onConfirm() {
        this.editor.entryField.setVisible(false);
        this.editor.panes[this.editor.currentPane].shiftRow(this.selector.getSelectedIndex());
        this.editor.panes[this.editor.currentPane].setVisible(false);
        this.editor.panes[this.editor.currentPane].setVisible(true);
    }
}

/*
 * When the editor window itself is closing, clears the editor's confirmed flag and closes the
 * editor, the same path that Escape takes in the key handler.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler
extends WindowAdapter {
    private final FunctionEditor editor;

    WindowCloseHandler(FunctionEditor editor) {
        this.editor = editor;
    }

    public final void windowClosing(WindowEvent windowEvent) {
        Object source;
        if ((source = windowEvent.getSource()) == this.editor) {
            this.editor.confirmed = false;
            this.editor.closeEditor();
        }
    }
}

/*
 * Passes item changes from the editor's table choice control to the editor's tableChanged method
 * and ignores events from any other source.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChoiceChangeListener
implements ItemListener {
    private final FunctionEditor editor;

    ChoiceChangeListener(FunctionEditor editor) {
        this.editor = editor;
    }

    public final void itemStateChanged(ItemEvent itemEvent) {
        Object source;
        if ((source = itemEvent.getSource()) == this.editor.tableChoice) {
            this.editor.tableChanged(itemEvent);
        }
    }
}

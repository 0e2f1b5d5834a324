package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the text as defaultText when the action key is pressed in the field, as
 * TextFieldFocusListener does when focus leaves it.
 */
final class TextCopyListener implements ActionListener {
    private final EditorTextField textField;

    TextCopyListener(EditorTextField textField) {
        this.textField = textField;
    }

    public final void actionPerformed(ActionEvent e) {
        // Takes the text as it stands at this moment; later edits do not reach defaultText until
        // the next action or focus loss.
        textField.defaultText = textField.getText();
    }
}

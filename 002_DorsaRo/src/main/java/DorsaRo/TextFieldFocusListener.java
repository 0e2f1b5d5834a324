/*
 * Copies the field's text into its defaultText each time the field loses focus, so defaultText
 * holds the last value left there; gaining focus does nothing.
 */
package DorsaRo;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TextFieldFocusListener implements FocusListener {
    private final EditorTextField textField;

    TextFieldFocusListener(EditorTextField textField) {
        this.textField = textField;
    }

    public final void focusGained(FocusEvent e) {
    }

    public final void focusLost(FocusEvent e) {
        textField.defaultText = textField.getText();
    }
}

/*
 * AWT text field that holds a default text string and, on construction, registers a copy listener
 * and a focus listener that are each built around this field.
 */
package DorsaRo;

import java.awt.TextField;

final class EditorTextField extends TextField
{
	String defaultText = Messages.defaultFieldText;

	private TextCopyListener actionHandler = new TextCopyListener(this);
	private TextFieldFocusListener focusHandler = new TextFieldFocusListener(this);
	public EditorTextField () {
        this.addActionListener(actionHandler);
		this.addFocusListener(focusHandler);
	}
}

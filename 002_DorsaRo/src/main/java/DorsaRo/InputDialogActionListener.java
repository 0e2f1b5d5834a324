/*
 * Handles Enter in the text field and the OK button. Enter goes through confirm, which stores the
 * text, while the button sets the flags itself and hides the dialog without copying the field into
 * text.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputDialogActionListener implements ActionListener
{
    private final InputDialog dialog;

    InputDialogActionListener(InputDialog inputdialog)
    {
        dialog = inputdialog;
    }

	
	
	
	
	
	public final void actionPerformed(ActionEvent actionevent)
    {
        Object obj;
        if ((obj = actionevent.getSource()) == dialog.inputField)
        {
            dialog.confirm();
            return;
        }
        if (obj == dialog.okButton)
        {
            dialog.dismissed = false;
            dialog.buttonPressed = true;
            dialog.setVisible(false);
        }
    }
}

/*
 * Turns a close request on a ConfirmDialog2 window into dismiss, which clears both result flags
 * and hides the dialog.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConfirmDialogWindowListener extends WindowAdapter 
{
	private final ConfirmDialog2 dialog;

	ConfirmDialogWindowListener(ConfirmDialog2 adaptee) {
		dialog = adaptee;
	}

	public final void windowClosing(WindowEvent e) {
		Object object = e.getSource();
		if (object == dialog)
		{
			dialog.dismiss();
		}	
	}
}

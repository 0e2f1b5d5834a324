/*
 * Forwards each click on a ConfirmDialog2 button to one of the dialog's flag-setting hide methods,
 * matching the event source by identity against the three button fields.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmDialogActionListener implements ActionListener 
{
	private final ConfirmDialog2 dialog;

	ConfirmDialogActionListener(ConfirmDialog2 adaptee) {
		dialog = adaptee;
	}

	public final void actionPerformed(ActionEvent e) {
		Object object = e.getSource();

		if (object == dialog.dismissButton)
		{
			dialog.accept();
		}		
		else if (object == dialog.acceptButton)
		{
			dialog.reject();
		}		
		else if (object == dialog.rejectButton)
		{
			dialog.close();
		}		
	}
}

/*
 * Dispatches DateTimeDialog events by source identity: Cancel hides the dialog, OK validates and
 * saves, and Enter in the weekday field refreshes the weekday name.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeDialogActionListener implements ActionListener 
{
	private final DateTimeDialog dialog;

	DateTimeDialogActionListener(DateTimeDialog adaptee)
	{
		dialog = adaptee;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object object = e.getSource();

		if (object == dialog.cancelButton)
		{
			dialog.cancel();
		}		
		else if (object == dialog.okButton)
		{
			dialog.validateAndSave();
		}		
		else if (object == dialog.weekdayField)
		{
			dialog.updateWeekdayLabel();
		}
	}
}

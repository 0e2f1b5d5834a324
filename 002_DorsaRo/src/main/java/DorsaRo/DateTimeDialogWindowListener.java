/*
 * Hides the DateTimeDialog through close when the user closes its window, so nothing is validated
 * or sent.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DateTimeDialogWindowListener extends WindowAdapter 
{
	private final DateTimeDialog dialog;

	DateTimeDialogWindowListener(DateTimeDialog adaptee)
	{
		dialog = adaptee;
	}

	public final void windowClosing(WindowEvent e)
	{
		Object object = e.getSource();
		if (object == dialog)
		{
			dialog.close();
		}
	}
}

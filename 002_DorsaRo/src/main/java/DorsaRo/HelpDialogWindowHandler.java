/*
 * Disposes the help dialog when its window close control is used, acting only on events whose
 * source is that dialog.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HelpDialogWindowHandler extends WindowAdapter
{
	private final AutoCalibDialog dialog;
	
//constructor:
	
	HelpDialogWindowHandler(AutoCalibDialog dialog)
	{
		super();
		this.dialog=dialog;
	}
	
//method windowClosing():
	
	public final void windowClosing(WindowEvent event)
	{
		Object which=null;
		//---------------
		if((which=event.getSource())==this.dialog) this.dialog.closeFromWindow(event);
	}

}//End Class HelpDialogWindowHandler

/*
 * Routes help-dialog button clicks by event source: the close button disposes the dialog, the open
 * button opens the help page in a browser, and other sources are ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpDialogActionHandler implements ActionListener
{
	private final AutoCalibDialog dialog;
	
//constructor:
	
	HelpDialogActionHandler(AutoCalibDialog dialog)
	{
		super();
		this.dialog=dialog;
	}
	
//method actionPerformed():
	
	public final void actionPerformed(ActionEvent event)
	{
		Object which=null;
		//---------------
		if((which=event.getSource())==this.dialog.closeButton) this.dialog.closeFromAction(event);
		else
		if(which==this.dialog.openButton) this.dialog.openHelp();
	}
  
}//End Class HelpDialogActionHandler

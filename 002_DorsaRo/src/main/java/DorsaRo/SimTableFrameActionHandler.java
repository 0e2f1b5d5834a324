/*
 * Dispatches Debugger button clicks by comparing the event source with its four buttons: toggle
 * flips the run flag, run starts a run, show raises the file manager, close goes through
 * confirmClose.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimTableFrameActionHandler implements ActionListener
{
	private final Debugger frame;
	
//constructor:
	
	SimTableFrameActionHandler(Debugger frame)
	{
		super();
		this.frame=frame;
	}
	
//method actionPerformed():
	
	public final void actionPerformed(ActionEvent event)
	{
		Object which=null;
		//-----------------
		if((which=event.getSource())==this.frame.toggleButton) this.frame.toggleFlag();
		else
		if(which==this.frame.runButton) this.frame.startRun();
		else
		if(which==this.frame.showButton) this.frame.showMonitor();
		else
		if(which==this.frame.closeButton) this.frame.confirmClose();
	}

}//End Class SimTableFrameActionHandler

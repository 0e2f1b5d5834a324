/*
 * Closing the Debugger window runs its full stopMonitoring sequence, which also hides the frame.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SimTableFrameWindowHandler extends WindowAdapter
{
	private final Debugger frame;
	
//constructor:
	
	SimTableFrameWindowHandler(Debugger frame)
	{
		super();
		this.frame=frame;
	}
	
//method windowClosing():
	
	public final void windowClosing(WindowEvent event)
	{
		this.frame.stopMonitoring();
	}

}//End class SimTableFrameWindowHandler

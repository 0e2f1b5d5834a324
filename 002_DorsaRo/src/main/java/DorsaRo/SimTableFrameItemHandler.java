/*
 * Keeps the Debugger's toggle and run buttons in step with its enable checkbox. Ticking it in mode
 * 2 with an accessLevel above 2 is refused: the box is cleared and an info dialog shown. Unticking
 * disables both buttons.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SimTableFrameItemHandler implements ItemListener
{
	private final Debugger frame;
	
//constructor:
	
	SimTableFrameItemHandler(Debugger frame)
	{
		super();
		this.frame=frame;
	}
	
//method itemStateChanged():
	
	public final void itemStateChanged(ItemEvent event)
	{
		Object which=null;
		//---------------
		if((which=event.getSource())==this.frame.enableBox)
		{
			if(this.frame.enableBox.getState())
			{
			 if((this.frame.owner.plcMonitor.mode==2)
				 &&(this.frame.owner.accessLevel>2))
			 {
				// AWT setState fires no new item event, so clearing the box here does not re-enter
				// this handler.
				this.frame.enableBox.setState(false);
				this.frame.showAccessDenied();
			 }
			 else
			 {
				this.frame.toggleButton.setEnabled(true);//Enables both toggle
				this.frame.runButton.setEnabled(true);   //and run buttons together.
			 }
			}
			else
			{
				this.frame.toggleButton.setEnabled(false);
				this.frame.runButton.setEnabled(false);
			}
		}
	}

}//End Class SimTableFrameItemHandler

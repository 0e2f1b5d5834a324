/*
 * Turns mouse presses into FileManager actions, and every press first suspends the canvas. A press
 * below y = 220 is matched to a column band from columnX and dispatched by band number. A press in
 * the top-left corner opens the jump dialog.
 */
package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MonitorMouseListener extends MouseAdapter
{
	private final FileManager monitor;

	MonitorMouseListener(FileManager monitor)
	{
		super();
		this.monitor = monitor;
	}

	public final void mousePressed(MouseEvent evt)
	{
		int mouseX = evt.getX();
		int mouseY = evt.getY();
		// Only the right button, with no other modifiers, selects the alternate reset or max
		// action in bands 1 and 2.
		boolean altPressed = evt.getModifiers() == InputEvent.BUTTON3_MASK;

		monitor.canvas.suspend();

		if(mouseY > 220)
		{
			int i = 0;
			// Finds the first band with x strictly between columnX[i] and columnX[i+1]; at
			// cellWidth 100, x = 100 lies between 96 and 152, giving band 1. A press on a boundary
			// or past the last column leaves i at 8, which no case handles.
			while(i < (monitor.columnX.length-1) &&
				(mouseX <= monitor.columnX[i] || mouseX >= monitor.columnX[i+1])) i ++;
			switch(i)
			{
				case 0:
					monitor.toggleInfo();
				break;

				case 1:
					if(altPressed) monitor.resetIndex();
					else monitor.decrementIndex();
				break;

				case 2:

					if(altPressed) monitor.maxIndex();
					else monitor.incrementIndex();
				break;

				case 3:

					monitor.toggleForce();
				break;

				case 4:
					monitor.enterValue();
				break;

				case 5:

					monitor.hideWindow();
				break;

				case 6:

					monitor.prevBank();
				break;

				case 7:

					monitor.nextBank();
				break;
			}
		}
		else if(mouseX < 35 && mouseY < 12)
			monitor.jumpToIndex();
	}
}

/*
 * Maps key presses on the monitor frame and its canvas to FileManager actions. J jumps only in
 * bank 1, Escape and C hide the window, Page Up and Page Down step the index, and with Ctrl they
 * reset it or jump to the maximum. Left and Right change bank, E enters a value, D and H set force
 * mode, and F1 opens a help topic.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MonitorKeyListener extends KeyAdapter
{
	private final FileManager monitor;

	MonitorKeyListener(FileManager monitor)
	{
		super();
		this.monitor = monitor;
	}

	public final void keyPressed(KeyEvent evt)
	{

		switch(evt.getKeyCode())
		{
			case KeyEvent.VK_J:
				if(monitor.bank == 1) monitor.jumpToIndex();
			break;

			case KeyEvent.VK_ESCAPE:
				monitor.setVisible(false);
			break;

			case KeyEvent.VK_PAGE_UP:
				// The modifier test uses equality, so Ctrl combined with another modifier takes
				// the plain stepping branch.
				if(evt.getModifiers() == KeyEvent.CTRL_MASK) monitor.resetIndex();
				else monitor.decrementIndex();
			break;

			case KeyEvent.VK_PAGE_DOWN:
				if(evt.getModifiers() == KeyEvent.CTRL_MASK) monitor.maxIndex();
				else monitor.incrementIndex();
			break;

			case KeyEvent.VK_C:

				monitor.hideWindow();
			break;

			case KeyEvent.VK_E:
				monitor.enterValue();
			break;

			case KeyEvent.VK_LEFT:
				monitor.prevBank();

			break;

			case KeyEvent.VK_RIGHT:
				monitor.nextBank();

			break;

			// D presets forceHeld to true before toggling, so it ends false; H presets false, so
			// it ends true.
			case KeyEvent.VK_D:
				monitor.forceHeld=true;
				monitor.toggleForce();
			break;

			case KeyEvent.VK_H:
				monitor.forceHeld=false;

				monitor.toggleForce();
			break;

			case KeyEvent.VK_F1:
				AutoCalibDialog d = new AutoCalibDialog(monitor.app.monitorWindow,false,monitor.app);
				d.showTopic(Messages.viewVariableTitle,"viewvariable");
			break;
		}
	}
}

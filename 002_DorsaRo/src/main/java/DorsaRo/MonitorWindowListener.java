/*
 * Hides the monitor through FileManager.close when its own close box is used, and calls the canvas
 * suspend method whenever the window becomes active.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MonitorWindowListener extends WindowAdapter
{
	private final FileManager monitor;

	MonitorWindowListener(FileManager monitor)
	{
		super();
		this.monitor = monitor;
	}

	public final void windowClosing(WindowEvent e)
	{
		Object source = e.getSource();
		if(source == monitor) monitor.close();
	}

	public final void windowActivated(WindowEvent e)
	{
		monitor.canvas.suspend();
	}
}

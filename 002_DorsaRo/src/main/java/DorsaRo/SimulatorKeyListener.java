package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SimulatorKeyListener extends  KeyAdapter
{
	private TL50 app;

	public SimulatorKeyListener(TL50 jc)
	{
		app = jc;
	}

	public final void keyPressed(KeyEvent evt)
	{
		Character.toUpperCase(evt.getKeyChar());

		switch(evt.getKeyCode())
		{
		case KeyEvent.VK_ESCAPE:
			app.monitorWindow.stopMonitoring();
		break;

		case KeyEvent.VK_F1:
			AutoCalibDialog d = new AutoCalibDialog(app.monitorWindow,false,app);
			// Mode 2 picks the full-monitor help keyword; every other mode picks the simulator
			// one.
			String keyword = app.plcMonitor.mode == 2 ?"fullmon":"simulator";
			d.showTopic(Messages.helpPrefix + Messages.helpSuffix,keyword);
		break;

		case KeyEvent.VK_V:
			if (app.monitorWindow.showButton.isEnabled())	app.monitorWindow.showMonitor();
		break;

		case KeyEvent.VK_R:
		case KeyEvent.VK_F9:
			// The whole if-else below is the body of this Ctrl check, so without Ctrl nothing
			// happens, not even the access check.
			if((evt.getModifiers() == KeyEvent.CTRL_MASK))
				if(app.plcMonitor.mode == 2 && app.accessLevel > 2)
					app.monitorWindow.showAccessDenied();
				else
					app.monitorWindow.startRun();
		break;

		case KeyEvent.VK_P:

			if(app.plcMonitor.mode == 2 && app.accessLevel > 2)
				app.monitorWindow.showAccessDenied();
			else app.monitorWindow.toggleFlag();
		break;

		case KeyEvent.VK_I:
			if((evt.getModifiers() == KeyEvent.CTRL_MASK))
				app.monitorWindow.haltProgram();
		break;

		case KeyEvent.VK_S:
			if((evt.getModifiers() == KeyEvent.CTRL_MASK))
				app.monitorWindow.haltProgram();
		break;

		case KeyEvent.VK_F8:
 		if((evt.getModifiers() == KeyEvent.CTRL_MASK))
		{
			app.plcMonitor.resetFrom(2);
			app.monitorWindow.refresh();
		}
		break;
		}
	}
}

/*
 * Low-priority loop that refreshes views from a HexParser. It first resets the parser from
 * startCount if that is positive. While the parser is running, it sleeps 200 ms and refreshes the
 * file manager canvas. Otherwise it acts only when dirty is set, updates the views, and then
 * clears dirty. Setting stopped ends the loop and clears the breakpoint function.
 */
package DorsaRo;

final class SimulateThread implements Runnable {
	Thread simulateThread;
	private int startCount;
	public volatile boolean stopped;
	private final HexParser host;
	

	public SimulateThread(HexParser _host, int _startCount) {
		host		= _host;
		startCount	= _startCount;
		stopped		= false;
		simulateThread	= new Thread(this, "Simulate Thread");
		simulateThread.setPriority(Thread.MIN_PRIORITY+2);
		simulateThread.start();
	}

	@Override
	public final void run()
	{
		if ((startCount > 0) && (! stopped))
			host.resetFrom(startCount);

		while (true) {
			if (stopped) {
				host.owner.breakpoints.breakpointFunction = -1;
				return;
			}
			if (host.running) {
				try{
					Thread.sleep(200);	/* if running wait */
					if (host.owner.fileManager.isVisible()) {
							host.owner.fileManager.canvas.refreshStatic();
							host.owner.fileManager.canvas.updateDate();
							host.owner.fileManager.canvas.updateTime();
							host.owner.fileManager.canvas.resume();
					}
				}
				catch(Exception e){}
			}
			else {
				
				if (!host.dirty)	/* if no change */
					continue;
				
				host.owner.toolBar.update();
				
				if (host.frameCount == 0)
				{	// periodic display refresh

					if (host.owner.fileManager.isVisible()) {
							host.owner.fileManager.canvas.refreshStatic();
							host.owner.fileManager.canvas.updateDate();
							host.owner.fileManager.canvas.updateTime();
							host.owner.fileManager.canvas.resume();
					}
				}
				host.frameCount++;
				// The monitor is refreshed and a garbage collection requested at frames 64 and
				// 128. frameCount resets once it passes 128, so the frame-0 refresh happens every
				// 129 dirty frames.
				if ( (host.frameCount%64) == 0)
				{
					host.owner.monitorWindow.refresh();
					Runtime.getRuntime().gc();
				}
				if (host.frameCount>128)
					host.frameCount = 0;
				
				host.dirty=false;
			}
		}
	}
}

/*
 * Runs one animated step of a Simulation on its own thread, which the constructor starts at once.
 * After a pause, it adds limit to the owner's count in timed increments, then sets count to limit
 * and total to its old value plus limit. It then repaints, reports stepFinished with relayIndex
 * and clears running.
 */
package DorsaRo;

final class StepThread implements Runnable
{
    Thread thread;

    private final Simulation owner;

    public StepThread(Simulation owner1)
    {
        owner = owner1;
        thread = new Thread(this, "Step Thread");
        thread.setPriority(5);
        thread.start();
    }

	
	
	
	
	
	
	public final void run()
    {
        int steps;
        int target = owner.total + owner.limit;
        // A setting of 0 would divide by zero below. Both early exits clear running but skip the
        // callback and leave count and total unchanged.
        if(owner.setting == 0 || Math.abs(owner.limit) < 2)
        {
            owner.canvas.repaint();
            owner.running = false;
            return;
        }
        try
        {
            Thread.sleep(200L);
        }
        catch(Exception e) { }
        // Advance the count in several increments, pausing 200 ms between them
        if((steps = (owner.limit * 5) / owner.setting) != 0)
        {
            if(steps < 0)
            {
                steps = -steps;
            }
            // Example: limit 100 and setting 100 give 5 steps of 20, so addCount(20) runs four
            // times with pauses, and the assignment below then sets count to exactly 100.
            int increment = owner.limit / steps;
            for(int i = 0; i < steps - 1; i++)
            {
                owner.addCount(increment);
                try
                {
                    Thread.sleep(200L);
                }
                catch(Exception e) { }
            }

        } else
        {
            owner.addCount(1);
        }
        owner.count = owner.limit;
        owner.total = target;
        owner.canvas.repaint();
        owner.callback.stepFinished(owner.relayIndex);
        owner.running = false;
    }
}

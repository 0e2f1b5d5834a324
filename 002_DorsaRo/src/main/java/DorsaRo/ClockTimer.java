/*
 * Runs a maximum-priority thread that loops every 5 ms and advances a date and time held in the
 * shared HexParser arrays. While the parser's running flag is false, each pass also counts cycles,
 * toggles clockFlags bits at slower and slower rates, counts down timers and sets dirty for other
 * threads to pick up. The loop ends once stopped is set.
 */
package DorsaRo;

final class ClockTimer implements Runnable {
	
	public ClockTimer(HexParser _hex)
	{
		hex = _hex;
		timerThread = new Thread(this, "Timer Thread");
		timerThread.setPriority(Thread.MAX_PRIORITY);
		timerThread.start();
	}

	public final void run()
	{
		while (! stopped)
		{

			iCount++;

			// 200 passes of 5 mS make one second
			if (iCount >= 200)
			{
				iCount = 0;
				// timeParts holds hours, minutes and seconds at indices 0, 1 and 2, and each one
				// wraps to 0 and carries into the next.
				hex.timeParts[2]++;
				if (hex.timeParts[2] > 59) {
					hex.timeParts[2] = 0;
					hex.timeParts[1]++;
					if (hex.timeParts[1] > 59) {
						hex.timeParts[1] = 0;
						hex.timeParts[0]++;
						if (hex.timeParts[0] > 23) {
							hex.timeParts[0] = 0;
							// New day!
							hex.dateParts[3]++;	// Day of week
							hex.dateParts[2]++;
							// Loop the day of week
							if (hex.dateParts[3] > 7)
								hex.dateParts[3] = 1;
							// Month lengths are not handled
							if (hex.dateParts[2] > 31) {
								hex.dateParts[2] = 1;
								hex.dateParts[1]++;
								if (hex.dateParts[1] > 12) {
									hex.dateParts[1] = 1;
									hex.dateParts[0] += 1;

								}
							}
						}
					}
				}
			}

			short[] currentBits;
			short[] previousBits;
			
			currentBits = hex.bits.bitMasks;
			previousBits = hex.bits.clearBitMasks;

			if (!hex.running)
			{
				hex.cycles++;
				// The mask keeps cycles within 28 bits, so it wraps back to 0 rather than growing
				// past that range.
				hex.cycles &= 0x0fffffff;
				hex.clockFlags[0] ^= 4;

				hex.tick = (short) (hex.tick + 1);
				short ticks = hex.tick;
				// On even ticks (every 10 ms) bit 8 toggles, and each of the first timerCount
				// timers counts down one step, stopping at zero.
				if ((ticks & 1) == 0) {
					hex.clockFlags[0] ^= 8;

					if (hex.timerCount > 0) {
						for (int w = 0; w < hex.timerCount; w++) {
							if (hex.timerValues[w] > 0) {
								hex.timerValues[w]--;
							}
						}
					}
				}
				// Ticks 5 and 10 each bump tenth, and the second bump makes tenth even, which
				// resets tick and advances second. For example, ten ticks of 5 ms give one step of
				// second.
				if ((ticks == 5) || (ticks == 10)) {
					hex.clockFlags[1] ^= 1;
					hex.tenth++;
					if ((hex.tenth & 1) == 0) {
						hex.clockFlags[0] ^= 16;
						hex.tick = 0;
						hex.tenth = 0;
						hex.second++;
						if ((hex.second & 1) == 0) {
							hex.clockFlags[0] ^= 32;
							for (int n = hex.timerCount; n < hex.timerValues.length; n++) {
								if (hex.timerValues[n] > 0) {
									hex.timerValues[n]--;
								}
							}

						}
						if ((hex.second == 5) || (hex.second == 10)) {
							hex.clockFlags[1] ^= 2;
							hex.minute++;
							if ((hex.minute & 1) == 0) {
								hex.clockFlags[0] ^= 64;
								hex.second = 0;
								if (hex.minute == 120) {
									hex.clockFlags[0] ^= 128;
									hex.minute = 0;
								}
							}
						}
					}
				}

				hex.dirty = true;

			}

			try{ Thread.sleep(5);} catch(Exception e){}
		}
	}

	Thread timerThread;
	private int iCount;
	boolean stopped;
	private final HexParser hex;


}

/*
 * Runs a background loop that sleeps 5 ms per pass and writes straight into the owning PlayState
 * until its stopped flag is set. Every 200 passes it advances the timeParts clock, carrying into
 * dateParts; while the owner is not paused, each pass also advances frame, toggles timer bits in
 * flags, counts down overrideA entries and sets ready.
 */
package DorsaRo;

final class ClockTimer implements Runnable 
{
	 private final PlayState owner;  
	 
	 Thread thread;
	 
	 boolean stopped;
	 
	 private int tick;

	 public ClockTimer(PlayState play)
	 {
		owner = play;

	 	/*
	 	 * Create and start the runner thread. 
	 	*/
        thread = new Thread(this, "Timer Thread");
        thread.setPriority(10);
        thread.start();
	 }
	 
	 public final void run()
	 {   
		while (!stopped) {
	
			// Advance the clock by one second every 200 ticks
			tick++;
	    	// With the 5 ms sleep, 200 passes come to about 1000 ms, one clock second, plus loop
	    	// overhead.
	    	if (tick >=200) {
	    		tick=0;
	    		owner.timeParts[2]++;
	    		if ((owner.timeParts[2] > 59)) {
	    			owner.timeParts[2]=0;
	    			owner.timeParts[1]++;
	    			if ((owner.timeParts[1] > 59)) {
	    				owner.timeParts[1] = 0;
	    				owner.timeParts[0]++;
	    				if ((owner.timeParts[0] > 23)) {
	    					owner.timeParts[0] = 0;
				    		owner.dateParts[3]++;
				    		owner.dateParts[2]++;
				    		if (owner.dateParts[3]>6) owner.dateParts[3] = 0;
				    		if (owner.dateParts[2]>31) {
				    			owner.dateParts[2] = 1;
				    			owner.dateParts[1]++;
				    			if (owner.dateParts[1]>12) {
				    				owner.dateParts[1] = 1;
				    				owner.dateParts[0]++;	
				    			}
				    		}
	    				}
	    			}
	    		}
	    	}
			
			short[] setMasks = owner.bits.setMasks;
			short[] clearMasks = owner.bits.clearMasks;
			
			// Toggle the timer bits in flags and age the overrides
			if (!owner.paused) {
		    	owner.frame++;
		    	// The mask keeps frame within 28 bits: 0x0fffffff plus one becomes 0, so it never
		    	// turns negative.
		    	owner.frame &= 0x0fffffff;
				owner.flags[0] = (short) (owner.flags[0] ^ 4);	
				owner.subTickA++;
				// Bit 2 flips on every pass and bit 3 on every second pass, and entries below
				// limit count down on those even passes.
				if ((owner.subTickA&1)==0) {
	    			owner.flags[0] = (short) (owner.flags[0] ^ 8);
					if (owner.limit > 0) {
						for(int j=0; j < owner.limit; j++) { 
							if (owner.overrideA[j] > 0) owner.overrideA[j]--; 
						}
	    			}
	    		}
			
			  	// subTickA reaches 5 and 10 once per 10 passes, and each time flags[1] bit 0
			  	// flips. At 10 subTickB is even, so 0x10 flips and subTickA restarts. Higher
			  	// levels follow the same pattern: 0x20 flips every 20 passes, 0x40 every 100, and
			  	// 0x80 after 6000 passes (about 30 s), because subTickD rises by 2 per 100 passes.
			  	if ((owner.subTickA == 5) || (owner.subTickA == 10)) {
			  		owner.flags[1] = (short) (owner.flags[1] ^ 1);
			  		owner.subTickB++; 
			  		if ((owner.subTickB&1) == 0) {
		    			owner.flags[0] = (short) (owner.flags[0] ^ 0x10);
			  			owner.subTickA=0;
			  			owner.subTickB=0;
			  			owner.subTickC++;
	    				if ((owner.subTickC&1)==0) { 
		    				owner.flags[0] = (short) (owner.flags[0] ^ 0x20);
	    					for (int j=owner.limit; j < owner.overrideA.length; j++) {
								if (owner.overrideA[j] > 0) owner.overrideA[j]--; 
						  	}
	    				}
			  			if ((owner.subTickC==5) || (owner.subTickC==10)) {
			  				owner.flags[1] = (short) (owner.flags[1] ^ 2);
			  				owner.subTickD++;
		    				if ((owner.subTickD&1) == 0) {
					    		owner.flags[0] = (short) (owner.flags[0] ^ 0x40);
			  					owner.subTickC=0;
			  					if (owner.subTickD==120) {
		    						owner.flags[0] = (short) (owner.flags[0] ^ 0x80);
			  						owner.subTickD=0;
			  					}
		    				}
		    			}
		    		}
			  	}
				owner.ready = true;
	    	} // !owner.paused
	    	
	    	try { Thread.sleep(5L); } catch (Exception e) {}
		} // while loop
	 }
}

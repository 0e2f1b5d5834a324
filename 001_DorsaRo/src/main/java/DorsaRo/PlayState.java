/*
 * Holds the run-time memory of the running program: seven bit banks, two override tables, date and
 * time, counters and value tables. Everything is reachable both by field name and, for the banks,
 * through banks[] by index. setRunning starts a ScanWorker and a ClockTimer that both work on this
 * state, and resetAll clears it and the engine scheduler. The decode methods parse hex-coded reply
 * strings into these arrays, with unwrapCode checking and trimming each reply first. accessBit
 * either writes a bank locally or, in mode 2 with a live link, sends a write command instead.
 */
package DorsaRo;

import java.util.Calendar;

final public class PlayState {
	String emptyText = "";
	
	TL50 game; 

	BitOps bits = new BitOps();
	
	public boolean paused = false;
	
    int mode = 0;
	public short[] registerA = new short[32]; 
	public short[] registerB = new short[32]; 
	public short[] registerC = new short[64]; 
	private short[] registerD = new short[32];
    public short[] registerE = new short[32];
    public short[] registerF = new short[32];
    // flags[0]: bit 0 is set at start and reset, bit 1 is set during the startup scan,
    // bits 2..7 are toggled by the timer at successively slower rates.
    // flags[1]: bits 0 and 1 are toggled by the timer as well.
    public short[] flags = new short[2]; 
    /**
     * Field initializers run in order, so registerF already exists here and both arrays get its
     * length of 32.
     */
    public short[] registerG = new short [registerF.length]; 
    public short[] registerH = new short [registerF.length]; 
	public short[] registerI = new short[32];
    
	public short[] overrideA = new short[256];
	public short[] overrideB = new short[256]; 
	
	public short[] valueQ = new short[128];
	public short[] valueR = new short[256];
		
	public short[] dateParts = new short[4];
	public short[] timeParts = new short[4];
	
	public short[] slotU = new short[16]; 
	public short[] slotV = new short[16]; 
	public short[] slotW = new short[16];
	public short[] slotX = new short[16];
	public short[] slotY = new short[16];
	public short[] slotZ = new short[8];
	
	public int[] counters = new int[26];
	public int[] hitCounts = new int[8];
	public int[] slotCounts = new int[16];
	
	private int[] slotWidths = new int[8];
	
	public short[] shortTable = new short[4000];
    public float[] floatTable = new float[1100]; 
    
    /**
     * Holds references to seven of the arrays above, set in the constructor, so a write through
     * banks[i] changes the named array itself.
     */
    public short[][] banks = new short[7][];  

    String[] stringSlots= {emptyText, emptyText, emptyText, emptyText};
    String[] labels = new String[26];

    public float[] weights = new float[26];
	
	private int[] defaultSizes = {256, 256, 512, 128,
						  		  256, 60000, 256,
						  		  16000, 4000, 26, 26};
	int[] sizes = new int[defaultSizes.length];
	
	/**
	 * sizes stays all zero until this copies the eleven defaults into it.
	 */
	public final void copyDefaults() { for (int i=0; i<defaultSizes.length; i++) sizes[i] = defaultSizes[i]; }
			
	int pendingCount = 0;
	int pendingIndex;
	/**
	 * Maps a slotType to a banks index: 0 to registerA, 1 to registerB, 2 to registerC, 3 to
	 * registerE, 4 to registerF, 5 to flags.
	 */
	private int[] indexMap = {0,1,4,2,3,6};
	
	private ClockTimer timer;
	ScanWorker worker;
	int workerCount;
	boolean ready;
	int frame;
	short subTickA;
	short subTickB;
	short subTickC;
	short subTickD;
	/**
	 * Splits overrideA for ClockTimer: entries below limit count down every 2 passes, entries from
	 * limit upward every 20.
	 */
	int limit;
	
	public PlayState(TL50 game) {
		this.game = game;
      	banks[0] = registerA;
      	banks[1] = registerB;
      	banks[2] = registerE;
      	banks[3] = registerF;
      	banks[4] = registerC;
      	banks[5] = registerD;
      	banks[6] = flags;
      	
        // These are the entry counts decodeSlots fills per bank index. Index 6 has 2 entries,
        // matching flags, and index 4 has 64, matching registerC.
        slotWidths[0] = 32; slotWidths[1] = 32;
        slotWidths[2] = 16; slotWidths[3] = 32; 
        slotWidths[4] = 64; slotWidths[5] = 32;
        slotWidths[6] = 2; 
      	
      	// -1 marks an unused override entry; ClockTimer only decrements positive entries, so -1
      	// stays put.
      	for (int i=0; i<overrideA.length; i++) { overrideA[i]=-1; overrideB[i]=-1; }
      	
		flags[0]=1;
      	for (int i=0; i<labels.length; i++) labels[i] = emptyText;  
	}

	//
    // Clears the banks from index level-1 onward, all other data and the scheduler state
    //
	public final void resetAll(int level) {
		// level must be at least 1. Level 1 clears all seven banks including flags, and level 2
		// leaves registerA untouched.
		int i, j;
		TaskScheduler taskScheduler;
		// When a remote link is active, the monitor and ladder highlight are reset before any data
		// is cleared.
		if (game.link.isConnected() && (this.mode==2)) {
			game.commHandler.resetMonitor();
			game.ladder.highlight=-1;
			game.ladderCanvas.repaint();
		}
		for (i=level-1; i<banks.length; i++) { 
			for (j=0; j<banks[i].length; j++) { banks[i][j]=0; }; 
		}
		for (i=0; i<registerG.length; i++) { registerG[i]=0; }
		for (i=0; i<registerH.length; i++) { registerH[i]=0; }
		for (i=0; i<registerI.length; i++) { registerI[i]=0; }
        for (i=0; i<counters.length; i++) { counters[i]=0; weights[i]=(float) 0.0; }
        for (i=0; i<labels.length; i++) { labels[i]=emptyText; }
        for (i=0; i<dateParts.length; i++) { dateParts[i]=0; }
        for (i=0; i<timeParts.length; i++) { timeParts[i]=0; }
        for (i=0; i<slotU.length; i++) { slotU[i]=0; }
        for (i=0; i<slotV.length; i++) { slotV[i]=0; }
        for (i=0; i<slotW.length; i++) { slotW[i]=0; }
        for (i=0; i<slotX.length; i++) { slotX[i]=0; }
        for (i=0; i<hitCounts.length; i++) { hitCounts[i]=0; }
        for (i=0; i<slotY.length; i++) { slotY[i]=0; }
        for (i=0; i<slotCounts.length; i++) { slotCounts[i]=0; }
        for (i=0; i<slotZ.length; i++) { slotZ[i]=0; }
        // Overrides go back to -1, the unused mark, rather than 0.
        for (i=0; i<overrideA.length; i++) { overrideA[i]=-1; }
        for (i=0; i<overrideB.length; i++) { overrideB[i]=-1; }
        for (i=0; i<shortTable.length; i++) { shortTable[i]=0; }
        for (i=0; i<floatTable.length; i++) { floatTable[i]=(float) 0.0; }
        this.clearStrings();
        taskScheduler = game.engine.scheduler;
        for (i=0; i<taskScheduler.tasks.length; i++) {
        	if (taskScheduler.tasks[i] != null) taskScheduler.tasks[i].reset();
        }
        for (i=0; i<8; i++) taskScheduler.clearChannel(i);
        game.engine.scheduler.current = -1;
        game.engine.scheduler.clear();
		game.engine.scheduler.depth = 0;
		game.engine.scanCount = 0;
		this.paused = false;
		taskScheduler = game.engine.scheduler;
    	taskScheduler.count = 0; 	
        // Fresh TaskFrame objects replace every old frame, so nothing from the previous run
        // remains reachable through them.
        for (i=0; i<taskScheduler.frames.length; i++) taskScheduler.frames[i] = new TaskFrame();  
    	// Setting flags[0] to exactly 1 also wipes the timer-toggled bits 2..7.
    	this.flags[0] = 1;
        // Mode 1 seeds the clock from wall time. Calendar.MONTH counts from 0, hence the +1.
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 and mapping 0 to 7
        // gives Monday 1 through Sunday 7.
        if (this.mode==1) {
        	Calendar calendar = Calendar.getInstance();
        	this.dateParts[0] = (short) calendar.get(Calendar.YEAR);
        	this.dateParts[1] = (short) (calendar.get(Calendar.MONTH)+1);
        	this.dateParts[2] = (short) calendar.get(Calendar.DAY_OF_MONTH);
        	int dayOfWeek = (short) calendar.get(Calendar.DAY_OF_WEEK) - 1;
        	if (dayOfWeek <= 0) dayOfWeek = 7;
        	this.dateParts[3] = (short) dayOfWeek;
        	//
        	this.timeParts[0] = (short) calendar.get(Calendar.HOUR_OF_DAY);
        	this.timeParts[1] = (short) calendar.get(Calendar.MINUTE);
        	this.timeParts[2] = (short) calendar.get(Calendar.SECOND);
        	//
        	// Run one scan with bit 1 of flags[0] set
        	this.flags[0] = (short) (this.flags[0] | bits.setMasks[1]);
        	this.game.engine.scan();
        	// The bit is cleared right after scan returns, so it is set only while that one call
        	// runs.
        	this.flags[0] = (short) (this.flags[0] & bits.clearMasks[1]);
        }
	}
    
	final void clearStrings() {
		for (int i=0; i<this.stringSlots.length; i++) this.stringSlots[i] = this.emptyText;
	}
	  
    /**
     * An index that is not checked goes straight into the array. Any other slotType returns -1,
     * the same value as an unused entry.
     */
    final int getOverride(int slotType, int index) {
        if (slotType==3) return overrideA[index];
        else if (slotType==4) return overrideB[index];
        return -1;
    }

    final boolean testBit(int slotType, int offset) { 
      // The offset splits into element offset/8 and bit offset%8, so only 8 bits of each short are
      // used. For example, offset 19 is bit 3 of element 2 in bank indexMap[slotType].
      return bits.isSet(banks[indexMap[slotType]][offset/8],offset%8);
    } 
    
    /**
     * Acts on registerC only, and is synchronized on this PlayState so that setBit and clearBit do
     * not interleave.
     */
    public synchronized final void clearBit(int offset) {
    	registerC[offset/8] &= bits.clearMasks[offset%8];
    }

    public synchronized final void setBit(int offset) {
    	registerC[offset/8] |= bits.setMasks[offset%8];
    }
	
	public final void setRunning(boolean state, int width) {
		if (state) {
		    int i;
	    	for (i=0; i<this.registerI.length; i++) { this.registerI[i]=0; }

	    	// The old timer is only told to stop and is not waited for. The old worker, by
	    	// contrast, is spun on without sleeping until its thread has ended, so two workers
	    	// never run at once.
	    	if (timer != null && timer.thread.isAlive()) timer.stopped = true; 
	    	if (worker != null) {
	    		if (worker.thread.isAlive()) worker.stopped = true;
	    		while (worker.thread.isAlive()==true) {}
			}
	    	worker = new ScanWorker(this, width);   
	    	timer = new ClockTimer(this);
	    	TL50.runState.latched = false;
	        TL50.setEditMode(false);
		}
		else if (!TL50.runState.latched) { 
			if (worker != null) {
				worker.stopped = true;
			}
			if (timer != null) timer.stopped = true;
		}
	}

	/**
	 * The parameter mode picks the action (0 clear, 1 set, 2 toggle; any other value yields 0) and
	 * shadows the field, which is read as this.mode below. The new value is always computed from
	 * the local bank element.
	 */
	final void accessBit(int slotType, int bitnum, int mode) {
		int i, j;
  		short value = 0;
      	i = indexMap[slotType];
      	j = bitnum/8;
      	bitnum %= 8;
      	if (mode == 0) value = (short) bits.clearBit(banks[i][j], bitnum);
  		else if (mode == 1) value = (short) bits.setBit(banks[i][j], bitnum);
  		else if (mode == 2) value = bits.toggleBit(banks[i][j], bitnum);
  		// Send the write to the connected PLC instead of the local bank
		if (this.mode==2 && this.game.link.isConnected()) {
			CommHandler handler = this.game.commHandler;
			// The command is "W", a letter for slotType (I, O, R, T, C; slotType 5 adds none),
			// then the hex element index j and the hex new value. The local bank is not updated on
			// this path.
			String command = "W";
			if (handler.link.isConnected()) {
				switch (slotType) {
					case 0: command = command + "I"; break;
					case 1: command = command + "O"; break;
					case 2: command = command + "R"; break;
					case 3: command = command + "T"; break;
					case 4: command = command + "C"; break;
					default: break;
				}
				command = command + CommLink.toHex(j);
				command = command + CommLink.toHex(value);
				try {
					// The poller thread is held while the write is issued and resumed afterwards.
					// Any exception is swallowed, so a failed write leaves no trace.
					if (handler.poller.thread.isAlive()) handler.poller.thread.suspend();
					new WriteCommand(handler, command);
					handler.poller.thread.resume();
				}
				catch (Exception e) {}
			}
		}
		else banks[i][j] = value;  
	}

	/**
	 * After the two-character prefix, the data is a slot letter, a two-hex-digit start element,
	 * then two-hex-digit values until '*' or another lower-case letter. Hex digits must be
	 * upper-case, because 'a'..'f' would read as letters. When clear is set, skipped banks and
	 * gaps are zeroed. For example, "o00A1B2*" zeroes bank 0, stores 0xA1 and 0xB2 in registerB[0]
	 * and registerB[1], then zeroes registerB[2..31].
	 */
	final void decodeSlots(String response, boolean clear) {		
	    int bankIndex = 0;
	    int curSlot = 0;
	    int bitPos  = 0;
	    int endState = 0;
	    String code = unwrapCode(response);
	    if (code.equals(this.emptyText)) return;
	    String data = code.substring(2);
	    if (data == null || data.equals(this.emptyText)) return;
	    try { 
	      int c = 0;
	      char ch;
	      scan:
	      while (c < data.length() && (ch=data.charAt(c++)) != '*') {
		      int slot = slotIndex(ch);
		      // A bad first letter or an out-of-range start element returns before anything is
		      // written or cleared.
		      if (slot < 0) return; // Invalid data format  
		      for (; slot > curSlot; curSlot++) {
		      	if (clear) 
		      		for (int i=0; i<slotWidths[curSlot]; i++) banks[curSlot][i] = 0;
		      }
		      String byteStr = data.substring(c,c+2);
		      c += 2;
		      int bitIndex = Integer.parseInt(byteStr, 16);
		      if (bitIndex < 0 || bitIndex >= slotWidths[slot]) return; // Invalid data format
		      while ((bankIndex = slotIndex(ch)) >= 0) {
		    	for (; bankIndex > curSlot; curSlot++) {
			      	if (clear) 
			      		for (int i=0; i<slotWidths[curSlot]; i++) banks[curSlot][i] = 0;
		    	}
		    	for (int i=bitPos; i<bitIndex; i++) 
		    		if (clear) banks[bankIndex][i] = 0;
		    	for (bitPos = bitIndex; bitPos<slotWidths[bankIndex]; bitPos++) {
		    		// '*' ends the data, a lower-case letter starts the next slot
		    		if ((ch=data.charAt(c++))=='*') { endState = 1; break; }
		    		if (ch>='a') { endState = 2; break; }
		    		byteStr = data.substring(c-1,c+1);
		    		c++;
		    		banks[bankIndex][bitPos] = (short) Integer.parseInt(byteStr,16);
		    		endState = 3;
		    	}
		    	// After '*' the outer loop exits and zeroes the rest of the current bank.
		    	// Otherwise the next letter and its start index are read, and a change of bank
		    	// zeroes the rest of the old one and restarts bitPos at 0.
		    	if (endState == 1 || endState != 2 && (ch=data.charAt(c++))=='*') { c++; continue scan; }
		    	byteStr = data.substring(c,c+2);
		    	c +=2;
		    	bitIndex = Integer.parseInt(byteStr,16);
		    	if (bankIndex != slotIndex(ch)) {
		    		if (clear)
		    			for (; bitPos<slotWidths[bankIndex]; bitPos++) banks[bankIndex][bitPos] = 0;
		    		bitPos = 0;
		    		curSlot++; 
		    	}
		      }
		      return;
	      }
	      if (clear)
	    	  for (; bitPos<slotWidths[bankIndex]; bitPos++) banks[bankIndex][bitPos] = 0;
	    }
	    catch (Exception e) {
	    	System.out.println("Decode XA Exception: "+e);
	    }
	}
	
	/**
	 * Returns a banks index directly, not through indexMap: 't' is registerE, 'c' registerF, 'r'
	 * registerC, 'p' registerD and 's' flags.
	 */
	private static int slotIndex(char ch) {
		switch (ch) {
			case 's': return 6;
	    	case 'i': return 0;
	        case 't': return 2;
	        case 'o': return 1;
	        case 'c': return 3;	
	        case 'r': return 4;
	        case 'p': return 5;
	        default: break;
		}
		return -1;
	}
	  
	//
	//  DECODE OVERRIDES
	//
	final void decodeOverrides(int slotOffset, int bitOffset, String response) {
		int i;
		String code = unwrapCode(response);
		if (code.equals(this.emptyText)) return;
		int slotSize = slotOffset;
		String data = code.substring(1);
		if (data == null || data.equals(this.emptyText)) return;
		try {
			int p = 0;
			char ch = data.charAt(p++);
			if (ch=='*' || data.charAt(p)=='*') {
				while (slotSize <= bitOffset) overrideA[slotSize++] = -1;
				return;
			}
			String byteStr = data.substring(p,p+2);
			p += 2;
			int bitIndex = Integer.parseInt(byteStr, 16);
			while (ch == 'm') {
		  		for (i=slotSize; i<bitIndex; i++) overrideA[i] = -1;
		  		slotSize = bitIndex;
	      	  	for (; slotSize<overrideA.length; slotSize++) {
		       		if (data.charAt(p) == 'm') break;  //New block found
		
		       		//
		       		// "*" ends the data, the remaining entries
		       		// up to bitOffset are cleared
		       		//
		       		if (data.charAt(p) == '*') {
			      		for (; slotSize <= bitOffset; slotSize++) overrideA[slotSize] = -1;
			      		return;
		       		}
		       		byteStr = data.substring(p, p+4);
		       		p += 4;
		       		overrideA[slotSize] = (short) Integer.parseInt(byteStr);
		    	}
		    	ch = data.charAt(p++);
				byteStr = data.substring(p,p+2);
		    	p += 2;
		    	bitIndex = Integer.parseInt(byteStr, 16); // Set position to next block
			}
		}
	    catch (Exception e) {}
	}  
	  
	//
	//  DECODE OVERRIDES-U
	//
	final void decodeOverridesU(int slotOffset, int bitOffset, String response) {
		int i;
		String code = unwrapCode(response);
		if (code.equals(this.emptyText)) return;
		int slotSize = slotOffset;
		String data = code.substring(1);  
		if (data == null || data.equals(this.emptyText)) return;
		try {
			int p = 0;
			char ch = data.charAt(p++);
			if (ch=='*' || data.charAt(p)=='*') { 
				while (slotSize <= bitOffset) overrideB[slotSize++] = -1;
				return;
			}
			String byteStr = data.substring(p,p+2);
			p += 2; 
			int bitIndex = Integer.parseInt(byteStr, 16);
			while (ch == 'u') {
		    	for (i=slotSize; i<bitIndex; i++) overrideB[i] = -1;
		    	slotSize = bitIndex;
		    	for (; slotSize<overrideB.length; slotSize++) {
		       		if (data.charAt(p) == 'u') break;  //New block found
		       		//
		       		// "*" ends the data, the remaining entries
		       		// up to bitOffset are cleared
		       		//
		       		if (data.charAt(p) == '*') {
		       			for (; slotSize <= bitOffset; slotSize++) overrideB[slotSize] = -1;
		       			return;
		       		}
		       		byteStr = data.substring(p, p+4);
		       		p += 4;
		       		overrideB [slotSize] = (short) Integer.parseInt(byteStr);
		      }
		      ch = data.charAt(p++);
		      byteStr = data.substring(p,p+2);
		      p += 2;
		      bitIndex = Integer.parseInt(byteStr, 16); // Set position to next block
		    }
		}
		catch (Exception e) {}
	}
	  
	/**
	 * Every target is zeroed first, slotW only in its first 8 entries. After a three-character
	 * prefix, blocks are a type letter (i, a, d, p, h), a two-hex-digit start index below 52, then
	 * four-hex-digit words. The loop ends at '*', at the end of the data or at any other letter.
	 */
	public final void decodeCounters(String response) {
		int i, c;
		char ch;
	    String code = unwrapCode(response);
	    if (code.equals(emptyText)) return;
	    for (i=0; i<26; i++) counters[i] = 0;
	    for (i=0; i<16; i++) { slotV[i] = 0; slotU[i] = 0; }
	    for (i=0; i<8; i++) { slotW[i] = 0; hitCounts[i] = 0; };
	    String data = code.substring(3);
	    if (data == null || data.equals(emptyText)) return;
	    c = 0;
	    while (true) {
    		if ((ch=data.charAt(c++)) == '*') { 
	    		return; 
	    	}
    		if (ch!='i' && ch!='a' && ch!='d' && ch!='p' && ch!='h') { 
    			return; 
    		}
    		char type = ch;
    		String byteStr = data.substring(c, c+2);
    		c += 2;
    		i = atoh2(byteStr);
	    	if (i < 0 || i >= 52) return;
	    	while (i < 53) {
	    		if (c >= data.length()) return;
	    		if ((ch=data.charAt(c)) == '*') return;
	    		if (ch=='i' || ch=='a' || ch=='d' || ch=='p' || ch=='h') break;
	    		byteStr = data.substring(c, c+4);
	    		c += 4;
	    		if (type == 'i') {
	    			// Even entries hold the high word, odd entries the low word
					if (i%2 != 0) counters[i/2] += atoh4(byteStr);
					else counters[i/2] += (atoh4(byteStr) << 16);
				}
	    		else if (type == 'a' && i < 16) slotU[i] = (short) atoh4(byteStr);
	    		else if (type == 'd' && i < 16) slotV[i] = (short) atoh4(byteStr);
	    		else if (type == 'p' && i < 8) slotW[i] = (short) atoh4(byteStr);
	    		else if (type == 'h' && i < 8) {		
	    			// Only indices 0..7 are used, so only hitCounts[0..3] are ever filled.
	    			if (i%2 != 0) hitCounts[i/2] += atoh4(byteStr);
	    			else hitCounts[i/2] += (atoh4(byteStr)<< 16);
	    		}
	    		i++;
	    	}
	    }
	}
	  
	public final String unwrapCode(String response) {
		int length = response.length();
		// A reply is accepted only while commHandler is active, when it starts with 'X' and when
		// its third- and second-last characters are the total length in hex. For example, a
		// 9-character "Xc0012" plus "09" plus one more character becomes "Xc0012*".
		if (!game.commHandler.active || response.charAt(0) !='X') return emptyText;
		if (atoh2(response.substring(length-3,length-1)) != length) return emptyText;
		return response.substring(0,length-3)+ '*';
	}  
	 
	/**
	 * Zeroes floatTable[base..base+19], then reads from offset 3 blocks of 'f', a four-hex-digit
	 * address from 0 to 1000 and up to 20 eight-hex-digit IEEE bit patterns, writing no entry at
	 * index 1000 or above. For example, "3F800000" stores 1.0f.
	 */
	final void decodeFloats(int base, int ftype, String response) {
		int i, c;
		int address;
		for (i=0; i<20; i++) floatTable[i+base] = (float) 0.0;
		for (c=0; c<response.length(); ) {
			if (response.charAt(c+3) == '*') break;
			  if (response.charAt(c+3) != 'f') break;
			  c++;
			  address = atoh4(response.substring(c+3,c+7));
			  c += 4;
			  if (address < 0 || address > 1000) break;
			  for (i=address; i<address+20 && i<1000; i++) {
		      	if (response.charAt(c+3) == '*') return;
		        if (c+11 > response.length()) return;
		        if (response.charAt(c+3) == 'f') break;
		        try { floatTable[i] = Float.intBitsToFloat((int) atoh8(response.substring(c+3,c+11))); }
		        catch (Exception e) { System.out.println("response="+response); }
		        c += 8;
		      }
		}
	}

	/**
	 * Zeroes shortTable[base..base+31], then reads from offset 3 blocks of 'd', a four-hex-digit
	 * address and up to 32 four-hex-digit values. The cast to short turns "FFFF" into -1.
	 */
	final void decodeShorts(int base, int dtype, String response) {
		int i, c;
		int address;
		for (i=0; i<32; i++) shortTable[i+base] = 0;
		for (c=0; c < response.length(); ) {
			if (response.charAt(c+3) == '*') return;
			if (response.charAt(c+3) != 'd') return;
			c++;
			address = atoh4(response.substring(c+3,c+7));
			c += 4;
			if (address < 0 || address >= shortTable.length) return;
			for (i=address; i<address+32; i++) {
				if (response.charAt(c+3) == '*') return;
				if (c+7 > response.length()) return; 
				if (response.charAt(c+3) == 'd') break;
				try { shortTable[i] = (short) atoh4(response.substring(c+3,c+7)); }
				catch (Exception e) { System.out.println("response="+response); }
				c += 4;
			}
		}
	}

	/**
	 * Returns 0 on a wrong length or bad digits, printing a message only for bad digits, so a
	 * result of 0 can also mean failure. atoh4 and atoh8 behave the same way.
	 */
	public final static int atoh2(String s) {
	    int val = 0;
	   	if (s.length() != 2) return(0);
	    try { val = Integer.parseInt(s, 16); }
	    catch(Exception e) {
	    	System.out.println("Exception in atoh2"+e);
	    }	
	    return val;
	}
	  
	public final static int atoh4(String s) {
	    int val = 0;
	   	if (s.length() != 4) return(0);
	    try { val = Integer.parseInt(s, 16); }
	    catch(Exception e) {
	    	System.out.println("Exception in atoh4"+e);
	    }	
	    return val;
	}

	public final static int atoh8(String s) {
	    int val = 0;
	   	if (s.length() != 8) return(0);
        // Parsing as long lets values from 0x80000000 upward fit, and the int cast keeps their bit
        // pattern, so "BF800000" becomes a negative int that decodeFloats turns into -1.0f.
        try { val = (int) Long.parseLong(s, 16); } 
        catch (Exception e) {
        	System.out.println("Exception in atoh8"+e);
        }
       	return val;
	}  
}

/*
 * Talks to a PLC over the application's connection using short ASCII commands. It gates access
 * with a password check, loads memory sizes and device identity, uploads program blocks, registers
 * and a screen header, and reads or writes single values. It also polls pages of monitored values
 * into the application's state. Most methods hex-encode addresses and values with the link's
 * helpers, send one command with send or a batch with frame plus exchange, and then decode fixed
 * character positions of the replies. startSession runs checkPassword and then loadPlcInfo before
 * it starts the upload thread. The poll and monitor threads are replaced through setPolling and
 * setMonitoring, and the stopped flag makes monitorLxD and updateStatus return early.
 */
package DorsaRo;

import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;

// This class is used for the read & write operations //
public final class PlcSession {

 	TL50 app; 
   /**
    * Taken from app.connection once, in the constructor; monitorLxD and updateStatus read
    * app.connection directly instead.
    */
   PlcConnection link;
	boolean ready = true;
	/**
	 * Reply value that the send-based checks treat as "no answer" from the PLC.
	 */
	String noResponse = "";
	String deviceName;
  	/**
  	 * Joins the framed sub-commands in monitorLxD, and the same character splits its reply back
  	 * into segments.
  	 */
  	private char separator = (char) 12;
   	ProgressDisplay progress;
	boolean running;
	/**
	 * Percentage applied to the dialog geometry in promptPassword; for example, a scale of 120
	 * turns the 280-pixel dialog width into 336.
	 */
	int scale =Messages.scaleStep*5+100;	
	String text;
	/**
	 * Shared batch arrays of 20 slots; writeRegisters fills at most indices 0 to 15 and
	 * writeScreenHeader at most 0 to 14, before each exchange.
	 */
	String [] sendBuffer, receiveBuffer;
	private String serialNumber = "";
	String date = "";
	String version = Messages.noVersion;
	private MonViewVariableTask pollThread;
  	/**
  	 * Flipped between 1 and 0 by monitorIntegers to alternate which extra register group is read.
  	 */
  	private int pollPhase;
    ReadXioThread monitorThread;
 	/**
 	 * When set, monitorLxD resets the link instead of parsing, and updateStatus returns without
 	 * doing anything.
 	 */
 	boolean stopped;

   	public PlcSession(TL50 app) {
		this.app = app;
		link = app.connection;
		sendBuffer = new String[20];
		receiveBuffer = new String[20];
	}
  
	
	// Open a communication session with PLC //
	final void startSession() { 
		// The upload thread object is created first but started only after the password, PLC info
		// and program checks all pass; if starting it throws, the session silently ends.
		UploadThread action = new UploadThread(this);	
		if (!checkPassword()) return;
		if (!loadPlcInfo()) return;
      	// A zero result from the program check aborts the session before any upload.
      	if (app.program.check(2)==0) return;
		try {
			action.start();
		} catch (Exception e) {
			return;
		}
	}

    
    final boolean loadPlcInfo() {               // Get initial info from PLC
      
    	// Defaults are copied first so any size the PLC does not report keeps its default value.
    	app.state.copyDefaults();

  		String rText;
      	// The LT reply is a two-character echo followed by four-digit decimal fields; j =
      	// (length-3)/4, so a 27-character reply yields 6 fields, read at offsets 2, 6, 10 and so
      	// on.
      	if ((rText = link.send("LT")).equals(noResponse)) return false;
		if (rText.substring(0, 2).equals("LT")) {
			int j = (rText.length()-3)/4;

			for (int i= 0; i < j ; i++)
				app.state.sizes[i] = (int) Integer.parseInt(rText.substring(i*4+2, i*4+2+4));
			
			// A value of 3616 in slot 5 switches the program image to extended mode and forces
			// slot 6 to 128; any other value clears extended mode.
			if (app.state.sizes[5]==3616) {
				app.state.sizes[6] = 128;
				app.program.image.extended = true;
			} else {
				app.program.image.extended = false;
			}

			// A reported 255 in slot 4 is stored as 256; writeRegisters uses this slot as the loop
			// bound for the u table.
			if (app.state.sizes[4]==255) app.state.sizes[4] = 256;
			for (int i = 0; i < j; i++) {
				// A field of 9999 triggers a follow-up "Lt0" plus index query, and the real size
				// is read as four hex digits at reply positions 2 to 5.
				if (app.state.sizes[i]==9999) {
					if ((rText = link.send("Lt0"+i)).equals(noResponse)) return false;
					app.state.sizes[i] = (int) Integer.parseInt(rText.substring(2, 6), 16);
				}
			}
		}
		// A missing VM reply still counts as success. The device name is the reply without its
		// two-character echo and its last character.
		if ((rText = link.send("VM")).equals(noResponse)) return true;
		deviceName = rText.substring(2, rText.length()-1);
		try {
			// If reply character 9 is 'f' or 'F', positions 10 to 13 are a decimal number scaled
			// by ten, so "1.25" gives 12; otherwise positions 10 to 11 are a two-digit integer.
			if (rText.substring(9, 10).toLowerCase().equals("f")) 
				app.state.pendingCount = (int) (10*Float.parseFloat(rText.substring(10, 14))); 
			else app.state.pendingCount = Integer.parseInt(rText.substring(10, 12));
		} catch (Exception e) {
			return false;
		}

		try {
			// The VK query is optional; no reply or an ER reply still returns true.
			if ((rText = link.send("VK")).equals(noResponse)) return true;
			if (rText.substring(0, 2).equals("ER")) return true;;
			// The eight hex digits are parsed as a long and the cast keeps the low 32 bits, so
			// "FFFFFFFF" becomes -1.
			app.state.pendingIndex = (int) (0xffffffff&Long.parseLong(rText.substring(2, 10), 16));
			return true;
		} catch (Exception  e) {
			System.out.println(e);
			return false;
		}
	}
    
    
    final boolean checkPassword() {
      	String rText;
		// The first query sends six '?' characters; reply characters 2 to 3 decide the path: "PS"
		// passes, "FL" asks for a password, and anything else shows the locked dialog.
		if ((rText = link.send("$v??????")).length()<4) return false;
		if (rText.charAt(2)=='P' && rText.charAt(3)=='S') return true;
		if (rText.charAt(2)=='F' && rText.charAt(3)=='L') {
			String pass = promptPassword("");
			// Passwords longer than six characters are never sent. promptPassword returns an empty
			// string only on cancel, so the loop keeps asking until the password is accepted or
			// the user cancels.
			do {
				if (pass.length() <= 6) {
					String command = new StringBuffer("$v").append(pass).toString();
					  if ((rText = link.send(command)).length()<4) return false;
					if (rText.charAt(2)=='P' && rText.charAt(3)=='S') return true;
				}
			} while (!(pass = promptPassword(Messages.wrongPassword)).equals(""));
		} else {
			DetailsDialog dialog = new DetailsDialog(app, Messages.lockedTitle, Messages.lockedLine1, Messages.lockedLine2, Messages.lockedLine3);
			dialog.setModal(true);
			dialog.setVisible(true);
		}
		return false;
	}
    
    
    /**
     * Returns the typed password padded with '?' to at least six characters, "??????" after a
     * confirmed clear, or an empty string on cancel. A non-empty title marks a retry, which beeps
     * and shows the title in the warning colour.
     */
    private String promptPassword(String title) {
		PasswordDialog d = new PasswordDialog(app, Messages.passwordTitle, true);
		if (title.equals("")) d.messageLabel.setText(Messages.passwordPrompt);
		else {
			Toolkit.getDefaultToolkit().beep();
			d.messageLabel.setForeground(Colors.warning);
			d.messageLabel.setText(title);
		}
		d.setSize(280*scale/100, 130*scale/100);
		d.messageLabel.setSize(250*scale/100, 24*scale/100);
		d.passwordField.setBounds(20*scale/100, 24*scale/100, 250*scale/100, 24*scale/100);
		d.passwordField.setEchoChar('*');
		d.clearButton.setVisible(true);
		d.clearButton.setLabel("Delete Password & Clear Prog.");
		d.clearButton.setBounds(50*scale/100, 90*scale/100, 200*scale/100, 24*scale/100);
		d.setVisible(true);
		if (d.cancelled) return "";
		else if (d.clearRequested) {
			OptionDialog d2 = new OptionDialog(app, true);
			d2.messageLabel.setText("Delete Password and Clear PLC Program?");
			d2.setVisible(true);
		  	if (d2.confirmed) {  
	    		// After the program and password are wiped, "??????" is returned so that
	    		// checkPassword sends it as the password.
	    		link.send("$cKILL"); // Delete the pass word and program	
				return "??????";
			}
		}

		String psw = d.passwordField.getText();
		if (psw.length()>=6) return psw;
		// Pads short input, so "ab12" becomes "ab12??" and empty input becomes "??????".
		for (int i= psw.length(); i < 6; i++)
			psw = new StringBuffer().append(psw).append("?").toString();;
		return psw;
	}
    
   
    public final boolean isPaused() {
    	// Status byte at reply positions 2 to 3; bit 0 means paused. parseHexByte yields 0 on bad
    	// hex, so only a reply too short for substring reaches the catch.
    	String rText = link.send("C3");
	  	try {
			int h = parseHexByte(rText.substring(2, 4));
	    	if ((h&0x1)==0) return false; else return true;
	   	} catch (Exception e) {
	    	System.out.println("No response at checkIsPause()");
			return false;
		}
	}

    
    public final boolean isBreakpoint() {
    	// Same C3 status byte as isPaused, but bit 2 (0x4) is tested, which updateStatus also
    	// treats as a PLC breakpoint.
    	String rText = link.send("C3");
	  	try {
			int h = parseHexByte(rText.substring(2, 4));
	  		if ((h&0x4)==0) return false; else return true;
	   	} catch (Exception e) {
	    	System.out.println("No response at checkIsPause()");
			return false;
		}
	}
     
    
    final boolean checkResponse(String command) {
      	String rText;
		// Compares the first two reply characters with the whole command, so only a two-character
		// command can ever match; a reply shorter than two characters throws.
		if ((rText = link.send(command)).substring(0, 2).equals(command)) return true;
		return false;
	}

	
	/**
	 * Sends CZ with the program length, then 16 CF commands of 8 words each, covering 128 words of
	 * block block. Word address h = block*128 + (i*4+j)*8; for example, block 2, i=1, j=3 gives
	 * 312, which sends words 312 to 319. Replies are not checked and the result is always true.
	 */
	final boolean writeDataBlock(int block) { 
		
		String sText;
		String buffer = new StringBuffer("CZ").append(link.hex4(app.program.length)).toString();
		link.send(buffer); 
		for (int i= 0; i < 4; i++) {
			for (int j=0; j< 4; j++ ) {
				int	h = block*128+((i*4+j)<<3);
				buffer = new StringBuffer("CF").append(link.hex2(h)).toString(); 
				for (int k = 0; k < 8; k++) 
					buffer = new StringBuffer().append(buffer).append(link.hex4(app.program.image.words[h+k])).toString(); 
				sText = link.send(buffer); 
			}
		}
		return true;
	}

	
  	final boolean writeRegisters() {
    	// count is the last filled slot of sendBuffer (-1 when empty), and last is the most recent
    	// index sent, which is used for the progress text.
    	int count = -1, last = 0;

		for (int i= 0; i < app.state.sizes[3]; i++) {
			// Only positive m-table values are written; zero and negative entries are skipped.
			if (app.memory.mTable.values[i]>0) {
				last = i; 
				String buffer = new StringBuffer("Wm").append(link.hex2(i)).append(link.hexData(app.memory.mTable.values[i])).toString(); 
				sendBuffer[++count] = link.frame(buffer, link.stationId); 	
				// After 16 frames, count is 15 and the batch is exchanged with last slot index 15,
				// then the buffer restarts at -1.
				if (count>=15) {
					progress.setMessage(new StringBuffer().append(Messages.writingM).append(i).toString());
					if (!link.exchange(sendBuffer, receiveBuffer, 0, 15)) return false;
					count = -1;
				}	
			}	
		}
		
		// Flushes the leftover partial batch, for example slots 0 to 4 when five frames remain,
		// before the u table reuses the buffer.
		if (count!=-1) {
			progress.setMessage(new StringBuffer().append(Messages.writingM).append(last+1).toString());
			if (!link.exchange(sendBuffer, receiveBuffer, 0, count)) return false;
			count = -1;
		}
		
		for (int i= 0; i < app.state.sizes[4]; i++) {
			if (app.memory.uTable.values[i]>0) {
				last = i; 
				String buffer = new StringBuffer("Wu").append(link.hex2(i)).append(link.hexData(app.memory.uTable.values[i])).toString(); 
				sendBuffer[++count] = link.frame(buffer, link.stationId); 	
				if (count>=15) {
					 progress.setMessage(new StringBuffer().append(Messages.writingU).append(i).toString());
					if (!link.exchange(sendBuffer, receiveBuffer, 0, 15)) return false;
					count = -1;
				}	
			}	
		}
		
		// Nothing is left to flush for the u table, so the write succeeded.
		if (count==-1) return true;
		progress.setMessage(new StringBuffer().append(Messages.writingU).append(last+1).toString());
		if (!link.exchange(sendBuffer, receiveBuffer, 0, count)) return false;
		return true;
	}


    
    final boolean checkStatus() {	

    	// Sends the status command and returns whatever the link's ready wait reports.
    	link.send("CS");
		return link.waitReady();
   	}


	final String readVersion() {
		String rText;

		// A null, empty or "Quit" reply ends the method with an empty result and leaves date and
		// version unchanged.
		if ((rText = link.send("RE"))==null || rText.equals("") || rText.equals("Quit")) return("");
		// On an ER reply the RF query supplies date and version, but serialNumber keeps its
		// earlier value and is returned as it is.
		if (rText.substring(0, 2).equals("ER")) {
			rText = link.send("RF");
			// Each character minus 48 is its digit value, so '7' gives 7; characters above '9'
			// give larger numbers, such as ':' giving 10. The date reads char15-char14-, then
			// char16 and char17.
			date = new StringBuffer().append(rText.charAt(15)-48).append("-").append(rText.charAt(14)-48).append("-").toString();
			String day = String.valueOf(rText.charAt(16)-48);
			String year = String.valueOf(rText.charAt(17)-48);
			if (year.length()>2) year = String.valueOf(rText.charAt(17)-8071-48);
			date = new StringBuffer().append(date).append(day).append(year). toString();
			// Version is char19-char18- followed by char20 and char21, with char21 padded to two
			// digits, so '5' becomes "05".
			version = new StringBuffer().append(rText.charAt(19)-48).append("-").append(rText.charAt(18)-48).append("-").toString();	
			day = String.valueOf(rText.charAt(20)-48);
			String month = String.valueOf(rText.charAt(21)-48);
			if (month.length()==1) month = new StringBuffer("0").append(month).toString();
			version = new StringBuffer().append(version).append(day).append(month).toString();	
			return serialNumber;
		}
		
		try {
			int len = rText.length()-1;
			// The serial number joins reply positions 2 to 13 with everything from position 22 up
			// to, but not including, the last character.
			serialNumber = new StringBuffer().append(rText.substring(2, 14)).append(rText.substring(22, len)).toString();
			date = new StringBuffer().append(rText.charAt(15)-48).append("-").append(rText.charAt(14)-48).append("-").toString();
			String day = String.valueOf(rText.charAt(16)-48);
			String year = String.valueOf(rText.charAt(17)-48);
			if (year.length()>2) year = String.valueOf(rText.charAt(17)-8071-48);
			// Unlike the RF path, a one-digit year here is zero-padded, so 4 becomes "04".
			if (year.length()==1) year = new StringBuffer("0").append(year).toString();
			date = new StringBuffer().append(date).append(day).append(year). toString();
			version = new StringBuffer().append(rText.charAt(19)-48).append("-").append(rText.charAt(18)-48).append("-").toString();	
			day = String.valueOf(rText.charAt(20)-48);
			String month = String.valueOf(rText.charAt(21)-48);
			if (month.length()==1) month = new StringBuffer("0").append(month).toString();
			version = new StringBuffer().append(version).append(day).append(month).toString();	
			return serialNumber;	
		} catch (Exception e) {
			System.out.println(e);
			return "";
		}
	}
    
	final boolean writeScreenHeader() {	
		String line = "";
		// A 128-character header that starts as all spaces: path characters 0 to 11, file date 12
		// to 15, current date 16 to 19, then the rest of the path from position 20.
		char[] SS = new char[128];

		for (int i= 0; i < SS.length; i++) 		// Initialize screen header
			SS[i] = ' ';
		
		Calendar c = Calendar.getInstance();
			String sbText;
			if (app.nameOnly) sbText = app.currentFile.fileName;
			else sbText = new StringBuffer().append(app.currentFile.directory).append(app.currentFile.fileName).toString();
			int i, j;
			for (i= 0; i < sbText.length() && i < 12; i++) {
			// Backslashes in the path are sent as '/'.
			if (sbText.charAt(i)=='\\') SS[i] = '/'; else SS[i] = sbText.charAt(i);
		}
		if (i < 12) SS[12] = (char) 0xd;
		long lTime = app.currentFile.lastModified();
		Date itemp = new Date(lTime);
		// Each date field is stored as '0' plus its value, so values above 9 become non-digit
		// characters. getYear counts from 1900, so for 2024 it is 124, giving century 1+19=20 and
		// year 24.
		SS[12]  = (char) ('0'+ itemp.getDate());
		SS[13]  = (char) ('0'+ itemp.getMonth()+1);
		SS[14]  = (char) ('0'+ itemp.getYear() /100 +19);
		SS[15]  = (char) ('0'+ itemp.getYear() %100);
		
		// Calendar fields 5, 2 and 1 are day of month, zero-based month and year.
		SS[16]  = (char) ('0'+ c.get(5));
		SS[17]  = (char) ('0'+ (c.get(2)+1));
		SS[18]  = (char) ('0'+ c.get(1) /100);
		SS[19]  = (char) ('0'+ c.get(1)%100);
	
		// j is the number of path characters beyond the first 12, capped at 105 so the path ends
		// within the 128-character array; a short path makes j zero or negative and copies
		// nothing.
		j = sbText.length()-12;
		if (j> 105) j = 105;
		if (j > 0) {
			for (i= 0; i < j; i++) {
				if (sbText.charAt(i+12)=='\\') SS[i+20] = '/';
				else SS[i+20] = sbText.charAt(i+12);
			}
		}
		
		// Characters 0 to 49 go out as ten 5-character chunks tagged '0' to '9' in a single batch.
		for (i= 0; i < 10; i++) {
			line = "";
			for (int k = 0; k < 5; k++) {
				line = new StringBuffer().append(line).append(String.valueOf(SS[i*5+k])).toString();
			}
			String command = new StringBuffer("WF").append(String.valueOf((char) (i+48))).append(line).toString();
			sendBuffer[i] = link.frame(command, link.stationId); 
		}
		if (!link.exchange(sendBuffer, receiveBuffer, 0, 9)) return false;

		// Later chunks are tagged 'A' onward, and the loop stops at the first chunk ending past
		// position 20+j. For a 30-character path, j=18, so chunk 10 (ending at 55) already exceeds
		// 38 and the loop breaks with i=10.
		for (i= 10; i < 25 ; i++) {
			line = "";
			for (int k = 0; k < 5; k++)
					line = new StringBuffer().append(line).append(String.valueOf(SS[i*5+k])).toString();
			String command = new StringBuffer("WF").append(String.valueOf((char) (i-10+65))).append(line).toString();
			sendBuffer[i-10] = link.frame(command, link.stationId);

			if ((i+1)*5>(20+j)) break;
		}
		// The last slot index is min(i,24)-10: 0 when the loop breaks at i=10, and 14 when it runs
		// out at i=25.
		if (!link.exchange(sendBuffer, receiveBuffer, 0, Math.min(i, 24)-10)) return false;
		return true;
	}



	final boolean isBitSet(String prefix, int index) { 
  		String rText;

		// Bits are read a byte at a time, so index 19 asks for byte 2 ("02") and tests the BitOps
		// mask at position 3.
		String rec = prefix+ link.hex2(index/8);
		rText = link.send(rec);

		BitOps op = new BitOps();
		try {
			int h = (short) Integer.parseInt(rText.substring(2, 4), 16);  
			if ((h&op.masks[index%8]) == 0) return false; else return true;
	   	} catch (Exception e) {
	    	System.out.println(e);
			return false;
		}
	}	

   
    final int readIntRegister(int index) {           // Read a PLC Integer register 
      
  		String rText;
        
    	// The register is named by a letter, with index 0 as 'A', so index 2 sends "RVIC"; the
    	// value is eight hex digits at reply positions 3 to 10.
    	rText = new StringBuffer("RVI").append((char) (index+65)).toString();
	  	rText = link.send(rText);
	  	try {
			return app.state.parseHex8(rText.substring(3, 11));
	  	} catch (Exception e) {
	    	System.out.println(e);
			// Zero is returned on failure, which cannot be told apart from a register that really
			// holds 0.
			return 0;
		}
	}
    
    
    final float readFloatRegister(int index) {        // Read a PLC Float register 
     	String rText = new StringBuffer("RVF").append((char) (index+65)).toString();

	  	rText = link.send(rText);
	  	try {

			int n = app.state.parseHex8(rText.substring(3, 11));
			// The eight hex digits are the raw IEEE bits of the float, not a decimal number.
			return Float.intBitsToFloat(n);
	   	} catch (Exception e) {
	    	System.out.println(e);
			return 0;
		}
	}

	
	final float readFloatAt(int n) {
		try {
			// Addresses on the wire are one-based, so n=0 is sent as 0001.
			String command = new StringBuffer("RVF").append(link.hex4(n+1)).toString();
			String rText = link.send(command);
				n = app.state.parseHex8(rText.substring(3, 11));
			return Float.intBitsToFloat(n);
	   	} catch (Exception e) {
	    	System.out.println(e);
			return 0;
		}
	}
    
    

    final int readValue(int type, int n) {        	// Read value from PLC
    
  		String rText, rec;
        try {
			if (type==10) {
		    	// Type 10 appends n+1 in decimal, not hex; its reply holds eight hex digits.
		    	rec = new StringBuffer("RVH").append(n+1).toString();
				rText = link.send(rec);
				return  app.state.parseHex8(rText.substring(3, 11));
			}
			// Type 0 uses a four-hex-digit address and returns four hex digits; type 16 uses the
			// fixed RVS10 group and returns eight.
			if (type==0) {
		    	rec = new StringBuffer("RVD").append(link.hex4(n+1)).toString();
				rText = link.send(rec);
				return app.state.parseHex4(rText.substring(3, 7));
			}				
			
			if (type==16) { 
		    	rec = new StringBuffer("RVS10").append(link.hex2(n+1)).toString();
				rText = link.send(rec);
				return app.state.parseHex8(rText.substring(3, 11));
			}
			           
		    // Any other type is sent as its own two-hex-digit group code, and the reply holds four
		    // hex digits.
		    rec = new StringBuffer("RVS").append(link.hex2(type)).append(link.hex2(n+1)).toString();
			rText = link.send(rec);     
	 		return app.state.parseHex4(rText.substring(3, 7));
	   	} catch (Exception e) {
	    	System.out.println(e);
			return 0;
    	} 
  	}
    

	
    final void writeValue(int type, int n, int v) {		  // Write a value to a PLC register
    
	 	String sText;
      	
        if (type==10) {
		  	// Type 10 writes eight hex digits and returns straight away, without reaching the
		  	// shared send at the end.
		  	sText = new StringBuffer("WVH").append(n+1).append(link.hex8(v)).toString();
			link.send(sText);
			return;
		}
		else if (type==0) {
			sText = new StringBuffer("WVD").append(link.hex4(n+1)).append(link.hex4(v)).toString();

		} else if (type==18) {
			// Type 18 splits a 32-bit value over two one-based DM words 2n+1 and 2n+2; for
			// example, n=3 and v=0x12345678 send word 0007 as 1234 and word 0008 as 5678.
			sText = new StringBuffer("WVD").append(link.hex4(2*n+1)).append(link.hex4(v>>16)).toString();
			sText = link.send(sText);
			sText = new StringBuffer("WVD").append(link.hex4(2*n+2)).append(link.hex4(v&0xffff)).toString();
			link.send(sText);
		}	else if (type==19 )	sText = new StringBuffer("WVF").append(link.hex4(n+1)).append(link.hex8(v)).toString();
		else if (type==16) sText = new StringBuffer("WVS10").append(link.hex2(n+1)).append(link.hex8(v)).toString();
		else sText = new StringBuffer("WVS").append(link.hex2(type)).append(link.hex2(n+1)).append(link.hex4(v)).toString();
		link.send(sText); 
		return;
	}

    


   
   /**
    * Passing true asks any live poll task to stop and installs a new MonViewVariableTask; passing
    * false only sets the stop request on the current one.
    */
   final void setPolling(boolean mode) {
   		if (mode) {
			if (pollThread!=null && pollThread.thread.isAlive()) pollThread.stopRequested = true;
			pollThread = new MonViewVariableTask(this, app);
		} else {		
			if (pollThread!=null)  pollThread.stopRequested = true;
		}
	}



	public final void monitorLxD() {
        String rText;
		int type = app.connection.stationId;

		// All five framed reads travel in one packet, joined by the separator character and opened
		// with the LxD prefix.
		String command0 = Messages.lxdPrefix;
        rText = app.connection.frame("RV$1", type);
        command0 = new StringBuffer().append(command0).append(rText).append(separator).toString();
        rText = app.connection.frame("RV$2", type);
        command0 = new StringBuffer().append(command0).append(rText).append(separator).toString();
        rText = app.connection.frame("RV$3", type);
       	command0 = new StringBuffer().append(command0).append(rText).append(separator).toString();
        rText = app.connection.frame("RV$4", type);
        command0 = new StringBuffer().append(command0).append(rText).append(separator).toString();
        rText = app.connection.frame("RVL", type);
        command0 = new StringBuffer().append(command0).append(rText).toString();
        	
        rText = app.connection.sendPacket(command0, 3);		

		// When stopped is set or no reply arrives, the link is reset and nothing is parsed.
		if (stopped || rText.equals(noResponse)) {
			app.connection.reset();
			return;
       	}
     	try {
 			int n = 0;
			int last = 0;
	 		for (int i= 0; i < rText.length(); i++) {
				if (rText.charAt(i)==separator) {
		 			// Each separator-ended segment, minus six leading and three trailing
		 			// characters, fills the next stringSlots entry in order.
		 			app.state.stringSlots[n] = rText.substring(last+6, i-3);
		 			last = i+1;
		 			n++;
		  		} else if (i==rText.length()-1) {
		    		// The final segment, minus the same six leading and three trailing characters,
		    		// is added to the LxD view as a new line.
		    		String ts = rText.substring(last+6, i-2);
					app.monitor.lxdView.addLine(ts);
		    	}
			}

			app.monitor.lxdView.refresh();
		}catch (Exception e) {System.out.println(new StringBuffer("Exception at monLxD:").append(e).toString());}
	}


	 
  // Reads 5 x 32 = 160 DMs from PLC in one exchange
	public final synchronized void monitorDM() {
  		String[] outCmds = new String[5];
  		String[] inCmds = new String[5];
  		// Page p starts at DM p*160; with p=2 the five 32-word reads begin at 320, 352, 384, 416
  		// and 448.
  		int n = app.monitor.dmPage*160;

		for (int i= 0; i < 5; i++) {
			int m = n+(i<<5);
			outCmds[i] = new StringBuffer("XVD").append(link.hex4(m)).append("20").toString();
	  		outCmds[i] = link.frame(outCmds[i], link.stationId);
		}

		// The last argument is the last slot index, so 4 exchanges all five commands.
		if (!link.exchange(outCmds, inCmds, 0, 4)) {
			link.reset();
			return;
	  	}

	  	String inCmd;
	  	try {
			for (int i= 0; i < 5; i++) {
				int m = n+(i<<5);
				// Decoding stops at the first empty reply, leaving later parts of the page
				// unchanged.
				if ((inCmd = link.unframe(inCmds[i])).equals(noResponse)) return;
				app.state.decodeShorts(m, 32, inCmd);
			}
	  	} catch (Exception e) {
 			System.out.println(new StringBuffer("Exception at monDM:").append(e).toString());
      	}
 	}
 
 // Reads 4 x 20 = 80 float variables from PLC in one exchange
  public final synchronized void monitorFloat() { 
  		String[] outCmds = new String[4];
  		String[] inCmds = new String[4];
	  	// Page p starts at float p*80-40, and each read asks for 0x14 = 20 values; page 1 covers
	  	// 40 to 119 in four steps of 20.
	  	int n = app.monitor.floatPage*80-40;

		for (int i= 0; i < 4; i++) {  
			int m = n+i*20;
			outCmds[i] = new StringBuffer("XVF").append(link.hex4(m)).append("14").toString();
	  		outCmds[i] = link.frame(outCmds[i], link.stationId);
		}

		if (!link.exchange(outCmds, inCmds, 0, 3)) {
	  		link.reset();
			return;
	  	}	  

	   	String inCmd;
		try {
			for (int i= 0; i < 4; i++) {  
			   	int m = n+i*20;
				if ((inCmd = link.unframe(inCmds[i])).equals(noResponse)) return;
				app.state.decodeFloats(m, 20, inCmd);
			}
	  	} catch (Exception e) {
 			System.out.println(new StringBuffer("Exception at monFloat:").append(e).toString());
      	}

	}
    
    
    
  public final synchronized void monitorFloatScreen1() {
  		String[] command = new String[6];
  		String[] response = new String[6];
  		String inCmd; 
	   	String sText;
	  
	    // XV# returns a coded list of weights, and the two fixed reads cover floats 0 to 19 and 20
	    // to 39.
	    command[0] = link.frame("XV#", link.stationId);
	    
	    command[1] = link.frame("XVF000014", link.stationId);
		command[2] = link.frame("XVF001414", link.stationId);
		
		if (!link.exchange(command, response, 0, 2)) {
	  		link.reset();
			return;
	  	}
	  
		try {
 		    inCmd = link.unframe(response[0]);
			inCmd = app.state.unwrapCode(inCmd);
			// Weights are cleared only when a non-empty list arrives, so the values of earlier
			// groups do not carry over.
			if (!inCmd.equals(app.state.emptyText)) {
				for (int i= 0; i < 26; i++) app.state.weights[i] = 0;
                
				sText = inCmd;
				sText = sText.substring(3);
				if (sText!=null && !sText.equals(app.state.emptyText)) {
               int i=0;
               char ch;
               // Each group: 'f', a 2-digit start register, then 8-digit values until the next 'f' or '*'
			   		parse:
			   		for(;;) {
	  					ch = sText.charAt(i++);
                  		if (ch == '*') break;
                  		if (ch != 'f') break;
                  		char regType = ch;
	  					String reg = sText.substring(i, i+2);
	  					i += 2;

	  					int regNum = app.state.parseHex2(reg);
	 
	  					// Group start registers must lie in 0 to 25 to fit the 26-entry weights
	  					// array.
	  					if (regNum < 0 || regNum >= 26) 
	  						break;
                  		// Values fill consecutive weights from the start register, so "f03"
                  		// followed by two eight-digit values sets weights[3] and weights[4].
                  		for (int k = regNum; k < 26; k++) {
	  						if (i >= sText.length()) break parse;
	  						ch = sText.charAt(i);	
	  						if (ch == '*') break parse;
	  						if (ch == 'f') break;
	  					
                     	String sData = sText.substring(i, i+8);
                  		i = i+8;
                              
                  		if (regType=='f') {
									int state = app.state.parseHex8(sData);
									app.state.weights[k] = Float.intBitsToFloat(state);
            				}
                   	} 
				}
  				}
			}
         
   		sText = link.unframe(response[1]);
			app.state.decodeFloats(0, 20, sText);
			sText = link.unframe(response[2]);
			app.state.decodeFloats(20, 20, sText);
         
	  } catch (Exception e) {
 			System.out.println(new StringBuffer("Exception at monFloatSceen1:").append(e).toString());
      }
	}
      
  	public final void monitorNames() { 
  		String[] command = new String[7];
  		String[] response = new String[7];
  		String rText;
  
		 // Seven labels per page, lettered from 'A'; page 1 reads 'H' to 'N', and page 3 starts at
		 // 21 with only five labels ('V' to 'Z').
		 int n = app.monitor.stringPage*7;
	 	int number = 7;

	  	if (n==21) number = 5;

		for (int i= 0; i < number; i++) {

	   		char 	ch = (char) (65+n+i);
			command[i] = new StringBuffer("RV$").append(ch).toString(); 
     		command[i] = link.frame(command[i], link.stationId);
		}	  

		if (!link.exchange(command, response, 0, number-1)) {
	  		link.reset();
			return;
	  	}	  

		for (int i= 0; i < number; i++) {
	  		if ((rText = link.unframe(response[i])).length()<3) return;
	  		// A label is the unframed reply minus three leading characters and one trailing
	  		// character; reading stops at the first reply shorter than three characters.
	  		app.state.labels[i+n] = rText.substring(3, rText.length()-1);
      	}

 	}



	public final void monitorIntegers() {
   		String[] outString = new String[16];
   		String[] inString = new String[16];
		String rText;
        
        // pollPhase starts at 0, so calls alternate 1, 0, 1 and so on: odd calls also read
        // slotCounts, and even calls read slotZ.
        pollPhase++;
        pollPhase %= 2;

		for (int i = 0; i < 16; i++) {
	  		outString[i] = link.frame(new StringBuffer("RVS0F").append(link.hex2(i+1)).toString(), link.stationId);
		}

		if (!link.exchange(outString, inString, 0, 15)) {
	  		link.reset();
			return;
	  	}

		for (int i = 0; i < 16; i++) { 
	  		// These replies are used raw, not unframed, so a valid one is exactly 13 characters
	  		// with its data at positions 6 to 9; any other length stops the update.
	  		if (inString[i].length()!=13) return;
	  		// The short cast makes four-digit values above 7FFF negative, so "FFFE" becomes -2.
	  		app.state.slotY[i] = (short) app.state.parseHex4(inString[i].substring(6, 10));
		}
        
        if (pollPhase != 0) {
            for (int i = 0; i < 16; i++) { 
                outString[i] = link.frame(new StringBuffer("RVS10").append(link.hex2(i+1)).toString(), link.stationId);
            }


            if (!link.exchange(outString, inString, 0, 15)) {
              link.reset();
            return;
            }

            for (int i = 0; i < 16; i++) { 
                rText = inString[i];
                // Eight-digit replies are 17 characters long, with the value at positions 6 to 13.
                if (rText.length()!=17) return;
                rText = rText.substring(6, 14);
    
                app.state.slotCounts[i] = app.state.parseHex8(rText);
            }
        
            return;
        }
            

		for (int i = 0; i < 4; i++) {
	  		outString[i] = link.frame(new StringBuffer("RVS11").append(link.hex2(i+1)).toString(), link.stationId);
		}
  	
		if (!link.exchange(outString, inString, 0, 3)) {
	  		link.reset();
			return;
	  	}
  
		try {
	 		for (int i= 0; i < 4; i++) {
				if (inString[i].length()!=13) return;
	  			app.state.slotZ[i] = (short) app.state.parseHex4(inString[i].substring(6, 10));
			
	     	}
		} catch (Exception e) {
 			System.out.println(new StringBuffer("Exception at monEmInt:").append(e).toString());
      	}
	}




  	/**
  	 * Reads only the first two characters, so "1Azz" gives 26. Input shorter than two characters,
  	 * or bad hex, gives 0.
  	 */
  	public static int parseHexByte(String sText) {    
    	if (sText.length()<2) return 0;
      
		String h = sText.substring(0, 2);
		int n = 0;
		try {
	  		n = Integer.parseInt(h, 16);
		} catch (Exception e) {
	  		System.out.println(new StringBuffer("Exception in atoh2").append(e).toString());
      	}
		return n;
	}



    final void sendClose() { 		// Send a "CL" (Close) command to PLC

		app.connection.send("CL");
	}
    


	public final void setMonitoring(boolean mode) {

        if (mode) {
			// Passing true asks any live monitor thread to stop and installs a new ReadXioThread;
			// passing false only flags a live one to stop.
			if (monitorThread!= null && monitorThread.thread.isAlive()) monitorThread.stopRequested = true; 
			monitorThread = new ReadXioThread(this);
		} else if (monitorThread==null) {
        } else if (monitorThread.thread.isAlive()) {
		 	monitorThread.stopRequested = true;
         } 
	}
     
	
	public final void setRunMode(boolean mode) {
  
    	if (!link.isConnected()) return;
		// C2 is sent for true and C1 for false; nothing is sent while disconnected.
		if (mode) link.send("C2");
		else link.send("C1");
	}


	final String getHexId() {
		return link.hex2(link.stationId);
	}


	
	// Read the PLC status and report when the program has stopped //
  	public final synchronized void updateStatus(boolean mode) {
		
		// C3 is queried before the early-return checks, so the PLC is asked for status even on
		// calls that then return.
		String rText = app.connection.send("C3");
		int stat;
		String s2 = noResponse;
		String s3 = noResponse;
		String title = noResponse;
		DetailsDialog dialog = null;

		// Passing false skips the update while the application is busy, and a stopped session
		// always skips it.
		if ((mode==false && app.busy) || stopped) return;
		else if ((mode==false && app.atBreakpoint && app.state.paused)) {
		   	if (rText.startsWith("C3")) {
				stat = parseHexByte(rText.substring(2));
				if (stat==0) {
					app.state.paused = false;
					app.mainWindow.setPaused(app.state.paused);
				}
			}
			return;
		}
      
        app.atBreakpoint = false;
		if (rText.startsWith("C3")) {
		  	// Status bits are checked in this priority: 0x2 halt, 0x4 breakpoint, 0x1 paused, 0x20
		  	// error, 0x8 task error; the second byte, subStat, picks the task name.
		  	stat = parseHexByte(rText.substring(2));	
		  	if (stat!=0) {
				int subStat = parseHexByte(rText.substring(4));
				s2 = Messages.stoppedDetail;
                
				if ((stat&0x2)!=0) {
					title = Messages.haltTitle;
					s2 = Messages.haltDetail;
                
	      		} else if ((stat&0x4)!=0) {	// PLC breakpoint occurred	
                    
					// Read the address the PLC stopped at
					rText = app.connection.send("BPr00");
					
                	// A reply shorter than eight characters returns without changing the paused
                	// state.
                	if (rText.length()<8) return;
                    
					int address = app.state.parseHex4(rText.substring(3, 7));

					if (address==0) {
                        title = new StringBuffer().append(Messages.breakpointTitle).append(": Fn #").append(app.taskView.task.number+1).toString();
					} else {
						// A second lookup maps the stop address to a target, which must be an
						// enabled breakpoint in the editor's list before the source view jumps to
						// it.
						rText = link.send(new StringBuffer("BPr").append( link.hex2(address)).toString());
						int target = app.state.parseHex4(rText.substring(3, 7));
                        
						if (!app.editor.breakpoints.isEnabled() || app.editor.breakpoints.indexOf(target)<0) {	
							
                            title = new StringBuffer("PLC break at address :").append(link.hex4(target)).append(" (hex)").toString();;
                            s2 = "but no corresponding breakpoint in source file";
							s3= "Click PAUSE to continue program execution";
							
						} else {
							app.atBreakpoint = true;
							app.state.paused = true;
							app.mainWindow.setPaused(app.state.paused);
							// The editor is moved to address-2, and the method returns without a
							// dialog.
							app.editor.gotoAddress(address-2);      	// Go to the breakpoint PLC stopped at
							return;
						}
					}
					
		      	} else if ((stat&0x1)!=0) {
					title = Messages.pausedTitle;
				} else if ((stat&0x20 )!=0) {
					title = Messages.errorTitle;
					s2 = Messages.errorDetail;
				} else if ((stat&0x8)!=0) {	
					title = new StringBuffer().append(Messages.taskErrorTitle).append(app.taskView.task.number+1).toString();
					s2 = new StringBuffer().append(Messages.taskErrorDetail).append(String.valueOf(app.taskView.task.names[subStat])).toString();
               		if (rText.length()>=14) {
				   		// Line number and count are read as four hex digits each; the count is
				   		// folded to a signed 16-bit value, so FFFF becomes -1, and it is shown
				   		// one-based as 0.
				   		int lineNo = app.state.parseHex4(rText.substring(6, 10));
				   		int count = app.state.parseHex4(rText.substring(10, 14));
				   		if (count>32767) count = count - 65536; 
                                        
						if (lineNo < 0) {   
				   			s3 = "";
				   		} else if (lineNo==1000)  {
				     		s3 = new StringBuffer().append(Messages.arrayLabel).append(": $$[").append(count+1).append("]").toString();
						} else {
				   			for (int i = 0; i < app.monitor.lineNumbers.length; i++) {
				     			if (lineNo==app.monitor.lineNumbers[i]) {
							 		s3 = new StringBuffer().append(Messages.arrayLabel).append(": ").append(app.monitor.arrayNames[i]).append("[").append(count+1).append("]").toString();
				   				}
							}
				   		}
				   	}
				} 	
			
				// A non-modal details dialog opens for any nonzero status not resolved by a source
				// breakpoint, and paused is then set; a zero status clears paused.
				dialog = new DetailsDialog(app.mainWindow, Messages.statusTitle, title, s2, s3);
				dialog.setOwner(app);
				dialog.setModal(false);
				dialog.checkBox.setSelected(true);
				dialog.setVisible(true);
				app.state.paused = true;
			} else app.state.paused = false;
			app.mainWindow.setPaused(app.state.paused);	
		}
	}
	

}

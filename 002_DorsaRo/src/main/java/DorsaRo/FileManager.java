/*
 * A frame that shows paged banks of PLC memory on a PlcMonitorCanvas and lets the user page
 * through them, toggle display flags and write values. The key, mouse and window listeners call
 * its navigation methods, which change bank and the page index for that bank, then call the canvas
 * suspend method. In mode 2 they also ask app.transfer to monitor the newly selected region.
 * Showing the frame takes model from the toolbar's ioHandler if it is unset, and in mode 2 starts
 * the transfer refresh thread, which hiding stops. enterValue and describeName both run
 * app.commPort.runState as a tokenizer over typed text, then write or read counters, names or
 * ioHandler areas, and send the results to or from the PLC when connected.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

public final class FileManager extends Frame
{
	TL50 app;

	/**
	 * Ranges from 0 to 3, and nextBank and prevBank clamp it there; banks 1, 2 and 3 page with
	 * index1, index2 and index3, while bank 0 has no index.
	 */
	int bank = 0;													//記錄目前的Bank
//Keyboard handling:
	private MonitorKeyListener keyHandler = new MonitorKeyListener(this);
	private MonitorMouseListener mouseHandler = new MonitorMouseListener(this);

	final String[] dayNames =
		{"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
	IoHandler model;
//Scale factor in percent:
	final int cellWidth = (Messages.sizeOffset*5)+100;
	public String[] memoryNames =									//不同Memory類型的轉換
		{"Input","Output","Relay","R2","TimerBit","CtrBit","emInt","emEvent","emLInt","DM"};
	public int[] typeCodes = { 1, 2, 3, 3, 4, 5, 15, 17, 16, 0 };

	int timerValue;													//內部Timer值

	/**
	 * Makes the inset padding in addNotify run only once, even if the peer is created again.
	 */
	private boolean laidOut = false;								//視窗物件是否已經初始化
	/**
	 * Flipped by toggleForce; keys D and H preset it just before the flip.
	 */
	boolean forceHeld = false;
	boolean showInfo = false;

	PlcMonitorCanvas canvas = new PlcMonitorCanvas(this);			//底圖的Class
	/**
	 * Page within bank 1, from 0 to 24; jumpToIndex derives it as (n-1)/160, so each page covers
	 * 160 entries.
	 */
	int index1;
	/**
	 * Page within bank 2, from 0 to 3.
	 */
	int index2;
	/**
	 * Page within bank 3, either 0 or 1; pushIndex3 sends a request only at 1.
	 */
	int index3;
	Font valueFont = new Font(Messages.fontName,0,11+Messages.sizeOffset);
	Font labelFont = new Font(Messages.fontName,0,11+Messages.sizeOffset);
	Font smallFont = new Font(Messages.smallFontName,0,9+Messages.sizeOffset);	//較小的字形
//Column x-offsets:
		final int[] columnX = new int[] 								//不同Cell的x位置
		{
		  10,
		  96 * cellWidth / 100,
		  152 * cellWidth / 100,
		  208 * cellWidth / 100,
		  264 * cellWidth / 100,
		  320 * cellWidth / 100,
		  376 * cellWidth / 100,
		  432 * cellWidth / 100,
		  488 * cellWidth / 100
		};
//Selected address (jump to $xx):
	int selectedRow = -1;

	/**
	 * Created on the first enterValue and reused afterwards, so its widened layout is set up only
	 * once.
	 */
	private InputDialog entryDialog;								//視窗輸入值的說明框

	/**
	 * Uses absolute layout: the canvas fills the scaled 488 by 274 area and gets the same key and
	 * mouse listeners as the frame, so input reaches them whichever one has focus.
	 */
	public FileManager(TL50 parent)
	{
		super();
		app = parent;
		setLayout(null);
		setBounds(190,0,488*cellWidth/ 100, 274*cellWidth/ 100);
		setResizable(false);

		add(canvas);
		canvas.setBackground(Colors.paleGreen);
		canvas.setBounds(0,0,488*cellWidth/ 100, 274*cellWidth/ 100);
		canvas.addKeyListener(keyHandler);
		canvas.addMouseListener(mouseHandler);

		addKeyListener(keyHandler);
		addWindowListener(new MonitorWindowListener(this));
		addMouseListener(mouseHandler);
	}

	/**
	 * On show, it marks the canvas ready but paused, then either reads version info (mode 2) or
	 * copies defaults, and takes timerValue from defaults[8] in both cases. The refresh thread
	 * starts only in mode 2; hiding only stops it. The frame's own visibility changes last, after
	 * this setup.
	 */
	public final void setVisible(boolean b)
	{
		if(b)
		{
			if(model == null) model = app.toolBar.ioHandler;
			canvas.ready = true;
			canvas.paused = true;
			canvas.repaint();
		}

		if(b)
		{
			if(app.plcMonitor.mode == 2) app.transfer.readVersionInfo();
			else app.plcMonitor.copyDefaults();

			timerValue = app.plcMonitor.defaults[8];
			if(app.plcMonitor.mode == 2) app.transfer.setRefreshThread(true);

		}

		else
		{
			app.transfer.setRefreshThread(false);
		}

		super.setVisible(b);
	}



	/**
	 * Reads the size before the peer exists, then grows the frame by its insets and shifts each
	 * child right and down by the same amount, so the canvas placed at 0,0 sits inside the border.
	 * Insets are only known once super.addNotify has run.
	 */
	public final void addNotify()
	//將Component轉換成螢幕上顯示的物件
	{
		Dimension d = getSize();
		super.addNotify();
		if(laidOut) return;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for(int i = 0; i<components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		laidOut = true;
	}

//Close the window:
	final void close()
	{

		setVisible(false);
	}

//Update read positions:
	private void pushIndex1()
	{
		// Offline nothing is requested; in mode 2 data memory is monitored for the new page and
		// the canvas is suspended.
		if(app.plcMonitor.mode == 2)
		{
			app.transfer.monitorDataMemory();
			canvas.suspend();
		}
	}

	private void pushIndex2()
	{
		if(app.plcMonitor.mode == 2)
		{
			app.transfer.monitorFlags();
			canvas.suspend();
		}
	}

	private void pushIndex3()
	{
		// Only page 1 of bank 3 leads to a transfer request.
		if(index3 != 1) return;
		if(app.plcMonitor.mode == 2)
		{
			app.transfer.monitorEmIntRegs();
			canvas.suspend();
		}
	}

// User Input --------------------------------------------------------------
//Jump to DMxx...
	final void jumpToIndex()
	{
		InputDialog jumpDialog = new InputDialog(app.fileManager,"Jump To DM[x]",true);
		jumpDialog.label.setText("Jump To index #");
		jumpDialog.hintLabel.setText("Tip: Can also use <J> key");
		jumpDialog.setVisible(true);
		if (jumpDialog.dismissed) return;			//若取消輸入,則跳出

		// The input is 1-based: 500 gives 499/160 = 3, and inputs from 1 to 4000 reach pages 0 to
		// 24. An input of 0 also yields page 0, because Java integer division truncates toward
		// zero, and selectedRow then becomes -1.
		int newIndex = (jumpDialog.parseValue()-1)/160;
		if (newIndex < 0 || newIndex >= 25) return;

		selectedRow = jumpDialog.parseValue() - 1;
		index1 = newIndex;
		pushIndex1();
		canvas.suspend();
	}

//Set index to 0
	final	void resetIndex()
	{
		// Bank 0 has no index, so only the canvas call runs; unlike stepping, no transfer request
		// is made here.
		if (bank == 1) {index1 = 0;
		}
		else if (bank == 2) {index2 = 0;
		}
		else if (bank == 3) index3 = 0;
		canvas.suspend();
	}

//Max index
	final	void maxIndex()
	{
		// These limits match the ones in incrementIndex: 24, 3 and 1.
		if (bank == 1) {index1 = 24;
		}
		else if (bank == 2)index2 = 3;
		else if (bank == 3) index3 = 1;
		canvas.suspend();
	}

//Decrement read position:
	final void decrementIndex()
	{
		if (bank == 1) {
		// At a limit nothing changes and no request is sent, but the canvas is still suspended
		// below.
		if (index1 > 0)
		{
		index1--;
		pushIndex1();
		}}
		else if (bank == 2)
		{
		if (index2 > 0)
		{
		index2--;
		pushIndex2();
		}}
		else if (bank == 3)
		{
		if (index3 > 0)
		{
		index3--;
		pushIndex3();
		}}
		canvas.suspend();
	}

//Increment:
	final void incrementIndex()
	{
		if (bank == 1) {
		if (index1 < 24)
		{
		index1++;
		pushIndex1();
		}}
		else if (bank == 2) {
		if (index2 < 3)
		{
		index2++;
		pushIndex2();
		}} else if (bank == 3){
	    // Bank 3 has pages 0 and 1 only, so this can only step from 0 to 1.
	    if (index3 <= 0)
		{
		index3++;
		pushIndex3();
		}}
		canvas.suspend();
	}

//Toggle force mode...
	final void toggleForce()
	{
		forceHeld = !forceHeld;
		canvas.suspend();
	}

//Toggle show info mode...
	final void toggleInfo()
	{
		showInfo = !showInfo;
		canvas.suspend();
	}

//Close button:
	final  void hideWindow()
	{
		setVisible(false);
	}

//Enter Value:
	final void enterValue()
	{
		// In mode 2, writes are refused when accessLevel is above 2, and a non-modal error dialog
		// is shown instead.
		if(app.plcMonitor.mode == 2 && app.accessLevel > 2)
		{
			MessageDialog2 infoDialog = new MessageDialog2(this,true,Messages.errorTitle,Messages.errorMessage,Messages.errorDetail,"");
			infoDialog.setModal(false);
			infoDialog.setVisible(true);
			return;
		}
		if(entryDialog == null)
		{
			entryDialog = new InputDialog(this,Messages.enterValueTitle,true);
			entryDialog.setSize(250,entryDialog.getSize().height);
			entryDialog.inputField.setBounds(20,24,210,24);
			entryDialog.hintLabel.setSize(210,24);
		}
		entryDialog.hintLabel.setText("E.g. DM[10]=1234 or A$=\"Hello\"");

//Repeat entry until they stop getting it wrong:
		do
		{
			// Cases 1, 3 and 4 beep on a failed parse and reopen the dialog; other token types
			// reopen it silently. Empty text or a dismissed dialog ends the loop without writing
			// anything.
			entryDialog.setVisible(true);
			if (entryDialog.text.equals("")) return;
			if (entryDialog.dismissed) return;

			// The text gets a trailing '\0' before it goes to the shared tokenizer, the same
			// framing that describeName uses.
			Logger logger = app.commPort.runState;
			logger.source = (entryDialog.text + '\0').toCharArray();
			logger.advance(0);
			IntHolder ih = new IntHolder();

			// Token type 1 is a one-letter integer variable, 3 is an indexed area such as DM[10],
			// and 4 is a string variable such as A$.
			switch(logger.peekTokenType())
			{
				case 1:																			//Integer Variable
					char c;
					int i;

					c = logger.source[logger.pos];
					// Letter to slot, for example 'c' gives 2; toUpperCase makes lowercase input
					// work too.
					i = Character.toUpperCase(c) - 'A';
					logger.advance(1);
					logger.skipBlanks();
					if (logger.source[logger.pos] != '=') {Toolkit.getDefaultToolkit().beep(); continue;}
					logger.advance(1);
					logger.skipBlanks();
					if (!logger.parseNumber(ih)) {Toolkit.getDefaultToolkit().beep(); continue;}

					app.plcMonitor.counters[i] = ih.value;

					// When connected, the value is sent as WVI, then the letter, then the value in
					// hex.
					if(app.plcMonitor.mode == 2)
						app.transfer.comm.query("WVI" + (char)(i + 'A') + Connection.hexLong(ih.value));
				return;

				case 3://IO and DM access
					// Tries each keyword in variableTypes in turn, and the matching position c
					// also serves as the area index for ioHandler.areas and writeValue.
					for(c = 0; c<(logger.variableTypes.length); c++)
					{
						if (!logger.matchKeyword(logger.variableTypes[c])) continue;

						logger.skipBlanks();
						// Each break leaves the keyword loop and drops to the beep below, so a
						// keyword that matched but is malformed is not tried against later
						// keywords.
						if(logger.source[logger.pos] != '[') break;
						logger.advance(1);
						logger.skipBlanks();
						if (!logger.parseNumber(ih)) break;
						i = ih.value;

						int max = app.toolBar.ioHandler.areas[c];
						if(c > 0 && c < 6) max /= 2;            //IO除以2
						// Indexes are 1-based, so 0 and anything above max are rejected. For areas
						// 1 to 5, a stored size of 64 allows 1 to 32.
						if (i <= 0 || i > max) break;

						if(logger.source[logger.pos] != ']') break;
						logger.advance(1);
						logger.skipBlanks();
						if (logger.source[logger.pos] != '=') break;
						logger.advance(1);
						logger.skipBlanks();
						if (!logger.parseNumber(ih)) break;

						app.toolBar.ioHandler.writeValue(c,i-1,ih.value);
						if(app.plcMonitor.mode == 2)
						{
							String cmd;
							int index = i-1;
							// The command form depends on the area: 10 and 16 carry hex values, 0
							// sends word-formatted index and value, and other areas send WVS with
							// the area and index in hex. Area 18 writes the high word and then the
							// low word at word slots 2i-1 and 2i, so i = 3 writes slots 5 and 6.
							if(c == 10) cmd = "WVH" + (index+1) + Connection.hexLong(ih.value);
							else if(c == 0) cmd = "WVD" + Connection.formatWord(index+1) + Connection.formatWord(ih.value);
							else if(c == 18)
							{
								//32-bit value written as two 16-bit words
								app.transfer.comm.query("WVD" + Connection.formatWord((index<<1)+1) + Connection.formatWord(ih.value>>16));
								cmd = "WVD" + Connection.formatWord((index<<1)+2) + Connection.formatWord(ih.value & 0xffff);
								app.transfer.comm.query(cmd);
							}
							else if(c == 16) cmd = "WVS10" + Connection.hexByte(index+1) + Connection.hexLong(ih.value);
							else cmd = "WVS" + Connection.hexByte(c) + Connection.hexByte(index+1) + Connection.formatWord(ih.value);
							app.transfer.comm.query(cmd);
						}
						return;
					}
					Toolkit.getDefaultToolkit().beep();
				continue;

				case 4://string variable...
					c = logger.source[logger.pos];
					i = Character.toUpperCase(c) - 'A';
					// Advances past two characters, the letter and its suffix, as in A$.
					logger.advance(2);
					logger.skipBlanks();
					if (logger.source[logger.pos] != '=') {Toolkit.getDefaultToolkit().beep(); continue;}
					logger.advance(1);
					logger.skipBlanks();
					String s = logger.readStringLiteral(ih, false);
					// readStringLiteral reports failure by leaving -1 in ih.
					if (ih.value == -1) {Toolkit.getDefaultToolkit().beep(); continue;}
					app.plcMonitor.names[i] = s;

					// When connected, the string is sent as is after WV$ and the letter.
					if(app.plcMonitor.mode == 2)
						app.transfer.comm.query("WV$" + (char)(i + 'A') + s);
				return;

				default:
				continue;
			}
		}
		while(true);
	}
//prevBank...
	final void prevBank(){
		// Entering bank 1, 2 or 3 requests that bank's current page in mode 2; bank 0 has no
		// request.
		if(bank>0) {
			bank--;
			canvas.suspend();
		if (bank == 1) 
		{
		pushIndex1();
		}
		else if (bank == 2) 
		{
		pushIndex2();
		}
		else if (bank == 3)
		{
		pushIndex3();
		}}
}
//nextBank...
	final void nextBank()
	{
		// Bank 3 is the upper limit; at that limit nothing changes and the canvas is not
		// suspended.
		if(bank<3) {
			bank++;
			canvas.suspend();
		if (bank == 1) 
		{
		pushIndex1();
		}
		else if (bank == 2) 
		{
		pushIndex2();
		}
		else if (bank == 3)
		{
		pushIndex3();
		}}
	}
//Return info on a bit position:
	final String describeRegister(String prefKeyword, int i)
	{
		// Online it reports the bit as ON or OFF in a line that starts with a newline; offline it
		// returns an empty string.
		if(app.connection.isOnline())
		{
			String text;
			if(app.transfer.isBitSet(prefKeyword,i)) text = "ON"; else text = "OFF";
		    return "\nCurrent Value (retrieved from PLC) = " + text;
		}
		else return "";
	}

//Return info on a variable value:
	final String describeName(String s)
	{
		// Parses with the same tokenizer and token types as enterValue, but only reads: online it
		// queries the PLC, offline it reports the last simulated or monitored value.
		Logger logger = app.commPort.runState;
		logger.source = (s + '\0').toCharArray();
		logger.advance(0);
		IntHolder ih = new IntHolder();

		switch(logger.peekTokenType())
		{
		case 1:
			char c = logger.source[logger.pos];
			int j = Character.toUpperCase(c) - 'A';
			if(app.connection.isOnline())
			return "\nCurrent Value (retrieved from PLC) = " + app.transfer.readDataWord(j);
			else return "\nLast Value (simulated or monitored) = " + app.plcMonitor.counters[j];

		case 3:
			for(int i = 0; i<logger.variableTypes.length; i++)
			{
				if (!logger.matchKeyword(logger.variableTypes[i])) continue;

				logger.skipBlanks();
				if(logger.source[logger.pos] != '[') break;
				logger.advance(1);
				logger.skipBlanks();
				if (!logger.parseNumber(ih)) break;
				j = ih.value;
				int max = app.toolBar.ioHandler.areas[i];
				if(i > 0 && i < 6) max /= 2;
				if (j <= 0 || j > max) break;
				// A closing ']' is required, but nothing after it is checked.
				if(logger.source[logger.pos] != ']') break;
					if(app.connection.isOnline())
						return "\nCurrent Value (retrieved from PLC) = " +
							app.transfer.readRegister(i,j-1);
					else return "\nLast Value (simulated or monitored) = " +
						app.toolBar.ioHandler.lookupNumeric(i,j-1);
			}
			// Reached when no keyword matches or the bracket expression is malformed; after the
			// beep the result is the empty string.
			Toolkit.getDefaultToolkit().beep();
			break;


		case 4:
			c = logger.source[logger.pos];
			j = Character.toUpperCase(c)-'A';
			if(app.connection.isOnline())
			{
				// A reply shorter than four characters makes the substring call below throw.
				String reply = app.transfer.comm.query("RV$" + (char)(j+'A'));
				return "\nCurrent Value (retrieved from PLC) = " + '\"'
				+ reply.substring(3, reply.length() - 1)
				+ '\"';
			}
			else return "\nLast Value (simulated or monitored) =  " + '\"'
				+ app.plcMonitor.names[j] + '\"';

		}
		// Token types other than 1, 3 and 4 end here with an empty string.
		return "";
	}

}

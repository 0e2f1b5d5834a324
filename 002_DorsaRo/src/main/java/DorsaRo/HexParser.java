/*
 * Holds the controller's memory image (bit banks for inputs, outputs, relays and others, timer and
 * counter values, date, time, variables and word storage) and decodes the controller's hex text
 * replies into it. Bit banks keep eight bits per short element and are reached through banks, with
 * bankOrder translating an operand kind and codeIndex translating a reply letter into a banks
 * index. Replies for updateIo, updateFirstRange, updateSecondRange and updateVariables pass
 * through normalize, which checks the length byte first; decodeWords reads its text as given.
 * writeValue either changes the local bank or, in mode 2 while connected, sends a W command to the
 * device instead. resetFrom clears the image, and setSession starts or stops the simulator and
 * clock threads.
 */
package DorsaRo;

import java.util.Calendar;

public final class HexParser {
	private String blank;
	TL50 owner;
	BitOps bits;
	public boolean running;
	int mode;
	public short[] inputBits = new short[32];
	public short[] outputBits = new short[32];
	public short[] relayBits = new short[64];
	private short[] auxBits = new short[32];
	public short[] bankH = new short[32];
	public short[] counterBits = new short[32];
	public short[] clockFlags = new short[2];
	public short[] counterAux = new short[counterBits.length];
	public short[] counterShadow = new short[counterBits.length];
	public short[] sessionFlags = new short[32];
	/**
	 * timerValues and counterValues use -1 for a slot with no value; the constructor and resetFrom
	 * fill them with it.
	 */
	public short[] timerValues = new short[256];
	public short[] counterValues = new short[256];
	public short[] timerPresets = new short[128];
	public short[] counterPresets = new short[256];
	public short[] dateParts = new short[4];
	public short[] timeParts = new short[4];
	public short[] analogs = new short[16];
	public short[] durations = new short[16];
	public short[] pulses = new short[16];
	public short[] widths = new short[16];
	public short[] extras = new short[16];
	public short[] registers = new short[8];
	public int[] counters = new int[26];
	public int[] highs = new int[8];
	public int[] buffers = new int[16];
	/**
	 * Number of elements updateIo may fill per bank; bank 2 is limited to 16 although its array
	 * has 32.
	 */
	private int[] bankSizes = new int[8];
	public short[] wordStore = new short[4000];
	/**
	 * Bit n of a bank lives in element n/8 at position n%8, one byte of bits per short.
	 */
	public short[][] banks = new short[7][];
	String[] labels;
	String[] names;
	/**
	 * copyDefaults copies these eleven numbers into defaults, which has the same length.
	 */
	private int[] limits = new int[] { 256, 256, 512, 128, 256, 60000, 256, 16000, 4000, 26, 26 };
	int[] defaults;
	int firmwareVersion;
	int programChecksum;
	// maps an operand kind to its index in banks
	private int[] bankOrder;
	private ClockTimer clockTimer;
	SimulateThread simulator;
	int frameCount;
	volatile boolean dirty;
	int timerCount;
	short tick;
	short tenth;
	short second;
	short minute;
	int cycles;
	/**
	 * While set, setSession(false) leaves the clock and simulator running.
	 */
	boolean active;
	/**
	 * One bit per custom function: the function coils CommPort has compiled so far, which it checks
	 * for duplicates.
	 */
	short[] latchFlags = new short[32];

	public HexParser(TL50 owner) {
		blank = "";
		bits = new BitOps();
		running = false;
		firmwareVersion = 0;
		bankOrder = new int[] { 0, 1, 4, 2, 3, 6 };
		labels = new String[] { blank, blank, blank, blank };
		names = new String[26];
		defaults = new int[limits.length];
		this.owner = owner;
		banks[0] = inputBits;
		banks[1] = outputBits;
		banks[2] = bankH;
		banks[3] = counterBits;
		banks[4] = relayBits;
		banks[5] = auxBits;
		banks[6] = clockFlags;
		bankSizes[0] = 32;
		bankSizes[1] = 32;
		bankSizes[2] = 16;
		bankSizes[3] = 32;
		bankSizes[4] = 64;
		bankSizes[5] = 32;
		bankSizes[6] = 2;
		// One loop covers both arrays because both have 256 elements.
		for (int index = 0; index < timerValues.length; index++) {
			timerValues[index] = -1;
			counterValues[index] = -1;
		}
		clockFlags[0] = 1;
		for (int index = 0; index < names.length; index++) {
			names[index] = blank;
		}
	}

	public final void copyDefaults() {
		for (int index = 0; index < limits.length; index++) {
			defaults[index] = limits[index];
		}
	}

	public final void resetFrom(int fromIndex) {
		if (owner.connection.isOnline() && mode == 2) {
			owner.transfer.closeSession();
			owner.breakpoints.currentIndex = -1;
			owner.detailFrame.repaint();
		}
		// Banks from fromIndex-1 onward are cleared, so fromIndex 1 clears all seven and fromIndex
		// 3 keeps inputBits and outputBits; fromIndex must be at least 1.
		for (int bank = fromIndex - 1; bank < banks.length; bank++) {
			for (int slot = 0; slot < banks[bank].length; slot++) {
				banks[bank][slot] = 0;
			}
		}
		for (int index = 0; index < counterAux.length; index++) {
			counterAux[index] = 0;
		}
		for (int index = 0; index < counterShadow.length; index++) {
			counterShadow[index] = 0;
		}
		for (int index = 0; index < sessionFlags.length; index++) {
			sessionFlags[index] = 0;
		}
		for (int index = 0; index < counters.length; index++) {
			counters[index] = 0;
		}
		for (int index = 0; index < names.length; index++) {
			names[index] = blank;
		}
		for (int index = 0; index < dateParts.length; index++) {
			dateParts[index] = 0;
		}
		for (int index = 0; index < timeParts.length; index++) {
			timeParts[index] = 0;
		}
		for (int index = 0; index < analogs.length; index++) {
			analogs[index] = 0;
		}
		for (int index = 0; index < durations.length; index++) {
			durations[index] = 0;
		}
		for (int index = 0; index < pulses.length; index++) {
			pulses[index] = 0;
		}
		for (int index = 0; index < widths.length; index++) {
			widths[index] = 0;
		}
		for (int index = 0; index < highs.length; index++) {
			highs[index] = 0;
		}
		for (int index = 0; index < extras.length; index++) {
			extras[index] = 0;
		}
		for (int index = 0; index < buffers.length; index++) {
			buffers[index] = 0;
		}
		for (int index = 0; index < registers.length; index++) {
			registers[index] = 0;
		}
		// Timer and counter values go back to -1, meaning no value, rather than 0.
		for (int index = 0; index < timerValues.length; index++) {
			timerValues[index] = -1;
		}
		for (int index = 0; index < counterValues.length; index++) {
			counterValues[index] = -1;
		}
		for (int index = 0; index < wordStore.length; index++) {
			wordStore[index] = 0;
		}
		clearLabels();
		IoHandler handler = owner.toolBar.ioHandler;
		for (int index = 0; index < handler.entries.length; index++) {
			if (handler.entries[index] != null) {
				handler.entries[index].reset();
			}
		}
		handler = owner.toolBar.ioHandler;
		for (int index = 0; index < 8; index++) {
			handler.resetChannel(index);
		}
		owner.toolBar.ioHandler.current = -1;
		owner.toolBar.ioHandler.refresh();
		// Restores clockFlags[0] to 1 after the bank loop may have cleared it.
		clockFlags[0] = 1;
		// In mode 1 the date and time are loaded from the computer's calendar; timeParts[3] is
		// left at 0.
		if (mode == 1) {
			Calendar calendar = Calendar.getInstance();
			this.dateParts[0] = (short) calendar.get(1);
			// Calendar months are zero-based, hence the +1.
			this.dateParts[1] = (short) (calendar.get(2) + 1);
			this.dateParts[2] = (short) calendar.get(5);
			int index;
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 and mapping 0 to 7
			// gives Monday 1 through Sunday 7.
			if ((index = (short) calendar.get(7) - 1) <= 0) {
				index = 7;
			}
			this.dateParts[3] = (short) index;
			this.timeParts[0] = (short) calendar.get(11);
			this.timeParts[1] = (short) calendar.get(12);
			this.timeParts[2] = (short) calendar.get(13);
			// Bit 1 of clockFlags[0] is set only for the duration of one toolBar.run call.
			this.clockFlags[0] |= this.bits.bitMasks[1];
			owner.toolBar.run();
			this.clockFlags[0] &= this.bits.clearBitMasks[1];
		}
	}

	final void clearLabels() {
		for (int index = 0; index < labels.length; index++) {
			labels[index] = blank;
		}
	}

	/**
	 * Returns a timer value for kind 3 or a counter value for kind 4, either of which may be -1
	 * when unset; other kinds give -1.
	 */
	final int valueAt(int kind, int index) {
		if (kind == 3) {
			return timerValues[index];
		} else if (kind == 4) {
			return counterValues[index];
		} else {
			return -1;
		}
	}

	final boolean isOn(int kind, int bit) {
		BitOps bitOps = bits;
		short[][] bankArray = banks;
		int kindCopy = kind;
		// Example: kind 2 maps through bankOrder to relayBits, so bit 13 tests element 1 at
		// position 5.
		return bitOps.isBitSet(bankArray[bankOrder[kindCopy]][bit / 8], bit % 8);
	}

	/**
	 * clearBit and setBit lock the same instance, so their read-modify-write of a relay byte never
	 * interleave with each other.
	 */
	public final synchronized void clearBit(int bit) {
		relayBits[bit / 8] &= bits.clearBitMasks[bit % 8];
	}

	public final synchronized void setBit(int bit) {
		relayBits[bit / 8] |= bits.bitMasks[bit % 8];
	}

	/**
	 * Called by the stepper simulation when a move ends: switches on the relay given with the move.
	 */
	final void stepFinished(int relay) {
		setBit(relay);
	}

	final void setSession(boolean open, int index) {
		if (open) {
			for (int slot = 0; slot < this.sessionFlags.length; slot++) {
				this.sessionFlags[slot] = 0;
			}
			if (clockTimer != null && clockTimer.timerThread.isAlive()) {
				clockTimer.stopped = true;
			}
			if (simulator != null) {
				if (simulator.simulateThread.isAlive()) {
					simulator.stopped = true;
				}
				// Spins until the old simulator thread has ended, so it is gone before its
				// replacement is created.
				while (simulator.simulateThread.isAlive()) {
				}
			}
			simulator = new SimulateThread(this, index);
			clockTimer = new ClockTimer(this);
			TL50 frame = owner;
			TL50.plcMonitor.active = false;
			frame = owner;
			TL50.setMonitorVisible(false);
		} else {
			TL50 frame = owner;
			// While the monitor is active, closing leaves both threads running.
			if (TL50.plcMonitor.active) {
				return;
			}
			// Closing only sets the stop flags and does not wait for the threads to end.
			if (simulator != null) {
				simulator.stopped = true;
			}
			if (clockTimer != null) {
				clockTimer.stopped = true;
			}
		}
	}

	final void writeValue(int kind, int bit, int op) {
		int kindCopy = kind;
		int dIndex = bankOrder[kindCopy];
		int byteIndex = bit / 8;
		int bitIndex = bit % 8;
		short value = 0;
		// op 0 clears, 1 sets and 2 toggles the bit in a copy of its byte; any other op yields 0.
		if (op == 0) {
			value = (short) bits.clearBit(banks[dIndex][byteIndex], bitIndex);
		} else if (op == 1) {
			value = (short) bits.setBit(banks[dIndex][byteIndex], bitIndex);
		} else if (op == 2) {
			value = bits.toggleBit(banks[dIndex][byteIndex], bitIndex);
		}
		// In mode 2 while connected the local bank is left as it was, and the new byte goes to the
		// device as 'W', the kind letter, then Connection.hexByte of the byte index and of the
		// byte; kind 5 gets no letter.
		if (mode == 2 && owner.connection.isOnline()) {
			CommandSender monitor = owner.transfer;
			String prefix = "W";
			if (monitor.comm.isOnline()) {
				switch (kind) {
				case 0:
					prefix = new StringBuffer().append(prefix).append("I").toString();
					break;
				case 1:
					prefix = new StringBuffer().append(prefix).append("O").toString();
					break;
				case 2:
					prefix = new StringBuffer().append(prefix).append("R").toString();
					break;
				case 3:
					prefix = new StringBuffer().append(prefix).append("T").toString();
					break;
				case 4:
					prefix = new StringBuffer().append(prefix).append("C").toString();
					break;
				default:
				}
				StringBuffer partBuffer = new StringBuffer().append(prefix);
				Connection comm;
				String partial = partBuffer.append(Connection.hexByte(byteIndex)).toString();
				StringBuffer fullBuffer = new StringBuffer().append(partial);
				comm = monitor.comm;
				String command = fullBuffer.append(Connection.hexByte(value)).toString();
				try {
					// The poll thread is suspended while the write thread is created, then
					// resumed; any exception here is ignored.
					if (monitor.pollThread.thread.isAlive()) {
						monitor.pollThread.thread.suspend();
					}
					new WriteCommandThread(monitor, command);
					monitor.pollThread.thread.resume();
				} catch (Exception e) {
				}
			}
		} else {
			// Offline, or in another mode, the new byte is stored locally.
			banks[dIndex][byteIndex] = value;
		}
	}

	final void updateIo(String text, boolean clear) {
		int slotIndex;
		int spare = 0;
		int bankIndex = 0;
		int bankPos = 0;
		int spare2 = 0;
		int stage = 0;
		int slot = 0;
		String normalized;
		String body;
		// normalize returns blank for anything unusable, and such a reply is skipped.
		if (!(normalized = normalize(text)).equals(blank) && (body = normalized.substring(2)) != null && !body.equals(blank)) {
			try {
				int pos = 0;
				char ch;
				// The body is a series of groups: a bank letter from codeIndex, two hex digits
				// giving the first slot, then two-hex-digit byte values until '*' ends the reply
				// or another letter starts the next group. Byte values must use upper-case hex
				// digits, because any character from 'a' upward ends a run.
				outer: while (pos < body.length() && (ch = body.charAt(pos++)) != '*') {
					int kind;
					if ((kind = codeIndex(ch)) < 0) {
						return;
					}
					// With clear set, banks skipped over are zeroed, so letters are expected in
					// the bank order i, o, t, c, r, p, s.
					for (; kind > bankPos; bankPos++) {
						if (clear) {
							for (slotIndex = 0; slotIndex < bankSizes[bankPos]; slotIndex++) {
								banks[bankPos][slotIndex] = 0;
							}
						}
					}
					String hex = body.substring(pos, pos + 2);
					pos += 2;
					int parsed;
					// A start slot outside the bank's size drops the rest of the reply.
					if ((parsed = Integer.parseInt(hex, 16)) < 0 || parsed >= bankSizes[kind]) {
						return;
					}
					while ((bankIndex = codeIndex(ch)) >= 0) {
						for (; bankIndex > bankPos; bankPos++) {
							if (clear) {
								for (slotIndex = 0; slotIndex < bankSizes[bankPos]; slotIndex++) {
									banks[bankPos][slotIndex] = 0;
								}
							}
						}
						for (slotIndex = slot; slotIndex < parsed; slotIndex++) {
							if (clear) {
								banks[bankIndex][slotIndex] = 0;
							}
						}
						// Example: body i01FF* stores 0xFF in inputBits[1]; with clear set,
						// inputBits[0] and inputBits[2..31] become 0.
						for (slot = parsed; slot < bankSizes[bankIndex]; slot++) {
							if ((ch = body.charAt(pos++)) == '*') {
								stage = 1;
								break;
							}
							if (ch >= 'a') {
								stage = 2;
								break;
							}
							String pair = body.substring(pos - 1, pos + 1);
							pos++;
							banks[bankIndex][slot] = (short) Integer.parseInt(pair, 16);
							stage = 3;
						}
						// '*' ends this group and hands back to the outer loop; otherwise the
						// letter just read starts a new group with its own start slot.
						if (stage == 1 || stage != 2 && (ch = body.charAt(pos++)) == '*') {
							pos++;
							continue outer;
						}
						String pair = body.substring(pos, pos + 2);
						pos += 2;
						parsed = Integer.parseInt(pair, 16);
						// On a change of bank the rest of the current bank is zeroed if clear is
						// set, and slot numbering restarts at 0.
						if (bankIndex != codeIndex(ch)) {
							if (clear) {
								for (; slot < bankSizes[bankIndex]; slot++) {
									banks[bankIndex][slot] = 0;
								}
							}
							slot = 0;
							bankPos++;
						}
					}
					return;
				}
				// After the last group, the unfilled tail of the last bank is zeroed when clear is
				// set.
				if (clear) {
					for (; slot < bankSizes[bankIndex]; slot++) {
						banks[bankIndex][slot] = 0;
					}
				}
			} catch (Exception e) {
				// A malformed body is printed to standard output; slots already stored keep their
				// new values.
				System.out.println(new StringBuffer("Decode XA Exception: ").append(e).toString());
			}
		}
	}

	/**
	 * Maps a reply letter straight to a banks index rather than a kind: i, o, t, c, r, p and s
	 * give 0 to 6, anything else -1.
	 */
	private static int codeIndex(char c) {
		switch (c) {
		case 'i':
			return 0;
		case 'o':
			return 1;
		case 't':
			return 2;
		case 'c':
			return 3;
		case 'r':
			return 4;
		case 'p':
			return 5;
		case 's':
			return 6;
		default:
			return -1;
		}
	}

	final void updateFirstRange(int start, int end, String text) {
		int pos = 0;
		String normalized = normalize(text);
		int index = start;
		String body;
		if (!normalized.equals(blank) && (body = normalized.substring(1)) != null && !body.equals(blank)) {
			// Parse errors and slots beyond the array are dropped silently, keeping whatever was
			// stored before them.
			try {
				char ch = body.charAt(0);
				pos++;
				if (ch != '*' && body.charAt(1) != '*') {
					String hex = body.substring(1, 3);
					pos += 2;
					int parsed = Integer.parseInt(hex, 16);
					// Each run is 'm', a two-hex-digit start slot, then four-digit decimal values,
					// and slots skipped before a run's start become -1. Example: start 0, end 9
					// and body m0500120034* set slots 0 to 4 to -1, slot 5 to 12, slot 6 to 34 and
					// slots 7 to 9 to -1.
					while (ch == 'm') {
						for (int slot = index; slot < parsed; slot++) {
							timerValues[slot] = -1;
						}
						for (index = parsed; index < timerValues.length && body.charAt(pos) != 'm'; index++) {
							if (body.charAt(pos) == '*') {
								for (; index <= end; index++) {
									timerValues[index] = -1;
								}
								return;
							}
							String value = body.substring(pos, pos + 4);
							pos += 4;
							timerValues[index] = (short) Integer.parseInt(value, 10);
						}
						ch = body.charAt(pos++);
						String hex2 = body.substring(pos, pos + 2);
						pos += 2;
						parsed = Integer.parseInt(hex2, 16);
					}
				} else {
					// A body whose first or second character is '*' carries no values, so start
					// through end all become -1.
					for (; index <= end; index++) {
						timerValues[index] = -1;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same format as updateFirstRange but with 'u' runs filling counterValues.
	 */
	final void updateSecondRange(int start, int end, String text) {
		int pos = 0;
		String normalized = normalize(text);
		int index = start;
		String body;
		if (!normalized.equals(blank) && (body = normalized.substring(1)) != null && !body.equals(blank)) {
			try {
				char ch = body.charAt(0);
				pos++;
				if (ch != '*' && body.charAt(1) != '*') {
					String hex = body.substring(1, 3);
					pos += 2;
					int parsed = Integer.parseInt(hex, 16);
					while (ch == 'u') {
						for (int slot = index; slot < parsed; slot++) {
							counterValues[slot] = -1;
						}
						for (index = parsed; index < counterValues.length && body.charAt(pos) != 'u'; index++) {
							if (body.charAt(pos) == '*') {
								for (; index <= end; index++) {
									counterValues[index] = -1;
								}
								return;
							}
							String value = body.substring(pos, pos + 4);
							pos += 4;
							counterValues[index] = (short) Integer.parseInt(value, 10);
						}
						ch = body.charAt(pos++);
						String hex2 = body.substring(pos, pos + 2);
						pos += 2;
						parsed = Integer.parseInt(hex2, 16);
					}
				} else {
					for (; index <= end; index++) {
						counterValues[index] = -1;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public final void updateVariables(String text) {
		int pos = 0;
		String normalized;
		// An unusable reply returns before anything is cleared, so the old values stay.
		if ((normalized = normalize(text)).equals(blank)) {
			return;
		}
		// Otherwise all counters, analogs and durations and the first eight pulses and highs are
		// zeroed before decoding.
		for (int index = 0; index < 26; index++) {
			counters[index] = 0;
		}
		for (int index = 0; index < 16; index++) {
			short[] analogArray = analogs;
			durations[index] = 0;
			analogArray[index] = 0;
		}
		for (int index = 0; index < 8; index++) {
			pulses[index] = 0;
			highs[index] = 0;
		}
		String body;
		if ((body = normalized.substring(3)) != null && !body.equals(blank)) {
			char charAt;
			while ((charAt = body.charAt(pos++)) != '*') {
				// Each run is a type letter i, a, d, p or h, a two-hex-digit start index below 52,
				// then four-hex-digit values; any other character ends decoding.
				if (charAt != 'i' && charAt != 'a' && charAt != 'd' && charAt != 'p' && charAt != 'h') {
					break;
				}
				char type = charAt;
				String hexText = body.substring(pos, pos + 2);
				pos += 2;
				int hexValue;
				if ((hexValue = hexByte(hexText)) < 0 || hexValue >= 52) {
					break;
				}
				for (int index = hexValue; index < 53; index++) {
					if (pos >= body.length()) {
						return;
					}
					char next;
					if ((next = body.charAt(pos)) == '*') {
						return;
					}
					// A type letter met here consumes nothing, so the index runs out and the outer
					// loop reads the letter as the next run.
					if (next != 'i' && next != 'a' && next != 'd' && next != 'p' && next != 'h') {
						String raw = body.substring(pos, pos + 4);
						pos += 4;
						// Type i packs pairs of 16-bit words into 32-bit counters, even index as
						// high half and odd index as low half: i00 followed by 0001 and 0002 gives
						// counters[0] = 0x00010002 = 65538.
						if (type == 'i') {
							if (index % 2 != 0) {
								counters[index / 2] += hexShort(raw);
							} else {
								counters[index / 2] += hexShort(raw) << 16;
							}
						} else if (type == 'a' && index < 16) {
							analogs[index] = (short) hexShort(raw);
						} else if (type == 'd' && index < 16) {
							durations[index] = (short) hexShort(raw);
						} else if (type == 'p' && index < 8) {
							pulses[index] = (short) hexShort(raw);
						} else if (type == 'h' && index < 8) {
							if (index % 2 != 0) {
								highs[index / 2] += hexShort(raw);
							} else {
								highs[index / 2] += hexShort(raw) << 16;
							}
						}
					}
				}
			}
		}
	}

	// checks the length byte of an 'X' reply and replaces it with a '*' terminator
	private String normalize(String text) {
		int length = text.length();
		// Text must be non-empty; only while transfer is active and for text starting with 'X' is
		// anything returned. Example: a 10-character reply passes only if its 8th and 9th
		// characters read 0A, and comes back as its first 7 characters plus '*'.
		if (owner.transfer.active && text.charAt(0) == 'X') {
			if (hexByte(text.substring(length - 3, length - 1)) != length) {
				return blank;
			}
			return new StringBuffer().append(text.substring(0, length - 3)).append('*').toString();
		}
		return blank;
	}

	final void decodeWords(int offset, int extra, String text) {
		// The 32 words from offset are cleared before decoding.
		for (int index = 0; index < 32; index++) {
			wordStore[index + offset] = 0;
		}
		int pos = 0;
		while (pos < text.length()) {
			// The first three characters are skipped, as every read is at pos + 3. A block is 'd',
			// a four-hex-digit start address, then up to 32 four-hex-digit words, ended by '*' or
			// the next 'd'.
			if (text.charAt(pos + 3) == '*') {
				return;
			}
			if (text.charAt(pos + 3) != 'd') {
				return;
			}
			pos++;
			int start = hexShort(text.substring(pos + 3, pos + 3 + 4));
			pos += 4;
			if (start < 0 || start >= wordStore.length) {
				return;
			}
			// Example: XYZd00100005000A* stores 5 in wordStore[16] and 10 in wordStore[17], then
			// stops at '*'.
			for (int slot = start; slot < start + 32; slot++) {
				if (text.charAt(pos + 3) == '*') {
					return;
				}
				// A word that would need characters past the end stops decoding.
				if (pos + 7 > text.length()) {
					return;
				}
				if (text.charAt(pos + 3) == 'd') {
					break;
				}
				try {
					// Slots past 3999 are skipped, and a word that fails to parse is logged
					// instead of stored.
					if (slot < wordStore.length) {
						wordStore[slot] = (short) hexShort(text.substring(pos + 3, pos + 3 + 4));
					}
				} catch (Exception e) {
					System.out.println(new StringBuffer("response=").append(text).toString());
				}
				pos += 4;
			}
		}
	}

	/**
	 * Parses exactly two hex digits; a wrong length or bad digits give 0, so 0 also stands for
	 * failure.
	 */
	public static int hexByte(String text) {
		if (text.length() != 2) {
			return 0;
		}
		int value;
		try {
			value = Integer.parseInt(text, 16);
		} catch (Exception e) {
			System.out.println(new StringBuffer("Exception in atoh2").append(e).toString());
			value = 0;
		}
		return value;
	}

	/**
	 * Same as hexByte for four digits, giving 0 to 65535.
	 */
	public static int hexShort(String text) {
		if (text.length() != 4) {
			return 0;
		}
		int value;
		try {
			value = Integer.parseInt(text, 16);
		} catch (Exception e) {
			System.out.println(new StringBuffer("Exception in atoh4").append(e).toString());
			value = 0;
		}
		return value;
	}

	/**
	 * Eight digits are parsed as a long and cast, so values above 7FFFFFFF wrap negative: FFFFFFFF
	 * gives -1.
	 */
	public static int hexInt(String text) {
		if (text.length() != 8) {
			return 0;
		}
		int value;
		try {
			value = (int) Long.parseLong(text, 16);
		} catch (Exception e) {
			System.out.println(new StringBuffer("Exception in atoh8").append(e).toString());
			value = 0;
		}
		return value;
	}
}

package DorsaRo;

import java.util.Hashtable;

/**
 * The simulator's custom-function runtime. It runs the byte code Logger compiles for each custom
 * function (stored after the ladder code in CommPort.code, at lineOffsets relative to the ladder
 * length) on the variables HexParser holds, and lets the variable monitor read and write those
 * variables by type.
 *
 * The code drives a stack: operands push numbers, strings or variable references, and operators
 * and statements pop what they need. A reference is read where a value is wanted and written by
 * the assignments and the commands that change a variable.
 *
 * Hardware the simulator has no model of (serial, network and Modbus ports, I2C, SPI, modem, high
 * speed counter and pulse inputs) reads as idle: 0, -1 from INCOMM and empty strings; commands to
 * it take their arguments and change nothing. PRINT output goes to the status strip.
 */
final class IoHandler {
    /** The HexParser.banks index of variable types 1 to 5 (INPUT, OUTPUT, RELAY, TIMERBIT, CTRBIT). */
    private static final int[] BANK = {0, 0, 1, 4, 2, 3};
    /** Reference kinds past the 19 variable types: A..Z, A$..Z$ and the $$[n] strings. */
    private static final int INT_VAR = 100, STRING_VAR = 101, STRING_ARRAY = 102;

    private final TL50 owner;
    private final HexParser memory;

    /**
     * Entry count of each variable type (Logger.variableTypes order). The bit types 1 to 5 count
     * bytes, two to a word.
     */
    int[] areas;
    /** The custom function the ladder ran last, or the one the PLC reports online; -1 for none. */
    int current = -1;
    /** The PID loops 1 to 16 set up by PIDDEF: limit, P, I, D, error sum, last error. */
    CounterSet[] entries = new CounterSet[16];

    private short[] code;
    private int base;
    private int pc;
    /**
     * Entries are Integer values, Strings, or int[] {type, index} references.
     */
    private Object[] stack = new Object[256];
    private int sp;
    /**
     * For each open call, the pc to return to and the loop depth to restore.
     */
    private int[] returnPc = new int[64];
    private int[] returnLoops = new int[64];
    private int callDepth;
    /** Open FOR and WHILE loops; a WHILE has no variable. */
    private Object[] loopVar = new Object[64];
    private int[] loopStart = new int[64];
    private int[] loopExit = new int[64];
    private int[] loopEnd = new int[64];
    private int[] loopStep = new int[64];
    private int loopDepth;
    /** Type of a FOR variable given as TYPE[index]; its type byte comes before the index. */
    private int forType;
    private StringBuffer printLine = new StringBuffer();
    private Hashtable<Integer, Object> eeprom = new Hashtable<Integer, Object>();
    private Hashtable<Integer, String> strings = new Hashtable<Integer, String>();

    /**
     * Indexed by channel - 1. Function numbers stored here are 1-based, with 0 for none.
     */
    private Simulation[] steppers = new Simulation[8];
    private int[] stepSpeed = new int[8];
    private int[] timerFunction = new int[8];
    private int[] timerPeriod = new int[8];
    private long[] timerDue = new long[8];
    private int[] inputFunction = new int[8];
    private int[] inputEdge = new int[8];
    private boolean[] inputLast = new boolean[8];

    IoHandler(TL50 owner) {
        this.owner = owner;
        memory = owner.plcMonitor;
        HexParser m = memory;
        // Logger.variableTypes order. The words are counted twice: whole for type 0 and halved for
        // DM32, which takes two words per entry.
        areas = new int[] { m.wordStore.length, m.inputBits.length, m.outputBits.length,
            m.relayBits.length, m.bankH.length, m.counterBits.length, m.timerValues.length,
            m.counterValues.length, m.timeParts.length, m.dateParts.length, m.highs.length,
            m.analogs.length, m.durations.length, m.pulses.length, m.widths.length,
            m.extras.length, m.buffers.length, m.registers.length, m.wordStore.length / 2 };
    }

    /**
     * Runs custom function n (0-based) to its end. A pause or halt request (HexParser.running)
     * stops it between instructions, so an endless loop can be broken from the simulator window.
     * Synchronized with refresh, so a reset from the window waits for the function to end.
     */
    final synchronized void execute(int n) {
        // Runs before current is set, because refresh clears it. It also drops what a stopped
        // earlier run left on the stack.
        refresh();
        current = n;
        code = owner.commPort.code;
        base = owner.commPort.codeLen;
        // All code offsets, including jump targets, are relative to base, the end of the ladder
        // code.
        pc = base + owner.commPort.runState.lineOffsets[n];
        try {
            while (step()) {
                // running is true while paused or halted, and reportError and PAUSE set it. The
                // function stops after the current instruction; its stack and loops stay until the
                // next refresh.
                if (memory.running) {
                    return;
                }
            }
        } catch (ArithmeticException e) {
            reportError(20);
        } catch (RuntimeException e) {
            reportError(21);
        }
    }

    /**
     * Shows a run-time error in the status strip and pauses the simulation there. 19 is an unknown
     * instruction, 20 a division by zero, 21 an index out of range or a bad operand, 22 calls or
     * loops nested too deep.
     */
    final void reportError(int code) {
        memory.running = true;
        TL50.monitorWindow.showRunState(true);
        TL50.statusBar.showError("Run-time error " + code
            + (current < 0 ? "" : " (custom function #" + (current + 1) + ")"));
    }

    /** Clears the interpreter state: the stack, open calls and loops and any unfinished PRINT. */
    final synchronized void refresh() {
        sp = 0;
        callDepth = 0;
        loopDepth = 0;
        printLine.setLength(0);
        // A later error then names no function.
        current = -1;
    }

    /** Stops stepper channel ch and drops the timer and input interrupts set up on it. */
    final void resetChannel(int ch) {
        if (steppers[ch] != null) {
            steppers[ch].stop();
            steppers[ch].close();
            steppers[ch] = null;
        }
        stepSpeed[ch] = 0;
        timerFunction[ch] = 0;
        inputFunction[ch] = 0;
    }

    /**
     * Runs the functions of the timer interrupts that are due (TIMINT, in 0.01 s units) and of the
     * input interrupts whose input changed to the edge given to INTRDEF.
     */
    final void serviceInterrupts() {
        long now = System.currentTimeMillis();
        for (int ch = 0; ch < 8; ch++) {
            // Function numbers are 1-based, and 0 means off. The next due time counts from now, so
            // a late pass runs once rather than catching up.
            if (timerFunction[ch] > 0 && now >= timerDue[ch]) {
                timerDue[ch] = now + 10L * timerPeriod[ch];
                execute(timerFunction[ch] - 1);
            }
            if (inputFunction[ch] > 0) {
                boolean on = memory.isOn(0, ch);
                // Fires only on a change to the chosen level: a nonzero edge means off to on, 0
                // means on to off. inputLast is updated on every pass, so a held input fires once.
                if (on != inputLast[ch] && on == (inputEdge[ch] != 0)) {
                    execute(inputFunction[ch] - 1);
                }
                inputLast[ch] = on;
            }
        }
    }

    /** Reads entry index (0-based) of variable type type; a bit type gives one 16-bit word. */
    final int lookupNumeric(int type, int index) {
        HexParser m = memory;
        switch (type) {
        case 0:
            // Signed: a stored 0xFFFF reads as -1.
            return m.wordStore[index];
        case 1:
        case 2:
        case 3:
        case 4:
        case 5: {
            short[] bytes = m.banks[BANK[type]];
            // Byte 2i is the low half, so bytes 0x34, 0x12 read as 0x1234. The result is 0 to
            // 65535, never negative.
            return (bytes[2 * index] & 0xFF) | (bytes[2 * index + 1] & 0xFF) << 8;
        }
        case 6:
            return m.timerValues[index];
        case 7:
            return m.counterValues[index];
        case 8:
            return m.timeParts[index];
        case 9:
            return m.dateParts[index];
        case 10:
            return m.highs[index];
        case 11:
            return m.analogs[index];
        case 12:
            return m.durations[index];
        case 13:
            return m.pulses[index];
        case 14:
            return m.widths[index];
        case 15:
            return m.extras[index];
        case 16:
            return m.buffers[index];
        case 17:
            return m.registers[index];
        default:
            // DM32 entry n is DM 2n-1 (high word) and DM 2n (low word).
            return m.wordStore[2 * index] << 16 | m.wordStore[2 * index + 1] & 0xFFFF;
        }
    }

    /** Writes entry index (0-based) of variable type type. */
    final void writeValue(int type, int index, int value) {
        HexParser m = memory;
        switch (type) {
        case 0:
            // Numeric types other than highs and buffers keep only the low 16 bits.
            m.wordStore[index] = (short) value;
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5: {
            short[] bytes = m.banks[BANK[type]];
            // The same lock as HexParser.setBit/clearBit, which the ladder and the mouse also use.
            synchronized (m) {
                // Low byte first; bits above 15 are dropped.
                bytes[2 * index] = (short) (value & 0xFF);
                bytes[2 * index + 1] = (short) (value >> 8 & 0xFF);
            }
            break;
        }
        case 6:
            m.timerValues[index] = (short) value;
            break;
        case 7:
            m.counterValues[index] = (short) value;
            break;
        case 8:
            m.timeParts[index] = (short) value;
            break;
        case 9:
            m.dateParts[index] = (short) value;
            break;
        case 10:
            m.highs[index] = value;
            break;
        case 11:
            m.analogs[index] = (short) value;
            break;
        case 12:
            m.durations[index] = (short) value;
            break;
        case 13:
            m.pulses[index] = (short) value;
            break;
        case 14:
            m.widths[index] = (short) value;
            break;
        case 15:
            m.extras[index] = (short) value;
            break;
        case 16:
            m.buffers[index] = value;
            break;
        case 17:
            m.registers[index] = (short) value;
            break;
        default:
            m.wordStore[2 * index] = (short) (value >> 16);
            m.wordStore[2 * index + 1] = (short) value;
        }
    }

    /** Runs one instruction; false once the function has returned. */
    private boolean step() {
        int op = next();
        // Opcodes 8 to 33 are A to Z and 34 to 59 are A$ to Z$. Opcodes 86 to 104 are the 19
        // variable types as TYPE[index], whose index was pushed before them.
        if (op >= 8 && op <= 33) {
            push(new int[] { INT_VAR, op - 8 });
            return true;
        }
        if (op >= 34 && op <= 59) {
            push(new int[] { STRING_VAR, op - 34 });
            return true;
        }
        if (op >= 86 && op <= 104) {
            push(element(op - 86, number()));
            return true;
        }
        int a, b, c;
        int[] r;
        String s;
        switch (op) {
        case 1:
            // A 16-bit literal is signed: 0xFFFF pushes -1.
            push((short) word());
            break;
        case 2: {
            // A length byte comes first, then one byte per character, so characters range from 0
            // to 255.
            int length = next();
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) next();
            }
            push(new String(chars));
            break;
        }
        case 3:
            a = word();
            push(a << 16 | word());
            break;
        case 7:
            // A label: its number byte is only needed by the compiler.
            pc++;
            break;
        case 128:
            push(number());
            break;
        case 129:
            push(-number());
            break;
        case 130:
            // The right operand was pushed last, so each binary operator pops it first.
            b = number();
            push(number() + b);
            break;
        case 131:
            b = number();
            push(number() - b);
            break;
        case 132:
            b = number();
            push(number() * b);
            break;
        case 133:
            b = number();
            // Java division truncates toward zero: -7 / 2 is -3 and -7 % 2 is -1. A zero divisor
            // reports error 20. Results wrap at 32 bits.
            push(number() / b);
            break;
        case 134:
            b = number();
            push(number() % b);
            break;
        case 135:
            b = number();
            push(number() & b);
            break;
        case 136:
            b = number();
            push(number() | b);
            break;
        case 137:
            b = number();
            push(number() ^ b);
            break;
        case 138:
            push(truth(number() == 0));
            break;
        case 139:
            b = number();
            push(truth(number() == b));
            break;
        case 140:
            b = number();
            push(truth(number() != b));
            break;
        case 141:
            b = number();
            push(truth(number() > b));
            break;
        case 142:
            b = number();
            push(truth(number() < b));
            break;
        case 143:
            b = number();
            push(truth(number() >= b));
            break;
        case 144:
            b = number();
            push(truth(number() <= b));
            break;
        case 145:
            b = number();
            // Any nonzero value is true. Both sides were already evaluated, so there is no short
            // circuit.
            push(truth(number() != 0 && b != 0));
            break;
        case 146:
            b = number();
            push(truth(number() != 0 || b != 0));
            break;
        case 147:
            s = text();
            // Gives -1, 0 or 1 for the left string against the right one. The comparison is by
            // UTF-16 code units and case-sensitive: "AB" against "B" gives -1.
            push(Integer.signum(text().compareTo(s)));
            break;
        case 149:
            // INPUT$(n): nothing arrives on a simulated port.
            number();
            push("");
            break;
        case 150:
            printLine.append(number());
            break;
        case 151:
            printLine.append(text());
            break;
        case 152:
            printLine.append('\r');
            break;
        case 153:
            // The port number was pushed before the items.
            print(number());
            break;
        case 154:
            a = number();
            // At most 64 nested calls. Function numbers are 1-based; 0 or one past the last throws
            // and reports error 21.
            if (callDepth == returnPc.length) {
                reportError(22);
                return false;
            }
            returnPc[callDepth] = pc;
            returnLoops[callDepth++] = loopDepth;
            pc = base + owner.commPort.runState.lineOffsets[a - 1];
            break;
        case 155:
            // A return with no call open ends the function.
            if (callDepth == 0) {
                return false;
            }
            pc = returnPc[--callDepth];
            // Loops the called function left open are dropped together with it.
            loopDepth = returnLoops[callDepth];
            break;
        case 156:
            push(String.valueOf((char) (number() & 0xFF)));
            break;
        case 157: {
            // MID$(s, start, length): start is clamped to 1 .. s.length() + 1, and a negative
            // length counts as 0. MID$("HELLO", 2, 3) is "ELL"; a start of 9 gives "".
            int length = number();
            int start = number();
            s = text();
            start = Math.max(1, Math.min(start, s.length() + 1));
            push(s.substring(start - 1, Math.min(s.length(), start - 1 + Math.max(0, length))));
            break;
        }
        case 158:
            s = text();
            push(text() + s);
            break;
        case 159:
            push(String.valueOf(number()));
            break;
        case 160:
            // A negative value gives its 32-bit two's complement: -1 becomes "FFFFFFFF".
            push(Integer.toHexString(number()).toUpperCase());
            break;
        case 161:
            push(text().toUpperCase());
            break;
        case 162:
            push(text().toLowerCase());
            break;
        case 166:
            // The value was pushed after the reference, so it comes off first.
            a = number();
            write(reference(), a);
            break;
        case 167:
            s = text();
            r = reference();
            // A$..Z$ live in HexParser.names. $$[n] goes to the strings table under n as given,
            // with no range check.
            if (r[0] == STRING_VAR) {
                memory.names[r[1]] = s;
            } else {
                strings.put(r[1], s);
            }
            break;
        case 171:
            // GOTO: the label number, then its offset.
            pc++;
            jump(word());
            break;
        case 172:
            // IF: the offset comes before the condition, and the jump is taken when the condition
            // is 0.
            a = word();
            if (number() == 0) {
                jump(a);
            }
            break;
        case 173:
            jump(word());
            break;
        case 174:
            // ENDIF only marks the end of the block.
            break;
        case 175:
            // Peeks at the next byte. A TYPE[index] operand is consumed here, so the index
            // expression after it leaves a bare number, which 176 pairs with forType. Any other
            // operand runs normally and leaves a reference.
            a = code[pc] & 0xFF;
            forType = -1;
            if (a >= 86 && a <= 104) {
                forType = a - 86;
                pc++;
            }
            break;
        case 176: {
            // Operands come off in reverse order: step, end, start, then the variable.
            int exit = word();
            int stepBy = number();
            int end = number();
            int start = number();
            Object variable = forType < 0 ? pop() : element(forType, number());
            // The variable takes start even when the body is skipped.
            write((int[]) variable, start);
            // The body is skipped when start is already past end in the step's direction. A step
            // of 0 counts as upward. FOR I = 5 TO 1 STEP -1 runs five times.
            if (stepBy >= 0 ? start > end : start < end) {
                jump(exit);
                break;
            }
            a = openLoop();
            loopVar[a] = variable;
            loopExit[a] = base + exit;
            loopEnd[a] = end;
            loopStep[a] = stepBy;
            break;
        }
        case 177:
            // NEXT, and CONTINUE inside a FOR or WHILE body.
            if (loopDepth == 0) {
                throw new IllegalStateException();
            }
            a = loopDepth - 1;
            // A WHILE goes back to its condition, which begins at loopStart, right after 178.
            if (loopVar[a] == null) {
                pc = loopStart[a];
                break;
            }
            b = read((int[]) loopVar[a]) + loopStep[a];
            write((int[]) loopVar[a], b);
            if (loopStep[a] >= 0 ? b <= loopEnd[a] : b >= loopEnd[a]) {
                pc = loopStart[a];
            } else {
                loopDepth--;
                pc = loopExit[a];
            }
            break;
        case 178:
            a = openLoop();
            loopVar[a] = null;
            break;
        case 179:
            a = word();
            // The exit is set on every test, so an EXIT in the body finds the exit of this WHILE.
            // A false test closes the loop before leaving it.
            loopExit[loopDepth - 1] = base + a;
            if (number() == 0) {
                loopDepth--;
                jump(a);
            }
            break;
        case 180:
            pc = loopStart[loopDepth - 1];
            break;
        case 181:
            a = number();
            r = reference();
            // Java uses only the low five bits of a shift count, so a bit number of 33 acts as 1.
            write(r, read(r) | 1 << a);
            break;
        case 182:
            a = number();
            r = reference();
            write(r, read(r) & ~(1 << a));
            break;
        case 183:
            // STEPSPEED ch, pps, acceleration
            number();
            // Only the rate is kept; the acceleration is taken off the stack and dropped.
            a = number();
            stepSpeed[channel(number())] = a;
            break;
        case 184:
            // STEPMOVE ch, count, relay
            c = number();
            b = number();
            a = channel(number());
            moveStepper(a, b, c);
            break;
        case 185:
            a = channel(number());
            if (steppers[a] != null) {
                steppers[a].stop();
            }
            break;
        case 186:
            a = number();
            r = reference();
            write(r, read(r) >> a);
            break;
        case 187:
            a = number();
            r = reference();
            write(r, read(r) << a);
            break;
        case 188:
            a = number();
            // The value is popped before its 1-based index. Index 0 throws and reports error 21.
            memory.durations[number() - 1] = (short) a;
            break;
        case 189:
            // SETLED n, digits, value
            a = number();
            number();
            memory.widths[number() - 1] = (short) a;
            break;
        case 190:
            s = text();
            b = number();
            setLcd(number(), b, s);
            break;
        case 191:
            // SETPWM ch, duty, frequency
            number();
            a = number();
            memory.pulses[number() - 1] = (short) a;
            break;
        case 192:
            push(text().length());
            break;
        case 193:
            // Only the leading number counts: " 12AB" gives 12 and "ABC" gives 0. With radix 16,
            // "1F" gives 31.
            push(parse(text().trim(), 10));
            break;
        case 194:
            push(parse(text().trim(), 16));
            break;
        case 195:
            push(Math.abs(number()));
            break;
        case 196:
            a = number();
            s = text();
            // The character at 1-based position a, or 0 outside the string.
            push(a >= 1 && a <= s.length() ? s.charAt(a - 1) : 0);
            break;
        case 197:
            push(readAdc(number()));
            break;
        case 198:
            // INTRDEF input, function, edge
            c = number();
            b = number();
            a = channel(number());
            inputFunction[a] = b;
            inputEdge[a] = c;
            // Primed with the present state, so only a later change can fire.
            inputLast[a] = memory.isOn(0, a);
            break;
        case 199:
            inputFunction[channel(number())] = 0;
            break;
        case 200:
            // HSCDEF ch, function, value: no high speed counter input to watch.
            number();
            number();
            number();
            break;
        case 201:
        case 202:
        case 203:
            // HSCOFF, PMON, PMOFF
            number();
            break;
        case 204:
        case 205:
        case 206:
            // PULSEWIDTH, PULSEPERIOD, PULSEFREQUENCY
            number();
            push(0);
            break;
        case 207:
            a = number();
            push(number() >> a & 1);
            break;
        case 208:
            // REFRESH: the simulated I/O already is the memory the ladder reads.
            break;
        case 209:
            // TIMINT ch, function, interval
            c = number();
            b = number();
            a = channel(number());
            timerFunction[a] = b;
            timerPeriod[a] = c;
            // Intervals are in 0.01 s: 100 makes the first run due 1 s from now.
            timerDue[a] = System.currentTimeMillis() + 10L * c;
            break;
        case 210:
            timerFunction[channel(number())] = 0;
            break;
        case 211:
            // PAUSE: the simulation stops here as at a breakpoint.
            memory.running = true;
            TL50.monitorWindow.showRunState(true);
            break;
        case 212:
            definePid();
            break;
        case 213:
            a = number();
            push(computePid(number(), a));
            break;
        case 214:
            a = number();
            // The key is the operand popped first and the value the one below it. Numbers and
            // strings share keys, so writing one replaces the other. A key holding no number reads
            // 0.
            eeprom.put(a, number());
            break;
        case 215:
            push(eepromNumber(number()));
            break;
        case 216:
            // The high word, sign-extended: 0xFFFF0000 gives -1.
            push(number() >> 16);
            break;
        case 217:
            a = number();
            r = reference();
            // Replaces the high word and keeps the low one: 1 into 0x00001234 gives 0x00011234.
            write(r, a << 16 | read(r) & 0xFFFF);
            break;
        case 218:
            memory.timerCount = number();
            break;
        case 219:
            // RESET restarts the simulated PLC; the rest of the function does not run.
            memory.resetFrom(1);
            return false;
        case 220:
            a = number();
            memory.timerPresets[number() - 1] = (short) a;
            break;
        case 221:
            a = number();
            memory.counterPresets[number() - 1] = (short) a;
            break;
        case 222:
            push(memory.timerPresets[number() - 1]);
            break;
        case 223:
            push(memory.counterPresets[number() - 1]);
            break;
        case 224:
            // SETBAUD ch, rate
            number();
            number();
            break;
        case 225:
            // NETCMD$(ch, command): no network to answer.
            text();
            number();
            push("");
            break;
        case 226:
            a = channel(number());
            push(steppers[a] == null ? 0 : steppers[a].count);
            break;
        case 227:
            // INCOMM(ch): no character waiting.
            number();
            push(-1);
            break;
        case 228:
            // OUTCOMM ch, byte: the line goes out at a carriage return.
            a = number();
            b = number();
            // OUTCOMM shares the PRINT buffer. Here a is the byte and b the port, and only the low
            // eight bits of a are added.
            printLine.append((char) (a & 0xFF));
            if (a == 13) {
                print(b);
            }
            break;
        case 229:
            a = number();
            try {
                // Sleeps while holding the execute lock, so a refresh from the window waits. A
                // negative delay counts as 0, and an interrupt ends the wait early.
                Thread.sleep(Math.max(0, a));
            } catch (InterruptedException e) {
            }
            break;
        case 230:
            return extended(next());
        case 231:
        case 232:
        case 233:
        case 234: {
            // SETIO, CLRIO, TOGGLEIO, TESTIO: the low byte is the ladder operand (bank * 32 +
            // byte), the high byte the bit.
            a = number();
            // 0x0305 is operand 5, bit 3. Bits above 10 are ignored.
            int arg = a & 0xFF;
            int bit = a >> 8 & 7;
            boolean on = testIo(arg, bit);
            if (op == 234) {
                push(truth(on));
            } else {
                // TOGGLEIO writes the opposite of what testIo just read.
                setIo(arg, bit, op == 231 || op == 233 && !on);
            }
            break;
        }
        case 235:
            // STEPMOVEABS ch, position, relay
            c = number();
            b = number();
            a = channel(number());
            // Turned into a move relative to the present position: at 100, a target of 40 moves
            // -60.
            moveStepper(a, b - (steppers[a] == null ? 0 : steppers[a].total), c);
            break;
        case 236:
            a = channel(number());
            push(steppers[a] == null ? 0 : steppers[a].total);
            break;
        default:
            reportError(19);
            return false;
        }
        return true;
    }

    /** The 230 group: instructions added after the single-byte ones ran out. */
    private boolean extended(int op) {
        int a, b;
        String s;
        switch (op) {
        case 0:
            a = number();
            push(pad(String.valueOf(number()), a));
            break;
        case 1:
            a = number();
            push(pad(Integer.toHexString(number()).toUpperCase(), a));
            break;
        case 2:
            // STEPHOME ch: the present position becomes 0.
            a = channel(number());
            if (steppers[a] != null) {
                steppers[a].total = 0;
            }
            break;
        case 3:
            // READMODBUS: no Modbus device.
            number();
            number();
            number();
            push(0);
            break;
        case 4:
            // WRITEMODBUS
            number();
            number();
            number();
            number();
            break;
        case 5:
            // SETPASSWORD
            text();
            break;
        case 6:
            // DIALMODEM ch, number
            text();
            number();
            break;
        case 7:
            // STATUS(n), SPI_READ(n): no system status source.
            number();
            push(0);
            break;
        case 8:
        case 9:
            // SETPROTOCOL, SETSYSTEM
            number();
            number();
            break;
        case 10: {
            // CRC16(first, count): Modbus CRC over the low bytes of count entries from first.
            a = number();
            int[] r = reference();
            // Modbus CRC-16: start at 0xFFFF, reflected polynomial 0xA001, eight shifts per byte.
            // A count of 0 gives 0xFFFF.
            int crc = 0xFFFF;
            for (int i = 0; i < a; i++) {
                // Later entries are reached by raw index rather than through element, so running
                // off the area reports error 21.
                crc ^= read(new int[] { r[0], r[1] + i }) & 0xFF;
                for (int k = 0; k < 8; k++) {
                    crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
                }
            }
            push(crc);
            break;
        }
        case 12:
        case 13:
            // READMB2, WRITEMB2: five arguments, the fourth a variable left as it is.
            number();
            // The variable is taken off the stack without being read.
            pop();
            number();
            number();
            number();
            break;
        case 14:
            // Any int is a key; an unset key reads as "".
            push(new int[] { STRING_ARRAY, number() });
            break;
        case 15:
            a = number();
            eeprom.put(a, text());
            break;
        case 16: {
            Object o = eeprom.get(number());
            // A key holding a number reads as "".
            push(o instanceof String ? (String) o : "");
            break;
        }
        case 17:
        case 18:
            // I2C_READ, I2C_WRITE
            number();
            number();
            number();
            break;
        case 19:
            // I2C_STOP
            break;
        case 20:
            // EXIT leaves the innermost loop.
            if (loopDepth == 0) {
                throw new IllegalStateException();
            }
            // A WHILE's exit is set by its test, which always runs before its body.
            pc = loopExit[--loopDepth];
            break;
        case 21:
            a = number();
            // Only the low byte is kept: 300 is stored as 44.
            eeprom.put(a, number() & 0xFF);
            break;
        case 22:
            push(eepromNumber(number()) & 0xFF);
            break;
        case 23:
            a = number();
            eeprom.put(a, number());
            break;
        case 24:
            push(eepromNumber(number()));
            break;
        case 25: {
            a = number();
            StringBuffer spaces = new StringBuffer();
            // A count of 0 or less gives "".
            for (b = 0; b < a; b++) {
                spaces.append(' ');
            }
            push(spaces.toString());
            break;
        }
        default:
            reportError(19);
            return false;
        }
        return true;
    }

    /** Shows the finished PRINT line of port n in the status strip. */
    private void print(int n) {
        // trim removes the trailing carriage return from 152 and any outer spaces.
        TL50.statusBar.setMessage("#" + n + ": " + printLine.toString().trim());
        printLine.setLength(0);
    }

    private int next() {
        // code holds one byte per short; the mask gives 0 to 255.
        return code[pc++] & 0xFF;
    }

    private int word() {
        int high = next();
        // Words are big-endian: bytes 0x01 and 0x2C give 300.
        return high << 8 | next();
    }

    private void jump(int offset) {
        pc = base + offset;
    }

    private void push(Object o) {
        if (sp == stack.length) {
            // The stack holds 256 entries; an overflow reports error 21.
            throw new IllegalStateException();
        }
        stack[sp++] = o;
    }

    private void push(int value) {
        push(Integer.valueOf(value));
    }

    private Object pop() {
        return stack[--sp];
    }

    private int number() {
        // A number operand is either a value or a reference to read. A string here throws and
        // reports error 21.
        Object o = pop();
        if (o instanceof Integer) {
            return ((Integer) o).intValue();
        }
        return read((int[]) o);
    }

    private String text() {
        Object o = pop();
        if (o instanceof String) {
            return (String) o;
        }
        int[] r = (int[]) o;
        if (r[0] == STRING_VAR) {
            return memory.names[r[1]];
        }
        // An unset $$[n] reads as "".
        String s = strings.get(r[1]);
        return s == null ? "" : s;
    }

    private int[] reference() {
        return (int[]) pop();
    }

    private static int truth(boolean b) {
        return b ? 1 : 0;
    }

    /** A reference to entry index (1-based) of a variable type, checked against its area. */
    private int[] element(int type, int index) {
        // Bit types count bytes, two per word, so 64 bytes give 32 entries. DM32 is already halved
        // in areas.
        int count = type >= 1 && type <= 5 ? areas[type] / 2 : areas[type];
        if (index < 1 || index > count) {
            throw new IndexOutOfBoundsException();
        }
        return new int[] { type, index - 1 };
    }

    private int read(int[] r) {
        // A..Z live in HexParser.counters as full ints.
        return r[0] == INT_VAR ? memory.counters[r[1]] : lookupNumeric(r[0], r[1]);
    }

    private void write(int[] r, int value) {
        if (r[0] == INT_VAR) {
            memory.counters[r[1]] = value;
        } else {
            writeValue(r[0], r[1], value);
        }
    }

    /** Pushes a new loop, first dropping one left open at the same place by a GOTO out of it. */
    private int openLoop() {
        // A loop already opened at this pc was never closed by NEXT, EXIT or a failed test, e.g.
        // after a GOTO back to the FOR. Cutting the stack back to it drops it and every loop
        // inside it, so re-entering does not use up the 64 slots.
        for (int i = 0; i < loopDepth; i++) {
            if (loopStart[i] == pc) {
                loopDepth = i;
            }
        }
        if (loopDepth == loopStart.length) {
            throw new IllegalStateException();
        }
        loopStart[loopDepth] = pc;
        // loopStart is the pc right after the FOR or WHILE instruction, where NEXT and CONTINUE
        // return.
        return loopDepth++;
    }

    /** Channel numbers are 1-based in the code. */
    private static int channel(int n) {
        if (n < 1 || n > 8) {
            throw new IndexOutOfBoundsException();
        }
        return n - 1;
    }

    /** Starts a move of count steps on stepper ch at its STEPSPEED rate; relay (1-based) is set at the end. */
    private void moveStepper(int ch, int count, int relay) {
        Simulation stepper = steppers[ch];
        if (stepper == null) {
            stepper = steppers[ch] = new Simulation(TL50.monitorWindow, ch);
        }
        // A STEPMOVE while the channel is still moving is ignored.
        if (stepper.running) {
            return;
        }
        stepper.setting = stepSpeed[ch];
        stepper.limit = count;
        stepper.relayIndex = relay - 1;
        stepper.start(memory);
    }

    /** TESTIO on a ladder operand: bank 5 is read as the upper half of the relay bank. */
    private boolean testIo(int arg, int bit) {
        int bank = arg / 32;
        // Bank 5 byte n is byte n + 32 of banks[4]: operand 165 reads banks[4][37].
        short[] bytes = bank == 5 ? memory.banks[4] : memory.banks[bank];
        int index = bank == 5 ? arg % 32 + 32 : arg % 32;
        return (bytes[index] & 1 << bit) != 0;
    }

    /** SETIO/CLRIO the way CodeRunner drives an output: banks 4 and 5 through setBit/clearBit. */
    private void setIo(int arg, int bit, boolean on) {
        int bank = arg / 32;
        if (bank == 4 || bank == 5) {
            if (on) {
                // Banks 4 and 5 form one bit run from operand 128. Operand 165 (bank 5, byte 5)
                // bit 2 is bit 37 * 8 + 2 = 298, in the byte testIo reads as banks[4][37].
                memory.setBit((arg - 128 << 3) + bit);
            } else {
                memory.clearBit((arg - 128 << 3) + bit);
            }
        } else if (on) {
            memory.banks[bank][arg % 32] |= 1 << bit;
        } else {
            memory.banks[bank][arg % 32] &= ~(1 << bit);
        }
    }

    /** ADC(n): in the simulator the first eight inputs are typed into the window's cells. */
    private int readAdc(int n) {
        // Only in mode 1, and for an n among the window's cells, is the cell text read, parsed as
        // VAL parses it, so a blank cell gives 0. Otherwise the last stored value is returned.
        if (memory.mode == 1 && n >= 1 && n <= TL50.monitorWindow.cells.length) {
            memory.analogs[n - 1] = (short) parse(TL50.monitorWindow.cells[n - 1].defaultText.trim(), 10);
        }
        return memory.analogs[n - 1];
    }

    /** SETLCD line, column, text: the four LCD lines are HexParser.labels. */
    private void setLcd(int line, int column, String s) {
        // Pads with spaces up to the column, then overwrites from it, growing the line if the text
        // runs past the end: "AB" at column 5 with "X" gives "AB  X".
        StringBuffer text = new StringBuffer(memory.labels[line - 1]);
        while (text.length() < column - 1) {
            text.append(' ');
        }
        int start = Math.max(0, column - 1);
        text.replace(start, Math.min(text.length(), start + s.length()), s);
        memory.labels[line - 1] = text.toString();
    }

    /** PIDDEF ch, limit, P, I, D */
    private void definePid() {
        int d = number();
        int i = number();
        int p = number();
        int limit = number();
        int ch = number();
        if (ch < 1 || ch > entries.length) {
            throw new IndexOutOfBoundsException();
        }
        if (entries[ch - 1] == null) {
            entries[ch - 1] = new CounterSet(this);
        }
        entries[ch - 1].reset();
        int[] values = entries[ch - 1].values;
        values[0] = limit;
        values[1] = p;
        values[2] = i;
        values[3] = d;
    }

    /** PIDCOMPUTE(ch, error): P*E + I*(sum of E) + D*(change of E), kept within 0..limit. */
    private int computePid(int ch, int error) {
        int[] values = entries[ch - 1].values;
        // The error sum grows before it is used, and the last error is kept for the next change.
        // With limit 100, P 2, I 1, D 0 and a sum of 0, an error of 10 gives 2 * 10 + 1 * 10 = 30.
        // Negative results give 0.
        values[4] += error;
        int out = values[1] * error + values[2] * values[4] + values[3] * (error - values[5]);
        values[5] = error;
        return Math.max(0, Math.min(values[0], out));
    }

    private int eepromNumber(int address) {
        Object o = eeprom.get(address);
        return o instanceof Integer ? ((Integer) o).intValue() : 0;
    }

    /** The leading number in s (an optional sign, then digits of the radix); 0 without one. */
    private static int parse(String s, int radix) {
        // The sign stays in the parsed text; a lone sign gives 0.
        int i = s.startsWith("-") || s.startsWith("+") ? 1 : 0;
        int end = i;
        while (end < s.length() && Character.digit(s.charAt(end), radix) >= 0) {
            end++;
        }
        if (end == i) {
            return 0;
        }
        // Parsed as a long, then cut to 32 bits: hex "FFFFFFFF" gives -1. More digits than a long
        // holds throw and report error 21.
        return (int) Long.parseLong(s.substring(0, end), radix);
    }

    /** STR$(x, n) and HEX$(x, n): n characters, leading zeros added or leading digits cut. */
    private static String pad(String s, int n) {
        StringBuffer text = new StringBuffer(s);
        while (text.length() < n) {
            text.insert(0, '0');
        }
        // With n = 3, "7" becomes "007" and "12345" becomes "345". An n of 0 or less leaves s
        // unchanged.
        return n > 0 ? text.substring(text.length() - n) : text.toString();
    }
}

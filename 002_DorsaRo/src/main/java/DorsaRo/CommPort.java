/*
 * Compiles the rung text held by the editor into a word array of opcode and operand pairs for the
 * PLC, checking coil usage and model limits as it goes. request drives the work. For each rung it
 * first runs a bracket pre-pass (parseAndChain, parseOutputList, parseContact) over the text after
 * '='. It then compiles that contact expression through parseOr, parseAnd, parseSeq and parseItem,
 * and finally compiles the coil list before '='. Names become a type letter and an index through
 * lookupAddress; addressOf turns these into a byte address, while the opcode's low three bits hold
 * the bit number. All parsing shares the cursor fields pos and current over text, and all output
 * goes through emitWord and emitRaw into code, so errors show a dialog, clear codeLen and make
 * request return 0.
 */
package DorsaRo;

import java.awt.Toolkit;

/**
 * One instance holds the state of one compile at a time; request is synchronized, and the parse
 * methods read and write the shared fields text, pos, current, code and codeLen that request sets
 * up.
 */
final
public
class CommPort
{
    /**
     * Owning window; supplies the breakpoints editor, the retryCount read by %K coils and the
     * transfer model named in model-limit messages.
     */
    private TL50 plc;
    /**
     * Working copy of one rung, filled from the editor's display buffer up to its 0 terminator;
     * parseContact edits it in place, and a 0 char ends every scan.
     */
    private char[] text;
    /**
     * Cursor into text; current caches text[pos] and is refreshed by advance and skipSpaces.
     */
    private int pos = 0;
    private char current;
    /**
     * Second line of most error dialogs, the type word for some duplicate kinds, and the text
     * compared with a sequence's old label before it is renamed.
     */
    private String tokenText = "";
    /**
     * Holds the last name read by readName, cut to 30 chars; nameLen gives how many are valid.
     */
    private char[] nameBuf = new char[30];
    private int nameLen;
    private int parenDepth;
    /**
     * Second compile stage run after all rungs; its codeLen becomes extraLen, and its pendingLines
     * are cleared at the start of each request.
     */
    Logger runState;
    /**
     * Rung being compiled; used in dialog titles and to move the editor to the rung that failed.
     */
    private int rungIndex = 0;
    /**
     * Set to 1 by a %E coil and back to 0 by %F; if it is still 1 after all rungs, a notice is
     * shown, but the compile still succeeds.
     */
    private int rungLatch = 0;
    /**
     * Same array as plcMonitor.latchFlags, one bit per %K or %L operand; cleared at the start of
     * each pass.
     */
    private short[] latchMask;
    private BitOps bits = new BitOps();
    /**
     * Compiled words: each instruction is an opcode word followed by an operand word, with two
     * 0xf8 words at the end and block markers inserted by emitWord.
     */
    short[] code;
    /**
     * Words written by the rung compiler so far; set to 0 on any failure so no partial program
     * remains.
     */
    int codeLen;
    /**
     * Length produced by runState's stage; counted in the sums and in the size check.
     */
    private int extraLen;
    /**
     * Percentage used to size the duplicate-coil dialog buttons, computed once when the object is
     * built, e.g. zoomStep 2 gives 110.
     */
    private int scale = Messages.zoomStep * 5 + 100;
    /**
     * Counts one-shot contacts and %G or %H coils compiled in the current request.
     */
    int oneShotCount = 0;
    /**
     * True only when request gets 2; then addressOf and the counter and timer coil checks enforce
     * the limits in plcMonitor.defaults.
     */
    private boolean verifyMode = false;
    private char[] rungText;
    /**
     * Instruction being built; opcode usually starts as the bit number outAdr % 8 and gets an
     * instruction base added.
     */
    private short opcode;
    private short operand;
    private short scratch = 0;
    /**
     * When true, duplicate coils are accepted without asking; set by a negative request argument
     * or by choosing to proceed in the duplicate-coil dialog.
     */
    private boolean abortFlag = false;
    /**
     * Summary dialog built at the end of request, showing rung count, lengths and the two sums.
     */
    ContactCountDialog dialog;
    /**
     * Built-in names matched case-insensitively by lookupAddress; a match gives type 'P' and the
     * index here, so "clk:0.1s" is index 4.
     */
    String[] labels = {"Norm.ON", "1st.Scan", "Clk:.01s", "Clk:.02s", "Clk:0.1s", "Clk:0.2s", "Clk:1.0s", "Clk:1min", "Clk:.05s", "Clk:0.5s", "RTC.Err"};
    /**
     * One bit per operand 0..255, set by %K and %L coils through setOutputBit and cleared at the
     * start of each request.
     */
    byte[] outputMask = new byte[32];

    /**
     * Allocates a 64000-word code buffer and a 4000-char rung buffer, both reused by every
     * request.
     */
    public CommPort(TL50 plc)
    {
        this.plc = plc;
        this.code = new short[64000];
        this.text = new char[4000];
        runState = new Logger(plc);
    }

    /**
     * Stores a timer preset truncated to short; request stores -1 for timers with no positive
     * preset number.
     */
    private void setPlcP(int t, int p)
    {
        TL50.plcMonitor.timerPresets[t] = (short)p;
    }

    /**
     * Stores a counter preset truncated to short; -1 marks a counter with no positive preset
     * number.
     */
    private void setPlcQ(int c, int q)
    {
        TL50.plcMonitor.counterPresets[c] = (short)q;
    }

    // pads the code with 0xff up to the next multiple of ten and sums every second word
    final int computeChecksum()
    {
        int k, locSum = 0;

        // k ends 10 to 20 words past the length: 23 gives 30 and then 40, while 20 gives 30 with
        // no extra 10.
        k = (this.codeLen + this.extraLen);
        k = (k / 10 + 1) * 10;
        if ((this.codeLen + this.extraLen) % 10 != 0)
            k += 10;

        // The padding writes 0xff into code past the compiled length, so this call changes the
        // buffer.
        for (int i = this.codeLen + this.extraLen; i < k; ++i)
            this.code[i] = (short)0xff;

        // Adds only the low byte of each even-indexed word, in an int, so unlike sumCode the total
        // does not wrap at 16 bits.
        for (int i = 0; i < k; i += 2)
            locSum += (this.code[i] & 0xFF);

        return locSum;
    }

    /**
     * Sums the low byte of each even-indexed word up to codeLen + extraLen into a short, so the
     * total wraps at 16 bits; it writes no padding.
     */
    final short sumCode()
    {
        short locSum = 0;

        for (int i = 0; i < this.codeLen + this.extraLen; i += 2)
            locSum += (this.code[i] & 0xFF);

        return locSum;
    }

    /**
     * Compiles every rung and returns 1 on success or 0 on failure. A negative argument accepts
     * duplicate coils without asking. With 2, addresses and program length are checked against the
     * PLC model. Above 0, the counts dialog is shown and the result is 0 if its countMode ends
     * false. At 0 or below, the dialog is hidden and 1 is returned right after the second stage.
     */
    final synchronized int request(int countContacts)
    {
        this.extraLen = 0;
        this.codeLen = 0;
        // Clears all 64000 words so unused areas read as 0.
        for (int i = 0; i < this.code.length; this.code[i++] = 0);
        this.oneShotCount = 0;
        // Keeps a reference to the monitor's latch array, so writes through latchMask change
        // plcMonitor.latchFlags directly.
        this.latchMask = TL50.plcMonitor.latchFlags;
        // Saves the source editor's current text into the functions slot chosen by currentIndex
        // before compiling.
        this.plc.breakpoints.functions[this.plc.breakpoints.currentIndex] = this.plc.breakpoints.sourceEditor.getEditorText();
        for (int i = 0; i < 32; ++i)
        {
            this.outputMask[i] = 0;
            this.runState.pendingLines[i] = 0;
        }
        this.runState.host.breakpoints.setHelpText("");
        // Only a negative argument starts with duplicate prompts turned off.
        this.abortFlag = (0 > countContacts);
        this.rungLatch = 0;

        if (countContacts != 2)
        {
            // Outside verify mode firmwareVersion is forced high so canDoOneShots always accepts
            // one-shot contacts; only the verify pass checks the real model.
            TL50.plcMonitor.firmwareVersion = 1000;
        }

        // Pass loop: a second pass happens only when a sequence rename breaks out of rungLoop, and
        // each pass starts again from empty code, cleared latch bits and fresh presets.
        do
        {
            this.codeLen = 0;
            TL50.labelLookup.resetAccumulators();
            for (int i = 0; i < this.latchMask.length; this.latchMask[i++] = 0);

            // Each timer with a positive preset number gets it and the others get -1; timer coils
            // compiled later set their preset again.
            for (int i = 0; i < TL50.labelLookup.timersTable.numbers.length; ++i)
            {
                if (TL50.labelLookup.timersTable.numbers[i] > 0)
                    setPlcP(i, TL50.labelLookup.timersTable.numbers[i]);
                else
                    setPlcP(i, -1);
            }
            for (int i = 0; i < TL50.labelLookup.countersTable.numbers.length; ++i)
            {
                if (TL50.labelLookup.countersTable.numbers[i] > 0)
                    setPlcQ(i, TL50.labelLookup.countersTable.numbers[i]);
                else
                    setPlcQ(i, -1);
            }
            this.verifyMode = (countContacts == 2);

            rungLoop:
            for (this.rungIndex = 0; this.rungIndex < TL50.editor.lineCount - 1; ++this.rungIndex)
            {
                TL50.editor.loadLineToBuffer(this.rungIndex);
                // Copies up to and including the 0 terminator, which ends every later scan of the
                // rung.
                for (int i = 0; i < this.text.length; ++i)
                {
                    this.text[i] = TL50.editor.displayBuffer[i];
                    if (this.text[i] == 0)
                        break;
                }
                // rungText and text are the same array, so brackets blanked by parseContact are
                // seen by the later parses.
                this.rungText = this.text;
                this.pos = 0;
                this.current = this.rungText[this.pos];
                // Empty lines and lines starting with '$' produce no code.
                if (this.current == 0 || this.current == '$')
                    continue;

                // A rung reads coils, then '=', then the contact expression; this first scan finds
                // '=' so the pre-pass can rewrite brackets in the expression before it is
                // compiled.
                while (this.current != '=' && this.current != 0)
                    advance(1);
                if (acceptChar('='))
                    parseAndChain(); // Recursive
                this.pos = 0;
                this.current = this.rungText[this.pos];
                // peekChar looks past a leading '%' with its kind letter and past the name chars,
                // e.g. "%KOut=A" yields '='; any char other than '=' or '|' there means the coil
                // part is malformed.
                if (peekChar(0) != '=' && peekChar(0) != '|')
                {
                    showMessage(Messages.missingCoilMsg, this.tokenText);
                    this.codeLen = 0;
                    return 0;
                }

                // pos was reset, so '=' is found again, this time to compile the expression.
                while (this.current != '=' && this.current != 0)
                    advance(1);

                if (!acceptChar('=')) // sets this.current to first char after '='
                {
                    reportSyntaxError();
                    this.codeLen = 0;
                    return 0;
                }
                // parseOr emits the contact code for everything after '=' up to the 0 terminator;
                // the coils' code follows it.
                if (parseOr() == 0)
                {
                    this.codeLen = 0;
                    return 0;
                }

                // Back to the start to compile the coils, which are separated by '|'.
                this.pos = 0;
                this.current = this.rungText[this.pos];

                // Reused for every coil of this rung; lookupAddress does not set it on every path,
                // so a value from an earlier name can remain.
                IntHolder findResult = new IntHolder();
                String arrowName;
                int outAdr;
                char sctChar;

                do
                {
                    if (this.current == '%')
                    {
                        // special coil: the character after '%' selects its kind
                        advance(1);
                        char coilType = this.text[this.pos];
                        advance(1);
                        if (!readName())
                        {
                            reportSyntaxError();
                            this.codeLen = 0;
                            return 0;
                        }
                        arrowName = String.valueOf(this.nameBuf, 0, this.nameLen);
                        outAdr = lookupAddress(arrowName, findResult);
                        sctChar = (char)findResult.value;
                        if (outAdr == -1 && coilType != 'E' && coilType != 'F' && coilType != 'I')
                        {
                            reportUnknownName(arrowName);
                            this.codeLen = 0;
                            return 0;
                        }
                        // Cases C, D, G and H add their base to this bit number; every other kind
                        // replaces the opcode outright.
                        this.opcode = (short)(outAdr % 8);

                        switch (coilType)
                        {
                        // Counter kinds 0, 1 and 2 each own one usage bit (1, 2 and 4) of the
                        // counter, so each may appear once per counter; in verify mode the counter
                        // index must be below defaults[4].
                        case '0':
                            if (sctChar != 'C')
                            {
                                reportFault(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            if ((TL50.labelLookup.countersTable.usage[outAdr] & 1) != 0)
                            {
                                // reportDuplicateCoil asks the user and sets abortFlag from the
                                // answer, so failure follows only when the user picks stop; with
                                // abortFlag already true nothing is shown and compilation goes on.
                                reportDuplicateCoil(4, TL50.labelLookup.countersTable.labels[outAdr]);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            TL50.labelLookup.countersTable.usage[outAdr] |= 1;
                            this.opcode = (short)144;
                            if (this.verifyMode && outAdr >= TL50.plcMonitor.defaults[4])
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            this.operand = (short)outAdr;
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            // Records the counter's preset number in the monitor for this coil.
                            this.setPlcQ(this.operand, TL50.labelLookup.countersTable.numbers[outAdr]);
                            break;
                        case '1':
                            if (sctChar != 'C')
                            {
                                reportFault(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            if ((TL50.labelLookup.countersTable.usage[outAdr] & 2) != 0)
                            {
                                reportDuplicateCoil(5, TL50.labelLookup.countersTable.labels[outAdr]);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            if (this.verifyMode && outAdr >= TL50.plcMonitor.defaults[4])
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            TL50.labelLookup.countersTable.usage[outAdr] |= 2;
                            this.opcode = (short)168;
                            this.operand = (short)outAdr;
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            break;
                        case '2':
                            if (sctChar != 'C')
                            {
                                reportFault(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            if ((TL50.labelLookup.countersTable.usage[outAdr] & 4) != 0)
                            {
                                reportDuplicateCoil(6, TL50.labelLookup.countersTable.labels[outAdr]);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            if (this.verifyMode && outAdr >= TL50.plcMonitor.defaults[4])
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            TL50.labelLookup.countersTable.usage[outAdr] |= 4;
                            this.opcode = (short)152;
                            this.operand = (short)outAdr;
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            this.setPlcQ(this.operand, TL50.labelLookup.countersTable.numbers[outAdr]);
                            break;
                        // For a sequence name ('S'), the label at index outAdr % 8 is reset to
                        // "Seq" plus the 1-based number, e.g. index 2 becomes "Seq3", and values
                        // gets the 16-bit hash of the upper-case label.
                        case 'A':
                            if (sctChar == 'S')
                            {
                                int seqAdr;

                                seqAdr = outAdr % 8;
                                String seqName = TL50.labelLookup.countersTable.labels[seqAdr];
                                // Compared before the label is overwritten, against tokenText.
                                boolean hasSeqRenamed = !seqName.equals(this.tokenText);

                                TL50.labelLookup.countersTable.labels[seqAdr] = "Seq" + String.valueOf(seqAdr +
                                    1);
                                TL50.labelLookup.countersTable.values[seqAdr] = (short)TL50.labelLookup.countersTable.labels[seqAdr].toUpperCase().
                                    hashCode();
                                TL50.labelLookup.repaint();
                                if (hasSeqRenamed)
                                {
                                    // The notice is modal, so the restart waits until the user
                                    // closes it.
                                    MessageDialog2 renameDialog = new MessageDialog2(this.plc, Messages.noticeTitle,
                                                                               seqName + " renamed as " +
                                                                               TL50.labelLookup.countersTable.labels[seqAdr],
                                                                               ". Re-compiling..");
                                    renameDialog.setModal(true);
                                    renameDialog.setVisible(true);
                                    // the sequence has its default name again: compile all rungs anew
                                    break rungLoop;
                                }
                            }
                            else if (sctChar != 'C')
                            {
                                reportBadUse(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            // Sequence and counter both end here, sharing usage bit 4 with kind 2,
                            // so %A and %2 on the same counter count as duplicates.
                            if ((TL50.labelLookup.countersTable.usage[outAdr] & 4) != 0)
                            {
                                reportDuplicateCoil(0, arrowName);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            TL50.labelLookup.countersTable.usage[outAdr] |= 4;
                            this.opcode = (short)152;
                            // The operand is the index reduced to 0..7, e.g. "Seq3:5" with outAdr
                            // 42 emits operand 2.
                            this.operand = (short)(outAdr % 8);
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            this.setPlcQ(this.operand, TL50.labelLookup.countersTable.numbers[outAdr]);
                            break;
                        case 'B':
                            // Accepts a sequence or counter and claims usage bit 2 on index outAdr
                            // % 8, the same bit that kind 1 claims.
                            if (sctChar != 'S' && sctChar != 'C')
                            {
                                reportBadUse(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            if ((TL50.labelLookup.countersTable.usage[outAdr % 8] & 2) != 0)
                            {
                                reportDuplicateCoil(7, arrowName);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            TL50.labelLookup.countersTable.usage[outAdr % 8] |= 2;
                            this.opcode = (short)168;
                            this.operand = (short)(outAdr % 8);
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            break;
                        case 'C':
                            // claimAddress mode 1 allows only outputs and relays; e.g. output 20
                            // gives opcode 20 % 8 + 80 = 84 and operand 20 / 8 + 32 = 34, while
                            // verify mode rejects an address beyond the model.
                            if (!claimAddress(outAdr, sctChar, 1))
                            {
                                this.codeLen = 0;
                                return 0;
                            }
                            this.opcode += 80;
                            this.operand = (short)addressOf(outAdr, sctChar);
                            if (this.operand < 0)
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            break;
                        case 'D':
                            // Mode 2 uses usage bit 2 of outputs and relays, so a %D coil may
                            // share a name with an ordinary or %C coil but not with another %D.
                            if (!claimAddress(outAdr, sctChar, 2))
                            {
                                this.codeLen = 0;
                                return 0;
                            }
                            this.opcode += 88;
                            this.operand = (short)addressOf(outAdr, sctChar);
                            if (this.operand < 0)
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            break;
                        // Sets rungLatch; a later %F clears it, and if it is still set at the end
                        // the open-range notice appears.
                        case 'E':
                            this.opcode = (short)176;
                            emitWord(this.opcode);
                            emitRaw((short)0);
                            this.rungLatch = 1;
                            break;
                        case 'F':
                            this.opcode = (short)184;
                            emitWord(this.opcode);
                            emitRaw((short)0);
                            this.rungLatch = 0;
                            break;
                        // Same checks as %C with base 96, and counted as a one-shot.
                        case 'G':
                            if (!claimAddress(outAdr, sctChar, 1))
                            {
                                this.codeLen = 0;
                                return 0;
                            }
                            this.opcode += 96;
                            this.operand = (short)addressOf(outAdr, sctChar);
                            if (this.operand < 0)
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            ++this.oneShotCount;
                            break;
                        // Same checks as %C with base 112, and counted as a one-shot.
                        case 'H':
                            if (!claimAddress(outAdr, sctChar, 1))
                            {
                                this.codeLen = 0;
                                return 0;
                            }
                            this.opcode += 112;
                            this.operand = (short)addressOf(outAdr, sctChar);
                            if (this.operand < 0)
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            ++this.oneShotCount;
                            break;
                        case 'I':
                            this.opcode = (short)208;
                            emitWord(this.opcode);
                            emitRaw((short)0);
                            break;
                        // Marks usage bit 8 on outAdr % 8 but emits the full outAdr as operand, so
                        // "Seq3:5" emits 42.
                        case 'J':
                            if (sctChar != 'S' && sctChar != 'C')
                            {
                                reportBadUse(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            TL50.labelLookup.countersTable.usage[outAdr % 8] |= 8;
                            this.opcode = (short)216;
                            this.operand = (short)outAdr;
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            break;
                        // With plc.retryCount 0, the name's type is not checked and operand 0 is
                        // used; otherwise the name must be a function ('F'). The operand bit is
                        // set in latchMask and outputMask with no duplicate check.
                        case 'K':
                            if (this.plc.retryCount == 0)
                            {
                                this.opcode = (short)192;
                                this.operand = (short)0;
                            }
                            else
                            {
                                if (sctChar != 'F')
                                {
                                    reportWarning(arrowName);
                                    this.codeLen = 0;
                                    return 0;
                                }
                                this.opcode = (short)192;
                                this.operand = (short)outAdr;
                            }
                            // Example: operand 11 sets bitMasks[3] in latchMask[1].
                            this.latchMask[this.operand / 8] |= this.bits.bitMasks[this.operand % 8];
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            setOutputBit(this.operand);
                            break;
                        // Function names only; unlike %K, an operand already present in latchMask
                        // counts as a duplicate, including one set earlier in this pass by %K.
                        case 'L':
                            if (sctChar != 'F')
                            {
                                reportWarning(arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            this.opcode = (short)200;
                            this.operand = (short)outAdr;
                            if ((this.latchMask[this.operand / 8] & this.bits.bitMasks[this.operand % 8]) != 0)
                            {
                                reportDuplicateCoil(9, arrowName);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            this.latchMask[this.operand / 8] |= this.bits.bitMasks[this.operand % 8];
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            setOutputBit(this.operand);
                            break;
                        // Any other kind letter emits nothing, and the coil is skipped without a
                        // message.
                        default:
                            break;
                        }
                    }
                    else
                    {
                        // An ordinary coil: a counter takes opcode 136 with counter bit 1 (shared
                        // with kind 0), a timer takes 128 and sets its preset, and outputs and
                        // relays take outAdr % 8 + 64 with their byte address.
                        if (!readName())
                        {
                            reportSyntaxError();
                            this.codeLen = 0;
                            return 0;
                        }
                        arrowName = String.valueOf(this.nameBuf, 0, this.nameLen);
                        if ((outAdr = lookupAddress(arrowName, findResult)) == -1)
                        {
                            reportUnknownName(arrowName);
                            this.codeLen = 0;
                            return 0;
                        }
                        sctChar = (char)findResult.value;
                        // 67 is 'C', the type letter lookupAddress gives counters.
                        if (sctChar == 67)
                        {
                            if ((TL50.labelLookup.countersTable.usage[outAdr] & 0x1) != 0)
                            {
                                reportDuplicateCoil(4, TL50.labelLookup.countersTable.labels[outAdr]);
                                if (!this.abortFlag)
                                {
                                    this.codeLen = 0;
                                    return 0;
                                }
                            }
                            TL50.labelLookup.countersTable.usage[outAdr] |= 1;
                            this.opcode = (short)136;
                            if (this.verifyMode && outAdr >= TL50.plcMonitor.defaults[4])
                            {
                                reportUnavailableAddress(outAdr, sctChar, arrowName);
                                this.codeLen = 0;
                                return 0;
                            }
                            this.operand = (short)outAdr;
                            emitWord(this.opcode);
                            emitRaw(this.operand);
                            this.setPlcQ(this.operand, TL50.labelLookup.countersTable.numbers[outAdr]);
                        }
                        else
                        {
                            // Mode 0 fails for inputs, functions, built-in names and sequences,
                            // and accepts outputs, timers and relays.
                            if (!claimAddress(outAdr, sctChar, 0))
                            {
                                this.codeLen = 0;
                                return 0;
                            }
                            // 84 is 'T', the timer type letter.
                            if (sctChar == 84)
                            {
                                if (this.verifyMode && outAdr >= TL50.plcMonitor.defaults[3])
                                {
                                    reportUnavailableAddress(outAdr, sctChar, arrowName);
                                    this.codeLen = 0;
                                    return 0;
                                }
                                TL50.labelLookup.timersTable.usage[outAdr] |= 1;
                                this.opcode = (short)128;
                                this.operand = (short)outAdr;
                                emitWord(this.opcode);
                                emitRaw(this.operand);
                                this.setPlcP(this.operand, TL50.labelLookup.timersTable.numbers[outAdr]);
                            }
                            else
                            {
                                this.operand = (short)addressOf(outAdr, sctChar);
                                if (this.operand < 0)
                                {
                                    reportUnavailableAddress(outAdr, sctChar, arrowName);
                                    this.codeLen = 0;
                                    return 0;
                                }
                                this.opcode = (short)(outAdr % 8);
                                this.opcode = (short)(this.opcode + 64);
                                emitWord(this.opcode);
                                emitRaw(this.operand);
                            }
                        }
                    }
                }
                while (acceptChar('|'));
            }
            // This test is reached with rungIndex == lineCount - 1 only when rungLoop ran to its
            // end; a rename break leaves it lower, so the do-while starts another pass.
            if (this.rungIndex == TL50.editor.lineCount - 1)
                break;
        }
        while (TL50.editor.lineCount != 0);
        // Two 0xf8 words end the rung code; they go through emitWord, so they can also trigger a
        // block marker.
        emitWord((short)0xf8);
        emitWord((short)0xf8);
        // Built in every mode, but shown during the second stage only when the argument is above
        // 0.
        this.dialog = new ContactCountDialog(this.plc, this.rungIndex, this.codeLen, this.extraLen,
                                             "", countContacts == 2);
        if (countContacts > 0)
        {
            this.dialog.setModal(false);
            this.dialog.setVisible(true);
            this.dialog.panel.refresh();
        }
        // The second stage runs only after the rung code is complete; its failure also clears
        // codeLen.
        if (!this.runState.compileProgram())
        {
            this.codeLen = 0;
            return 0;
        }
        if (this.rungLatch != 0)
        {
            MessageDialog2 noEndLatchDialog = new MessageDialog2(this.plc, Messages.noticeTitle, Messages.openRangeMsg,
                                                           Messages.openRangeHint);
            noEndLatchDialog.setModal(true);
            noEndLatchDialog.setVisible(true);
        }
        // The second stage's length is added to the sums and the size check below.
        this.extraLen = this.runState.codeLen;
        if (countContacts <= 0)
        {
            this.dialog.setVisible(false);
            return 1;
        }
        // The 16-bit sum is passed first and the padded checksum second; computeChecksum runs last
        // because it writes 0xff padding past the code.
        this.dialog.showCounts(this.codeLen, 0, this.extraLen, Connection.formatWord(sumCode()));
        this.dialog.showCounts(this.codeLen, 0, this.extraLen, Connection.hexLong(computeChecksum()));
        this.dialog.setVisible(false);
        // Shown again as modal, so request waits here until the dialog closes, and its countMode
        // decides the result.
        this.dialog.setModal(true);
        this.dialog.setVisible(true);
        if (!this.dialog.countMode)
            return 0;

        if (countContacts == 2)
        {
            // defaults[5] is in words of two entries each, hence the shift left by one when
            // comparing to the code length.
            if (this.codeLen + this.extraLen > (TL50.plcMonitor.defaults[5] << 1))
            {
                // showMessage moves the editor to rungIndex, so the current line is saved and
                // restored around it. Example: 1200 entries against defaults[5] = 500 exceeds
                // 1000, and the message reports 600.
                int savedText = TL50.editor.currentLine;

                showMessage(Messages.programTooLongMsg + (this.codeLen + this.extraLen) / 2,
                            Messages.maxLengthMsg + " (" + TL50.plcMonitor.defaults[5] + ")");
                TL50.editor.setCurrentLine(savedText);
                return 0;
            }
        }
        Runtime.getRuntime();
        return 1;
    }

    /**
     * Scans rungText from index 0 whatever the argument. A '%' skips itself and the next char,
     * then name chars are skipped, and the first other char is returned. A non-name char, such as
     * the 0 terminator, stops it.
     */
    private char peekChar(int pos)
    {
        pos = 0;
        while (true)
        {
            if (this.rungText[pos + 0] == '%')
                pos += 2;
            if (!this.isNameChar(this.rungText[pos + 0]))
                return this.rungText[pos + 0];
            ++pos;
        }
    }

    /**
     * Marks a coil name as used and returns false when its type cannot take this coil kind or a
     * duplicate is refused. Mode 0 is an ordinary coil on outputs, timers or relays, mode 1 uses
     * bit 1 of outputs and relays, and mode 2 uses bit 2; inputs get the input-as-coil message in
     * modes 0 and 1.
     */
    private boolean claimAddress(int outAdr, char ofChar, int isOneShot)
    {
        if (isOneShot == 0)
        {
            switch (ofChar)
            {
            // 73, 79, 84, 82, 76 and 67 are the type letters 'I', 'O', 'T', 'R', 'L' and 'C'.
            case 73:
                this.reportInput(TL50.labelLookup.inputsTable.labels[outAdr]);
                return false;
            case 79:
                if ((TL50.labelLookup.outputsTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(1, TL50.labelLookup.outputsTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.outputsTable.usage[outAdr] |= 1;
                return true;
            case 84:
                if ((TL50.labelLookup.timersTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(3, TL50.labelLookup.timersTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.timersTable.usage[outAdr] |= 1;
                return true;
            case 82:
            case 76:
                if ((TL50.labelLookup.relaysTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(2, TL50.labelLookup.relaysTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.relaysTable.usage[outAdr] |= 1;
                return true;
            // A counter marks bit 1 yet still falls through to the bad-coil message and false;
            // request handles counter coils before it calls here.
            case 67:
                if ((TL50.labelLookup.countersTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(4, TL50.labelLookup.countersTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.countersTable.usage[outAdr] |= 1;
                break;
            default:
                break;
            }
            this.reportBadCoil();
            return false;
        }
        if (isOneShot == 1)
        {
            switch (ofChar)
            {
            case 79:
                if ((TL50.labelLookup.outputsTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(1, TL50.labelLookup.outputsTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.outputsTable.usage[outAdr] |= 1;
                return true;
            case 82:
            case 76:
                if ((TL50.labelLookup.relaysTable.usage[outAdr] & 0x1) != 0)
                {
                    this.reportDuplicateCoil(2, TL50.labelLookup.relaysTable.labels[outAdr]);
                    if (!this.abortFlag)
                    {
                        return false;
                    }
                }
                TL50.labelLookup.relaysTable.usage[outAdr] |= 1;
                return true;
            case 73:
                this.reportInput(TL50.labelLookup.inputsTable.labels[outAdr]);
                return false;
            default:
                this.reportBadCoil();
                return false;
            }
        }
        // Mode 2: only outputs and relays, checked and marked on usage bit 2; anything else shows
        // the bad-coil message.
        switch (ofChar)
        {
        case 79:
            if ((TL50.labelLookup.outputsTable.usage[outAdr] & 0x2) != 0)
            {
                this.reportDuplicateCoil(1, TL50.labelLookup.outputsTable.labels[outAdr]);
                if (!this.abortFlag)
                {
                    return false;
                }
            }
            TL50.labelLookup.outputsTable.usage[outAdr] |= 2;
            return true;
        case 82:
        case 76:
            if ((TL50.labelLookup.relaysTable.usage[outAdr] & 2) != 0)
            {
                this.reportDuplicateCoil(2, TL50.labelLookup.relaysTable.labels[outAdr]);
                if (!this.abortFlag)
                {
                    return false;
                }
            }
            TL50.labelLookup.relaysTable.usage[outAdr] |= 2;
            return true;
        }
        this.reportBadCoil();
        return false;
    }

    /**
     * Names the coil from nameBuf, i.e. the last name readName took.
     */
    private void reportBadCoil()
    {
        this.showError("Coil \"" + String.valueOf(this.nameBuf, 0, this.nameLen) + Messages.badCoilSuffix);
    }

    /**
     * Used when a counter-only kind (0, 1, 2) names something that is not a counter.
     */
    final void reportFault(String msg)
    {
        this.showError(msg + Messages.faultSuffix);
    }

    /**
     * Used when %K or %L names something that is not a function.
     */
    final void reportWarning(String msg)
    {
        this.showError(msg + Messages.warningSuffix);
    }

    /**
     * Used when %A, %B or %J names something other than a sequence or counter.
     */
    private void reportBadUse(String arrowName)
    {
        this.showError(arrowName + Messages.badUseSuffix);
    }

    /**
     * Expression: terms joined by '+'. The first term is compiled with parseAnd(0), and each later
     * one with parseAnd(1), which folds a single contact into another opcode or closes the term
     * with a 56 word.
     */
    private int parseOr()
    {
        if (parseAnd(0) == 0)
        {
            return 0;
        }
        while (acceptChar('+'))
        {
            if (parseAnd(1) == 0)
            {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Term: items joined by '*'. The first item goes through parseSeq(0) and each following item
     * through parseSeq(1), so only the first starts with a 32, 40 or 224 base.
     */
    private int parseAnd(int inOrList)
    {
        if (inOrList == 0)
        {
            if (parseSeq(0) == 0)
            {
                return 0;
            }
            while (acceptChar('*'))
            {
                if (this.parseSeq(1) == 0)
                {
                    return 0;
                }
            }
        }
        else
        {
            int firstNot;

            // firstNot holds parseSeq's result, where 2 means the first item was bracketed.
            if ((firstNot = parseSeq(0)) == 0)
            {
                return 0;
            }
            skipSpaces();
            // A term after '+' that has several items or starts with a bracket is closed by a 56
            // word with operand 0.
            if (this.text[this.pos] == '*' || firstNot == 2)
            {
                while (acceptChar('*'))
                {
                    if (parseSeq(1) == 0)
                    {
                        return 0;
                    }
                }

                emitWord((short)56L);
                emitRaw((short)0);
            }
            else
            {
                // A single plain item after '+' instead rewrites its own opcode two words back:
                // 32..39 become 16..23 and 40..47 become 24..31, e.g. 37 becomes 5 + 16 = 21; a
                // one-shot (224..231) gets a 56 word appended.
                if (this.code[codeLen - 2] >> 3 == 4)
                {
                    this.code[codeLen - 2] = (byte)((this.code[codeLen - 2] & 0x7) + 16);
                }
                else if (this.code[codeLen - 2] >> 3 == 5)
                {
                    this.code[codeLen - 2] = (byte)((this.code[codeLen - 2] & 0x7) + 24);
                }
                else if (this.code[codeLen - 2] >> 3 == 28)
                {
                    emitWord((short)56);
                    emitRaw((short)0);
                }
            }
        }
        return 1;
    }

    /**
     * A leading '/' selects kind 1 (marked nc in parseItem) and '^' kind 2 (one-shot); the result
     * passes through unchanged: 0 for an error, 1 for a name, 2 for a bracket.
     */
    private int parseSeq(int inAndList)
    {
        int retVal;

        if (acceptChar('/'))
        {
            retVal = parseItem(inAndList, 1);
        }
        else
        {
            if (acceptChar('^'))
            {
                retVal = parseItem(inAndList, 2);
            }
            else
            {
                retVal = parseItem(inAndList, 0);
            }
        }
        return (retVal);
    }

    /**
     * Reads plcMonitor.firmwareVersion on each call and refuses one-shots below 60.
     */
    private boolean canDoOneShots()
    {
        int modS;

        if ((modS = TL50.plcMonitor.firmwareVersion) < 60)
        {
            return false;
        }
        return true;
    }

    /**
     * Compiles one item and returns 0 on an error, 1 for a name and 2 for a bracket. The first
     * item of a term uses base 32, 40 or 224 for plain, '/' or '^'; later items use 0, 8 or 224.
     * The low three bits are outAdr % 8 and the operand is the low byte of addressOf.
     */
    private int parseItem(int inAndList, int fromSomeNc)
    {
        IntHolder findResult = new IntHolder();

        // A bracket compiles a whole nested expression; when it is not the first item of its term,
        // a 48 word follows it.
        if (acceptChar('('))
        {
            ++parenDepth;
            if (parseOr() == 0)
            {
                return 0;
            }
            if (!acceptChar(')'))
            {
                reportSyntaxError();
                return 0;
            }
            --parenDepth;
            if (inAndList != 0)
            {
                emitWord((short)48L);
                emitRaw((short)0);
            }
            return 2;
        }

        if (readName())
        {
            int outAdr;

            String labelName = String.valueOf(this.nameBuf, 0, this.nameLen);

            if ((outAdr = lookupAddress(labelName, findResult)) == -1)
            {
                reportUnknownName(labelName);
                return 0;
            }
            char ofChar = (char)findResult.value;

            this.opcode = (short)(outAdr % 8);
            if (inAndList == 0) // contact goes to new stack space
            {
                if (fromSomeNc == 0) // contact
                {
                    this.opcode = (short)(this.opcode + 32);
                }
                else if (fromSomeNc == 2) // oneshot
                {
                    if (!this.canDoOneShots())
                    {
                        showMessage("One-Shot contact not supported", "on this PLC model");
                        return 0;
                    }
                    this.opcode = (short)(this.opcode + 224);
                    ++this.oneShotCount;
                }
                else
                {
                    this.opcode = (short)(this.opcode + 40); // nc
                }
            }
            else
            {
                if (fromSomeNc == 0)
                {
                    this.opcode = (short)this.opcode;
                }
                else if (fromSomeNc == 2)
                {
                    if (!this.canDoOneShots())
                    {
                        showMessage("One-Shot contact not supported", "on this PLC model");
                        return 0;
                    }
                    this.opcode = (short)(this.opcode + 224);
                    ++this.oneShotCount;
                }
                else
                {
                    this.opcode = (short)(this.opcode + 8); // nc
                }
            }
            // The opcode is written before the operand is known; a function name or unavailable
            // address then fails, and request discards the code by clearing codeLen.
            this.emitWord(this.opcode);
            if (ofChar == 70)
            {
                showMessage("CusFn name: \"" + labelName + "\"", "used as a contact");
                return 0;
            }
            int plcAdr;

            if ((plcAdr = addressOf(outAdr, ofChar)) < 0)
            {
                reportUnavailableAddress(outAdr, ofChar, labelName);
                return 0;
            }
            // Example: input 13 as the first plain item gives opcode 13 % 8 + 32 = 37 and operand
            // 13 / 8 = 1.
            this.operand = (short)(plcAdr & 0xFF);
            emitRaw(this.operand);
            // A one-shot inside a term gets a 48 word after it, as a bracket does.
            if (inAndList == 1 && fromSomeNc == 2)
            {
                emitWord((short)48L);
                emitRaw((short)0);
            }
            return 1;
        }
        // No name or bracket here; only a rung whose text starts with "%F" accepts this, with no
        // code emitted, so such a rung may have an empty expression.
        skipSpaces();
        if (this.rungText[0] == '%')
        {
            if (this.rungText[1] == 'F')
            {
                return 1;
            }
        }
        showMessage(Messages.badContactMsg, tokenText);
        return 0;
    }

    /**
     * Turns a type letter and index into a PLC byte address: index / 8 plus a base per type (I 0,
     * O 32, T 64, C 96, R 128, L 160, P 192, S 224), while F always gives 0. In verify mode, I, O,
     * R, T and C must be below defaults[0..4], L is refused, and -1 means no address.
     */
    final int addressOf(int addr, char arrowType)
    {
        if (this.verifyMode)
        {
            int[] max = TL50.plcMonitor.defaults;

            switch (arrowType) // limited by the PLC model's capacity
            {
            case 73:
                if (addr < max[0])
                {
                    return addr / 8;
                }
                break;
            case 79:
                if (addr < max[1])
                {
                    return addr / 8 + 32;
                }
                break;
            case 82:
                if (addr < max[2])
                {
                    return addr / 8 + 128;
                }
                break;
            case 84:
                if (addr < max[3])
                {
                    return addr / 8 + 64;
                }
                break;
            case 67:
                if (addr < max[4])
                {
                    return addr / 8 + 96;
                }
                break;
            case 70:
                return 0;
            case 80:
                // Example: "Clk:0.1s" is index 4, so its address is 4 / 8 + 192 = 192 and bit 4
                // goes into the opcode.
                return addr / 8 + 192;
            case 83:
                return addr / 8 + 224;
            }
            return -1;
        }
        switch (arrowType)
        {
        case 73:
            return addr / 8;
        case 79:
            return addr / 8 + 32;
        case 76:
            return addr / 8 + 160;
        case 82:
            return addr / 8 + 128;
        case 84:
            return addr / 8 + 64;
        case 67:
            return addr / 8 + 96;
        case 70:
            return 0;
        case 80:
            return addr / 8 + 192;
        case 83:
            return addr / 8 + 224;
        default:
            return -1;
        }
    }

    /**
     * Shows the model-limit message for I, O, R or L, T and C; other types show nothing, though
     * the caller still fails.
     */
    private void reportUnavailableAddress(int outAdr, char arrowType, String arrowName)
    {
        switch (arrowType)
        {
        case 73:
            reportNotOnModel(Messages.typeNames[0], outAdr, arrowName);
            break;
        case 79:
            reportNotOnModel(Messages.typeNames[1], outAdr, arrowName);
            break;
        case 76:
        case 82:
            reportNotOnModel(Messages.typeNames[2], outAdr, arrowName);
            break;
        case 84:
            reportNotOnModel(Messages.typeNames[3], outAdr, arrowName);
            break;
        case 67:
            reportNotOnModel(Messages.typeNames[4], outAdr, arrowName);
            break;
        }
    }

    /**
     * Beeps, then shows the 1-based index, so index 0 reads "#1".
     */
    private void reportNotOnModel(String token, int outAdr, String arrowName)
    {
        Toolkit tk = Toolkit.getDefaultToolkit();

        tk.beep();
        showMessage(token + " #" + (outAdr + 1) + ": \"" + arrowName + "\"",
                    " is not available on PLC Model" + this.plc.transfer.model);
    }

    /**
     * Resolves a name to an index and puts its type letter in findResult. It tries user labels
     * first, then "Seq" names, "Fn_#" names and the built-in labels, and returns -1 when none
     * match.
     */
    final int lookupAddress(String arrowName, IntHolder findResult)
    {
        ResultHolder x = new ResultHolder();

        int len = arrowName.length();

        int retVal;

        if ((retVal = TL50.labelLookup.findLabel(arrowName, x)) >= 0)
        {
            // The table's lower-case code becomes the upper-case letter as a char value; any other
            // code leaves findResult as it was.
            if (x.code == 'i')
            {
                findResult.value = 73;
            }
            else if (x.code == 'o')
            {
                findResult.value = 79;
            }
            else if (x.code == 'r')
            {
                findResult.value = 82;
            }
            else if (x.code == 't')
            {
                findResult.value = 84;
            }
            else if (x.code == 'c')
            {
                findResult.value = 67;
            }
            else if (x.code == 'f')
            {
                findResult.value = 70;
            }
            return (retVal);
        }
        // Names under 5 chars can only be user labels, which also keeps the substring calls below
        // in range.
        if (len < 5)
        {
            return -1;
        }
        // Seq names: the digit at index 3 minus 1 selects sequence 0..7, and an optional ":n"
        // suffix adds n * 8, e.g. "Seq3:5" gives (5 << 3) + 2 = 42, "Seq3x" gives 2, and "Seq9"
        // gives -1.
        if (arrowName.substring(0, 3).equals("Seq"))
        {
            findResult.value = 83;
            try
            {
                if ((retVal = Integer.parseInt(arrowName.substring(3, 4)) - 1) > 7)
                {
                    return -1;
                }
                int isSum = 0;

                if (arrowName.length() > 5)
                {
                    if (arrowName.charAt(4) == ':')
                    {
                        isSum = Integer.parseInt(arrowName.substring(5));
                    }
                }
                return (isSum << 3) + retVal;
            }
            catch (Exception e)
            {
                // A non-digit where a number is expected prints to standard error and yields -1.
                System.err.println("Error at checkdict:" + e);
                return -1;
            }
        }

        // Fn_# names give their number minus 1, e.g. "Fn_#12" gives 11; a bad number falls through
        // to the built-in labels with findResult already set to 'F'.
        if (arrowName.substring(0, 4).equals("Fn_#"))
        {
            findResult.value = 70;
            try
            {
                return (retVal = Integer.parseInt(arrowName.substring(4))) - 1;
            }
            catch (Exception exception) {}
        }
        for (int i = 0; i < this.labels.length; ++i)
        {
            if (arrowName.equalsIgnoreCase(this.labels[i]))
            {
                findResult.value = 80;
                return i;
            }
        }
        return -1; // arrowName not found
    }

    /**
     * Adds '_', '.', '/', ':', '#' and '^' to LabelLookup's set, so names such as "Fn_#" and
     * "Clk:" forms are not cut at those chars.
     */
    private boolean isNameChar(char c)
    {
        return (LabelLookup.isLabelChar(c) || (c == '_') || (c == '.') ||
                (c == '/') || (c == ':') || (c == '.') || (c == '#') || (c == '^'));
    }

    /**
     * Reads a name at the cursor into nameBuf, keeping the first 30 chars and skipping the rest;
     * after skipping blanks, it returns false when the cursor is not on a name char.
     */
    private boolean readName()
    {
        int i;

        this.skipSpaces();
        if (!this.isNameChar(this.current))
        {
            return false;
        }
        for (i = 0; this.isNameChar(this.current) && i < 30; ++i)
        {
            if (!this.isNameChar(this.current))
            {
                break;
            }
            this.nameBuf[i] = this.current;
            this.advance(1);
        }
        this.nameLen = i;
        while (this.isNameChar(this.current))
        {
            this.advance(1);
        }
        return true;
    }

    /**
     * Skips blanks, then consumes the char only if it matches; the cursor is left on the first
     * non-blank either way.
     */
    private boolean acceptChar(char wantedChar)
    {
        this.skipSpaces();
        if (this.current == wantedChar)
        {
            this.advance(1);
            return true;
        }
        return false;
    }

    /**
     * Also reloads current from text[pos], which picks up in-place edits; a non-blank char, such
     * as the 0 terminator, stops it.
     */
    private void skipSpaces()
    {
        while ((this.current = this.text[this.pos]) == '\t' || this.current == ' ')
        {
            ++this.pos;
        }
    }

    /**
     * Moves by the offset, or back to 0 when the offset is 0, and clamps at the last index so
     * current never reads past text.
     */
    private void advance(int fromOffset)
    {
        if (fromOffset != 0)
        {
            this.pos += fromOffset;
        }
        else
        {
            this.pos = 0;
        }
        if (this.pos >= this.text.length)
        {
            this.pos = this.text.length - 1; // clamp to the last character
        }
        this.current = this.text[this.pos];
    }

    /**
     * (codeLen & 0x7FC) == 2040 holds for codeLen mod 2048 in 2040..2043. Example: at 2040 it
     * writes 232 and (2041 >> 11) + 1 = 1, then six zeros, so the opcode lands at 2048, the start
     * of the next block.
     */
    private void emitWord(short newStrip)
    {
        // near the end of a 2048-word block: emit a jump marker and pad the rest with zeros
        if ((this.codeLen & 0x7FC) == 2040)
        {
            this.emitRaw((short)232);
            this.emitRaw((short)(0 + (this.codeLen >> 11) + 1));
            for (int i = 0; i < 8 - (this.codeLen & 0x3); ++i)
            {
                this.code[this.codeLen + i] = 0;
            }
            this.codeLen += (short)(8 - (this.codeLen & 0x3));
        }
        this.emitRaw(newStrip);
    }

    /**
     * Appends one word and advances codeLen; only emitWord inserts block markers.
     */
    private void emitRaw(short valToAdd)
    {
        this.code[this.codeLen++] = valToAdd;
    }

    private void reportSyntaxError()
    {
        showMessage(Messages.syntaxErrorMsg, Messages.syntaxErrorHint);
    }

    private void reportUnknownName(String unames)
    {
        showMessage(Messages.unknownNamePrefix + "\"" + unames + "\"", this.tokenText);
    }

    /**
     * Asks whether to keep a duplicate coil. numberIn picks the type word (1 Output, 2 Relay, 3
     * Timer, 4 Down Counter, 5 Counter, 6 Up counter, others tokenText), and 5, 7 or 8 pick
     * another suffix. Nothing happens when abortFlag is already set.
     */
    private void reportDuplicateCoil(int numberIn, String name)
    {
        if (!this.abortFlag)
        {
            String[] typeNames = {this.tokenText, "Output", "Relay", "Timer", "Down Counter", "Counter",
                                  "Up counter", this.tokenText, this.tokenText, this.tokenText};
            IntHolder findResult = new IntHolder();
            String tokMsg = Messages.duplicateCoilSuffix;
            String tList = typeNames[numberIn];
            String tError = tList + " \"" + name + "\"";

            if (numberIn == 5 || numberIn == 7 || numberIn == 8)
            {
                tokMsg = numberIn == 8 ? Messages.duplicateFlagSuffix : Messages.duplicateSharedSuffix;
            }
            ConfirmDialog dlg = new ConfirmDialog(this.plc, "Circuit #" + (this.rungIndex + 1) + ": Duplicate Coil",
                                                  true);

            // Button boxes scale by percent, e.g. scale 110 gives the OK button 44, 52, 110, 26.
            dlg.okButton.setBounds(40 * this.scale / 100, 48 * this.scale / 100,
                                   100 * this.scale / 100, 24 * this.scale / 100);
            dlg.okButton.setLabel(Messages.proceedLabel);
            dlg.cancelButton.setBounds(160 * this.scale / 100, 48 * this.scale / 100,
                                       100 * this.scale / 100, 24 * this.scale / 100);
            dlg.cancelButton.setLabel(Messages.stopLabel);
            dlg.messageLabel.setText(tError + tokMsg);
            // For a function name, the proceed button is hidden and the stop button is moved to
            // the middle.
            if (lookupAddress(name, findResult) >= 0)
            {
                if (findResult.value == 70)
                {
                    dlg.okButton.setVisible(false);
                    dlg.cancelButton.setBounds(115 * this.scale / 100, 48 * this.scale / 100,
                                               80 * this.scale / 100, 24 * this.scale / 100);
                }
            }
            Toolkit.getDefaultToolkit().beep();
            dlg.setVisible(true);
            // Proceeding sets abortFlag, which silences every later duplicate prompt in this
            // request; stopping moves the editor to the rung.
            this.abortFlag = dlg.confirmed;
            if (!this.abortFlag)
            {
                TL50.editor.setCurrentLine(this.rungIndex);
            }
        }
    }

    private void reportInput(String name)
    {
        showMessage("Input \"" + name + "\"", Messages.inputAsCoilSuffix);
    }

    /**
     * Beeps, shows a ContactCountDialog with both lines for the current rung, and moves the editor
     * to that rung.
     */
    private void showMessage(String t1, String t2)
    {
        Toolkit.getDefaultToolkit().beep();
        ContactCountDialog dlg;
        dlg = new ContactCountDialog(this.plc, this.rungIndex, t1, t2);
        dlg.setVisible(true);
        dlg.repaint();
        TL50.editor.setCurrentLine(this.rungIndex);
    }

    final void showError(String label)
    {
        this.showMessage(label, this.tokenText);
    }

    /**
     * Pre-pass with the same '+' and '*' structure as parseOr that emits no code; it changes text
     * by blanking brackets in parseContact and may show a syntax message.
     */
    private void parseAndChain()
    {
        this.parseOutputList(0);
        while (this.acceptChar('+'))
            this.parseOutputList(1);
    }

    /**
     * param 1 marks the first item after a '+'; items after '*' always get 0.
     */
    private void parseOutputList(int param)
    {
        this.parseContact(param);
        while (this.acceptChar('*'))
            this.parseContact(0);
    }

    private boolean parseContact(int p)
        // blanks out brackets after '+' that are not followed by '*'
    {
        int parenTokCount, finalParen;
        String tokenText = this.tokenText;

        this.acceptChar('/');
        if (this.acceptChar('('))
        {
            // Only a bracket that opens a '+' branch can be blanked.
            if (p == 1)
            {
                parenTokCount = 1;
                finalParen = 0;

                int tp;

                // Scans ahead to the end of the rung text (or of the buffer) looking for the
                // matching ')'.
                for (tp = 0; this.pos + tp < this.text.length && this.text[this.pos + tp] != 0; ++tp)
                {
                    // Nesting count starts at 1 for the '(' already consumed; the scan stops at
                    // its matching ')'.
                    if (this.text[this.pos + tp] == '(')
                    {
                        ++parenTokCount;
                    }
                    else if (this.text[this.pos + tp] == ')')
                    {
                        if (--parenTokCount == 0)
                        {
                            // Skips spaces after the matching ')' and sets finalParen when a '*'
                            // follows.
                            do
                            {
                                tp++;
                            }
                            while (this.text[this.pos + tp] == ' ');
                            finalParen = this.text[this.pos + tp] == '*' ? 1 : 0;
                            break;
                        }
                    }
                }
                // Example: in "A+(B*C)" the ')' is followed by the 0 terminator, so both brackets
                // become spaces and the text reads "A+ B*C ", which the main parse compiles as a
                // plain term.
                if (finalParen == 0)
                {
                    // text[pos - 1] is the '(' that acceptChar just consumed.
                    this.text[this.pos - 1] = ' ';
                    this.parenDepth++;
                    this.parseAndChain();
                    if (!this.acceptChar(')'))
                    {
                        this.reportSyntaxError();
                        return false;
                    }
                    // After acceptChar(')') the ')' sits at pos - 1 and is blanked too.
                    this.text[this.pos - 1] = ' ';
                    this.parenDepth--;
                }
                else
                {
                    this.parseAndChain();
                    if (!this.acceptChar(')'))
                    {
                        this.reportSyntaxError();
                        return false;
                    }
                }
            }
            else
            {
                this.parseAndChain();
                if (!this.acceptChar(')'))
                {
                    this.reportSyntaxError();
                    return false;
                }
            }
        }
        else
        {
            // A plain contact: the name is read only to move the cursor, and a missing name is not
            // reported here.
            this.readName();
        }
        return true;
    }

    /**
     * Example: 19 sets bitMasks[3] in outputMask[2]; operands must be below 256 to fit the 32
     * bytes.
     */
    private void setOutputBit(int outb)
    {
        BitOps bt = new BitOps();

        this.outputMask[outb / 8] |= bt.bitMasks[outb % 8];
    }
}

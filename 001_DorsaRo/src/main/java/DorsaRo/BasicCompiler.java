package DorsaRo;

/**
 * Converts DorsaRo custom function source into PLC bytecode.
 * A hand-written recursive descent parser that tokenizes on the fly, emits
 * opcodes for the PLC, and patches jump addresses for IF, WHILE, FOR and GOTO.
 *
 * Compiled output is placed into the function table's code array at its code offset.
 */
public final class BasicCompiler {

    TL50 host;

    // ---- Lexer state ----
    private char[] identBuf;              // identifier accumulation buffer
    /**
     * Length of the last name read into identBuf. readIdentBuffer stops at 20 even though the
     * buffer holds 30.
     */
    private int identLen;                 // number of characters in identBuf
    char[] source;               // current source text (newline-terminated)
    int pos;                     // current read position in source
    private short[] code;                 // shortcut to host.functionTable.codeWords
    private int codeBase;                 // offset of code region in code array
    private int lineIndex;                // current function being compiled (0-255)
    /**
     * codeLen is reset only in compileProgram, not for each function. Jump targets, label
     * addresses, breakpoint addresses and lineOffsets therefore all count bytes from codeBase
     * across the whole compile.
     */
    int codeLen;               // bytes emitted so far in this compilation pass
    private int parenDepth;               // nesting depth of parentheses
    private char cur;                     // current character (cached)
    private char next;                    // one-character lookahead
    boolean strictMode = false;        // restricted instruction set: rejects newer statements and functions

    private BitOps bitOps = new BitOps(); // bit masks used by lineFlags and pendingLines
    private char[] wordBuf = new char[200];    // scratch buffer for readIdentifier

    // ---- Breakpoint / line tracking ----
    int currentLine = 0;             // function whose per-line code addresses are recorded
    /**
     * Indexed by lineNo, the source line within the function, so line numbers are bounded by the
     * 3000 entries. Only the function numbered currentLine writes here.
     */
    int[] lineAddrs = new int[3000]; // code address of each source line of currentLine
    private int lineNo;                   // source line number within the current function text
    private boolean atCurrentLine;        // true if lineIndex == currentLine
    private boolean hasBreakpoint;        // true if lineIndex has any breakpoint set

    // ---- Error reporting ----
    private int errPos;                   // start position of the construct being reported on errors
    private String errLog = "";           // accumulated compiler errors
    private int lastBpLine;               // last recorded breakpoint function (de-dup)
    private int lastBpLineNo;             // last recorded breakpoint line (de-dup)

    // ---- Constructor ----
    public BasicCompiler(TL50 frame) {
        host = frame;
        identBuf = new char[30];
        // The Fixup objects are created once and reused by every function; each GOTO only
        // overwrites pos and addr in the next free entry.
        fixups = new Fixup[50];
        for (int i = 0; i < fixups.length; i++) {
            fixups[i] = new Fixup(this);
        }
    }

    // ======== LANGUAGE TABLES ========

    /** Statement keywords, indexed by compileStatement. */
    private String[] statements = { /* 0-10 */
            "if", "let", "for", "while", "goto", "print", "?", "return", "setbit", "clrbit", "stepspeed", /* 11-20 */
            "stepmoveabs", "stepmove", "stepstop", "rshift", "lshift", "setDAC", "setLED", "setLCD", "setPWM", "call",
            /* 21-30 */
            "rem", "'", "intrdef", "introff", "hscdef", "hscoff", "pmon", "pmoff", "refresh", "timint",
            /* 31-40 */
            "tintoff", "pause", "piddef", "save_eep", "sethigh16", "hstimer", "reset", "settimersv", "setctrsv",
            "setbaud",
            /* 41-50 */
            "outcomm", "delay", "setio", "clrio", "toggleio", "stepmoveabs", "stephome", "writemodbus", "setpassword",
            "dialmodem",
            /* 51-60 */
            "setprotocol", "setsystem", "readmb2", "writemb2", "setdimmer", "i2c_read", "i2c_write", "i2c_stop",
            "spi_write", "spi_cs",
            /* 61-70 */
            "spi_send", "spi_config", "restart", "reboot", "exit", "continue", "//", "set_ipaddr", "set_ip", "sleep",
            /* 71-80 */
            "save_eep8", "save_eep16", "save_eep32", "set_smtp", "set_subnet", "set_gateway", "set_dns", "get_ipaddr",
            "get_smtp", "get_subnet",
            /* 81-82 */
            "get_gateway", "get_dns" };

    /** Value-returning functions (non-string). */
    private String[] functions = { "testio", "len", "val", "hexval", "abs", "asc", "adc", "strcmp", "pulsewidth",
            "pulseperiod", "pulsefrequency", "testbit", "pidcompute", "load_eep", "gethigh16", "gettimersv",
            "getctrsv", "stepcountabs", "stepcount", "incomm", "readmodbus", "status", "crc16", "spi_read", "load_eep8",
            "load_eep16", "load_eep32", "round", "sqrt", "log10", "log", "ln", "power", "exp", "sin", "cos", "tan",
            "arcsin", "arccos", "arctan", "floor", "ceiling", "load_eep#", "bits2float", "float2bits", "function",
            "rnd" };

    /** String-returning functions ($). */
    private String[] stringFuncs = { "chr$", "str$", "hex$", "mid$", "strupr$", "strlwr$", "input$", "netcmd$",
            "load_eep$", "space$" };

    /** Maximum protocol level required by language features used. */
    int requiredLevel = 1;

    /**
     * Relational operator symbols, longest-first so matching tries ">=" before ">".
     * code = bytecode emitted for the operator.
     */
    private RelOp[] relOps = { new RelOp(this, ">=", 0x8F), new RelOp(this, "<=", 0x90), new RelOp(this, "<>", 0x8C),
            new RelOp(this, "=", 0x8B), new RelOp(this, ">", 0x8D), new RelOp(this, "<", 0x8E) };

    /** System variable names. Position in array + 86 = opcode emitted by parseTerm. */
    final String[] varKinds = { "DM", "INPUT", "OUTPUT", "RELAY", "TIMERBIT", "CTRBIT", "TIMERPV", "CTRPV", "TIME",
            "DATE", "HSCPV", "ADCVAR", "DACVAR", "PWMVAR", "LEDVAR", "EMINT", "EMLINT", "EMEVENT", "DM32", "FP", "%" };

    /** Block-terminator and reserved words (must not be taken as names). */
    private String[] blockWords = { "then", "else", "next", "endwhile", "endif", ">=", "<=", "<>", "=", ">", "<", "if",
            "let", "for", "while", "goto", "print", "return", ")", "(", "call", "elif", "elseif" };

    /**
     * Each GOTO in a function uses one entry; 50 entries are allocated at first and more are added as needed.
     */
    private Fixup[] fixups;
    private int fixupCount;

    /**
     * Label table. Each row is [codeAddress, labelNumber].
     */
    private int[][] forwardRefs = new int[40][2];

    /** Number of label entries recorded so far. */
    private int forwardCount;
    /** Byte offset of each function's bytecode within the output. */
    int[] lineOffsets = new int[256];
    /**
     * 256-bit bitmask of functions to compile. 256/8 = 32 bytes.
     * Bit (n % 8) at byte (n / 8).
     */
    private byte[] lineFlags;

    /** Functions referenced by compiled code that must also be compiled. */
    byte[] pendingLines = new byte[32];

    /** Snapshot of pendingLines before this iteration (tracks which entries changed). */
    private byte[] snapshot = new byte[32];
    /** Error messages indexed by error code. */
    private String[] errorMessages = { Messages.errorText0, Messages.errorText1, Messages.errorText2, Messages.errorText3, Messages.errorText4, Messages.errorText5, Messages.errorText6, Messages.errorText7, Messages.errorText8, Messages.errorText9, Messages.errorText10, Messages.errorText11, Messages.errorText12, Messages.errorText13, Messages.errorText14, Messages.errorText15, Messages.errorText16, Messages.errorText17, Messages.errorText18, Messages.errorText19, Messages.errorText20, Messages.errorText21, Messages.errorText22, Messages.errorText23, Messages.errorText24, Messages.errorText25, Messages.errorText26, Messages.errorText27, Messages.errorText28, Messages.errorText29, Messages.errorText30, Messages.errorText31, Messages.errorText32, Messages.errorText33 };

    /**
     * Compile all functions marked in the function table, then the functions
     * they reference, until no new functions are pending.
     */
    final boolean compileProgram() {
        // code is the function table's own array, not a copy; every emit writes straight into it
        // at codeBase + codeLen.
        code = host.functionTable.codeWords;
        codeBase = host.functionTable.codeBase;
        lineFlags = host.functionTable.breakpointBits;
        codeLen = 0;
        errLog = "";
        host.editor.setStatus(errLog);
        lastBpLine = -1;
        lastBpLineNo = -1;
        // Clear per-line addresses from previous compile
        for (int i = 0; i < lineAddrs.length; i++) {
            // Only one function records line addresses, so entries left over from an earlier
            // compile are cleared first.
            lineAddrs[i] = 0;
        }
        // Pass 1: Compile the marked functions
        for (int i = 0; i < 256; i++) {
            lineNo = 0;
            if (host.editor.breakpoints.containsLine(i)) {
                hasBreakpoint = true;
            } else {
                hasBreakpoint = false;
            }
            if (i == currentLine) {
                // lineAddrs[0] receives the start address of the currentLine function. compileBody
                // fills the following entries line by line.
                lineAddrs[0] = codeBase + codeLen;
                atCurrentLine = true;
            } else {
                atCurrentLine = false;
            }
            if ((lineFlags[i / 8] & bitOps.masks[i % 8]) != 0) {
                if (host.functionTable.resultDialog.isVisible()) {
                    ResultDialog dialog = host.functionTable.resultDialog;
                    int base = codeBase;
                    int len = codeLen;
                    // The progress dialog shows the function number 1-based.
                    dialog.update(base, i + 1, len,
                            PlcConnection.formatTitle(host.functionTable.currentTitle()));
                }
                if (!compileLine(i)) {
                    host.functionTable.resultDialog.setVisible(false);
                    return false;
                }
                // In strict mode only functions 0 to 127 may be compiled. Compiling one numbered
                // 128 or above ends the whole compile as a failure.
                if (strictMode && i >= 128)
                    return false;
            }
        }
        // Pass 2: Compile pending functions until no new ones appear
        retry: while (true) {
            // Each round starts by copying pendingLines. That way the bits markPendingLine adds
            // while this round compiles can be told apart from the ones that were already there.
            for (int i = 0; i < 32; i++) {
                snapshot[i] = pendingLines[i];
            }
            for (int i = 0; i < 256; i++) {
                lineNo = 0;
                // Only functions that something referenced and that pass 1 or an earlier round has
                // not compiled yet are compiled here.
                if ((pendingLines[i / 8] & bitOps.masks[i % 8]) != 0
                        && (lineFlags[i / 8] & bitOps.masks[i % 8]) == 0) {
                    if (host.editor.breakpoints.containsLine(i)) {
                        hasBreakpoint = true;
                        lineNo = 0;
                    } else {
                        hasBreakpoint = false;
                    }
                    if (i == currentLine) {
                        lineAddrs[0] = codeBase + codeLen;
                        atCurrentLine = true;
                    } else {
                        atCurrentLine = false;
                    }
                    if (!compileLine(i))
                        return false;
                    int bit = i;
                    // Setting the bit in lineFlags stops a later round from compiling this
                    // function again, even though its pending bit stays visible in the snapshot.
                    // lineFlags is the function table's own breakpointBits array, so the mark also
                    // shows in the table after the compile.
                    lineFlags[bit / 8] |= bitOps.masks[bit % 8];
                    if (strictMode && i >= 128)
                        return false;
                }
            }
            for (int i = 0; i < 32; i++) {
                // pendingLines only ever gains bits, so XOR with the snapshot keeps just the bits
                // set during this round. Those are the functions first referenced by code compiled
                // in this round. The loop repeats until a round adds none.
                pendingLines[i] ^= snapshot[i];
            }
            for (int i = 0; i < 32; i++) {
                if (pendingLines[i] != 0)
                    continue retry;
            }
            return true;
        }
    }

    /**
     * Compile a single custom function.
     * Records its code offset, expands #define macros on a copy (so the
     * original editor text is preserved), and hands off to compileBody().
     */
    private boolean compileLine(int index) {
        // Labels and GOTO fixups are kept per function and start empty here.
        forwardCount = 0;
        fixupCount = 0;
        lineIndex = index;
        if (host.editor.lines[index].trim().equals(Messages.empty)) {
            // An empty function still gets its offset and a lone return opcode, so a call to it
            // still has code to run.
            lineOffsets[index] = codeLen;
            emitByte(0x9B); // empty function -- just emit return
            return true;
        }
        // Expand global macros
        String text;
        if (host.editor.defineDialog.hasGlobalDefines(host.editor.lines[index])) {
            // Expansion runs twice, so a macro whose body uses another macro name gets one more
            // level of expansion.
            String line = preprocessLine(host.editor.lines[index], 0);
            text = preprocessLine(line, 0) + '\0';
        } else {
            text = host.editor.lines[index];
        }
        // Expand local macros
        if (host.editor.defineDialog.hasLocalDefines()) {
            String line = preprocessLine(text, 1);
            text = preprocessLine(line, 1) + '\0';
        }
        // The extra '\n' lets advance reach the real last character; see advance.
        source = (text + '\n').toCharArray();
        pos = 0;
        lineOffsets[index] = codeLen;
        advance(0);  // prime cur and next
        return compileBody();
    }

    /**
     * Expand #define macros in every line of the source text.
     *
     * @param text  Source text to preprocess.
     * @param mode  0=global, 1=local.
     * @return source text with #define macros expanded
     */
    private String preprocessLine(String text, int mode) {
        // Splitting on '\n' and joining with '\n' again keeps the line count unchanged. Error
        // highlighting and breakpoint line numbers depend on that.
        String[] words = text.split("\n");
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() != 0) {
                words[i] = expandDefines(words[i], mode);
            }
        }
        String result = "";
        for (int i = 0; i < words.length; i++) {
            result = result + String.valueOf(words[i]) + "\n";
        }
        return result;
    }

    /**
     * Expand macro names in one line. Quoted strings are copied unchanged and
     * comments are cut off; a #definelocal line becomes blank.
     */
    private String expandDefines(String line, int mode) {
        int src = 0;
        char[] in = line.toCharArray();
        // The expanded output buffer starts at 512 characters and grows when macros lengthen the line.
        char[] out = new char[Math.max(512, in.length + 2)];
        int outLen = 0;
        char[] result;
        // A #definelocal line is replaced by a single space, so the line still exists and later
        // line numbers do not shift.
        if (line.toLowerCase().trim().indexOf("#definelocal") != 0) {
            scan: while (src < in.length) {
                while (true) {
                    if (!isIdentChar(in[src])) {
                        // A ' comment ends the line: "' " is kept and the rest is dropped, so
                        // words inside comments are never expanded.
                        if (in[src] == '\'') {
                            out[outLen++] = '\'';
                            out[outLen++] = ' ';
                            break;
                        }
                        // A // comment also ends the line, and everything from it on is dropped.
                        if (in[src] == '/' && src < in.length - 1 && in.length > 2 && in[src + 1] == '/') {
                            break;
                        }
                        if (in[src] != '"') {
                            out[outLen++] = in[src++];
                            if (src >= in.length) {
                                break;
                            }
                            continue;
                        }
                        // copy quoted string unchanged
                        int quoteLen;
                        // Quoted text is copied unchanged so macro names inside strings are not
                        // replaced. An unterminated quote is copied to the end of the line.
                        for (quoteLen = 1; quoteLen + src < in.length && in[src + quoteLen] != '"'; quoteLen++) {
                        }
                        if (src + quoteLen == in.length) {
                            System.arraycopy(in, src, out, outLen, quoteLen);
                        } else {
                            System.arraycopy(in, src, out, outLen, quoteLen + 1);
                        }
                        outLen += quoteLen + 1;
                        if ((src += quoteLen + 1) >= in.length) {
                            break;
                        }
                    }
                    int wordLen;
                    for (wordLen = 0; wordLen + src < in.length && isIdentChar(in[src + wordLen]); wordLen++) {
                    }
                    char[] word = new char[wordLen];
                    System.arraycopy(in, src, word, 0, wordLen);
                    // Each run of name characters is handed to the define dialog, and the text it
                    // returns replaces the run.
                    if (word.length > 0) {
                        if (mode == 1) {
                            word = host.editor.defineDialog.expandLocal(word);
                        } else {
                            word = host.editor.defineDialog.expandGlobal(word);
                        }
                    }
                    if (outLen + word.length + in.length - src - wordLen + 2 > out.length) {
                        char[] grown = new char[outLen + word.length + in.length - src - wordLen + 2];
                        System.arraycopy(out, 0, grown, 0, outLen);
                        out = grown;
                    }
                    System.arraycopy(word, 0, out, outLen, word.length);
                    src += wordLen;
                    outLen += word.length;
                    if (src + 1 < in.length) {
                        out[outLen++] = in[src++];
                    }
                    continue scan;
                }
                break;
            }
            char[] trimmed = new char[outLen];
            System.arraycopy(out, 0, trimmed, 0, outLen);
            result = trimmed;
        } else {
            result = new char[1];
            result[0] = ' ';
        }
        return String.valueOf(result);
    }

    /*
     * Characters that can form a macro name.
     */
    private static boolean isIdentChar(char c) {
        // '#', '$', '.', '?' and '_' count as name characters, so A#, B$ and dotted names stay
        // whole and a macro never matches only part of one.
        if (Character.isLetterOrDigit(c)) {
            return true;
        } else if (c == '#' || c == '$' || c == '.' || c == '?' || c == '_') {
            return true;
        }
        return false;
    }

    /*
     * Compile all statements of the function, then resolve GOTO labels.
     */
    private boolean compileBody() {
        while (true) {
            skipSpaceAndComments();
            if (cur == '\0')
                break;
            if (atCurrentLine)
                lineAddrs[lineNo] = codeBase + codeLen;
            recordBreakpoint(0);
            // statement separator
            if (acceptChar(':')) {
                skipSpaceAndComments();
                continue;
            }
            // @Label
            if (acceptChar('@')) {
                if (!compileLabel())
                    return false;
                continue;
            }
            // implicit let
            if (tokenKind(true) > 0 && tokenKind(true) < 6) {
                if (!compileAssignment())
                    return false;
                continue;
            }
            // statement
            if (!compileStatement())
                return false;
        }
        // Resolve GOTO label references
        int i = 0;
        // A label may come after the GOTOs that use it. So every GOTO is emitted with a
        // placeholder and patched only once the whole function has been compiled. Labels belong to
        // one function, because compileLine clears both tables before each function.
        resolve: while (i < fixupCount) {
            // The byte just before each GOTO placeholder is the label number written by the goto
            // case. It was cast to byte on the way in, so labels above 127 read back negative and
            // & 0xFF restores them. Label 200, for example, is stored as -56 and reads back as
            // 200.
            int n = code[codeBase + fixups[i].addr - 1] & 0xFF;
            for (int j = 0; j < forwardCount; j++) {
                if (forwardRefs[j][1] == n) {
                    // Jump addresses are written high byte first, so a target of 0x0123 becomes
                    // 0x01 then 0x23. The address is codeLen where the label was compiled, which
                    // counts from codeBase across the whole compile, not from the start of this
                    // function.
                    code[codeBase + fixups[i].addr] = (byte) (forwardRefs[j][0] >> 8);
                    code[codeBase + fixups[i].addr + 1] = (byte) forwardRefs[j][0];
                    i++;
                    continue resolve;
                }
            }
            // Moving pos back to the GOTO's own label number makes reportError highlight that
            // reference rather than the end of the function.
            pos = fixups[i].pos;
            reportError(8, String.valueOf(n));
            return false;
        }
        return emitByte(0x9B); // return
    }

    /**
     * Compile a single DorsaRo statement. The statement table is walked
     * sequentially; each case emits the statement's bytecode and parameters.
     */
    private boolean compileStatement() {
        // errPos marks the start of the statement so errors can highlight from there.
        errPos = pos;
        // Match keyword against statement table
        int i;
        // Statements are tried in table order with matchKeyword, and the switch below uses the
        // table index. A new keyword must therefore be appended at the end, or every following
        // case shifts.
        for (i = 0; i < statements.length; i++) {
            if (matchKeyword(statements[i]))
                break;
        }
        if (i == statements.length) {
            if (!rejectBlockWord())
                return false;
            errorAtCurrentWord(13);
            return false;
        }
        // Table index 11 and every index from 42 (delay) onward are rejected with error 28 when
        // strictMode is set.
        if ((i >= 42 || i == 11) && strictMode) { // not available in the restricted instruction set
            errorAt(28);
            return false;
        }
        switch (i) {
            case 0: // if
                return compileIf();
            case 1: // let
                return compileAssignment();
            case 2: { // for
                int loopStart = errPos = pos;
                emitByte(0xAF);
                // Emit the loop variable reference
                int vk = tokenKind(true);
                if (vk != 1 && vk != 5) {
                    for (int k = 0; k < varKinds.length; k++) {
                        if (matchKeyword(varKinds[k])) {
                            // k + 0x56 equals k + 86, the same opcode parseTerm emits for
                            // varKinds[k].
                            emitByte(k + 0x56);
                            if (!expectChar('['))
                                return false;
                            if (!parseExpression())
                                return false;
                            if (!expectChar(']'))
                                return false;
                            if (cur == '_')
                                skipIdentifier();
                        }
                    }
                } else if (parseTerm() == 0) {
                    return false;
                }
                // Start value
                if (!expectChar('='))
                    return false;
                if (parseTerm() == 0) {
                    errorAt(32);
                    return false;
                }
                // End value
                if (!matchWord("TO")) {
                    errorAt(17);
                    return false;
                }
                if (parseTerm() == 0) {
                    errorAt(32);
                    return false;
                }
                // Optional STEP (default 1)
                if (!matchWord("STEP ")) {
                    // STEP must be followed by a space, because the space is part of the matched
                    // text. Without STEP a constant 1 is pushed, so 0xB0 always finds four
                    // operands.
                    emitByte(1); // push 1 (default increment)
                    emitWord(1);
                } else {
                    if (parseTerm() == 0) {
                        errorAt(32);
                        return false;
                    }
                }
                // The stack now holds, in order, the loop variable reference, the start value, the
                // end value and the step. 0xB0 is followed by the exit address, which is patched
                // once NEXT is reached.
                emitByte(0xB0);
                int forJmp = codeLen;
                emitWord(0); // placeholder address
                int forResult = compileBlock(); // compile loop body until 'next'
                if (forResult == 0)
                    return false;
                if (forResult == 4) { // hit 'next'
                    emitByte(0xB1);
                    // The exit address is codeLen after 0xB1, so when the loop finishes execution
                    // resumes right after the loop.
                    code[codeBase + forJmp] = (byte) (codeLen >> 8);
                    code[codeBase + forJmp + 1] = (byte) codeLen;
                    return true;
                } else {
                    pos = loopStart;
                    errorAt(16);
                    return false;
                }
            }
            case 3: { // while
                int whileStart = pos;
                // 0xB2 marks the top of the loop ahead of the condition code. 0xB3 after the
                // condition carries the exit address that is patched below.
                emitByte(0xB2);
                if (!parseExpression())
                    return false;
                emitByte(0xB3);
                int whileJmp = codeLen;
                emitWord(0);
                int whileResult = compileBlock();
                if (whileResult == 0)
                    return false;
                if (whileResult == 3) { // hit 'endwhile'
                    emitByte(0xB4);
                    // The exit address is the position after 0xB4, so a false condition leaves the
                    // loop.
                    code[codeBase + whileJmp] = (byte) (codeLen >> 8);
                    code[codeBase + whileJmp + 1] = (byte) codeLen;
                    return true;
                } else {
                    pos = whileStart;
                    errorAt(14);
                    return false;
                }
            }
            case 4: { // goto
                IntHolder intHolder = new IntHolder(4);
                if (!expectChar('@'))
                    return false;
                // The position of the label number is saved before it is parsed, so an unresolved
                // label can later be reported at this GOTO.
                if (fixupCount == fixups.length) {
                    Fixup[] grown = new Fixup[fixups.length * 2];
                    System.arraycopy(fixups, 0, grown, 0, fixups.length);
                    for (int k = fixups.length; k < grown.length; k++)
                        grown[k] = new Fixup(this);
                    fixups = grown;
                }
                fixups[fixupCount].pos = pos;
                if (!parseNumberLiteral(intHolder)) {
                    errorAt(9);
                    return false;
                }
                if (intHolder.value > 255 || intHolder.value < 0) {
                    errorAt(9);
                    return false;
                }
                emitByte(0xAB);
                emitByte(intHolder.value & 0xFF);
                // The fixup records where the two-byte placeholder starts. compileBody reads the
                // label number from the byte right before it.
                fixups[fixupCount].addr = codeLen;
                fixupCount++;
                emitWord(0); // placeholder
                return true;
            }
            case 5: // print
                return parseDirectCode();
            case 6: // ?
                return parseDirectCode();
            case 7: // return
                if (acceptChar('=')) {
                    // "return = x" stores x into %[10] and then returns. 0x6A is 106, and 106 - 86
                    // = 20, the index of "%" in varKinds. The index is pushed before the opcode,
                    // in the same order parseTerm uses.
                    emitByte(1);
                    emitWord(10);
                    emitByte(0x6A);
                    parseExpression();
                    emitByte(0xA6);
                }
                emitByte(0x9B);
                return true;
            case 8: // setbit
                return parseTwoArgCommand(0xB5);
            case 9: // clrbit
                return parseTwoArgCommand(0xB6);
            case 10: // stepspeed
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xB7);
                return true;
            case 11: // stepmoveabs
                return parseThreeArgCommand();
            case 12: { // stepmove
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                int rshiftDest;
                if ((rshiftDest = parseVarIndex()) == -2)
                    return false;
                if (rshiftDest >= 0) {
                    emitByte(1);
                    emitWord(rshiftDest + 1);
                } else if (!parseExpression())
                    return false;
                emitByte(0xB8);
                return true;
            }
            case 13: // stepstop
                if (!parseExpression())
                    return false;
                emitByte(0xB9);
                return true;
            case 14: // rshift
                return parseTwoArgCommand(0xBA);
            case 15: // lshift
                return parseTwoArgCommand(0xBB);
            case 16: // setDAC
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xBC);
                return true;
            case 17: // setLED
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xBD);
                return true;
            case 18: // setLCD
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseStringSum())
                    return false;
                emitByte(0xBE);
                return true;
            case 19: // setPWM
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xBF);
                return true;
            case 20: // call
                if (parseArgList()) {
                    emitByte(0x9A);
                    return true;
                }
                return false;
            case 21: // rem
                return skipRemark();
            case 22: // '
                return skipRemark();
            case 23: { // intrdef
                IntHolder intHolder = new IntHolder();
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (peekType() != 6) {
                    IntHolder intHolder2 = new IntHolder();
                    if (!readIdentBuffer()) {
                        errorAt(20);
                        return false;
                    }
                    String lbl = String.valueOf(identBuf, 0, identLen);
                    // A handler named here must have type 0x46. Its index + 1 is pushed, the same
                    // number the numeric form below pushes.
                    int lnNum = host.functionTable.lookup(lbl, intHolder2);
                    if (intHolder2.value != 0x46) {
                        host.functionTable.dropName(lbl);
                        return false;
                    }
                    markPendingLine(lnNum);
                    emitByte(1);
                    emitWord(lnNum + 1);
                } else {
                    if (!peekNumber(intHolder))
                        return false;
                    // The function number must be 1 to 256. It is marked pending 0-based and then
                    // pushed as written.
                    if (intHolder.value <= 0 || intHolder.value > 256) {
                        errorAt(6);
                        return false;
                    }
                    markPendingLine(intHolder.value - 1);
                    if (parseNumber() == 0) {
                        errorAt(20);
                        return false;
                    }
                }
                if (!expectChar(','))
                    return false;
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                emitByte(0xC6);
                return true;
            }
            case 24: // introff
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                emitByte(0xC7);
                return true;
            case 25: { // hscdef
                IntHolder ohscMax = new IntHolder();
                peekNumber(ohscMax);
                int ohscName = ohscMax.value;
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (peekType() != 6) {
                    IntHolder ohscMax2 = new IntHolder();
                    if (!readIdentBuffer()) {
                        errorAt(20);
                        return false;
                    }
                    String ohscLabel = String.valueOf(identBuf, 0, identLen);
                    int ohscLabel2 = host.functionTable.lookup(ohscLabel, ohscMax2);
                    if (ohscMax2.value != 0x46) {
                        host.functionTable.dropName(ohscLabel);
                        return false;
                    }
                    markPendingLine(ohscLabel2);
                    emitByte(1);
                    emitWord(ohscLabel2 + 1);
                } else {
                    if (!peekNumber(ohscMax))
                        return false;
                    if (ohscMax.value <= 0 || ohscMax.value > 256) {
                        errorAt(6);
                        return false;
                    }
                    markPendingLine(ohscMax.value - 1);
                    if (parseNumber() == 0) {
                        errorAt(20);
                        return false;
                    }
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xC8);
                if (!acceptChar(',')) {
                    return true;
                }
                peekNumber(ohscMax);
                if (ohscMax.value < 0 || ohscMax.value > 3) {
                    errorAt(6);
                }
                emitByte(1);
                emitWord(24);
                emitByte(1);
                // The optional fourth argument, 0 to 3, is packed with the counter number into one
                // word and sent as setsystem 24. Counter 2 with value 1 gives 2 * 256 + 1 = 513.
                emitWord((ohscName << 8) + ohscMax.value);
                emitByte(0xE6);
                emitByte(9);
                // The fourth argument was only peeked, so skipToSeparator steps over its text.
                skipToSeparator();
                return true;
            }
            case 26: // hscoff
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                emitByte(0xC9);
                return true;
            case 27: { // pmon
                IntHolder emintonMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                if (!peekNumber(emintonMax))
                    return false;
                // The argument must be a literal from 1 to 8. It is checked by peeking before
                // parseNumber pushes it.
                if (emintonMax.value <= 8 && emintonMax.value > 0) {
                    parseNumber();
                    emitByte(0xCA);
                    return true;
                }
                errorAt(6);
                return false;
            }
            case 28: { // pmoff
                IntHolder emintoffMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                if (!peekNumber(emintoffMax))
                    return false;
                if (emintoffMax.value <= 8 && emintoffMax.value > 0) {
                    parseNumber();
                    emitByte(0xCB);
                    return true;
                }
                errorAt(6);
                return false;
            }
            case 29: // refresh
                emitByte(0xD0);
                return true;
            case 30: { // timint
                IntHolder pidMax = new IntHolder();
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (!peekNumber(pidMax))
                    return false;
                // The timer interrupt handler must be a literal function number from 1 to 256.
                if (pidMax.value <= 0 || pidMax.value > 256) {
                    errorAt(6);
                    return false;
                }
                markPendingLine(pidMax.value - 1);
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                emitByte(0xD1);
                return true;
            }
            case 31: { // tintoff
                IntHolder saveEepMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                if (!peekNumber(saveEepMax))
                    return false;
                if (saveEepMax.value <= 8 && saveEepMax.value > 0) {
                    parseNumber();
                    emitByte(0xD2);
                    return true;
                }
                errorAt(6);
                return false;
            }
            case 32: // pause
                emitByte(0xD3);
                return true;
            case 33: { // piddef
                IntHolder hstMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                if (!peekNumber(hstMax))
                    return false;
                // The PID channel must be a literal from 1 to 16. It is only peeked here and then
                // compiled as the first expression.
                if (hstMax.value <= 16 && hstMax.value > 0) {
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    emitByte(0xD4);
                    return true;
                }
                errorAt(6);
                return false;
            }
            case 34: // save_eep
                return parseMixedArgs();
            case 35: // sethigh16
                if (tokenKind(true) != 1) {
                    errorAt(19);
                    return false;
                }
                if (parseTerm() == 0) {
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xD9);
                return true;
            case 36: // hstimer
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                emitByte(0xDA);
                return true;
            case 37: // reset
                emitByte(0xDB);
                return true;
            case 38: { // settimersv
                int timerIndex;
                if ((timerIndex = parseFuncCall('T')) == -2)
                    return false;
                if (timerIndex >= 0) {
                    emitByte(1);
                    emitWord(timerIndex + 1);
                } else {
                    if (!parseExpression())
                        return false;
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xDC);
                return true;
            }
            case 39: { // setctrsv
                int counterIndex;
                if ((counterIndex = parseFuncCall('C')) == -2)
                    return false;
                if (counterIndex >= 0) {
                    emitByte(1);
                    emitWord(counterIndex + 1);
                } else {
                    if (!parseExpression())
                        return false;
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xDD);
                return true;
            }
            case 40: { // setbaud
                IntHolder sio_N = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                if (!peekNumber(sio_N))
                    return false;
                // The port must be a literal from 1 to 4.
                if (sio_N.value > 4 || sio_N.value <= 0) {
                    errorAt(6);
                    return false;
                }
                if (parseNumber() == 0)
                    errorAt(20);
                if (!expectChar(','))
                    return false;
                if (parseNumber() == 0)
                    errorAt(20);
                emitByte(0xE0);
                return true;
            }
            case 41: // outcomm
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE4);
                return true;
            case 42: // delay
                if (!parseExpression())
                    return false;
                emitByte(0xE5);
                return true;
            case 43: // setio
                return parseRelCommand(1);
            case 44: // clrio
                return parseRelCommand(2);
            case 45: // toggleio
                return parseRelCommand(3);
            case 46: // stepmoveabs
                return parseThreeArgCommand();
            case 47: // stephome
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(2);
                return true;
            case 48: { // writemodbus
                IntHolder stepconfigMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                peekNumber(stepconfigMax);
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                skipSpaceAndComments();
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                skipSpaceAndComments();
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(4);
                return true;
            }
            case 49: // setpassword
                if (!parseStringSum())
                    return false;
                emitByte(0xE6);
                emitByte(5);
                return true;
            case 50: // dialmodem
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                skipSpaceAndComments();
                if (!parseStringSum())
                    return false;
                emitByte(0xE6);
                emitByte(6);
                return true;
            case 51: { // setprotocol
                IntHolder modemMax = new IntHolder();
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                peekNumber(modemMax);
                // The port must be a literal from 1 to 4; any other value gives error 6.
                if (modemMax.value <= 4 && modemMax.value > 0) {
                    if (parseNumber() == 0)
                        errorAt(20);
                    if (!expectChar(','))
                        return false;
                    if (parseNumber() == 0)
                        errorAt(20);
                    emitByte(0xE6);
                    emitByte(8);
                    return true;
                }
                errorAt(6);
                return false;
            }
            case 52: // setsystem
                peekType();
                if (parseNumber() == 0) {
                    errorAt(20);
                    return false;
                }
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(9);
                return true;
            case 53: // readmb2
                return parseStepCommand(0);
            case 54: // writemb2
                return parseStepCommand(1);
            case 55: { // setdimmer
                IntHolder ansMax = new IntHolder();
                int pgm_stackPointer;
                // setdimmer needs level 0x42 (66).
                if (!requireLevel(0x42))
                    return false;
                emitByte(1);
                // 0x15 (21) is pushed first, and the sequence ends with 0xE6 9, the op setsystem
                // emits. So setdimmer c, v compiles as setsystem 21 with a value that combines
                // channel and level.
                emitWord(0x15);
                if (!peekNumber(ansMax)) {
                    emitByte(1);
                    emitWord(256);
                    if (!parseExpression())
                        return false;
                    emitByte(1);
                    emitWord(-1);
                    // For a computed channel this leaves (channel - 1) * 256 on the stack: push
                    // 256, the channel, push -1, add, then multiply. The level is added after the
                    // comma.
                    emitByte(0x82);
                    emitByte(0x84);
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    emitByte(0x82);
                } else {
                    pgm_stackPointer = ansMax.value;
                    skipToSeparator();
                    if (!expectChar(','))
                        return false;
                    if (peekNumber(ansMax)) {
                        // A literal channel and literal level are combined at compile time:
                        // channel 3 with level 50 gives (3 - 1) * 256 + 50 = 562.
                        pgm_stackPointer = ((pgm_stackPointer - 1) << 8) + ansMax.value;
                        emitByte(1);
                        emitWord(pgm_stackPointer);
                        skipToSeparator();
                    } else {
                        pgm_stackPointer = (pgm_stackPointer - 1) << 8;
                        emitByte(1);
                        emitWord(pgm_stackPointer);
                        if (!parseExpression())
                            return false;
                        emitByte(0x82);
                    }
                }
                emitByte(0xE6);
                emitByte(9);
                return true;
            }
            case 56: // i2c_read
                return parseRegCommand(0);
            case 57: // i2c_write
                return parseRegCommand(1);
            case 58: // i2c_stop
                if (!requireLevel(0x4A))
                    return false;
                emitByte(0xE6);
                emitByte(0x13);
                return true;
            case 59: { // spi_write
                IntHolder tosMax = new IntHolder();
                if (!requireLevel(0x4A))
                    return false;
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                peekNumber(tosMax);
                if (tosMax.value <= 4 && tosMax.value > 0) {
                    // Channels 1 to 4 push 0x67 to 0x6A (103 to 106), then the value, then the
                    // setsystem op. spi_write 1, x therefore compiles as setsystem 103, x.
                    int lev = tosMax.value + 0x66;
                    emitByte(1);
                    emitWord(lev);
                }
                skipToSeparator();
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(9);
                return true;
            }
            case 60: { // spi_cs
                IntHolder tosMax = new IntHolder();
                if (!requireLevel(0x4A))
                    return false;
                emitByte(1);
                // spi_cs n compiles as setsystem 100, n. n must be a literal, because it is only
                // peeked and then skipped.
                emitWord(0x0064);
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                peekNumber(tosMax);
                emitByte(1);
                emitWord(tosMax.value);
                skipToSeparator();
                emitByte(0xE6);
                emitByte(9);
                return true;
            }
            case 61: // spi_send
                if (!requireLevel(0x4A))
                    return false;
                emitByte(1);
                emitWord(0x0065);
                emitByte(1);
                emitByte(1);
                emitByte(0xE6);
                emitByte(9);
                return true;
            case 62: { // spi_config
                IntHolder tosMax = new IntHolder();
                if (!requireLevel(0x4A))
                    return false;
                emitByte(1);
                // spi_config n compiles as setsystem 101, n, with n taken as a literal the same
                // way spi_cs takes it.
                emitWord(0x0065);
                if (peekType() != 6) {
                    errorAt(20);
                    return false;
                }
                peekNumber(tosMax);
                emitByte(1);
                emitWord(tosMax.value);
                skipToSeparator();
                emitByte(0xE6);
                emitByte(9);
                return true;
            }
            case 63: // restart
            case 64: // reboot
                if (!requireLevel(0x42))
                    return false;
                emitByte(1);
                // Two setsystem ops are emitted. Opcode 3 pushes a 32-bit constant from two words,
                // high word first, so the second operand here is 0x11 * 65536 = 1114112.
                emitWord(0x1001);
                emitByte(3);
                emitWord(0x11);
                emitWord(0);
                emitByte(0xE6);
                emitByte(9);
                emitByte(1);
                emitWord(0x1002);
                emitByte(1);
                emitWord(0x80);
                emitByte(0xE6);
                emitByte(9);
                return true;
            case 65: // exit
                if (!requireLevel(0x4B))
                    return false;
                emitByte(0xE6);
                emitByte(0x14);
                return true;
            case 66: // continue
                emitByte(0xB1);
                return true;
            case 67: // //
                return skipRemark();
            case 68: // set_ipaddr
                return parseLoopCommand(1);
            case 69: { // set_ip
                IntHolder[] ipdigit = new IntHolder[4];
                IntHolder gwDigit1 = new IntHolder();
                String ips = "";
                int s;
                for (int k = 0; k < 4; k++)
                    ipdigit[k] = new IntHolder();
                if (!expectChar('"'))
                    return false;
                // Characters up to the closing quote are collected, at most 256. Reaching that
                // limit fails without an error message.
                for (s = 0; s < 256 && cur != '"'; s++) {
                    ips = ips + cur;
                    advance(1);
                }
                if (s == 256)
                    return false;
                advance(1);
                if (!parseIpAddress(ips, ipdigit, gwDigit1))
                    return false;
                emitByte(1);
                // Before any address bytes are written, setsystem 15, 1 is emitted, exactly as
                // set_ipaddr does.
                emitWord(15);
                emitByte(1);
                emitWord(1);
                emitByte(0xE6);
                emitByte(9);
                for (int seg = 0; seg < 4; seg++) {
                    emitByte(1);
                    emitWord(ipdigit[seg].value);
                    emitByte(3);
                    emitWord(0x7000);
                    // + binds tighter than &, so this is (seg + 1879048717) & 0xFFFF and each
                    // octet goes to the next address. 0xD6 is the same write plain save_eep emits:
                    // value first, then the 32-bit address.
                    emitWord(seg + 1879048717 & 0xFFFF);
                    emitByte(0xD6);
                }
                // port, high and low byte
                emitByte(1);
                // The port is stored as two bytes: port 9080 gives 35 (9080 >> 8) and 120 (9080 &
                // 255).
                emitWord(gwDigit1.value >> 8);
                emitByte(3);
                emitWord(0x7000);
                emitWord(521);
                emitByte(0xD6);
                emitByte(1);
                emitWord(gwDigit1.value & 255);
                emitByte(3);
                emitWord(0x7000);
                emitWord(522);
                emitByte(0xD6);
                return true;
            }
            case 70: // sleep
                emitByte(1);
                // sleep compiles as setsystem 9999 with 0x9058 as the value.
                emitWord(9999);
                emitByte(1);
                emitWord(0x9058);
                emitByte(0xE6);
                emitByte(9);
                return true;
            case 71: // save_eep8
                if (!requireLevel(0x4E))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(0x15);
                return true;
            case 72: // save_eep16
                return parseMixedArgs();
            case 73: // save_eep32
                if (!requireLevel(0x4E))
                    return false;
                if (!parseExpression())
                    return false;
                if (!expectChar(','))
                    return false;
                if (!parseExpression())
                    return false;
                emitByte(0xE6);
                emitByte(0x17);
                return true;
            case 74: // set_smtp
                return parseLoopCommand(2);
            case 75: // set_subnet
                return parseStepsCommand(1);
            case 76: // set_gateway
                return parseStepsCommand(2);
            case 77: // set_dns
                return parseStepsCommand(3);
            case 78: // get_ipaddr
                return parseCombineCommand(1);
            case 79: // get_smtp
                return parseCombineCommand(2);
            case 80: // get_subnet
                return parseCombineSimple(1);
            case 81: // get_gateway
                return parseCombineSimple(2);
            case 82: // get_dns
                return parseCombineSimple(3);
            default:
                return false;
        }
    }

    /**
     * Compile a label definition: @n.
     * Each label gets a [codeAddr, labelNum] entry in forwardRefs[].
     */
    private boolean compileLabel() {
        errPos = pos - 1;
        IntHolder ih = new IntHolder(4);
        if (!parseNumberLiteral(ih)) {
            errorAt(9);
            return false;
        }
        if (ih.value > 255 || ih.value < 0) {
            errorAt(9);
            return false;
        }
        // The label number takes a single byte in the output and is read back with & 0xFF, which
        // is why labels are limited to 0 through 255.
        emitByte(0x07);
        emitByte(ih.value & 0xFF);
        // check for duplicate labels
        for (int i = 0; i < forwardCount; i++) {
            if (forwardRefs[i][1] == ih.value) {
                reportError(7, String.valueOf(ih.value));
                return false;
            }
        }
        // The saved address is just past the 0x07 marker and its number byte, so a GOTO continues
        // with the code that follows the label.
        forwardRefs[forwardCount][0] = codeLen; // save code offset and label number
        forwardRefs[forwardCount++][1] = ih.value;
        // forwardRefs has 40 rows, so reaching 40 labels in one function is reported as error 12.
        if (forwardCount >= 40) {
            errorAt(12);
            return false;
        }
        return true;
    }

    /**
     * Compile an IF statement. Grammar:
     * if cond [then] stmts [else stmts | elseif ...] endif
     *
     * Emits a conditional jump (0xAC) whose target is patched after the
     * IF/ELSE/ENDIF structure is compiled.
     */
    private boolean compileIf() {
        int ifStart = pos;
        if (!parseExpression())
            return false;
        // THEN is optional; the result of matchWord is not checked.
        matchWord("THEN");
        emitByte(0xAC); // conditional forward jump
        int ifJmp = codeLen;
        emitWord(0);
        int ifResult = compileBlock();
        if (ifResult == 0)
            return false;
        if (ifResult == 1) { // endif -- no else
            emitByte(0xAE);
            // With no ELSE, a false condition jumps to the code after 0xAE.
            code[codeBase + ifJmp] = (byte) (codeLen >> 8);
            code[codeBase + ifJmp + 1] = (byte) codeLen;
            return true;
        } else if (ifResult == 2) { // else block
            // The true branch ends with an unconditional jump over the ELSE code. The conditional
            // jump is then patched to land just after that jump's address word, which is where the
            // ELSE statements begin.
            emitByte(0xAD); // jump over else code
            int elseJmp = codeLen;
            emitWord(0);
            code[codeBase + ifJmp] = (byte) (codeLen >> 8);
            code[codeBase + ifJmp + 1] = (byte) codeLen;
            int elseResult = compileBlock();
            if (elseResult == 1) { // endif at end of else
                emitByte(0xAE);
                code[codeBase + elseJmp] = (byte) (codeLen >> 8);
                code[codeBase + elseJmp + 1] = (byte) codeLen;
                return true;
            }
            if (elseResult == 0)
                return false;
        } else if (ifResult == 5) { // elseif -- recurse
            emitByte(0xAD);
            int elseifJmp = codeLen;
            emitWord(0);
            code[codeBase + ifJmp] = (byte) (codeLen >> 8);
            code[codeBase + ifJmp + 1] = (byte) codeLen;
            if (atCurrentLine)
                lineAddrs[lineNo] = codeBase + codeLen;
            // Clearing the de-dup state lets the ELSEIF line record a breakpoint address of its
            // own, even if this function and line were recorded just before.
            lastBpLineNo = -1;
            lastBpLine = -1;
            recordBreakpoint(0);
            // The rest of the chain is compiled as a nested IF, and that nested IF consumes the
            // single ENDIF. The outer IF has no ENDIF left to read, so it closes as soon as the
            // nested one returns.
            if (compileIf()) {
                emitByte(0xAE);
                code[codeBase + elseifJmp] = (byte) (codeLen >> 8);
                code[codeBase + elseifJmp + 1] = (byte) codeLen;
                return true;
            }
            return false;
        }
        errPos = ifStart;
        errorAt(15);
        return false;
    }

    /**
     * Compile statements within an IF, WHILE or FOR block.
     * Similar to compileBody but stops at block keywords.
     *
     * @return 1 (endif), 2 (else), 3 (endwhile), 4 (next), 5 (elseif/elif),
     *         0 (error), -1 (end of text)
     */
    private int compileBlock() {
        // -1 means the text ended before any block keyword was found. Callers report that as a
        // missing ENDIF, ENDWHILE or NEXT.
        while (skipSpaceAndComments()) {
            if (atCurrentLine)
                lineAddrs[lineNo] = codeBase + codeLen;
            recordBreakpoint(0);
            if (matchWord("endif"))
                return 1;
            // ELSEIF is tested before ELSE because matchWord checks no word boundary: "else" would
            // match the start of "elseif".
            if (matchWord("elseif"))
                return 5;
            if (matchWord("else"))
                return 2;
            if (matchWord("endwhile"))
                return 3;
            if (matchWord("next"))
                return 4;
            if (matchWord("elif"))
                return 5;
            skipSpaceAndComments();
            if (acceptChar(':')) {
                if (!skipSpaceAndComments())
                    return -1;
                continue;
            }
            if (acceptChar('@')) {
                if (!compileLabel())
                    return 0;
                continue;
            }
            // Token kinds 1 to 5 are variable references (integer, system, string or float). A
            // statement starting with one is an assignment without LET.
            if (tokenKind(true) > 0 && tokenKind(true) < 6) {
                if (!compileAssignment())
                    return 0;
                continue;
            }
            if (!compileStatement()) {
                for (int i = 0; i < blockWords.length; i++) {
                    if (matchWord(blockWords[i])) {
                        errorAt(3);
                        return 0;
                    }
                }
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns true if s is a DorsaRo reserved word (statement, function,
     * system variable or block keyword).
     */
    final boolean isKeyword(String s) {
        for (int i = 0; i < statements.length; i++)
            if (s.equalsIgnoreCase(statements[i]))
                return true;
        for (int i = 0; i < varKinds.length; i++)
            if (s.equalsIgnoreCase(varKinds[i]))
                return true;
        for (int i = 0; i < functions.length; i++)
            if (s.equalsIgnoreCase(functions[i]))
                return true;
        for (int i = 0; i < stringFuncs.length; i++)
            if (s.equalsIgnoreCase(stringFuncs[i]))
                return true;
        if (s.equalsIgnoreCase("endif") || s.equalsIgnoreCase("endwhile")
                || s.equalsIgnoreCase("else") || s.equalsIgnoreCase("then")
                || s.equalsIgnoreCase("next"))
            return true;
        return false;
    }

    // ======== EXPRESSION PARSER ========
    //
    // Recursive descent, lowest to highest precedence:
    //
    // parseExpression -- ~ complement, & | ^ AND OR
    // parseComparison -- relational operators
    // parseAdditive -- + -
    // parseMultiplicative -- * / MOD
    // parseFactor -- variables, functions, ( )
    // parseTerm -- numeric constant or variable
    //
    // String expressions: parseStringSum (+ concatenation), parseStringTerm.

    /**
     * Compile an assignment: variable = expression, or string variable = string expression.
     */
    private boolean compileAssignment() {
        errPos = pos;
        // An assignment cannot start with a number, a hex constant or a string literal.
        if (isDecimalDigit(cur) || (cur == '&' && Character.toUpperCase(next) == 'H')
                || cur == '"') {
            errorAt(3);
            return false;
        }
        // save position so the error can point at the start
        int spos = pos;
        int left_type = tokenKind(true);
        switch (left_type) {
            case 0:
                return false;
            case 1: // integer variable
            case 3: // system variable
            case 5: // float variable
                // The target reference is emitted first, then the value, and 0xA6 stores the value
                // into the target.
                if (parseTerm() == 0)
                    return false;
                skipSpaceAndComments();
                if (!acceptChar('=')) {
                    pos = spos;
                    errorAt(24);
                    return false;
                }
                // Reaching the end of the text right after '=' is reported at the start of the
                // assignment.
                if (tokenKind(true) == -1) {
                    pos = spos;
                    errorAt(24);
                    return false;
                }
                if (!parseExpression())
                    return false;
                emitByte(0xA6);
                return true;
            case 4: // string variable store
                if (parseStringValue() == 0)
                    return false;
                if (!expectChar('='))
                    return false;
                if (!parseStringSum())
                    return false;
                emitByte(0xA7);
                return true;
            default:
                errorAt(3);
                return false;
        }
    }

    /**
     * Skip past an identifier without emitting opcodes.
     */
    private void skipIdentifier() {
        do {
            advance(1);
        } while (Character.isLetterOrDigit(cur) || cur == '_');
    }

    /**
     * Parse a term: a numeric constant or a variable reference
     * (integer, float or system variable).
     *
     * @return 1 = variable, 2 = constant, 0 = error
     */
    private int parseTerm() {
        IntHolder iH = new IntHolder();

        skipSpaceAndComments();
        if (!isDecimalDigit(cur) && (cur != '&' || Character.toUpperCase(next) != 'H')
                && cur != '+' && cur != '-' && cur != '.') {
            // "nan" becomes a float constant with bits 0x7FC00000, the pattern
            // Float.floatToRawIntBits gives for Float.NaN. It is tested before the variable
            // switch, where the letters would otherwise end in error 32.
            if ((Character.toLowerCase(cur) == 'n') && (Character.toLowerCase(next) == 'a') && (Character.toLowerCase(source[pos + 2]) == 'n')) {
                emitByte(0x04); // float NaN
                emitWord(0x7FC0);
                emitWord(0x00);
                advance(3);
                return 2;
            }

            switch (tokenKind(true)) {
                case 1: // integer variable A..Z
                    // Integer variables A to Z map to opcodes 8 to 33, string variables to 34 to
                    // 59 and float variables to 60 to 85. System variables therefore start at 86
                    // with no overlap.
                    emitByte(Character.toUpperCase(cur) - 'A' + 8);
                    // A name like A_count refers to variable A; everything from the underscore on
                    // is skipped.
                    if (next == '_') {
                        skipIdentifier();
                    } else
                        advance(1);
                    return 1;
                case 3: // system variable
                    for (int i = 0; i < varKinds.length; i++) {
                        if (!matchKeyword(varKinds[i]))
                            continue;
                        // DM32 (index 18) needs level 0x4E and FP (index 19) needs level 900.
                        // Reordering varKinds would break these index checks and the TIMERPV/CTRPV
                        // cases below.
                        if ((i == 18 && !requireLevel(0x4E)) || (i == 19 && !requireLevel(0x0384)))
                            return 0;
                        if (!expectChar('['))
                            return 0;
                        if (i == 6) { // TIMERPV
                            int timerIndex;
                            // TIMERPV and CTRPV also accept a timer or counter name from the
                            // function table, which is pushed as its index + 1.
                            if ((timerIndex = parseFuncCall('T')) == -2)
                                return 0;
                            if (timerIndex >= 0) {
                                emitByte(1);
                                emitWord(timerIndex + 1);
                            } else if (!parseExpression())
                                return 0;
                        } else if (i == 7) { // CTRPV
                            int counterIndex;
                            if ((counterIndex = parseFuncCall('C')) == -2)
                                return 0;
                            if (counterIndex >= 0) {
                                emitByte(1);
                                emitWord(counterIndex + 1);
                            } else if (!parseExpression())
                                return 0;
                        } else if (!parseExpression())
                            return 0;
                        if (!expectChar(']'))
                            return 0;
                        if (cur == '_')
                            skipIdentifier();
                        // The opcode comes after its index expression, so at run time the index is
                        // already on the stack.
                        emitByte(i + 86);
                        return 1;
                    }
                    errorAt(13);
                    return 0;
                case 5: // float variable A#..Z#
                    emitByte(Character.toUpperCase(cur) - 'A' + 60);
                    advance(1); // skip the letter
                    if (next == '_') {
                        skipIdentifier();
                    } else
                        advance(1);
                    return 1;
                default:
                    errorAt(32);
                    return 0;
            }
        }

        FloatValue fH = new FloatValue(0.0F);
        // A literal containing a point or an exponent clears valid and is compiled as a 32-bit
        // float, raw bits high word first. This needs level 900. Literals made only of digits fall
        // through to the integer path.
        if (parseFloatLiteral(fH) && !fH.valid) {
            if (!requireLevel(0x0384))
                return 0;
            parseFloatToken(fH);
            int fInt = Float.floatToRawIntBits(fH.value);
            emitByte(4);
            emitWord(fInt >> 16);
            emitWord(fInt & 0xFFFF);
            return 2;
        }

        if (parseNumberLiteral(iH)) {
            // Values that fit in 16 bits use the short constant. Anything else uses opcode 3 with
            // the high word then the low word: 70000 gives words 1 and 4464, since 65536 + 4464 =
            // 70000.
            if (iH.value <= 32767 && iH.value >= -32768) {
                emitByte(1); // 16-bit constant
                emitWord(iH.value);
            } else {
                emitByte(3); // 32-bit constant
                emitWord(iH.value >> 16);
                emitWord(iH.value & 0xFFFF);
            }
        }
        return 2;
    }

    /**
     * Parse an integer constant.
     *
     * @return 2 if a numeric literal was parsed, 0 if the text is not a number
     */
    private int parseNumber() {
        IntHolder iH = new IntHolder();

        skipSpaceAndComments();
        if (isDecimalDigit(cur) || (cur == '&' && Character.toUpperCase(next) == 'H')
                || cur == '+' || cur == '-') {
            if (parseNumberLiteral(iH)) {
                if (iH.value > 32767 || iH.value < -32768) {
                    emitByte(3);
                    emitWord(iH.value >> 16);
                    emitWord(iH.value & 0xFFFF);
                } else {
                    emitByte(1);
                    emitWord(iH.value);
                }
            }
            return 2;
        }
        return 0;
    }

    /**
     * Parse a logical expression: optional ~ prefix, then comparisons joined
     * by & | ^ AND OR.
     *
     * @return true on success, false on error
     */
    private boolean parseExpression() {
        IntHolder iH = new IntHolder();

        if (acceptChar('~')) {
            if (!parseComparison())
                return false;
            // ~ complements only the first comparison. Operands joined later with & | ^ AND OR are
            // not affected.
            emitByte(0x8A);
        } else if (!parseComparison())
            return false;
        while (true) {
            skipSpaceAndComments();
            if (matchWord("&")) {
                iH.value = 0x87;
            } else if (matchWord("|")) {
                iH.value = 0x88;
            } else if (matchWord("^")) {
                iH.value = 0x89;
            } else if (matchWord("and")) {
                iH.value = 0x91;
            } else if (matchWord("or")) {
                iH.value = 0x92;
            } else
                break;
            if (!parseComparison())
                return false;
            // Operators are emitted after their operands and apply left to right. A + B * C
            // compiles to A, B, C, multiply, add.
            emitByte(iH.value);
        }
        // A ')' while no parenthesis is open is a stray closing parenthesis and gives error 2.
        if (cur == ')' && parenDepth == 0) {
            errorAt(2);
            return false;
        }
        return true;
    }

    /**
     * Parse a relational comparison: A <= B, A < B, A = B, A <> B, etc.
     *
     * @return true on success, false on error
     */
    private boolean parseComparison() {
        IntHolder iH = new IntHolder();
        if (!parseAdditive())
            return false;
        while (true) {
            skipSpaceAndComments();
            boolean found = false;
            for (int i = 0; i < relOps.length; i++) {
                // relOps lists the two-character symbols first so that ">=" is not read as ">"
                // followed by "=".
                if (matchWord(relOps[i].symbol)) {
                    iH.value = relOps[i].code;
                    found = true;
                    break;
                }
            }
            if (!found)
                break;
            if (!parseAdditive())
                return false;
            emitByte(iH.value);
        }
        if (cur == ')' && parenDepth == 0) {
            errorAt(2);
            return false;
        }
        return true;
    }

    /**
     * Parse an additive expression of operands with + - operators.
     * Optionally prefixed by unary + or -.
     *
     * @return true on success, false on error
     */
    private boolean parseAdditive() {
        IntHolder iH = new IntHolder();
        if (acceptChar('+')) {
            if (!parseMultiplicative())
                return false;
            // A leading sign applies only to the first multiplicative term, so -A * B negates the
            // product A * B.
            emitByte(0x80);
        } else if (acceptChar('-')) {
            if (!parseMultiplicative())
                return false;
            emitByte(0x81); // negate
        } else if (!parseMultiplicative())
            return false;
        while (true) {
            skipSpaceAndComments();
            if (acceptChar('+'))
                iH.value = 0x82; // add
            else if (acceptChar('-'))
                iH.value = 0x83; // subtract
            else
                break;
            if (!parseMultiplicative())
                return false;
            emitByte(iH.value);
        }
        if (cur == ')' && parenDepth == 0)
            errorAt(2);
        return true;
    }

    /**
     * Parse a multiplicative expression of factors with * / MOD operators.
     *
     * @return true on success, false on error
     */
    private boolean parseMultiplicative() {
        IntHolder iH = new IntHolder();
        if (!parseFactor())
            return false;

        while (true) {
            skipSpaceAndComments();
            // a comment ends the expression
            if (cur == '/' && (next == '/' || next == '*'))
                return true;
            if (matchWord("MOD")) {
                iH.value = 0x86;
            } else if (acceptChar('*')) {
                iH.value = 0x84;
            } else if (acceptChar('/')) {
                iH.value = 0x85;
            } else
                return true;
            if (!parseFactor())
                return false;
            emitByte(iH.value);
        }
    }

    /**
     * Parse a factor: parenthesized expression, built-in function, custom
     * function call, or term.
     *
     * @return true if a factor was parsed, false on error
     */
    private boolean parseFactor() {
        IntHolder iH = new IntHolder();

        if (acceptChar('(')) {
            // acceptChar does not track depth, so the depth is raised here by hand;
            // expectChar(')') lowers it again.
            parenDepth++;
            if (!parseExpression())
                return false;
            if (!expectChar(')'))
                return false;
            return true;
        }

        int kind = tokenKind(true);
        if (kind == -1) {
            errorAt(24);
            return false;
        }

        if (kind == 0) {
            errPos = pos;
            int id;
            for (id = 0; id < functions.length; id++)
                if (matchKeyword(functions[id]))
                    break;
            if (id == functions.length) {
                // call of a custom function by name: name(arg, ...)
                IntHolder argH = new IntHolder();
                boolean called = false;
                callBlock: {
                    if (readIdentBuffer()) {
                        String identifier = String.valueOf(identBuf, 0, identLen);
                        int funcID = host.functionTable.lookup(identifier, argH);
                        // A name only counts as a custom function call if lookup reports type
                        // 0x46. Any other name falls through to the error handling below.
                        if (argH.value != 0x46) {
                            pos -= identifier.length();
                            break callBlock;
                        }
                        markPendingLine(funcID);
                        emitByte(1);
                        // Function numbers are pushed 1-based: table index 0 is pushed as 1.
                        emitWord(funcID + 1);
                    }
                    int val = 0;
                    if (!expectChar('('))
                        break callBlock;
                    skipSpaceAndComments();
                    if (cur != ')') {
                        if (!parseExpression())
                            break callBlock;
                        val++;
                        while (acceptChar(',')) {
                            val++;
                            if (!parseExpression())
                                break callBlock;
                        }
                        if (!expectChar(')'))
                            break callBlock;
                    } else {
                        acceptChar(')');
                    }
                    // At most 7 arguments are allowed. f(1, 2) pushes f's number, 1, 2, the count
                    // 2, and then 0xA8.
                    if (val > 7) {
                        reportError(33, "");
                        break callBlock;
                    }
                    emitByte(1);
                    emitWord(val);
                    emitByte(0xA8);
                    called = true;
                }
                if (called)
                    return true;

                if (!rejectBlockWord())
                    return false;
                errPos = pos;
                for (int k = 0; k < stringFuncs.length; k++) {
                    // A string function in a numeric position is a type error, reported as 32
                    // rather than as an unknown word.
                    if (matchWord(stringFuncs[k])) {
                        pos -= stringFuncs[k].length();
                        errorAt(32);
                        return false;
                    }
                }
                errorAtCurrentWord(13);
                return false;
            }
            switch (id) {
                case 0: // testio
                    if (!expectChar('('))
                        return false;
                    if (!parseRelCommand(4))
                        return false;
                    if (!expectChar(')'))
                        return false;
                    return true;
                case 1: // len
                    return parseOneArgCall(0xC0);
                case 2: // val
                    return parseOneArgCall(0xC1);
                case 3: // hexval
                    return parseOneArgCall(0xC2);
                case 4: // abs
                    return parseSimpleFunc(0xC3);
                case 5: // asc
                    if (!expectChar('('))
                        return false;
                    if (!parseStringSum())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0xC4);
                    return true;
                case 6: // adc
                    return parseSimpleFunc(0xC5);
                case 7: // strcmp
                    if (!expectChar('('))
                        return false;
                    if (!parseStringSum())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseStringSum())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0x93);
                    return true;
                case 8: // pulsewidth
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    if (!peekNumber(iH))
                        return false;
                    if (iH.value > 0 && iH.value <= 8) {
                        parseNumber();
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xCC);
                        return true;
                    }
                    errorAt(6);
                    return false;
                case 9: // pulseperiod
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    if (!peekNumber(iH))
                        return false;
                    if (iH.value > 0 && iH.value <= 8) {
                        parseNumber();
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xCD);
                        return true;
                    }
                    errorAt(6);
                    return false;
                case 10: // pulsefrequency
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    if (!peekNumber(iH))
                        return false;
                    if (iH.value > 0 && iH.value <= 8) {
                        parseNumber();
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xCE);
                        return true;
                    }
                    errorAt(6);
                    return false;
                case 11: // testbit
                    if (!expectChar('('))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0xCF);
                    return true;
                case 12: // pidcompute
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    if (!peekNumber(iH))
                        return false;
                    if (iH.value > 0 && iH.value <= 16) {
                        if (!parseExpression())
                            return false;
                        if (!expectChar(','))
                            return false;
                        if (!parseExpression())
                            return false;
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xD5);
                        return true;
                    }
                    errorAt(6);
                    return false;
                // Entries are tried in table order and load_eep comes before load_eep#, so the '#'
                // form is matched here and compiled as the float read.
                case 13: // load_eep, load_eep#
                    if (acceptChar('#'))
                        return parseUnaryCall(0x2B);
                    return parseSimpleFunc(0xD7);
                case 14: // gethigh16
                    return parseSimpleFunc(0xD8);
                case 15: // gettimersv
                    return parseFuncCall(0xDE, 'T');
                case 16: // getctrsv
                    return parseFuncCall(0xDF, 'C');
                case 17: // stepcountabs
                    if (strictMode) {
                        errorAt(28);
                        return false;
                    }
                    return parseSimpleFunc(0xEC);
                case 18: // stepcount
                    return parseSimpleFunc(0xE2);
                case 19: // incomm
                    return parseSimpleFunc(0xE3);
                case 20: // readmodbus
                    if (strictMode) {
                        errorAt(28);
                        return false;
                    }
                    if (!expectChar('('))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    skipSpaceAndComments();
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    skipSpaceAndComments();
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0xE6); // general op
                    emitByte(0x03);
                    return true;
                case 21: // status
                    skipSpaceAndComments();
                    if (!expectChar('('))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0xE6); // general op
                    emitByte(0x07);
                    return true;
                case 22: { // crc16
                    int level;
                    // crc16 needs level 43. It is compared with the target level directly, so
                    // requiredLevel is not raised.
                    if ((level = TL50.state.pendingCount) < 43) {
                        reportNearWord(level);
                        return false;
                    }
                    if (!expectChar('('))
                        return false;
                    // The first argument must be a variable (kinds 1 to 3), whose reference is
                    // pushed. The second argument is any expression.
                    if (tokenKind(true) > 0 && tokenKind(true) <= 3) {
                        if (parseTerm() == 0) {
                            errorAt(18);
                            return false;
                        }
                        if (!expectChar(','))
                            return false;
                        if (!parseExpression())
                            return false;
                        emitByte(0xE6); // general op
                        emitByte(0x0A);
                        if (!expectChar(')'))
                            return false;
                        return true;
                    }
                    errorAt(19);
                    return false;
                }
                case 23: // spi_read
                    if (!parseExpression())
                        return false;
                    // spi_read(n) compiles as status(n + 100): the argument, a constant 100, add,
                    // then the status op. There is no explicit parenthesis parse; parseExpression
                    // reads "(n)" as a parenthesized expression.
                    emitByte(1);
                    emitWord(100);
                    emitByte(0x82);
                    emitByte(0xE6); // general op
                    emitByte(0x07);
                    return true;
                case 24: // load_eep8
                    if (!requireLevel(0x4E))
                        return false;
                    return parseUnaryCall(0x16);
                case 25: // load_eep16
                    return parseSimpleFunc(0xD7);
                case 26: // load_eep32
                    if (!requireLevel(0x4E))
                        return false;
                    return parseUnaryCall(0x18);
                default: // floating point functions
                    if (!requireLevel(0x0384))
                        return false;
                    switch (id) {
                        case 27: // round
                            return parseSimpleFunc(0xA5);
                        case 28: // sqrt
                            return parseUnaryCall(0x1E);
                        case 29: // log10
                            return parseUnaryCall(0x1F);
                        case 30: // log
                        case 31: // ln
                            return parseUnaryCall(0x20);
                        case 32: // power(x, y)
                            if (!expectChar('('))
                                return false;
                            if (!parseExpression())
                                return false;
                            if (!expectChar(','))
                                return false;
                            skipSpaceAndComments();
                            if (!parseExpression())
                                return false;
                            if (!expectChar(')'))
                                return false;
                            emitByte(0xE6);
                            emitByte(0x21);
                            return true;
                        case 33: // exp
                            return parseUnaryCall(0x22);
                        case 34: // sin
                            return parseUnaryCall(0x23);
                        case 35: // cos
                            return parseUnaryCall(0x24);
                        case 36: // tan
                            return parseUnaryCall(0x25);
                        case 37: // arcsin
                            return parseUnaryCall(0x26);
                        case 38: // arccos
                            return parseUnaryCall(0x27);
                        case 39: // arctan
                            return parseUnaryCall(0x28);
                        case 40: // floor
                            return parseUnaryCall(0x29);
                        case 41: // ceiling
                            return parseUnaryCall(0x2A);
                        case 42: // load_eep#
                            return parseUnaryCall(0x2B);
                        case 43: // bits2float
                            return parseSimpleFunc(0xA9);
                        case 44: // float2bits
                            return parseSimpleFunc(0xAA);
                        case 45: { // function(n, parameters...)
                            int procpid = 0;
                            if (!expectChar('('))
                                return false;
                            if (!parseArgList())
                                return false;
                            while (acceptChar(',')) {
                                // The arguments after the function number are counted. The result
                                // matches a named call: number, arguments, count, 0xA8.
                                procpid++;
                                if (!parseExpression())
                                    return false;
                            }
                            if (!expectChar(')'))
                                return false;
                            if (procpid > 7) {
                                reportError(33, "");
                                return false;
                            }
                            emitByte(1);
                            emitWord(procpid);
                            emitByte(0xA8);
                            return true;
                        }
                        case 46: // rnd
                            return parseUnaryCall(0x2D);
                        default:
                            return true;
                    }
            }
        }

        // Kinds 4 and 7 are strings and get error 10 below; every other kind is compiled as a
        // term.
        if (kind != 4 && kind != 7) {
            if (parseTerm() == 0)
                return false;
            return true;
        }
        if (kind != 4 && kind != 7) {
            errorAt(3);
            return false;
        }
        errorAt(10);
        return false;
    }

    /**
     * Returns true if the source at pos matches check (case insensitive),
     * without consuming characters.
     */
    private boolean matchesAt(String check) {
        // Unlike matchWord and matchKeyword, this checks the array bounds before comparing.
        if (check.length() + pos >= source.length)
            return false;
        for (int i = 0; i < check.length(); i++) {
            if (Character.toUpperCase(source[pos + i]) != Character.toUpperCase(check.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Check if the current source location starts with a built-in function name.
     *
     * @return 2 for a string function, 1 for another function, 0 if none
     */
    private int classifyFunction() {
        for (int nMin = 0; nMin < stringFuncs.length; nMin++) {
            if (matchesAt(stringFuncs[nMin])) {
                return 2;
            }
        }
        for (int nMin = 0; nMin < functions.length; nMin++) {
            if (matchesAt(functions[nMin])) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * If the next word is a reserved block word, report error 3.
     *
     * @return false if a block word was found, true otherwise
     */
    private boolean rejectBlockWord() {
        for (int i = 0; i < blockWords.length; i++) {
            if (matchWord(blockWords[i])) {
                // The block word is stepped back over so reportError highlights it.
                pos -= blockWords[i].length();
                errorAt(3);
                return false;
            }
        }
        return true;
    }

    /**
     * Parse a string sum expression: term + term + ...
     *
     * @return true on success, false on error
     */
    private boolean parseStringSum() {
        if (!parseStringTerm())
            return false;
        while (acceptChar('+')) {
            if (!parseStringTerm())
                return false;
            emitByte(0x9E); // string concatenation
        }
        if (cur == ')' && parenDepth == 0) {
            errorAt(2);
            return false;
        }
        return true;
    }

    /**
     * Parse a string term: string function, string literal or string variable.
     *
     * @return true on success, false on error
     */
    private boolean parseStringTerm() {
        int kind;

        if (acceptChar('(')) {
            parenDepth++;
            if (!parseStringSum())
                return false;
            if (!expectChar(')'))
                return false;
            return true;
        }

        // check for string function
        errPos = pos;
        int id = 0;
        while (id < stringFuncs.length) {
            if (matchWord(stringFuncs[id]))
                break;
            id++;
        }

        if (id < stringFuncs.length) {

            switch (id) {

                case 0: // chr$
                    return parseSimpleFunc(0x9C);
                case 1: // str$
                    // A false result after the first argument means no ')' followed it. The
                    // two-argument form then emits general op 0 for str$ and 1 for hex$, and
                    // strict mode rejects it.
                    if (!parseCallWithArg(0x9F)) {
                        if (strictMode) {
                            errorAt(28);
                            return false;
                        }
                        if (!expectChar(','))
                            return false;
                        if (!parseExpression())
                            return false;
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xE6);
                        emitByte(0);
                        return true;
                    }
                    return true;
                case 2: // hex$
                    if (!parseCallWithArg(0xA0)) {
                        if (strictMode) {
                            errorAt(28);
                            return false;
                        }
                        if (!expectChar(','))
                            return false;
                        if (!parseExpression())
                            return false;
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xE6); // general op
                        emitByte(0x01);
                        return true;
                    }
                    return true;
                case 3: // mid$
                    if (!expectChar('('))
                        return false;
                    if (!parseStringSum())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(','))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0x9D);
                    return true;
                case 4: // strupr$
                    return parseOneArgCall(0xA1);
                case 5: // strlwr$
                    return parseOneArgCall(0xA2);
                case 6: { // input$
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    IntHolder iH = new IntHolder();
                    if (!peekNumber(iH))
                        return false;
                    // The input port must be a literal from 1 to 8.
                    if (iH.value > 0 && iH.value <= 8) {
                        parseTerm();
                        if (!expectChar(')'))
                            return false;
                        emitByte(0x95);
                        return true;
                    }
                    errorAt(6);
                    return false;
                }
                case 7: { // netcmd$
                    IntHolder iH = new IntHolder();
                    if (!expectChar('('))
                        return false;
                    if (peekType() != 6) {
                        errorAt(20);
                        return false;
                    }
                    if (!peekNumber(iH))
                        return false;
                    if (iH.value > 0 && iH.value <= 4) {
                        if (parseNumber() == 0)
                            errorAt(20);
                        if (!expectChar(','))
                            return false;
                        if (!parseStringSum())
                            return false;
                        if (!expectChar(')'))
                            return false;
                        emitByte(0xE1);
                        return true;
                    }
                    errorAt(6);
                    return false;
                }
                case 8: // load_eep$
                    // load_eep$ needs level 44, checked directly against the target level.
                    if ((kind = TL50.state.pendingCount) < 44) {
                        reportNearWord(kind);
                        return false;
                    }
                    if (!expectChar('('))
                        return false;
                    if (!parseExpression())
                        return false;
                    if (!expectChar(')'))
                        return false;
                    emitByte(0xE6); // general op
                    emitByte(0x10);
                    return true;
                case 9: // space$
                    if (!requireLevel(0x4E))
                        return false;
                    return parseUnaryCall(0x19);
                default:
                    break;
            }
        } else {
            kind = tokenKind(true);

            if (kind != 4 && kind != 7) {
                // Numeric variables and integer constants in a string position give error 10.
                if (((kind > 0) && (kind < 3)) || (kind == 6)) {
                    errorAt(10);
                    return false;
                }
                if (!rejectBlockWord())
                    return false;
                if (stringFunction() == 0)
                    return false;
                errorAtCurrentWord(13);
                return false;
            }
            if (parseStringValue() == 0)
                return false;
        }
        return true;
    }

    /**
     * Report error 21 if a numeric function is used where a string is expected.
     *
     * @return 0 if an error was reported, 1 otherwise
     */
    private int stringFunction() {
        errPos = pos;
        int id = 0;

        while (id < functions.length) {
            if (matchWord(functions[id])) {
                pos -= functions[id].length();
                errorAt(21);
                return 0;
            }
            id++;
        }
        return 1;
    }

    /**
     * Parse a string value: quoted literal, string variable A$..Z$ or
     * indexed string $[n].
     *
     * @return 1 if a string value was parsed, 0 on error
     */
    private int parseStringValue() {
        IntHolder strLen = new IntHolder();

        skipSpaceAndComments();

        // quoted string literal
        if (cur == '"') {
            String str = readQuoted(strLen, true);
            if (strLen.value == -1)
                return 0;
            int bytelen = str.length();
            // A string literal is emitted as 0x02, a length byte, then one byte per character.
            // emitByte keeps only the low 8 bits of each char, and the 70-character limit in
            // readQuoted keeps the length within one byte.
            emitByte(0x02);
            emitByte(bytelen);
            for (int i = 0; i < bytelen; i++)
                emitByte((int) str.charAt(i)); // 1 byte per character
            return 1;
        }

        if (tokenKind(true) == 4) {
            if (cur == '$') {
                int level;
                if ((level = TL50.state.pendingCount) < 0x2C) {
                    reportNearWord(level);
                    return 0;
                }
                advance(2);
                if (!expectChar('['))
                    return 0;
                if (!parseExpression())
                    return 0;
                if (!expectChar(']'))
                    return 0;
                emitByte(0xE6); // general op
                emitByte(14);
            } else {
                // String variables A$ to Z$ are opcodes 34 to 59. After the letter is skipped,
                // next is checked just past the '$' to allow a suffix like A$_name.
                emitByte(Character.toUpperCase(cur) - 'A' + 34);
                advance(1);
                if (next == '_')
                    skipIdentifier();
                else
                    advance(1);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Read a quoted string literal from source starting at the opening ".
     * A backslash followed by two hex digits gives one character.
     *
     * @param stringLen receives -1 on error, 1 on success
     * @param reportErrors whether errors are reported
     * @return the string content with escape sequences resolved
     */
    public final String readQuoted(IntHolder stringLen, boolean reportErrors) {
        int count = 0;
        advance(1); // skip the opening quote

        int len;
        for (len = 0; count <= 70 && pos + len < source.length && source[pos + len] != '"'; len++) {
            // A backslash escape takes three source characters but counts as one character toward
            // the 70-character limit.
            if (source[pos + len] == '\\')
                len += 2;
            count++;
        }
        if (count > 70) {
            if (reportErrors)
                errorAt(11);
            stringLen.value = -1;
            return Messages.empty;
        }
        if (pos + len >= source.length) {
            if (reportErrors)
                errorAt(25);
            stringLen.value = -1;
            return Messages.empty;
        }

        char[] chars = new char[len];
        int n = 0;
        for (int i = 0; i < len; i++) {
            char ch;
            if ((ch = source[pos + i]) == '\\') {
                String hexString = String.valueOf(source[pos + i + 1]) + String.valueOf(source[pos + i + 2]);
                chars[n++] = (char) TL50.state.fromHex(hexString);
                i += 2;
            } else {
                chars[n++] = ch;
            }
        }
        advance(len + 1); // skip the closing quote
        stringLen.value = 1;
        return String.valueOf(chars, 0, n);
    }

    /**
     * Determine the next token type without advancing the position,
     * skipping leading '(' and spaces.
     *
     * @return 7 string literal, 6 integer constant, 8 float constant,
     *         5 float variable, 4 string variable, 1 integer variable,
     *         3 system variable, 0 otherwise
     */
    private int peekType() {
        int i = 0;
        char first, second;

        skipSpaceAndComments();
        while (true) {
            first = source[pos + i];
            // Leading '(' and spaces are skipped only in the look-ahead, so the operand inside
            // parentheses is classified without consuming anything.
            if (first == '(' || first == ' ') {
                if (pos + i >= source.length - 1)
                    return 0;
            } else
                break;
            i++;
        }
        second = source[pos + i + 1];

        if (first == '"')
            return 7;
        else if (first == '&' && Character.toUpperCase(second) == 'H')
            return 6;

        if (isDecimalDigit(first)) {
            FloatValue fH = new FloatValue(0.0F);

            if (parseFloatLiteral(fH)) {
                if (fH.valid)
                    return 6;
                return 8;
            }
        }

        if (!isLetterChar(first))
            return 0;

        if (second == '#') {
            if (!requireLevel(0x0384))
                return 0;
            return 5;
        } else if (second == '$') {
            return 4;
        }
        if (isLetterChar(first) && !isLetterChar(second))
            return 1;

        if (matchVarKind() != -1)
            return 3;

        return 0;
    }

    /**
     * Determine the kind of the next token without consuming it.
     */
    public final int peekTokenKind() {
        return tokenKind(true);
    }

    /**
     * Determine the kind of the next token without consuming it.
     *
     * @param checkLevel whether a float variable records the required protocol level
     * @return -1 end of text, 7 string literal, 3 system variable,
     *         4 string variable, 5 float variable, 8 float constant,
     *         6 integer constant, 1 integer variable, 0 otherwise
     */
    public final int tokenKind(boolean checkLevel) {
        if (!skipSpaceAndComments())
            return -1;

        if (cur == '"')
            return 7;

        // System variable names are tried first, in varKinds order and without a word-boundary
        // check, so the first prefix match wins. That is why TIMERBIT and TIMERPV are listed
        // before TIME.
        if (matchVarKind() != -1)
            return 3;
        // A '$' in either position means a string variable like A$ or the indexed form $[n].
        if (cur != '$' && next != '$') {
            if (next == '#') {
                if (checkLevel) {
                    if (!requireLevel(0x0384))
                        return 0;
                } else {
                    // Without checkLevel, a float variable is accepted at level 900 or above but
                    // requiredLevel is not raised. Level 0 counts as 1000, as in requireLevel.
                    int level = TL50.state.pendingCount;
                    if (level == 0)
                        level = 1000;
                    if (level < 900)
                        return 0;
                }
                return 5;
            }

            FloatValue fH = new FloatValue(0.0F);
            if (parseFloatLiteral(fH)) {
                if (!fH.valid)
                    return 8;
                return 6;
            }

            if (!isDecimalDigit(cur) && (cur != '&' || Character.toUpperCase(next) != 'H')) {
                // A sign directly followed by a digit counts as an integer constant.
                if ((cur != '+' && cur != '-') || !isDecimalDigit(next)) {
                    if (cur == '"')
                        return 7;
                    // A single letter that is not followed by another letter, or that is followed
                    // by '_', is an integer variable.
                    if (isLetterChar(cur) && !isLetterChar(next) || isLetterChar(cur) && next == '_')
                        return 1;
                    return 0;
                }
                return 6;
            }
            return 6;
        }
        return 4;
    }

    /**
     * Match a system variable name (e.g. DM, INPUT, TIMERBIT) at the current
     * position without consuming it.
     *
     * @return index in varKinds[] of the match, or -1 if no match
     */
    private int matchVarKind() {
        for (int i = 0; i < varKinds.length; i++) {
            int len = varKinds[i].length();
            int match;
            for (match = 0; match < len; match++) {
                if (Character.toUpperCase(source[pos + match]) != Character.toUpperCase(varKinds[i].charAt(match)))
                    break;
            }
            if (match == len)
                return i;
        }
        return -1;
    }

    // ======== MID-LEVEL COMPILATION HELPERS ========

    /**
     * Parse a function with one string argument: (string expression).
     *
     * @param opcode the opcode to emit
     * @return true on success, false on error
     */
    private boolean parseOneArgCall(int opcode) {
        if (!expectChar('('))
            return false;
        if (!parseStringSum())
            return false;
        if (!expectChar(')'))
            return false;
        emitByte((byte) opcode);
        return true;
    }

    /**
     * Compile a print statement: #n item; item; ...
     * Items are numeric or string expressions; a trailing ';' suppresses the
     * line end.
     *
     * @return true on success, false on error
     */
    private boolean parseDirectCode() {
        IntHolder iH = new IntHolder();
        if (!expectChar('#'))
            return false;
        if (peekType() != 6) {
            errorAt(20);
            return false;
        }
        if (!peekNumber(iH))
            return false;
        if ((iH.value > 8) || (iH.value <= 0)) {
            errorAt(6);
            return false;
        }
        parseNumber();
        // With nothing printable after #n, only the line end and the closing opcode are emitted.
        if ((peekType() == 0) && (classifyFunction() == 0)) {
            // 0x98 ends the printed line and 0x99 closes the print. A trailing ';' leaves out
            // 0x98.
            emitByte(0x98);
            emitByte(0x99);
            return true;
        }

        while (true) {
            int kind = peekType();
            // Items are classified by peekType and classifyFunction. A numeric item is followed by
            // 0x96 and a string item by 0x97.
            if ((kind == 1) || (kind == 3) || (kind == 6) || (kind == 5) || (kind == 8) || (classifyFunction() == 1)) {
                parseExpression();
                emitByte(0x96); // numeric item
            } else if ((kind == 4) || (kind == 7) || (classifyFunction() == 2)) {
                parseStringSum();
                emitByte(0x97); // string item
            }
            if (!acceptChar(';')) {
                break;
            }
            while ((cur == ' ') || (cur == '\t'))
                advance(1);
            if (cur == '\n') {
                emitByte(0x99);
                return true;
            }
            if ((cur == '/') && (next == '*')) {
                skipSpaceAndComments();
                emitByte(0x99);
                return true;
            }
            if (cur == '\'' || (cur == '/' && next == '/') || ((Character.toUpperCase(cur) == 'R') && (Character.toUpperCase(next) == 'E') && (Character.toUpperCase(source[pos + 2]) == 'M'))) {
                skipRemark();
                emitByte(0x99);
                return true;
            }
        }
        emitByte(0x98);
        emitByte(0x99);
        return true;
    }

    /**
     * Parse the target of a call: a custom function name or number.
     * The function is marked for compilation.
     *
     * @return true on success, false on error
     */
    private boolean parseArgList() {
        IntHolder iH = new IntHolder();
        FunctionTable arr = host.functionTable;

        if (peekType() != 6) {
            IntHolder iH2 = new IntHolder();
            if (!readIdentBuffer()) {
                errorAt(20);
                return false;
            }
            String identifier = String.valueOf(identBuf, 0, identLen);
            int val = arr.lookup(identifier, iH2);
            if (iH2.value != 0x46) {
                pos -= identifier.length();
                reportError(31, identifier);
                return false;
            }
            // The named form pushes index + 1, and the numeric form pushes the literal as written,
            // so both push the same 1-based function number.
            markPendingLine(val);
            emitByte(1);
            emitWord(val + 1);
            return true;
        }
        if (!peekNumber(iH)) {
            errorAt(20);
            return false;
        }
        // Function numbers run from 1 to 256 and are marked pending 0-based.
        if (iH.value <= 0 || iH.value > 256) {
            errorAt(6);
            return false;
        }
        markPendingLine(iH.value - 1);
        parseExpression();
        return true;
    }

    /**
     * Skip a remark to the end of the line.
     *
     * @return always true
     */
    private boolean skipRemark() {
        if (atCurrentLine)
            lineAddrs[lineNo] = codeBase + codeLen;
        while (cur != '\n' && cur != '\0')
            advance(1);
        return true;
    }

    // ======== TOKEN UTILITIES ========

    /**
     * Match a literal word at the current position (advancing if matched).
     * Skips past any comments first.
     *
     * @param word the string to match (case-insensitive)
     * @return true if word was matched and consumed
     */
    public final boolean matchWord(String word) {
        // No word boundary is checked, so "next" also matches the start of a longer word such as
        // "nextval".
        skipSpaceAndComments();
        int len = word.length();
        for (int i = 0; i < len; i++) {
            if (Character.toUpperCase(source[pos + i]) != Character.toUpperCase(word.charAt(i)))
                return false;
        }
        advance(len);
        return true;
    }

    /**
     * Match a keyword at the current position (advances on match).
     * The word must not be followed by a letter ("if" does not match "ifs").
     *
     * @param word the keyword to match (case-insensitive)
     * @return true if word was matched and consumed
     */
    public final boolean matchKeyword(String word) {
        skipSpaceAndComments();
        int len = word.length();
        int i;
        for (i = 0; i < len; i++) {
            if (Character.toUpperCase(source[pos + i]) != Character.toUpperCase(word.charAt(i)))
                return false;
        }
        // The match must not run on into another letter: "if" does not match "ifs".
        if (isLetterChar(source[pos + i]))
            return false;
        advance(len);
        return true;
    }

    /**
     * Read the name at the current position without advancing.
     * Used for error messages.
     *
     * @return the name string, or the single current character
     */
    private String readIdentifier() {
        int len = 0;
        while (len + pos < source.length &&
                (isLetterChar(source[len + pos]) || source[len + pos] == '_' || source[len + pos] == '$')) {
            len++;
        }
        for (int i = 0; i < len && i < wordBuf.length; i++)
            wordBuf[i] = source[pos + i];
        if (len == 0)
            return String.valueOf(source, pos, 1);
        return String.valueOf(source, pos, len);
    }

    /**
     * Letter check used by the lexer.
     */
    private boolean isLetterChar(char c) {
        if (FunctionEditor.isLetter(c))
            return true;

        return false;
    }

    /** Check if char is a hex digit (0-9, A-F). */
    private static boolean isHexDigit(char b) {
        if (Character.isDigit(b))
            return true;
        b = Character.toUpperCase(b);
        if (b >= 'A' && b <= 'F')
            return true;
        return false;
    }

    /**
     * Decimal digit check.
     */
    private static boolean isDecimalDigit(char c) {
        if (Character.isDigit(c))
            return true;
        return false;
    }

    /**
     * Parse an integer literal at the current position and consume it.
     * Supports decimal (with optional sign) and hex (&Hxx) notation.
     *
     * @return true if a number was parsed
     */
    public final boolean parseNumberLiteral(IntHolder iH) {
        int val;
        skipSpaceAndComments();
        iH.value = 0;

        if (cur == '&' && Character.toUpperCase(next) == 'H') {
            advance(2); // skip "&H"
            // At most 8 hex digits are read. &HFFFFFFFF wraps to -1, and any value with the top
            // bit set comes out negative.
            for (val = 0; val < 8 && isHexDigit(cur); val++) {
                int digit = Integer.parseInt(String.valueOf(cur), 16);
                iH.value = (iH.value << 4) + digit;
                advance(1);
            }
            if (val == 0)
                return false;
        } else {
            boolean negative = false;
            if (cur == '-') {
                negative = true;
                advance(1);
            } else if (cur == '+') {
                advance(1);
            }
            // At most 11 decimal digits are read, and the sign is applied after the digits.
            for (val = 0; val < 11 && isDecimalDigit(cur); val++) {
                int digit = Integer.parseInt(String.valueOf(cur));
                iH.value = iH.value * 10 + digit;
                advance(1);
            }
            if (negative) {
                iH.value = -iH.value;
            }
            if (val == 0)
                return false;
        }
        return true;
    }

    /**
     * Parse an integer literal at the current position without consuming it.
     * Supports decimal (with optional sign) and hex (&Hxx) notation.
     *
     * @return true if a number was parsed
     */
    private boolean peekNumber(IntHolder iH) {
        int i;
        skipSpaceAndComments();
        iH.value = 0;

        // A '(' here means the argument is not a literal; error 29 is reported.
        if (cur == '(') {
            errorAt(29);
            return false;
        }

        if (cur == '&' && Character.toUpperCase(next) == 'H') {
            char char2;
            // Same parsing as parseNumberLiteral, but reading source by offset so pos, cur and
            // next stay where they are.
            for (i = 0; i < 8 && isHexDigit(char2 = source[pos + i + 2]); i++) {
                int digit = Integer.parseInt(String.valueOf(char2), 16);
                iH.value = (iH.value << 4) + digit;
            }
            if (i == 0)
                return false;
        } else {
            boolean negative = false;
            i = 0;
            if (cur == '-') {
                negative = true;
                i = 1;
            }
            if (cur == '+')
                i = 1;
            char char2;
            for (; i < 11 && isDecimalDigit(char2 = source[pos + i]); i++) {
                int digit = Integer.parseInt(String.valueOf(char2));
                iH.value = iH.value * 10 + digit;
            }
            if (negative)
                iH.value = -iH.value;
            if (i == 0)
                return false;
        }

        return true;
    }

    /**
     * Parse a floating-point literal at the current position without consuming it.
     * Handles nan, digits, decimal point, and exponent notation.
     *
     * @param fH receives the value, the length, and valid = false if it has a point or exponent
     * @return true if a literal was found
     */
    private boolean parseFloatLiteral(FloatValue fH) {
        String str = "";
        int expCount = 0;
        int dotCount = 0;

        if ((Character.toLowerCase(source[pos]) == 'n') &&
                (Character.toLowerCase(source[pos + 1]) == 'a') &&
                (Character.toLowerCase(source[pos + 2]) == 'n')) {
            fH.valid = false;
            fH.value = Float.NaN;
            return true;
        }

        int i;
        char ch;
        // +/- only at the start or right after the exponent mark
        for (i = 0; i < 20
                && (isDecimalDigit(ch = source[pos + i]) || ch == '.' || Character.toLowerCase(ch) == 'e' || ch == '+' || ch == '-')
                && (ch != '+' && ch != '-' || i == 0 || Character.toLowerCase(source[pos + i - 1]) == 'e'); i++) {
            if (ch == '.') {
                fH.valid = false;
                if (++dotCount > 1)
                    break;
            }
            if (Character.toLowerCase(ch) == 'e') {
                fH.valid = false;
                if (++expCount > 1)
                    break;
            }
            str = str + ch;
        }
        if (i == 0)
            return false;

        // intValue records how many characters were scanned, so parseFloatToken can advance past
        // exactly the literal.
        fH.intValue = i;

        try {
            // Text such as "." or "1e" makes Float.parseFloat throw and is then treated as no
            // literal.
            fH.value = Float.parseFloat(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parse a floating-point literal and advance past it.
     *
     * @param fH receives the parsed float
     * @return true if a float was parsed
     */
    public final boolean parseFloatToken(FloatValue fH) {
        if (!parseFloatLiteral(fH))
            return false;
        advance(fH.intValue);
        return true;
    }

    /**
     * Consume a required character, reporting error 4 if it is missing.
     * Tracks parenthesis depth.
     *
     * @param cd the expected character
     * @return true if the character was found
     */
    private boolean expectChar(char cd) {
        skipSpaceAndComments();
        // Only '(' and ')' change parenDepth; every other expected character is consumed without
        // it.
        if (!acceptChar(cd)) {
            reportError(4, String.valueOf(cd));
            return false;
        } else if (cd == '(')
            ++parenDepth;
        else if (cd == ')')
            --parenDepth;
        return true;
    }

    /**
     * Accept (consume) a specific character if it is next.
     *
     * @param containedChar the character to match
     * @return true if the character was found and consumed
     */
    private boolean acceptChar(char containedChar) {
        skipSpaceAndComments();
        if (cur == containedChar) {
            advance(1);
            return true;
        }
        return false;
    }

    /**
     * Skip to the next comma, whitespace or end of text.
     *
     * @return true if a separator was reached
     */
    private boolean skipToSeparator() {
        // Stops at a comma, whitespace or the end of the text, which steps over a literal that was
        // only peeked.
        while (cur != ',' && cur != '\r' && cur != '\n' && cur != '\t' && cur != ' ' && cur != '\0' && cur != 160) { // 160 = nbsp
            if (cur == '\0')
                return false;
            advance(1);
        }
        return true;
    }

    /**
     * Record the code address of a breakpoint set on the current line.
     *
     * @param rsv unused
     * @return true if a breakpoint was recorded
     */
    private boolean recordBreakpoint(int rsv) {
        if (!hasBreakpoint)
            return false;
        // Skip duplicate -- already recorded this line
        if (lineIndex == lastBpLine && lineNo == lastBpLineNo)
            return false;

        int id = host.editor.breakpoints.findEntry(lineIndex, lineNo);
        if (id < 0)
            return false;
        // The address stored is the code position before the statement's code is emitted. Together
        // with the de-dup check, this makes the first statement on a line the breakpoint target
        // for that line.
        host.editor.breakpoints.entries[id].address = codeBase + codeLen;
        lastBpLine = lineIndex;
        lastBpLineNo = lineNo;
        return true;
    }

    /**
     * Skip whitespace and comments (', //, REM and block comments),
     * counting newlines in lineNo.
     *
     * @return true if further characters remain
     */
    final boolean skipSpaceAndComments() {
        while (cur != '\0') {
            if (pos >= source.length)
                return false;

            // remark to end of line
            if (cur == '\'' ||
                    (cur == '/' && next == '/') ||
                    (Character.toLowerCase(cur) == 'r' && Character.toLowerCase(next) == 'e' && Character.toLowerCase(source[pos + 2]) == 'm' && !Character.isLetterOrDigit(source[pos + 3]))) {
                // A REM counts only when a non-alphanumeric character follows it, so a name like
                // REMOTE is not taken as a comment.
                while (cur != '\0' && cur != '\n') {
                    advance(1);
                }
            }

            // block comment
            blockComment: if (cur == '/' && next == '*') {
                do {
                    advance(1);
                    if (cur == '\0') {
                        break blockComment;
                    }
                    // Newlines inside block comments still count toward lineNo, so line addresses
                    // and breakpoints stay aligned with the editor lines.
                    if (cur == '\n')
                        lineNo++;
                } while (cur != '*' || next != '/');
                advance(2);
            }

            // Every skipped newline advances lineNo, which indexes lineAddrs and the breakpoint
            // lines.
            if (cur == '\n') {
                lineNo++;
                advance(1);
                continue;
            }
            if (cur != '\r' && cur != '\t' && cur != ' ' && cur != 160) // 160 = nbsp
                return true;
            advance(1);
        }
        return false;
    }

    /**
     * Advance by n characters, loading cur and next.
     * If n == 0, resets to position 0; past the end both become '\0'.
     *
     * @param n number of characters to advance (0 = reset to start)
     */
    final void advance(int n) {
        // n == 0 restarts at position 0. compileLine uses it once per function to load cur and
        // next.
        if (n == 0)
            pos = 0;
        else if ((pos + n) >= source.length - 1) {
            // Moving onto or past the last character sets cur and next to '\0' and leaves pos
            // unchanged. compileLine appends '\n' so the real last character can still be reached,
            // and reads such as source[pos + 2] stay inside the array.
            next = 0;
            cur = 0;
            return;
        } else
            pos += n;

        cur = source[pos];
        if (source.length > 1)
            next = source[pos + 1];
        else
            next = 0;
    }

    /**
     * Read an identifier into identBuf and advance past it.
     * Up to 20 characters are kept; the rest are skipped.
     *
     * @return true if we got at least one identifier character
     */
    private boolean readIdentBuffer() {
        skipSpaceAndComments();
        if (!TL50.charClass.isIdentChar(cur))
            return false;

        int i = 0;
        // Only the first 20 characters are kept, so names that share their first 20 characters
        // look up the same entry.
        while (TL50.charClass.isIdentChar(cur) && i < 20) {
            identBuf[i] = cur;
            advance(1);
            i++;
        }
        identLen = i;
        while (TL50.charClass.isIdentChar(cur))
            advance(1);
        return true;
    }

    /**
     * Append an error message to the accumulated error log.
     *
     * @param mesage the error text to append
     */
    private void appendError(String mesage) {
        errLog = errLog + "\r\n " + mesage;
        host.editor.setStatus(errLog);
    }

    /**
     * Report an error without context text.
     *
     * @param name the error code (index into errorMessages)
     */
    private void errorAt(int name) {
        reportError(name, Messages.empty);
    }

    /**
     * Report error 13 with the word at the current position as context.
     *
     * @param position unused
     */
    private void errorAtCurrentWord(int position) {
        reportError(13, readIdentifier());
    }

    /**
     * Full error reporting: opens the function editor, displays the error
     * message, and selects the offending text.
     *
     * @param errorCode the error code (index into errorMessages)
     * @param undo optional context string (empty if not needed)
     */
    private void reportError(int errorCode, String undo) {
        int erEnd = pos - errPos;
        String identifier = readIdentifier();
        if (!host.editor.openEditor(lineIndex)) {
            TL50.reportEditorFailure();
            System.out.println("Problem openning CF editor");
            return;
        }

        host.window.setVisible(true);

        if (!undo.equals("")) {
            appendError(Messages.errorPrefix + errorMessages[errorCode] + ": \"" + undo + "\"");
        } else {
            appendError(Messages.errorPrefix + errorMessages[errorCode]);
        }

        int errorInt;
        if (identifier.equals("")) {
            String conout = "";
            for (int i = 0; i < 5; i++) {
                // When there is no name at the error position, the five source characters starting
                // at errPos are searched for instead.
                conout = conout + source[errPos + i];
            }
            errorInt = findTextPosition(conout);
        } else if (!undo.equals("")) {
            errorInt = findTextPosition(undo);
            erEnd = undo.length();
        } else {
            errorInt = findTextPosition(identifier);
            erEnd = identifier.length();
        }

        try {
            host.editor.lines2.setCaretPosition(errorInt);
            host.editor.lines2.select(errorInt, errorInt + erEnd);
            host.editor.lines2.requestFocus();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Find the position of a string in the function text for highlighting,
     * searching from the line that contains errPos.
     *
     * @param conout the string to locate
     * @return character position of the match, or the line start
     */
    private int findTextPosition(String conout) {
        int ptextPosition = 0;
        char[] text = (host.editor.lines[lineIndex] + '\0').toCharArray();
        char[] line = conout.toCharArray();
        int position = 0;

        // count the line breaks before errPos
        for (int i = 0; i < errPos && i < source.length; i++) {
            if (source[i] == '\n')
                ptextPosition++;
        }
        // The line holding errPos is found by counting newlines in the preprocessed source. This
        // matches the editor text only because preprocessLine keeps one output line per input
        // line, and a #definelocal line becomes a single space.
        for (int i = 0; i < ptextPosition; i++) {
            while (text[position] != '\n')
                position++;
            position++;
        }

        int lineEnd = position;

        while (true) {
            try {
                // The search stays within that line. If the text is not found there, the position
                // of the line start is returned.
                while (text[position] != line[0]) {
                    position++;
                    if (position >= text.length || text[position] == '\n')
                        return lineEnd;
                }
                int internal;
                for (internal = 0; internal < line.length && text[position + internal] == line[internal]; internal++) {
                }
                if (internal == line.length)
                    return position;
            } catch (Exception e) {
                System.out.println(e);
                return position;
            }
            position++;
        }
    }

    /**
     * Report an out-of-memory condition when the compiler exceeds
     * the maximum program size.
     */
    private void reportOutOfMemory() {
        DetailsDialog dialog = new DetailsDialog(host, "Out of Memory",
                "Compiler Exceeds Maximum Program Size of " + "32000" + " Words", "");
        dialog.setVisible(true);
    }

    // ======== CODE OUTPUT ========

    /**
     * Emit a single byte to the output code array.
     *
     * @param result the byte to emit
     * @return true if successful, false if the buffer is full
     */
    private boolean emitByte(int result) {
        // The limit is compared with the absolute index codeBase + codeLen, not with the length of
        // this function.
        code[codeBase + codeLen++] = (byte) result;
        if (codeLen + codeBase < 63998) {
            return true;
        }
        reportOutOfMemory();
        return false;
    }

    /**
     * Emit a 16-bit word (big-endian) to the output code array.
     *
     * @param ch the word value to emit
     * @return true if successful, false if the buffer is full
     */
    private boolean emitWord(int ch) {
        // The high byte is written first, and only the low 16 bits are kept, so emitWord(-1) gives
        // 0xFF 0xFF.
        code[codeBase + codeLen++] = (byte) (ch >> 8);
        code[codeBase + codeLen++] = (byte) ch;
        if (codeLen + codeBase < 63996) {
            return true;
        }
        reportOutOfMemory();
        return false;
    }

    /**
     * Mark a function as referenced so that compileProgram() compiles it.
     *
     * @param localNum the function index
     */
    private void markPendingLine(int localNum) {
        // Function 19, for example, sets masks[3] in byte 2.
        pendingLines[localNum / 8] |= bitOps.masks[localNum % 8];
    }

    // ======== HELPERS ========

    /**
     * Parse a two-argument command: variable, expression.
     * Used by setbit, clrbit, rshift, lshift.
     *
     * @param emitCode the opcode to emit after parsing both arguments
     * @return true on success, false on error
     */
    private boolean parseTwoArgCommand(int emitCode) {
        int token_type = tokenKind(true);
        // The first argument must be a variable reference, kinds 1 to 3.
        if (token_type <= 0 || token_type > 3) {
            errorAt(19);
            return false;
        }
        if (parseTerm() == 0) {
            errorAt(18);
            return false;
        }
        if (!expectChar(','))
            return false;
        if (!parseExpression())
            return false;
        emitByte(emitCode);
        return true;
    }

    /**
     * Parse a one-argument function call: function(expression).
     *
     * @param emitCode the opcode to emit after parsing the argument
     * @return true on success, false on error
     */
    private boolean parseSimpleFunc(int emitCode) {
        if (!expectChar('('))
            return false;
        if (!parseExpression())
            return false;
        if (!expectChar(')'))
            return false;
        emitByte(emitCode);
        return true;
    }

    /**
     * Parse function(expression) where the closing parenthesis is optional
     * (used by str$ and hex$, which may take a second argument).
     *
     * @param emitCode the opcode to emit
     * @return true if the call ended after one argument
     */
    private boolean parseCallWithArg(int emitCode) {
        if (!expectChar('('))
            return false;
        if (!parseExpression())
            return false;
        skipSpaceAndComments();
        if (!acceptChar(')'))
            return false;
        emitByte(emitCode);
        return true;
    }

    /**
     * Look up the next name as an R or L type entry in the function table.
     *
     * @return the table index, -1 if the next token is not a name,
     *         -2 if the name has the wrong type, or a negative lookup result
     */
    private int parseVarIndex() {
        int contextType;
        if ((contextType = peekType()) != 6 && contextType != 1) {
            IntHolder vIH = new IntHolder();
            if (readIdentBuffer()) {
                String identifier = String.valueOf(identBuf, 0, identLen);
                int index;
                if ((index = host.functionTable.lookup(identifier, vIH)) < 0)
                    return index;
                // Only types 0x52 and 0x4C are accepted. Any other type shows a message and
                // returns -2 so the caller stops.
                if (vIH.value != 0x52 && vIH.value != 0x4C) {
                    host.functionTable.showMessage(identifier + Messages.invalidNameSuffix);
                    return -2;
                }
                return index;
            }
        }
        return -1;
    }

    /**
     * Look up a timer or counter name at the current position.
     *
     * @param localNum the expected kind ('T' for timer, 'C' for counter)
     * @return table index >= 0 on success, -1 if not a name, -2 on wrong type
     */
    private int parseFuncCall(char localNum) {
        peekType();
        IntHolder nameRef = new IntHolder();
        skipSpaceAndComments();

        boolean found;
        if (TL50.charClass.isIdentChar(cur)) {
            int i;
            for (i = 0; i < 20; i++) {
                char ch = source[pos + i];
                if (!TL50.charClass.isIdentChar(ch))
                    break;
                identBuf[i] = ch;
            }
            identLen = i;
            found = true;
        } else {
            found = false;
        }

        if (found) {
            String name = String.valueOf(identBuf, 0, identLen);
            try {
                // A name made only of digits is a plain number. Returning -1 makes the caller
                // parse it as an expression.
                if (Integer.parseInt(name) >= 0) {
                    return -1;
                }
            } catch (Exception e) {
                System.out.println("not a number");
            }

            int nameType;
            if ((nameType = host.functionTable.lookup(name, nameRef)) < 0)
                return nameType;
            // The entry's type must equal the expected kind character, 'T' or 'C'.
            if (nameRef.value != localNum) {
                if (localNum == 'C') {
                    host.functionTable.markInvalid(name);
                } else {
                    host.functionTable.showMessage(name + Messages.wrongTypeSuffix);
                }
                return -2;
            }
            // The name is consumed only here, after the type check passed, so a rejected name
            // stays where it was.
            readIdentBuffer(); // advance past the name
            return nameType;
        }
        return -1;
    }

    /**
     * Parse a timer or counter function call: function(name or expression).
     *
     * @param emitCode the opcode to emit
     * @param coding the expected kind ('T' for timer, 'C' for counter)
     * @return true on success, false on error
     */
    private boolean parseFuncCall(int emitCode, char coding) {
        int index;

        if (!expectChar('('))
            return false;

        if ((index = parseFuncCall(coding)) == -2) {
            return false;
        }

        if (index >= 0) {
            emitByte(1);
            emitWord(index + 1);
        } else if (!parseExpression()) {
            return false;
        }
        if (!expectChar(')'))
            return false;

        emitByte(emitCode);
        return true;
    }

    /**
     * Parse a one-argument function call emitted as a general op:
     * function(expression).
     *
     * @param errCode the general op code
     * @return true on success, false on error
     */
    private boolean parseUnaryCall(int errCode) {
        if (!expectChar('('))
            return false;
        if (!parseExpression())
            return false;
        if (!expectChar(')'))
            return false;
        emitByte(0xE6); // general op
        emitByte(errCode);
        return true;
    }

    /**
     * Parse a three-argument command: expr, expr, name or expr.
     * Used by stepmoveabs.
     *
     * @return true on success, false on error
     */
    private boolean parseThreeArgCommand() {
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;

        int index;
        if ((index = parseVarIndex()) == -2)
            return false;
        else if (index >= 0) {
            emitByte(1);
            emitWord(index + 1);
        } else if (!parseExpression())
            return false;
        emitByte(0xEB);
        return true;
    }

    /**
     * Parse save_eep / save_eep16 arguments: [# | $] value, address.
     *
     * @return true on success, false on error
     */
    private boolean parseMixedArgs() {
        // '#' selects the float save (general op 0x2C) and '$' the string save (general op 0x0F,
        // needs level 44). Without a prefix the integer save 0xD6 is used. In all three the value
        // comes before the address.
        if (acceptChar('#')) {
            if (!parseExpression())
                return false;
            if (!expectChar(','))
                return false;
            if (!parseExpression())
                return false;
            emitByte(0xE6); // general op
            emitByte(0x2C);
            return true;
        }
        if (acceptChar('$')) {
            int segmentandsize;
            if ((segmentandsize = TL50.state.pendingCount) < 0x2C) {
                reportNearWord(segmentandsize);
                return false;
            }
            if (!parseStringSum())
                return false;
            if (!expectChar(','))
                return false;
            if (!parseExpression())
                return false;
            emitByte(0xE6); // general op
            emitByte(0x0F);
            return true;
        }
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        if (!parseExpression())
            return false;
        emitByte(0xD6);
        return true;
    }

    /**
     * Parse an I/O bit operation on a named bit: setio, clrio, toggleio, testio.
     *
     * @param coding 1=setio, 2=clrio, 3=toggleio, 4=testio
     * @return true on success, false on error
     */
    private boolean parseRelCommand(int coding) {
        IntHolder nameRef1 = new IntHolder();
        errPos = pos;

        if (readIdentBuffer()) {
            String name = String.valueOf(identBuf, 0, identLen);
            int index;
            if ((index = host.functionTable.lookup(name, nameRef1)) == -1) {
                reportError(27, name);
                return false;
            }

            // The position within a group of eight goes into the high byte: index 13 adds (13 % 8)
            // << 8 = 1280 to the located address.
            int codestart = host.functionTable.locate(index, (char) nameRef1.value) + (index % 8 << 8);

            emitByte(1);
            if (!emitWord(codestart))
                return false;
        }

        switch (coding) {
            case 1:
                emitByte(0xE7);
                break;
            case 2:
                emitByte(0xE8);
                break;
            case 3:
                emitByte(0xE9);
                break;
            case 4:
                emitByte(0xEA);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Parse readmb2 / writemb2: #port, expr, expr, expr, variable, expr.
     *
     * @param val 0=readmb2, 1=writemb2
     * @return true on success, false on error
     */
    private boolean parseStepCommand(int val) {
        IntHolder iH = new IntHolder();
        int ivalue;
        // readmb2 and writemb2 need level 0x2B (43).
        if ((ivalue = TL50.state.pendingCount) < 0x2B) {
            reportNearWord(ivalue);
            return false;
        }
        if (peekType() != 6) {
            errorAt(20);
            return false;
        }
        peekNumber(iH);
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        skipSpaceAndComments();
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        skipSpaceAndComments();
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        if (tokenKind(true) > 0 && tokenKind(true) <= 3) {
            if (parseTerm() == 0) {
                errorAt(18);
                return false;
            }
            if (!expectChar(','))
                return false;
            if (!parseExpression())
                return false;
            emitByte(0xE6); // general op
            if (val == 0)
                emitByte(0x0C);
            else
                emitByte(0x0D);
            return true;
        }
        errorAt(19);
        return false;
    }

    // ======== LANGUAGE FEATURE CHECKS ========

    /**
     * Check that the target's protocol level meets the minimum required
     * level, and record the highest level used.
     *
     * @param needLevel the minimum required level to use a feature
     * @return true if the level is sufficient
     */
    private boolean requireLevel(int needLevel) {
        int currentLevel = TL50.state.pendingCount;
        // Level 0 counts as 1000, so every feature check passes.
        if (currentLevel == 0)
            currentLevel = 1000;
        if (currentLevel < needLevel) {
            reportNearWord(currentLevel);
            return false;
        }
        // requiredLevel keeps the highest level any feature used during compiling.
        if (requiredLevel < needLevel) {
            requiredLevel = needLevel;
        }
        return true;
    }

    /**
     * Parse i2c_read / i2c_write: expr, expr, expr.
     *
     * @param coding 0=i2c_read, 1=i2c_write
     * @return true on success, false on error
     */
    private boolean parseRegCommand(int coding) {
        if (!requireLevel(0x4A))
            return false;
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        skipSpaceAndComments();
        if (!parseExpression())
            return false;
        if (!expectChar(','))
            return false;
        skipSpaceAndComments();
        if (!parseExpression())
            return false;
        emitByte(0xE6); // general op
        if (coding == 0)
            emitByte(0x11);
        else
            emitByte(0x12);
        return true;
    }

    /**
     * Parse set_ipaddr / set_smtp n: write DM[n]..DM[n+3] and the two bytes
     * of DM[n+4] to the network settings.
     *
     * @param coding 1=set_ipaddr, 2=set_smtp
     * @return true on success, false on error
     */
    private boolean parseLoopCommand(int coding) {
        int segment, flagsegment;

        if (coding == 2) {
            segment = 1879048733;
            flagsegment = 1879048751;
        } else {
            segment = 1879048717;
            flagsegment = 1879048713;
        }

        IntHolder iH = new IntHolder();
        if (!peekNumber(iH))
            return false;

        // The register number is only peeked, not consumed. The digit loop at the end steps over
        // it, which works only for a plain decimal number.
        int xRegister = iH.value;
        emitByte(1);
        emitWord(15);
        emitByte(1);
        emitWord(1);
        emitByte(0xE6);
        emitByte(9);
        for (int i = 0; i < 4; i++) {
            emitByte(1);
            emitWord(xRegister + i);
            emitByte(0x56); // DM[...]
            emitByte(3);
            // + binds tighter than >>, so this is (segment + i) >> 16, the high word of the i-th
            // address. The next line sends its low word.
            emitWord(segment + i >> 16);
            emitWord(segment + i & 0xFFFF);
            emitByte(0xD6);
        }

        // high byte of DM[n+4]
        emitByte(1);
        emitWord(xRegister + 4);
        emitByte(0x56);
        emitByte(1);
        // DM[n+4] is split into two bytes: dividing by 256 gives the high byte and AND 255 gives
        // the low byte. A value of 9080 gives 35 and 120.
        emitWord(0x100);
        emitByte(0x85); // divide
        emitByte(3);
        emitWord(flagsegment >> 16);
        emitWord(flagsegment & 0xFFFF);
        emitByte(0xD6);

        // low byte of DM[n+4]
        emitByte(1);
        emitWord(xRegister + 4);
        emitByte(0x56);
        emitByte(1);
        emitWord(0xFF);
        emitByte(0x87); // and
        emitByte(3);
        emitWord(flagsegment + 1 >> 16);
        emitWord(flagsegment + 1 & 0xFFFF);
        emitByte(0xD6);

        // skip the register number
        while (isDecimalDigit(cur))
            advance(1);
        return true;
    }

    /**
     * Parse set_subnet / set_gateway / set_dns n: write DM[n]..DM[n+3]
     * to the network settings.
     *
     * @param k 1=set_subnet, 2=set_gateway, 3=set_dns
     * @return true on success, false on error
     */
    private boolean parseStepsCommand(int k) {
        int segment;
        switch (k) {
            case 1:
                segment = 1879048721;
                break;
            case 2:
                segment = 1879048725;
                break;
            case 3:
                segment = 1879048729;
                break;
            default:
                return false;
        }

        IntHolder nameRef = new IntHolder();
        if (!peekNumber(nameRef))
            return false;

        int xRegister = nameRef.value;
        emitByte(1);
        emitWord(15);
        emitByte(1);
        emitWord(1);
        emitByte(0xE6);
        emitByte(9);

        for (int i = 0; i < 4; i++) {
            emitByte(1);
            emitWord(xRegister + i);
            emitByte(0x56); // DM[...]
            emitByte(3);
            emitWord(segment + i >> 16);
            emitWord(segment + i & 0xFFFF);
            emitByte(0xD6);
        }

        // skip the register number
        while (isDecimalDigit(cur))
            advance(1);

        return true;
    }

    /**
     * Parse get_ipaddr / get_smtp n: read the network settings into
     * DM[n]..DM[n+4].
     *
     * @param l 1=get_ipaddr, 2=get_smtp
     * @return true on success, false on error
     */
    private boolean parseCombineCommand(int l) {
        int segment, flagsegment;
        if (l == 2) {
            segment = 1879048733;
            flagsegment = 1879048751;
        } else {
            segment = 1879048717;
            flagsegment = 1879048713;
        }
        IntHolder nameRef = new IntHolder();

        if (!peekNumber(nameRef))
            return false;
        int xRegister = nameRef.value;

        for (int i = 0; i < 4; i++) {
            emitByte(0x01);
            emitWord(xRegister + i);
            emitByte(0x56); // DM[...]
            emitByte(3);
            emitWord(segment + i >> 16);
            emitWord(segment + i & 0xFFFF);
            // Each read is an assignment: the DM reference is pushed first, 0xD7 then loads from
            // the address, and 0xA6 stores. This is the same order compileAssignment produces.
            emitByte(0xD7);
            emitByte(0xA6);
        }

        // DM[n+4] = high * 256 + low
        emitByte(1);
        emitWord(xRegister + 4);
        emitByte(0x56);
        emitByte(3);
        emitWord(flagsegment >> 16);
        emitWord(flagsegment & 0xFFFF);
        emitByte(0xD7);
        emitByte(1);
        emitWord(0x100);
        // DM[n+4] is rebuilt as high * 256 + low, so 35 and 120 give back 9080.
        emitByte(0x84); // multiply
        emitByte(3);
        emitWord(flagsegment + 1 >> 16);
        emitWord(flagsegment + 1 & 0xFFFF);
        emitByte(0xD7);
        emitByte(0x82); // add
        emitByte(0xA6);

        // skip the register number
        while (isDecimalDigit(cur))
            advance(1);

        return true;
    }

    /**
     * Parse get_subnet / get_gateway / get_dns n: read the network settings
     * into DM[n]..DM[n+3].
     *
     * @param stateIC 1=get_subnet, 2=get_gateway, 3=get_dns
     * @return true on success, false on error
     */
    private boolean parseCombineSimple(int stateIC) {
        int segment;
        switch (stateIC) {
            case 1:
                segment = 1879048721;
                break;
            case 2:
                segment = 1879048725;
                break;
            case 3:
                segment = 1879048729;
                break;
            default:
                return false;
        }

        IntHolder nameRef = new IntHolder();
        if (!peekNumber(nameRef))
            return false;

        int xRegister = nameRef.value;

        for (int i = 0; i < 4; i++) {
            emitByte(0x01);
            emitWord(xRegister + i);
            emitByte(0x56); // DM[...]
            emitByte(3);
            emitWord(segment + i >> 16);
            emitWord(segment + i & 0xFFFF);
            emitByte(0xD7);
            emitByte(0xA6);
        }

        // skip the register number
        while (isDecimalDigit(cur))
            advance(1);

        return true;
    }

    /**
     * Parse an IP address string "a.b.c.d:port" into numeric parts.
     *
     * @param ip        the address string
     * @param ipdigit   receives the four octet values
     * @param port      receives the port value
     * @return true on success, false on a format error
     */
    private static boolean parseIpAddress(String ip, IntHolder[] ipdigit, IntHolder port) {
        for (int k = 0; k < 4; k++) {
            char[] ips = ip.toCharArray();
            String ips1 = "";
            int s;
            for (s = 0; s < 4 && s < ips.length && ips[s] != '.' && ips[s] != ':'; s++) {
                ips1 = ips1 + ips[s];
            }
            try {
                ipdigit[k].value = Integer.parseInt(ips1);
            } catch (Exception e) {
                return false;
            }
            if (s >= ips.length)
                return false;
            if ((k < 3) && (ips[s] != '.'))
                return false;
            if ((k == 3) && (ips[s] != ':'))
                return false;
            // The part just read and its separator are cut off, so the next part starts at index
            // 0.
            ip = ip.substring(s + 1);
        }
        char[] ips = ip.toCharArray();
        String ips1 = "";
        for (int k = 0; k < ips.length; k++) {
            ips1 = ips1 + ips[k];
        }
        try {
            port.value = Integer.parseInt(ips1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Report error 30 (feature needs a newer firmware) at the keyword just
     * read, with the current firmware version as context.
     *
     * @param prot the target's protocol level
     */
    private void reportNearWord(int prot) {
        int near;
        // Walk backwards past identifier characters to find keyword start
        for (near = 1; pos - near >= 0; near++) {
            char nearChar = source[pos - near];
            if (!isLetterChar(nearChar) && nearChar != '_' && nearChar != '$')
                break;
        }
        // errPos is set to the start of the keyword just read, so the message highlights that
        // keyword.
        errPos = pos - (near - 1);
        // Levels above 100 are shown divided by ten with an "f" prefix, so 900 gives "f90.0".
        // Lower levels get an "r" prefix, so 78 gives "r78".
        if (prot > 100) {
            reportError(30, "f" + String.valueOf(prot / 10.0F));
            return;
        }
        reportError(30, "r" + String.valueOf(prot));
    }
}

/*
 * Turns the source text of up to 256 numbered functions, held in host.breakpoints.functions, into
 * postfix byte-code written straight into the comm port's code buffer. compileProgram takes the
 * functions marked in the output mask, then keeps compiling functions named by call, intrdef,
 * hscdef and timint until no new ones appear. Each function first has its definition names
 * substituted by expandLine. A recursive-descent parser sharing one cursor (source, pos, cur,
 * peek) then emits operands before the operation byte that uses them. Gotos are patched per
 * function once its labels are known, and trace rows and breakpoints receive code addresses as
 * statements start; errors are queued to the Swing event thread while each compile method returns
 * false to unwind.
 */
package DorsaRo;

import java.util.Arrays;
import javax.swing.SwingUtilities;

// Compiles the custom function source lines into controller byte-code.
final public class Logger {
  /**
   * Holds a name read by readNameToBuffer or readVarRef; both stop storing after 20 characters, so
   * the 30-slot array has room to spare.
   */
  private char[] nameBuf;
  private int nameLen;
  /**
   * Text of the function being compiled, after definition expansion and with a newline appended;
   * every scanning method reads it at pos.
   */
  char[] source;
  /**
   * Index of cur in source; advance moves it, and several error paths move it back so the caret
   * lands on the offending word.
   */
  int pos;
  /**
   * Output buffer owned by the comm port; emitByte and emitWord write at codeBase + codeLen.
   */
  private short[] code;
  /**
   * Offset in code where this compile's output starts. Recorded addresses (lineAddr, breakpoint
   * entries) add it, while lineOffsets, label offsets and patched jump targets are relative to it.
   */
  private int codeBase;
  int lineIndex;
  /**
   * Bytes emitted so far in this compile; it is reset only in compileProgram, so each function's
   * code follows the previous one.
   */
  int codeLen;
  /**
   * Open-parenthesis count, raised by expectChar('(') and by the '(' branches of compileFactor and
   * compileStringTerm, lowered by expectChar(')'); a ')' met while it is zero is reported as
   * unmatched (error 2).
   */
  private int parenDepth;
  /**
   * cur is the character at pos and peek the one after it; advance refreshes both and sets both to
   * '\0' at the end of source.
   */
  private char cur;
  private char peek;
  TL50 host;
  /**
   * When set, several commands and functions report error 28, and compileProgram returns false
   * once it has compiled a function numbered 128 or higher.
   */
  boolean restricted = false;
  private BitOps bits = new BitOps();
  private char[] tokenBuf = new char[200];
  /**
   * Function number whose row addresses are recorded into lineAddr while it is compiled.
   */
  int traceLine = 0;
  /**
   * For the trace function, entry k holds an absolute code address recorded when a statement
   * starts on source row k; later statements on the same row overwrite it, and entry 0 first gets
   * the function's start address.
   */
  int[] lineAddr = new int[3000];
  /**
   * Row within the current function, raised by skipBlanks for each newline it passes, including
   * newlines inside block comments; it indexes lineAddr and selects breakpoints.
   */
  private int lineCounter;
  /**
   * True only while compiling traceLine; every place that records a statement start checks it.
   */
  private boolean atTraceLine;
  /**
   * True while compiling a function that has at least one breakpoint, so markBreakpoint does no
   * lookups for other functions.
   */
  private boolean hasBreak;
  /**
   * Position in the expanded source that error messages point at; findSourceOffset maps it back to
   * the text the user typed.
   */
  int errorPos;
  /**
   * Text gathered by appendListing and shown through setHelpText; compileProgram clears it.
   */
  private String listing;
  /**
   * Function and row of the last breakpoint given an address, so only the first statement reached
   * on a row claims that row's breakpoint.
   */
  private int bpLine;
  private int bpCol;

  /**
   * Statement keywords. compileStatement switches on the index of the first match, so reordering
   * or inserting entries changes which case handles each word. Matching is case-insensitive
   * through matchKeyword, which rejects a keyword followed by an identifier character.
   */
  private String[] commandNames = {
    "if", "let", "for", "while", "goto", "print",
    "?", 
    "return", "setbit", "clrbit", "stepspeed", "stepmoveabs", "stepmove", 
    "stepstop", "rshift", "lshift", "setDAC", 
    "setLED", "setLCD", "setPWM", "call",
    "rem", "'", "intrdef", "introff", 
    "hscdef", "hscoff", "pmon", "pmoff", 
    "refresh", "timint", "tintoff", "pause", 
    "piddef", "save_eep", "sethigh16", "hstimer", 
    "reset", "settimersv", "setctrsv", "setbaud", 
    "outcomm", "delay", "setio", "clrio", 
    "toggleio", "stepmoveabs", "stephome", "writemodbus", 
    "setpassword", "dialmodem", "setprotocol", "setsystem", 
    "readmb2", "writemb2", "setdimmer", "i2c_read", 
    "i2c_write", "i2c_stop", "spi_write", "spi_cs", 
    "spi_send", "spi_config", "restart", "reboot", 
    "exit", "continue", "//", "set_ipaddr", 
    "set_ip", "sleep", "save_eep8", "save_eep16", 
    "save_eep32", "set_smtp", "set_subnet", "set_gateway", 
    "set_dns", "get_ipaddr", "get_smtp", "get_subnet",
    "get_gateway", "get_dns"
  };  

  /**
   * Numeric function names; compileFactor switches on the index found, so this order must stay in
   * step with its cases.
   */
  private String[] functionNames = {
    "testio", "len", "val", "hexval",
    "abs", "asc", "adc", "strcmp",
    "pulsewidth", "pulseperiod", "pulsefrequency", "testbit",
    "pidcompute", "load_eep", "gethigh16", "gettimersv",
    "getctrsv", "stepcountabs", "stepcount", "incomm",
    "readmodbus", "status", "crc16", "spi_read",
    "load_eep8", "load_eep16", "load_eep32"
  };

  /**
   * String function names, each ending in $; compileStringTerm switches on their index.
   */
  private String[] stringFunctionNames = {
    "chr$","str$","hex$","mid$","strupr$","strlwr$","input$","netcmd$",
    "load_eep$","space$"
  };

  /**
   * Highest firmware level demanded by anything compiled so far; it starts at 1 and requireLevel
   * only raises it.
   */
  int requiredLevel = 1;

  /**
   * Comparison operators with their opcodes. The two-character operators come first because
   * matchWord matches a prefix: trying ">" before ">=" would leave the "=" behind as a separate
   * token.
   */
  private LabeledOffset[] operators = {
    new LabeledOffset(this,">=",143),
    new LabeledOffset(this,"<=",144),
    new LabeledOffset(this,"<>",140),
    new LabeledOffset(this,"=",139),
    new LabeledOffset(this,">",141),
    new LabeledOffset(this,"<",142)
  };
  /**
   * Typed variable names. A reference TYPE[index] compiles the index and then byte position + 86,
   * so DM gives 86 and DM32 gives 104; the position in this array is part of the byte-code.
   */
  final String[] variableTypes = {
    "DM","INPUT","OUTPUT","RELAY",
    "TIMERBIT","CTRBIT","TIMERPV","CTRPV",
    "TIME","DATE","HSCPV","ADCVAR",
    "DACVAR","PWMVAR","LEDVAR","EMINT",
    "EMLINT","EMEVENT","DM32"
  };

  /**
   * Words that cannot start a statement or operand; rejectKeyword and compileBlock look for them
   * to report error 3 instead of an unknown-identifier error.
   */
  private String[] blockWords = {
    "then", "else", "next", "endwhile",
    "endif", ">=", "<=", "<>",
    "=", ">", "<", "if",
    "let", "for", "while", "goto",
    "print", "return", ")", "(",
    "call"
  };
  /**
   * Goto patches for the current function: start is the source position used for an error, end is
   * the code offset of the two-byte target word, and the byte just before end holds the label
   * number.
   */
  private Range[] fixups;
  private int fixupCount;
  /**
   * Labels of the current function as {offset after the label, label number}; compileLabel reports
   * error 12 when the count reaches 40, so at most 39 are accepted.
   */
  private int[][] labels;
  private int labelCount;
  /**
   * Start of each function's code relative to codeBase, indexed by function number.
   */
  int [] lineOffsets;
  /**
   * Bitset over the 256 functions (bit n % 8 of byte n / 8) selecting what to compile; it is the
   * comm port's output mask, and the second pass of compileProgram sets bits in it.
   */
  private byte[] lineCompiled;
  /**
   * Bitset of functions referenced by call, intrdef, hscdef and timint; setPendingLine sets bits
   * and compileProgram consumes them.
   */
  byte[] pendingLines;
  /**
   * Copy of pendingLines taken at the start of each pass so the pass can tell old references from
   * new ones.
   */
  private byte[] workLines;
  /**
   * Thirty-two message strings, compileError0 through compileError31, in that order.
   */
  final String[] tokenNames = {
    Messages.compileError0, Messages.compileError1, Messages.compileError2, Messages.compileError3,
    Messages.compileError4, Messages.compileError5, Messages.compileError6, Messages.compileError7,
    Messages.compileError8, Messages.compileError9, Messages.compileError10, Messages.compileError11,
    Messages.compileError12, Messages.compileError13, Messages.compileError14, Messages.compileError15,
    Messages.compileError16, Messages.compileError17, Messages.compileError18, Messages.compileError19,
    Messages.compileError20, Messages.compileError21,
    Messages.compileError22, Messages.compileError23, Messages.compileError24, Messages.compileError25,
    Messages.compileError26, Messages.compileError27, Messages.compileError28,
    Messages.compileError29, Messages.compileError30, Messages.compileError31
  };
 
  public Logger(TL50 host) {
    // Per-line limits: 40 label slots, and 50 goto fixups to start with, grown when needed. Lines are numbered 0..255.
    this.labels = new int[40][2];
    this.lineOffsets = new int[256];
    this.pendingLines = new byte[32];
    this.workLines = new byte[32];
    this.listing = "";
    this.host = host;
    this.nameBuf = new char[30];
    this.fixups = new Range[50];
    // Every slot gets its own Range up front because goto compilation writes start and end into
    // existing entries rather than creating them.
    for (int n = 0; n < this.fixups.length; ++n) {
      this.fixups[n] = new Range(this);
    }
  }

  /**
   * Compiles each function selected in lineCompiled, then each function reached from them through
   * call-style references, returning false at the first failure. A function that is neither
   * selected nor referenced produces no code. While the progress dialog is visible it is refreshed
   * before each first-pass function.
   */
  final boolean compileProgram() {
    // Buffer, free-space start and selection mask all belong to the comm port; this compile writes
    // into them directly.
    this.code = this.host.commPort.code;
    this.codeBase = this.host.commPort.codeLen;
    this.lineCompiled = this.host.commPort.outputMask;
    this.codeLen = 0;
    // Clearing the last-marked breakpoint lets the first statement of the first row claim its
    // breakpoint again in this compile.
    this.bpCol = (this.bpLine = -1);
    this.listing = "";
    this.host.breakpoints.setHelpText(this.listing);
    // The #Define table rows are copied into definitions once per compile, before compileLine reads them.
    this.host.breakpoints.defineDialog.buildDefinitions();
    // All trace addresses are zeroed, so rows of the trace function that start no statement keep
    // 0.
    for (int i = 0; i < this.lineAddr.length; ++i) {
      this.lineAddr[i] = 0;
    }
    // First pass, in function order, so selected functions are laid out in ascending number.
    for (int line = 0; line < 256; ++line) {
      this.lineCounter = 0;
      if (this.host.breakpoints.breakpoints.containsLine(line)) {
        this.hasBreak = true;
      }
      else {
        this.hasBreak = false;
      }
      // The trace function's start address goes to entry 0 before any statement is compiled,
      // covering a function whose first statement is not on row 0.
      if (line == this.traceLine) {
        this.lineAddr[0] = this.codeBase + this.codeLen;
        this.atTraceLine = true;
      }
      else {
        this.atTraceLine = false;
      }
      // Bit line % 8 of byte line / 8; for function 10 that is bitMasks[2] of byte 1.
      if ((this.lineCompiled[line / 8] & this.bits.bitMasks[line % 8]) != 0) {
        // Shows the base, the 1-based function number, the bytes emitted so far and the checksum
        // of the code.
        if (this.host.commPort.dialog.isVisible()) {
          this.host.commPort.dialog.showCounts(this.codeBase, line + 1, this.codeLen, Connection.formatWord(this.host.commPort.sumCode()));
        }
        if (!this.compileLine(line)) {
          this.host.commPort.dialog.setVisible(false);
          return false;
        }
        // The function's code has already been emitted when this restricted-mode check ends the
        // compile.
        if (this.restricted && line >= 128) {
          return false;
        }
      }
    }
    // Keep compiling lines referenced by calls until no new ones turn up.
    scan:
    while (true) {
      // Snapshot of the references known before this pass, needed by the XOR below.
      for (int i = 0; i < workLines.length; i++) {
        this.workLines[i] = this.pendingLines[i];
      }
      for (int line = 0; line < 256; ++line) {
        this.lineCounter = 0;
        // Compiled here only when referenced and not yet compiled, so a function that calls itself
        // or one already compiled adds nothing new.
        if ((this.pendingLines[line / 8] & this.bits.bitMasks[line % 8]) != 0 && (this.lineCompiled[line / 8] & this.bits.bitMasks[line % 8]) == 0) {
          if (this.host.breakpoints.breakpoints.containsLine(line)) {
            this.hasBreak = true;
            this.lineCounter = 0;
          }
          else {
            this.hasBreak = false;
          }
          if (line == this.traceLine) {
            this.lineAddr[0] = this.codeBase + this.codeLen;
            this.atTraceLine = true;
          }
          else {
            this.atTraceLine = false;
          }
          if (!this.compileLine(line)) {
            return false;
          }
          // Setting the mask bit stops later passes from compiling the same function again, which
          // is what lets the loop end.
          this.lineCompiled[line / 8] |= this.bits.bitMasks[line % 8];
          if (this.restricted && line >= 128) {
            return false;
          }
        }
      }
      // XOR clears each bit that was set when the pass began, so only references first made during
      // this pass survive. Example: pending {3} at start, compiling 3 marks 7, pending becomes {3,
      // 7}, and after the XOR only 7 remains for another pass.
      for (int i = 0; i < 32; ++i) {
        this.pendingLines[i] ^= this.workLines[i];
      }
      // Another pass runs only while a newly referenced function remains.
      for (int i = 0; i < 32; ++i) {
        if (this.pendingLines[i] != 0) {
          continue scan;
        }
      }
      return true;
    }
  }

  /**
   * Compiles one function into code at codeLen and records that offset in lineOffsets. Label and
   * goto state is reset first because labels are local to a function.
   */
  private boolean compileLine(final int lineIndex) {
    this.labelCount = 0;
    this.fixupCount = 0;
    this.lineIndex = lineIndex;
    // An empty or blank function still gets the byte 155 that ends every compiled function, so its
    // lineOffsets entry points at valid code.
    if (this.host.breakpoints.functions[lineIndex].trim().equals(Messages.empty)) {
      this.lineOffsets[lineIndex] = this.codeLen;
      this.emitByte(155);
      return true;
    }
    String line;
    // Each kind of definition is expanded twice, so a definition whose replacement names another
    // definition is resolved one more level; local ones are applied before global ones.
    if (this.host.breakpoints.defineDialog.parseLocalDefinitions(this.host.breakpoints.functions[lineIndex])) {
      line = this.expandLine(this.host.breakpoints.functions[lineIndex], 0);
      // The '\0' after the expanded text stops skipBlanks and the statement loop there.
      line = this.expandLine(line, 0) + '\0';
    }
    else {
      line = this.host.breakpoints.functions[lineIndex];
    }
    if (this.host.breakpoints.defineDialog.hasDefinitions()) {
      line = this.expandLine(line, 1);
      line = this.expandLine(line, 1) + '\0';
    }
    // The extra newline keeps peek inside the array when the last real character is current, since
    // advance ends the scan one element before the end.
    this.source = (line + '\n').toCharArray();
    this.pos = 0;
    this.lineOffsets[lineIndex] = this.codeLen;
    // advance(0) rewinds to position 0 and loads cur and peek.
    this.advance(0);
    return this.compileStatements();
  }

  /**
   * Rewrites each line of s, replacing every identifier with its translation: mode 1 uses global
   * definitions, any other mode uses local ones. Quoted text is copied unchanged, and a ' or //
   * comment ends the copy. A line beginning with #definelocal becomes one space, so the line count
   * stays aligned for lineCounter and error mapping. The result always ends with "\n", and each
   * line's buffer starts at 512 chars and grows when definitions lengthen the line.
   */
  private String expandLine(final String s, final int mode) {
    final String[] split = s.split("\n");
    for (int i = 0; i < split.length; ++i) {
      if (split[i].length() != 0) {
        final String text = split[i];
        final char[] charArray = text.toCharArray();
        int in = 0;
        // The output starts at least 512 long and is copied larger below whenever a replacement
        // would not fit with the rest of the row.
        char[] array = new char[Math.max(512, charArray.length + 2)];
        int out = 0;
        char[] copy;
        // indexOf returns 0 only when the marker begins the trimmed row; rows that merely contain
        // it elsewhere are expanded like any other.
        if (text.toLowerCase().trim().indexOf("#definelocal") != 0) {
          scan:
          while (in < charArray.length) {
            while (true) {
              if (!isIdentChar(charArray[in])) {
                // For ' the quote and one space are kept while the comment text is dropped; for //
                // below nothing of the comment is kept.
                if (charArray[in] == '\'') {
                  array[out++] = '\'';
                  array[out++] = ' ';
                  break;
                }
                // // is recognised only in a row longer than two characters, so a row holding just
                // "//" is copied as ordinary characters.
                if (charArray[in] == '/' && in < charArray.length - 1 && charArray.length > 2 && charArray[in + 1] == '/') {
                  break;
                }
                // Punctuation and spaces are copied one at a time; reaching the end of the row
                // finishes it.
                if (charArray[in] != '\"') {
                  array[out++] = charArray[in++];
                  if (in >= charArray.length) {
                    break;
                  }
                  continue;
                }
                // quoteLen runs from the opening quote to the closing one, so the quoted text,
                // quotes included, is copied without any identifier being translated.
                int quoteLen;
                for (quoteLen = 1; quoteLen + in < charArray.length && charArray[in + quoteLen] != '\"'; ++quoteLen) {}
                if (in + quoteLen == charArray.length) {
                  System.arraycopy(charArray, in, array, out, quoteLen);
                }
                else {
                  System.arraycopy(charArray, in, array, out, quoteLen + 1);
                }
                out += quoteLen + 1;
                if ((in += quoteLen + 1) >= charArray.length) {
                  break;
                }
              }
              // Reached either at an identifier or just after a quoted string; in the second case
              // identLen can be 0 and only the following character is copied.
              int identLen;
              for (identLen = 0; identLen + in < charArray.length && isIdentChar(charArray[in + identLen]); ++identLen) {}
              char[] word = new char[identLen];
              System.arraycopy(charArray, in, word, 0, identLen);
              if (word.length > 0) {
                if (mode == 1) {
                  word = this.host.breakpoints.defineDialog.translateDefinition(word);
                }
                else {
                  word = this.host.breakpoints.defineDialog.translateLocal(word);
                }
              }
              // Grows the buffer to hold what is written so far, the replacement, the rest of the
              // row and two spare slots. Example: out 500, a 20-character replacement and 10
              // characters left after the name need 532, so a 512 array becomes 532.
              if (out + word.length + charArray.length - in - identLen + 2 > array.length) {
                array = Arrays.copyOf(array, out + word.length + charArray.length - in - identLen + 2);
              }
              System.arraycopy(word, 0, array, out, word.length);
              in += identLen;
              out += word.length;
              // The character after an identifier is copied without the quote and comment checks,
              // unless it is the row's last character, which goes back through the loop.
              if (in + 1 < charArray.length) {
                array[out++] = charArray[in++];
              }
              continue scan;
            }
            break;
          }
          copy = new char[out];
          System.arraycopy(array, 0, copy, 0, out);
        }
        else {
          copy = new char[1];
          copy[0] = ' ';
        }
        split[i] = String.valueOf(copy);
      }
    }
    // Every row is followed by a newline, so the output keeps the input's row count for
    // lineCounter and findSourceOffset.
    String string = "";
    for (int k = 0; k < split.length; ++k) {
      string = string + String.valueOf(split[k]) + "\n";
    }
    return string;
  }

  /**
   * Identifier set used only by definition expansion; the parser uses isIdentifierChar instead.
   */
  private static boolean isIdentChar(final char c) {
    return Character.isLetterOrDigit(c) || c == '#' || c == '$' || c == '.' || c == '?' || c == '_';
  }

  /**
   * Compiles statements until the end of source, then patches each goto of the function and ends
   * its code with byte 155. Returns false at the first failing statement or at a goto whose label
   * is not defined in the same function.
   */
  private boolean compileStatements() {
    while (true) {
      this.skipBlanks();
      if (this.cur == 0) {
        break;
      }
      // Each statement start overwrites the trace entry for its row.
      if (this.atTraceLine) {
        this.lineAddr[this.lineCounter] = this.codeBase + this.codeLen;
      }
      this.markBreakpoint(0);
      // A colon separates statements and emits nothing.
      if (this.acceptChar(':')) {
        this.skipBlanks();
      }
      else if (this.acceptChar('@')) {
        if (!this.compileLabel()) {
          return false;
        }
      }
      else if (this.peekTokenType() > 0 && this.peekTokenType() < 6) {
        if (!this.compileAssignment()) {
          return false;
        }
      }
      else if (!this.compileStatement()) {
        return false;
      }
    }
    // Patch each goto with the address of its label.
    int i = 0;
    while (i < this.fixupCount) {
      // The label number sits in the byte before the reserved word; the word receives the label's
      // offset, high byte first. Example: label @5 emitted at offset 10 records offset 12, so goto
      // @5 gets the bytes 0 and 12.
      final short label = (short)(this.code[this.codeBase + this.fixups[i].end - 1] & 0xFF);
      boolean b = false;
      for (int j = 0; j < this.labelCount; ++j) {
        if (this.labels[j][1] == label) {
          this.code[this.codeBase + this.fixups[i].end] = (byte)(this.labels[j][0] >> 8);
          this.code[this.codeBase + this.fixups[i].end + 1] = (byte)this.labels[j][0];
          b = true;
          break;
        }
      }
      if (!b) {
        // Moving pos back to the goto's number puts error 8's caret on it.
        this.pos = this.fixups[i].start;
        this.showError(8, String.valueOf(label));
        return false;
      }
      i++;
    }
    // The end byte's result also carries an out-of-memory failure.
    return this.emitByte(155);
  }

  /**
   * Only DM32 (index 18) needs firmware level 78; every other type passes.
   */
  private boolean checkFeature(final int n) {
    if (n == 18 && !this.requireLevel(78)) {
      return false;
    }
    return true;
  }

  /**
   * Finds the statement keyword at the cursor and compiles its arguments, operands first and the
   * operation byte last. Each failing path has already reported its error, so callers only pass
   * false on.
   */
  private boolean compileStatement() {
    this.errorPos = this.pos;
    int i = 0;
    while (i < this.commandNames.length) {
      if (this.matchKeyword(this.commandNames[i])) {
        break;
      }
      ++i;
    }
    // No keyword matched: a block word gives error 3, anything else error 13 with the identifier
    // text.
    if (i == this.commandNames.length) {
      if (!this.rejectKeyword()) {
        return false;
      }
      this.reportErrorWithIdent(13);
      return false;
    }
    // Restricted compiles refuse stepmoveabs and every keyword from delay onward in the table.
    if ((i >= 42 || i == 11) && this.restricted) {
      this.reportError(28);
      return false;
    }
    switch (i) {
      case 0: {
        return this.compileIf();
      }
      case 1: {
        return this.compileAssignment();
      }
      // for var = start TO end [STEP step] ... next: emits 175, the variable, the three bounds,
      // then 176 and a word that is patched after the body's 177 to the offset following it.
      case 2: {
        final int start = this.errorPos = this.pos;
        this.emitByte(175);
        // A single-letter variable goes through compileOperand; otherwise a typed variable is
        // looked for, which needs firmware level 76.
        if (this.peekTokenType() != 1) {
          if (!this.requireLevel(76)) {
            this.reportError(26);
            return false;
          }
          int type = 0;
          while (type < this.variableTypes.length) {
            if (this.matchKeyword(this.variableTypes[type])) {
              if (!this.checkFeature(type)) {
                return false;
              }
              this.emitByte(type + 86);
              if (!this.expectChar('[')) {
                return false;
              }
              if (!this.compileExpression()) {
                return false;
              }
              if (!this.expectChar(']')) {
                return false;
              }
              // A _suffix after the closing bracket is skipped.
              if (this.cur == '_') {
                this.skipIdentifier();
              }
            }
            ++type;
          }
        }
        else if (this.compileOperand() == 0) {
          return false;
        }
        if (!this.expectChar('=')) {
          return false;
        }
        // Typed variables are refused as bounds (error 26); numbers and single-letter variables
        // are accepted.
        if (this.peekTokenType() == 3) {
          this.reportError(26);
          return false;
        }
        if (this.compileOperand() == 0) {
          this.reportError(18);
          return false;
        }
        if (!this.matchWord("TO")) {
          this.reportError(17);
          return false;
        }
        if (this.peekTokenType() == 3) {
          this.reportError(26);
          return false;
        }
        if (this.compileOperand() == 0) {
          this.reportError(18);
          return false;
        }
        // STEP is matched with its trailing space, so STEP must be followed by a space to be taken
        // as a step; without it a constant 1 is emitted.
        if (!this.matchWord("STEP ")) {
          this.emitByte(1);
          this.emitWord(1);
        }
        else {
          if (this.peekTokenType() == 3) {
            this.reportError(26);
            return false;
          }
          if (this.compileOperand() == 0) {
            this.reportError(18);
            return false;
          }
        }
        this.emitByte(176);
        final int codeLen = this.codeLen;
        this.emitWord(0);
        final int blockEnd;
        if ((blockEnd = this.compileBlock()) == 0) {
          return false;
        }
        // Only next (4) closes a for; any other block end moves back to the for and reports error
        // 16.
        if (blockEnd == 4) {
          this.emitByte(177);
          // The word reserved after 176 receives the offset just past 177, high byte first.
          this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
          this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
          return true;
        }
        this.pos = start;
        this.reportError(16);
        return false;
      }
      // while cond ... endwhile: 178, the condition, 179 with a word patched to the offset after
      // 180.
      case 3: {
        final int pos = this.pos;
        this.emitByte(178);
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(179);
        final int codeLen = this.codeLen;
        this.emitWord(0);
        final int blockEnd;
        if ((blockEnd = this.compileBlock()) == 0) {
          return false;
        }
        // Only endwhile (3) closes a while; anything else gives error 14 at the while.
        if (blockEnd == 3) {
          this.emitByte(180);
          this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
          this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
          return true;
        }
        this.pos = pos;
        this.reportError(14);
        return false;
      }
      // goto @n with n from 0 to 255: emits 171, n and a zero word recorded as a fixup, filled by
      // compileStatements once every label of the function is known.
      case 4: {
        final IntHolder number = new IntHolder(4);
        if (!this.expectChar('@')) {
          return false;
        }
        // Doubling makes room for any number of gotos; new slots get fresh Range objects as in the
        // constructor.
        if (this.fixupCount == this.fixups.length) {
          this.fixups = Arrays.copyOf(this.fixups, this.fixupCount * 2);
          for (int n = this.fixupCount; n < this.fixups.length; ++n) {
            this.fixups[n] = new Range(this);
          }
        }
        this.fixups[this.fixupCount].start = this.pos;
        if (!this.parseNumber(number)) {
          this.reportError(9);
          return false;
        }
        if (number.value > 255 || number.value < 0) {
          this.reportError(9);
          return false;
        }
        this.emitByte(171);
        this.emitByte(number.value & 0xFF);
        this.fixups[this.fixupCount].end = this.codeLen;
        ++this.fixupCount;
        this.emitWord(0);
        return true;
      }
      // print and ? both go through compileHashStatement, so both require a #channel.
      case 5: {
        return this.compileHashStatement();
      }
      case 6: {
        return this.compileHashStatement();
      }
      // return emits the same byte that ends each function.
      case 7: {
        this.emitByte(155);
        return true;
      }
      // setbit and clrbit take a variable target, a comma and an expression.
      case 8: {
        return this.compileArgCommand(181);
      }
      case 9: {
        return this.compileArgCommand(182);
      }
      // stepspeed takes three expressions and ends with 183.
      case 10: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(183);
        return true;
      }
      case 11: {
        return this.compileThreeArgCall();
      }
      // stepmove: two expressions, then a target that is pushed as constant address + 1 when it is
      // a named address, or compiled as an expression otherwise.
      case 12: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        final int addressArg;
        // -2 means readAddressArg has already reported a wrong kind of name.
        if ((addressArg = this.readAddressArg()) == -2) {
          return false;
        }
        if (addressArg >= 0) {
          this.emitByte(1);
          this.emitWord(addressArg + 1);
        }
        else if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(184);
        return true;
      }
      case 13: {
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(185);
        return true;
      }
      case 14: {
        return this.compileArgCommand(186);
      }
      case 15: {
        return this.compileArgCommand(187);
      }
      // setDAC takes two expressions; setLED and setPWM below take three, setLCD two numbers and a
      // string.
      case 16: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(188);
        return true;
      }
      case 17: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(189);
        return true;
      }
      case 18: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        this.emitByte(190);
        return true;
      }
      case 19: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(191);
        return true;
      }
      // call name or call n. A name must look up with type 70 and its address is pushed as address
      // + 1; a number must be 1 to 256 and names function n - 1. Either way the callee is marked
      // pending for compileProgram. Example: call 3 marks function 2 and pushes the constant 3.
      case 20: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          final IntHolder type = new IntHolder();
          if (!this.readNameToBuffer()) {
            this.reportError(20);
            return false;
          }
          final String name = String.valueOf(this.nameBuf, 0, this.nameLen);
          final int address = this.host.commPort.lookupAddress(name, type);
          if (type.value != 70) {
            // Moving back by the name's length puts error 31's caret at the start of the name.
            this.pos -= name.length();
            this.showError(31, name);
            return false;
          }
          this.setPendingLine(address);
          this.emitByte(1);
          this.emitWord(address + 1);
        }
        else {
          if (!this.peekNumber(number)) {
            return false;
          }
          if (number.value <= 0 || number.value > 256) {
            this.reportError(6);
            return false;
          }
          this.setPendingLine(number.value - 1);
          this.compileExpression();
        }
        this.emitByte(154);
        return true;
      }
      // rem and ' compile to nothing; the rest of the row is skipped.
      case 21: {
        return this.skipRestOfLine();
      }
      case 22: {
        return this.skipRestOfLine();
      }
      // intrdef n, target, m ends with 198; the target is resolved as in call, but a bad name is
      // reported through the comm port's warning.
      case 23: {
        final IntHolder number = new IntHolder();
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          final IntHolder type = new IntHolder();
          if (!this.readNameToBuffer()) {
            this.reportError(20);
            return false;
          }
          final String name = String.valueOf(this.nameBuf, 0, this.nameLen);
          final int address = this.host.commPort.lookupAddress(name, type);
          if (type.value != 70) {
            this.host.commPort.reportWarning(name);
            return false;
          }
          this.setPendingLine(address);
          this.emitByte(1);
          this.emitWord(address + 1);
        }
        else {
          if (!this.peekNumber(number)) {
            return false;
          }
          if (number.value <= 0 || number.value > 256) {
            this.reportError(6);
            return false;
          }
          this.setPendingLine(number.value - 1);
          if (this.compileNumber() == 0) {
            this.reportError(20);
            return false;
          }
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        this.emitByte(198);
        return true;
      }
      case 24: {
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        this.emitByte(199);
        return true;
      }
      // hscdef a, target, expression [, mode]. The first literal is peeked before it is compiled
      // so it can be reused for the optional mode.
      case 25: {
        final IntHolder number = new IntHolder();
        this.peekNumber(number);
        final int value = number.value;
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          final IntHolder type = new IntHolder();
          if (!this.readNameToBuffer()) {
            this.reportError(20);
            return false;
          }
          final String name = String.valueOf(this.nameBuf, 0, this.nameLen);
          final int address = this.host.commPort.lookupAddress(name, type);
          if (type.value != 70) {
            this.host.commPort.reportWarning(name);
            return false;
          }
          this.setPendingLine(address);
          this.emitByte(1);
          this.emitWord(address + 1);
        }
        else {
          if (!this.peekNumber(number)) {
            return false;
          }
          if (number.value <= 0 || number.value > 256) {
            this.reportError(6);
            return false;
          }
          this.setPendingLine(number.value - 1);
          if (this.compileNumber() == 0) {
            this.reportError(20);
            return false;
          }
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(200);
        if (!this.acceptChar(',')) {
          return true;
        }
        this.peekNumber(number);
        // A mode outside 0 to 3 reports error 6.
        if (number.value < 0 || number.value > 3) {
          this.reportError(6);
        }
        this.emitByte(1);
        this.emitWord(24);
        this.emitByte(1);
        // The mode adds a 230, 9 operation (as setsystem compiles) with 24 and (a << 8) + mode;
        // hscdef 2, ..., 1 gives 513.
        this.emitWord((value << 8) + number.value);
        this.emitByte(230);
        this.emitByte(9);
        // The mode literal was only peeked, so skipToken consumes it.
        this.skipToken();
        return true;
      }
      case 26: {
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        this.emitByte(201);
        return true;
      }
      // pmon, pmoff and tintoff take one literal channel from 1 to 8, checked by peeking before
      // compileNumber emits it.
      case 27: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        this.emitByte(202);
        return true;
      }
      case 28: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        this.emitByte(203);
        return true;
      }
      case 29: {
        this.emitByte(208);
        return true;
      }
      // timint n, m, k: m must be 1 to 256 and marks function m - 1 as pending.
      case 30: {
        final IntHolder number = new IntHolder();
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 256) {
          this.reportError(6);
          return false;
        }
        this.setPendingLine(number.value - 1);
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        this.emitByte(209);
        return true;
      }
      case 31: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        this.emitByte(210);
        return true;
      }
      case 32: {
        this.emitByte(211);
        return true;
      }
      // piddef: the first literal must be 1 to 16, then it and four more expressions are compiled
      // and 212 ends the statement.
      case 33: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 16) {
          this.reportError(6);
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(212);
        return true;
      }
      // save_eep; a following $ selects the string form in compileStringCall.
      case 34: {
        return this.compileStringCall();
      }
      // sethigh16 requires a single-letter variable target (token type 1).
      case 35: {
        if (this.peekTokenType() != 1) {
          this.reportError(19);
          return false;
        }
        if (this.compileOperand() == 0) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(217);
        return true;
      }
      case 36: {
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        this.emitByte(218);
        return true;
      }
      case 37: {
        this.emitByte(219);
        return true;
      }
      // settimersv: the first argument may be a timer name (type 'T') pushed as address + 1; a
      // number or other text is compiled as an expression.
      case 38: {
        final int varRef;
        if ((varRef = this.readVarRef('T')) == -2) {
          return false;
        }
        if (varRef >= 0) {
          this.emitByte(1);
          this.emitWord(varRef + 1);
        }
        else if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(220);
        return true;
      }
      // setctrsv works like settimersv with counter names (type 'C').
      case 39: {
        final int varRef;
        if ((varRef = this.readVarRef('C')) == -2) {
          return false;
        }
        if (varRef >= 0) {
          this.emitByte(1);
          this.emitWord(varRef + 1);
        }
        else if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(221);
        return true;
      }
      // setbaud: channel 1 to 4, then a second literal.
      case 40: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(number)) {
          return false;
        }
        if (number.value <= 0 || number.value > 4) {
          this.reportError(6);
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
        }
        this.emitByte(224);
        return true;
      }
      case 41: {
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(228);
        return true;
      }
      case 42: {
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(229);
        return true;
      }
      // setio, clrio and toggleio share compileBitCall with selectors 1 to 3, which emit 231 to
      // 233.
      case 43: {
        return this.compileBitCall(1);
      }
      case 44: {
        return this.compileBitCall(2);
      }
      case 45: {
        return this.compileBitCall(3);
      }
      // This second stepmoveabs entry is handled the same way as the first.
      case 46: {
        return this.compileThreeArgCall();
      }
      case 47: {
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(2);
        return true;
      }
      // writemodbus requires a literal first argument and compiles four expressions before 230, 4.
      case 48: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        this.peekNumber(number);
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        this.skipBlanks();
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        this.skipBlanks();
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(4);
        return true;
      }
      // setpassword compiles one string expression; dialmodem below an expression and a string.
      case 49: {
        if (!this.compileStringExpr()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(5);
        return true;
      }
      case 50: {
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        this.skipBlanks();
        if (!this.compileStringExpr()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(6);
        return true;
      }
      // setprotocol: literal 1 to 4, then another literal, ending with 230, 8.
      case 51: {
        final IntHolder number = new IntHolder();
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        this.peekNumber(number);
        if (number.value <= 0 || number.value > 4) {
          this.reportError(6);
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
        }
        this.emitByte(230);
        this.emitByte(8);
        return true;
      }
      // setsystem: a literal, an expression, then 230, 9. Several commands below reuse this pair
      // with constants pushed instead.
      case 52: {
        this.peekArgType();
        if (this.compileNumber() == 0) {
          this.reportError(20);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // readmb2 and writemb2 differ only in the last byte chosen by compileAnalogCall.
      case 53: {
        return this.compileAnalogCall(0);
      }
      case 54: {
        return this.compileAnalogCall(1);
      }
      // setdimmer first, second (firmware level 66): pushes 21, then a value equal to (first - 1)
      // * 256 + second, and uses the 230, 9 pair.
      case 55: {
        final IntHolder number = new IntHolder();
        if (!this.requireLevel(66)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(21);
        if (!this.peekNumber(number)) {
          // Non-literal path in postfix: 256, first, -1, add (130), multiply (132) gives 256 *
          // (first - 1); the second expression is then added.
          this.emitByte(1);
          this.emitWord(256);
          if (!this.compileExpression()) {
            return false;
          }
          this.emitByte(1);
          this.emitWord(-1);
          this.emitByte(130);
          this.emitByte(132);
          if (!this.expectChar(',')) {
            return false;
          }
          if (!this.compileExpression()) {
            return false;
          }
          this.emitByte(130);
        }
        else {
          final int first = number.value;
          this.skipToken();
          if (!this.expectChar(',')) {
            return false;
          }
          if (this.peekNumber(number)) {
            // Subtraction binds tighter than <<, so this is ((first - 1) << 8) + second; setdimmer
            // 2, 100 gives 356.
            final int combined = (first - 1 << 8) + number.value;
            this.emitByte(1);
            this.emitWord(combined);
            this.skipToken();
          }
          else {
            final int high = first - 1 << 8;
            this.emitByte(1);
            this.emitWord(high);
            if (!this.compileExpression()) {
              return false;
            }
            this.emitByte(130);
          }
        }
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // i2c_read and i2c_write differ only in the selector byte emitted by compileSetCall.
      case 56: {
        return this.compileSetCall(0);
      }
      case 57: {
        return this.compileSetCall(1);
      }
      case 58: {
        if (!this.requireLevel(74)) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(19);
        return true;
      }
      // spi_write: a literal 1 to 4 is pushed as value + 102 (1 gives 103); outside that range
      // nothing is pushed for it before the expression.
      case 59: {
        final IntHolder number = new IntHolder();
        if (!this.requireLevel(74)) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        this.peekNumber(number);
        if (number.value > 0 && number.value <= 4) {
          int selector = number.value + 102;
          this.emitByte(1);
          this.emitWord(selector);
        }
        this.skipToken();
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // spi_cs pushes the constants 100 and the literal for the 230, 9 operation.
      case 60: {
        final IntHolder number = new IntHolder();
        if (!this.requireLevel(74)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(100);
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        this.peekNumber(number);
        this.emitByte(1);
        this.emitWord(number.value);
        this.skipToken();
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // spi_send reads no arguments; it emits a fixed sequence ending in 230, 9.
      case 61: {
        if (!this.requireLevel(74)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(101);
        this.emitByte(1);
        this.emitByte(1);
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // spi_config pushes 101 and its literal for the 230, 9 operation.
      case 62: {
        final IntHolder number = new IntHolder();
        if (!this.requireLevel(74)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(101);
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        this.peekNumber(number);
        this.emitByte(1);
        this.emitWord(number.value);
        this.skipToken();
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // restart and reboot emit the same two 230, 9 operations: 4097 with the 32-bit constant (17
      // << 16) = 1114112, then 4098 with 128.
      case 63:
      case 64: {
        if (!this.requireLevel(66)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(4097);
        this.emitByte(3);
        this.emitWord(17);
        this.emitWord(0);
        this.emitByte(230);
        this.emitByte(9);
        this.emitByte(1);
        this.emitWord(4098);
        this.emitByte(1);
        this.emitWord(128);
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // exit needs firmware level 75; continue below emits 177, the byte that also closes a for
      // loop.
      case 65: {
        if (!this.requireLevel(75)) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(20);
        return true;
      }
      case 66: {
        this.emitByte(177);
        return true;
      }
      case 67: {
        return this.skipRestOfLine();
      }
      // set_ipaddr reads its values from DM words starting at the literal given.
      case 68: {
        return this.compileMoveBlock(1);
      }
      // set_ip "a.b.c.d:port": reads up to 255 characters between quotes; reaching 256 without a
      // closing quote fails with no message.
      case 69: {
        String s = "";
        final IntHolder[] octets = new IntHolder[4];
        final IntHolder port = new IntHolder();
        for (int k = 0; k < 4; ++k) {
          octets[k] = new IntHolder();
        }
        if (!this.expectChar('\"')) {
          return false;
        }
        int count = 0;
        while (count < 256) {
          if (this.cur == '\"') {
            break;
          }
          s += this.cur;
          this.advance(1);
          ++count;
        }
        if (count == 256) {
          return false;
        }
        this.advance(1);
        if (!parseIpAddress(s, octets, port)) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(15);
        this.emitByte(1);
        this.emitWord(1);
        this.emitByte(230);
        this.emitByte(9);
        // Each of the four parts is stored with 214, the byte save_eep uses, at a 32-bit constant
        // whose high word is 28672.
        for (int k = 0; k < 4; ++k) {
          this.emitByte(1);
          this.emitWord(octets[k].value);
          this.emitByte(3);
          this.emitWord(28672);
          // Addition binds tighter than &, so this is the low 16 bits of k + 1879048717.
          this.emitWord(k + 1879048717 & 0xFFFF);
          this.emitByte(214);
        }
        this.emitByte(1);
        // The port goes out as two bytes, high then low; port 502 gives 1 and 246.
        this.emitWord(port.value >> 8);
        this.emitByte(3);
        this.emitWord(28672);
        this.emitWord(521);
        this.emitByte(214);
        this.emitByte(1);
        this.emitWord(port.value & 0xFF);
        this.emitByte(3);
        this.emitWord(28672);
        this.emitWord(522);
        this.emitByte(214);
        return true;
      }
      // sleep pushes 9999 and 36952 for the 230, 9 operation.
      case 70: {
        this.emitByte(1);
        this.emitWord(9999);
        this.emitByte(1);
        this.emitWord(36952);
        this.emitByte(230);
        this.emitByte(9);
        return true;
      }
      // save_eep8 and save_eep32 need firmware level 78 and end with 230, 21 and 230, 23;
      // save_eep16 compiles like save_eep.
      case 71: {
        if (!this.requireLevel(78)) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(21);
        return true;
      }
      case 72: {
        return this.compileStringCall();
      }
      case 73: {
        if (!this.requireLevel(78)) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(23);
        return true;
      }
      case 74: {
        return this.compileMoveBlock(2);
      }
      // set_subnet, set_gateway and set_dns copy four DM words each to one of three address
      // ranges.
      case 75: {
        return this.compileBlockCopy(1);
      }
      case 76: {
        return this.compileBlockCopy(2);
      }
      case 77: {
        return this.compileBlockCopy(3);
      }
      // get_ipaddr and get_smtp read five DM words back; get_subnet, get_gateway and get_dns read
      // four.
      case 78: {
        return this.compileBlockOps(1);
      }
      case 79: {
        return this.compileBlockOps(2);
      }
      case 80: {
        return this.compileBlockOp2(1);
      }
      case 81: {
        return this.compileBlockOp2(2);
      }
      case 82: {
        return this.compileBlockOp2(3);
      }
      default: {
        return false;
      }
    }
  }

  private boolean compileLabel() {
    this.errorPos = this.pos - 1;
    final IntHolder intHolder = new IntHolder(4);
    if (!this.parseNumber(intHolder)) {
      this.reportError(9);
      return false;
    }
    if (intHolder.value > 255 || intHolder.value < 0) {
      this.reportError(9);
      return false;
    }
    this.emitByte(7);
    this.emitByte(intHolder.value & 0xFF);
    int i = 0;
    while (i < this.labelCount) {
      if (this.labels[i][1] == intHolder.value) {
        this.showError(7, String.valueOf(intHolder.value));
        return false;
      }
      ++i;
    }
    this.labels[this.labelCount][0] = this.codeLen;
    this.labels[this.labelCount++][1] = intHolder.value;
    // The check runs after the label is stored, so the 40th label is reported as error 12.
    if (this.labelCount >= 40) {
      this.reportError(12);
      return false;
    }
    return true;
  }

  /**
   * if cond [THEN] ... endif, with else and elseif/elif chains. 172 and a word jump past the true
   * part; each level ends with its own 174. Example: if a then x=1 else x=2 endif gives a, 172 W1,
   * x=1, 173 W2, x=2, 174, with W1 pointing at x=2 and W2 past 174.
   */
  private boolean compileIf() {
    final int pos = this.pos;
    if (!this.compileExpression()) {
      return false;
    }
    // The result is ignored, so THEN is optional.
    this.matchWord("THEN");
    this.emitByte(172);
    int codeLen = this.codeLen;
    this.emitWord(0);
    final int blockEnd;
    if ((blockEnd = this.compileBlock()) == 0) {
      return false;
    }
    // endif: the jump after 172 targets the offset just past 174.
    if (blockEnd == 1) {
      this.emitByte(174);
      this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
      this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
      return true;
    }
    // else: 173 with a word jumps over the else part, and the 172 word is patched to point just
    // after that word.
    if (blockEnd == 2) {
      this.emitByte(173);
      final int elseJump = this.codeLen;
      this.emitWord(0);
      this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
      this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
      codeLen = elseJump;
      final int elseEnd;
      // The else part must end with endif; else, endwhile, next or the end of source fall through
      // to error 15.
      if ((elseEnd = this.compileBlock()) == 1) {
        this.emitByte(174);
        this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
        this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
        return true;
      }
      if (elseEnd == 0) {
        return false;
      }
    }
    else if (blockEnd == 5) {
      this.emitByte(173);
      final int elseJump = this.codeLen;
      this.emitWord(0);
      this.code[this.codeBase + codeLen] = (byte)(this.codeLen >> 8);
      this.code[this.codeBase + codeLen + 1] = (byte)this.codeLen;
      // The nested if starts its own statement, so it gets a trace address and may claim a
      // breakpoint; bpLine is cleared so even the same row can be marked again.
      if (this.atTraceLine) {
        this.lineAddr[this.lineCounter] = this.codeBase + this.codeLen;
      }
      this.bpCol = (this.bpLine = -1);
      this.markBreakpoint(0);
      if (this.compileIf()) {
        this.emitByte(174);
        this.code[this.codeBase + elseJump] = (byte)(this.codeLen >> 8);
        this.code[this.codeBase + elseJump + 1] = (byte)this.codeLen;
        return true;
      }
      return false;
    }
    // Also reached at the end of source (-1) and for next or endwhile closing an if.
    this.errorPos = pos;
    this.reportError(15);
    return false;
  }

  /**
   * Compiles statements until a closing word and reports which: 1 endif, 2 else, 3 endwhile, 4
   * next, 5 elseif or elif, 0 after an error already reported, -1 at the end of source.
   */
  private int compileBlock() {
    while (this.skipBlanks()) {
      if (this.atTraceLine) {
        this.lineAddr[this.lineCounter] = this.codeBase + this.codeLen;
      }
      this.markBreakpoint(0);
      if (this.matchWord("endif")) {
        return 1;
      }
      // elseif must be tried before else because matchWord matches a prefix, and else would
      // consume the start of elseif.
      if (this.matchWord("elseif")) {
        return 5;
      }
      if (this.matchWord("else")) {
        return 2;
      }
      if (this.matchWord("endwhile")) {
        return 3;
      }
      if (this.matchWord("next")) {
        return 4;
      }
      if (this.matchWord("elif")) {
        return 5;
      }
      this.skipBlanks();
      // A colon with nothing after it ends the source, reported as -1.
      if (this.acceptChar(':')) {
        if (!this.skipBlanks()) {
          return -1;
        }
      }
      else if (this.acceptChar('@')) {
        if (!this.compileLabel()) {
          return 0;
        }
      }
      else if (this.peekTokenType() > 0 && this.peekTokenType() < 6) {
        if (!this.compileAssignment()) {
          return 0;
        }
      }
      else if (!this.compileStatement()) {
        int i = 0;
        while (i < this.blockWords.length) {
          if (this.matchWord(this.blockWords[i])) {
            this.reportError(3);
            return 0;
          }
          ++i;
        }
        return 0;
      }
    }
    return -1;
  }

  /**
   * True when s equals, ignoring case, a statement keyword, typed variable name, function name, or
   * one of endif, endwhile, else, then and next.
   */
  final boolean isReserved(final String s) {
    for (int i = 0; i < this.commandNames.length; ++i) {
      if (s.equalsIgnoreCase(this.commandNames[i])) {
        return true;
      }
    }
    for (int j = 0; j < this.variableTypes.length; ++j) {
      if (s.equalsIgnoreCase(this.variableTypes[j])) {
        return true;
      }
    }
    for (int k = 0; k < this.functionNames.length; ++k) {
      if (s.equalsIgnoreCase(this.functionNames[k])) {
        return true;
      }
    }
    for (int l = 0; l < this.stringFunctionNames.length; ++l) {
      if (s.equalsIgnoreCase(this.stringFunctionNames[l])) {
        return true;
      }
    }
    return s.equalsIgnoreCase("endif") || s.equalsIgnoreCase("endwhile") || s.equalsIgnoreCase("else") || s.equalsIgnoreCase("then") || s.equalsIgnoreCase("next");
  }

  /**
   * Compiles target = value for let and implicit assignments: numeric targets take an expression
   * and end with 166, string targets a string expression and end with 167.
   */
  private boolean compileAssignment() {
    this.errorPos = this.pos;
    // A target cannot begin with a digit or quote (error 3).
    if (isDigit(this.cur) || (this.cur == '&' && Character.toUpperCase(this.peek) == 'h') || this.cur == '\"') {
      this.reportError(3);
      return false;
    }
    // Kept so error 24 points at the target instead of the missing = or value.
    final int pos = this.pos;
    switch (this.peekTokenType()) {
    case 0: {
      return false;
    }
    case 1:
    case 2:
    case 3: {
      if (this.compileOperand() == 0) {
        return false;
      }
      this.skipBlanks();
      if (!this.acceptChar('=')) {
        this.pos = pos;
        this.reportError(24);
        return false;
      }
      // -1 means the source ended right after the =.
      if (this.peekTokenType() == -1) {
        this.pos = pos;
        this.reportError(24);
        return false;
      }
      if (!this.compileExpression()) {
        return false;
      }
      this.emitByte(166);
      return true;
    }
    case 4: {
      if (this.readStringLiteralOrArg() == 0) {
        return false;
      }
      if (!this.expectChar('=')) {
        return false;
      }
      if (!this.compileStringExpr()) {
        return false;
      }
      this.emitByte(167);
      return true;
    }
    default: {
      this.reportError(3);
      return false;
    }
    }
  }

  /**
   * Moves past the current character, then past letters, digits and underscores; used to skip a
   * _suffix after a variable or a closing bracket.
   */
  private void skipIdentifier() {
    do {
      this.advance(1);
    } while (Character.isLetterOrDigit(this.cur) || this.cur == '_');
  }

  /**
   * Emits one operand and returns 2 for a number, 1 for a variable and 0 on failure. Numbers from
   * -32768 to 32767 use byte 1 and one word, others byte 3 and two words: 40000 gives 3, 0x0000,
   * 0x9C40, and -5 gives 1, 0xFFFB.
   */
  private int compileOperand() {
    final IntHolder intHolder = new IntHolder();
    this.skipBlanks();
    if (isDigit(this.cur) || (this.cur == '&' && Character.toUpperCase(this.peek) == 'H') || this.cur == '+' || this.cur == '-') {
      if (this.parseNumber(intHolder)) {
        if (intHolder.value > 32767 || intHolder.value < -32768) {
          this.emitByte(3);
          this.emitWord(intHolder.value >> 16);
          this.emitWord(intHolder.value & 0xFFFF);
        }
        else {
          this.emitByte(1);
          this.emitWord(intHolder.value);
        }
      }
      return 2;
    }
    switch (this.peekTokenType()) {
    case 1: {
      // Letter variables map A to 8 through Z to 33; with a _suffix such as X_total only the first
      // letter counts.
      this.emitByte(Character.toUpperCase(this.cur) - 'A' + 8);
      if (this.peek == '_') {
        this.skipIdentifier();
      }
      else {
        this.advance(1);
      }
      return 1;
    }
    case 3: {
      int n = 0;
      while (true) {
        if (n < this.variableTypes.length) {
          // matchKeyword needs a non-identifier character after the name, so DM32[ is not taken as
          // DM even though DM comes first.
          if (this.matchKeyword(this.variableTypes[n])) {
            if (!this.checkFeature(n)) {
              return 0;
            }
            if (!this.expectChar('[')) {
              return 0;
            }
            // TIMERPV (6) and CTRPV (7) also accept a timer or counter name as the index.
            if (n == 6) {
              final int varRef;
              if ((varRef = this.readVarRef('T')) == -2) {
                return 0;
              }
              if (varRef >= 0) {
                this.emitByte(1);
                this.emitWord(varRef + 1);
              }
              else if (!this.compileExpression()) {
                return 0;
              }
            }
            else if (n == 7) {
              final int varRef;
              if ((varRef = this.readVarRef('C')) == -2) {
                return 0;
              }
              if (varRef >= 0) {
                this.emitByte(1);
                this.emitWord(varRef + 1);
              }
              else if (!this.compileExpression()) {
                return 0;
              }
            }
            else if (!this.compileExpression()) {
              return 0;
            }
            if (!this.expectChar(']')) {
              return 0;
            }
            if (this.cur == '_') {
              this.skipIdentifier();
            }
            // The type byte follows its index, so DM[5] becomes 1, 0x0005, 86.
            this.emitByte(n + 86);
            break;
          }
        }
        else {
          // No type name matched even though peekTokenType saw one as a prefix, for example DMX[.
          this.reportError(13);
          return 0;
        }
        ++n;
      }
      return 1;
    }
    default: {
      return 0;
    }
    }
  }

  /**
   * Emits only literals, using compileOperand's encoding; returns 2 when a sign, digit or &H
   * starts the text and 0 otherwise, emitting nothing.
   */
  private int compileNumber() {
    final IntHolder intHolder = new IntHolder();
    this.skipBlanks();
    if (isDigit(this.cur) || (this.cur == '&' && Character.toUpperCase(this.peek) == 'H') || this.cur == '+' || this.cur == '-') {
      if (this.parseNumber(intHolder)) {
        if (intHolder.value > 32767 || intHolder.value < -32768) {
          this.emitByte(3);
          this.emitWord(intHolder.value >> 16);
          this.emitWord(intHolder.value & 0xFFFF);
        }
        else {
          this.emitByte(1);
          this.emitWord(intHolder.value);
        }
      }
      return 2;
    }
    return 0;
  }

  /**
   * Lowest precedence: comparisons joined by &, |, ^, and and or, all equal and applied left to
   * right in postfix. Example: a & b | c gives a, b, 135, c, 136. A leading ~ applies 138 to the
   * first comparison only.
   */
  private boolean compileExpression() {
    IntHolder intHolder = new IntHolder();
    if (this.acceptChar('~')) {
      if (!this.compileComparison()) {
        return false;
      }
      this.emitByte(138);
    }
    else if (!this.compileComparison()) {
      return false;
    }
    while (true) {
      this.skipBlanks();
      boolean b;
      // matchWord checks no word boundary, so and and or are recognised even at the start of a
      // longer word.
      if (this.matchWord("&")) {
        intHolder.value = 135;
        b = true;
      }
      else if (this.matchWord("|")) {
        intHolder.value = 136;
        b = true;
      }
      else if (this.matchWord("^")) {
        intHolder.value = 137;
        b = true;
      }
      else if (this.matchWord("and")) {
        intHolder.value = 145;
        b = true;
      }
      else if (this.matchWord("or")) {
        intHolder.value = 146;
        b = true;
      }
      else {
        b = false;
      }
      if (!b) {
        break;
      }
      if (!this.compileComparison()) {
        return false;
      }
      this.emitByte(intHolder.value);
    }
    // A ')' here with no open parenthesis is unmatched (error 2).
    if (this.cur == ')' && this.parenDepth == 0) {
      this.reportError(2);
      return false;
    }
    return true;
  }

  /**
   * Additive operands joined by comparison operators, left to right: a < b = c gives a, b, 142, c,
   * 139.
   */
  private boolean compileComparison() {
    final IntHolder intHolder = new IntHolder();
    if (!this.compileAdditive()) {
      return false;
    }
    while (true) {
      this.skipBlanks();
      int n = 0;
      while (n < this.operators.length) {
        if (this.matchWord(this.operators[n].name)) {
          intHolder.value = this.operators[n].value;
          break;
        }
        ++n;
      }
      if (n == this.operators.length) {
        break;
      }
      if (!this.compileAdditive()) {
        return false;
      }
      this.emitByte(intHolder.value);
    }
    if (this.cur == ')' && this.parenDepth == 0) {
      this.reportError(2);
      return false;
    }
    return true;
  }

  /**
   * A leading + or - applies 128 or 129 to the first term, so -5 compiles as 1, 0x0005, 129
   * instead of a negative constant; binary + and - then emit 130 and 131.
   */
  private boolean compileAdditive() {
    final IntHolder intHolder = new IntHolder();
    if (this.acceptChar('+')) {
      if (!this.compileTerm()) {
        return false;
      }
      this.emitByte(128);
    }
    else if (this.acceptChar('-')) {
      if (!this.compileTerm()) {
        return false;
      }
      this.emitByte(129);
    }
    else if (!this.compileTerm()) {
      return false;
    }
    while (true) {
      this.skipBlanks();
      boolean b;
      if (this.acceptChar('+')) {
        intHolder.value = 130;
        b = true;
      }
      else if (this.acceptChar('-')) {
        intHolder.value = 131;
        b = true;
      }
      else {
        b = false;
      }
      if (!b) {
        break;
      }
      if (!this.compileTerm()) {
        return false;
      }
      this.emitByte(intHolder.value);
    }
    if (this.cur == ')' && this.parenDepth == 0) {
      this.reportError(2);
    }
    return true;
  }

  /**
   * Factors joined by MOD (134), * (132) and / (133), left to right.
   */
  private boolean compileTerm() {
    final IntHolder intHolder = new IntHolder();
    if (!this.compileFactor()) {
      return false;
    }
    while (true) {
      this.skipBlanks();
      boolean b;
      if (this.cur == '/' && (this.peek == '/' || this.peek == '*')) {
        b = false;
      }
      else if (this.matchWord("MOD")) {
        intHolder.value = 134;
        b = true;
      }
      else if (this.acceptChar('*')) {
        intHolder.value = 132;
        b = true;
      }
      else if (this.acceptChar('/')) {
        intHolder.value = 133;
        b = true;
      }
      else {
        b = false;
      }
      if (!b) {
        break;
      }
      if (!this.compileFactor()) {
        return false;
      }
      this.emitByte(intHolder.value);
    }
    return true;
  }

  private boolean compileFactor() {
    final IntHolder intHolder = new IntHolder();
    if (this.acceptChar('(')) {
      // acceptChar does not track depth, so the count is raised here; expectChar(')') lowers it.
      ++this.parenDepth;
      if (!this.compileExpression()) {
        return false;
      }
      if (!this.expectChar(')')) {
        return false;
      }
      return true;
    }
    final int peekTokenType = this.peekTokenType();
    if (peekTokenType == -1) {
      this.reportError(24);
      return false;
    }
    // Type 0 is a word that is not a variable, so it must be a function name.
    if (peekTokenType == 0) {
      this.errorPos = this.pos;
      int n;
      // matchKeyword needs a word boundary, so len does not match length.
      for (n = 0; n < this.functionNames.length && !this.matchKeyword(this.functionNames[n]); ++n) {}
      if (n == this.functionNames.length) {
        if (!this.rejectKeyword()) {
          return false;
        }
        this.errorPos = this.pos;
        // A string function in a numeric position gives error 18 with the caret moved back to its
        // name.
        for (int k = 0; k < this.stringFunctionNames.length; ++k) {
          if (this.matchWord(this.stringFunctionNames[k])) {
            this.pos -= this.stringFunctionNames[k].length();
            this.reportError(18);
            return false;
          }
        }
        this.reportErrorWithIdent(13);
        return false;
      }
      switch (n) {
      // testio(name) resolves the name like setio and ends with 234.
      case 0: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileBitCall(4)) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        return true;
      }
      // len, val and hexval take one string argument in parentheses.
      case 1: {
        return this.compileUnaryCall(192);
      }
      case 2: {
        return this.compileUnaryCall(193);
      }
      case 3: {
        return this.compileUnaryCall(194);
      }
      case 4: {
        return this.compileParenCall(195);
      }
      // asc(string, n) ends with 196.
      case 5: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(196);
        return true;
      }
      case 6: {
        return this.compileParenCall(197);
      }
      // strcmp compares two string expressions and ends with 147.
      case 7: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(147);
        return true;
      }
      // pulsewidth, pulseperiod and pulsefrequency take a literal channel 1 to 8.
      case 8: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(204);
        return true;
      }
      case 9: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(205);
        return true;
      }
      case 10: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileNumber();
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(206);
        return true;
      }
      case 11: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(207);
        return true;
      }
      // pidcompute: literal 1 to 16, then it and a second expression are compiled and 213 ends the
      // call.
      case 12: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 16) {
          this.reportError(6);
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(213);
        return true;
      }
      // load_eep and load_eep16 both end with 215; gethigh16 ends with 216.
      case 13: {
        return this.compileParenCall(215);
      }
      case 14: {
        return this.compileParenCall(216);
      }
      case 15: {
        return this.compileVarCall(222, 'T');
      }
      case 16: {
        return this.compileVarCall(223, 'C');
      }
      // stepcountabs is refused in restricted compiles; stepcount and incomm below are not.
      case 17: {
        if (this.restricted) {
          this.reportError(28);
          return false;
        }
        return this.compileParenCall(236);
      }
      case 18: {
        return this.compileParenCall(226);
      }
      case 19: {
        return this.compileParenCall(227);
      }
      // readmodbus, refused in restricted compiles, takes three expressions and ends with 230, 3.
      case 20: {
        if (this.restricted) {
          this.reportError(28);
          return false;
        }
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        this.skipBlanks();
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        this.skipBlanks();
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(3);
        return true;
      }
      case 21: {
        this.skipBlanks();
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(7);
        return true;
      }
      // crc16 needs firmware 43 and a variable first argument.
      case 22: {
        final int level;
        if ((level = TL50.plcMonitor.firmwareVersion) < 43) {
          this.reportUnknownWord(level);
          return false;
        }
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekTokenType() <= 0 || this.peekTokenType() > 3) {
          this.reportError(19);
          return false;
        }
        if (this.compileOperand() == 0) {
          this.reportError(18);
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(10);
        if (!this.expectChar(')')) {
          return false;
        }
        return true;
      }
      // spi_read compiles an expression, adds 100 and uses the 230, 7 pair that status uses;
      // spi_read 2 passes 102.
      case 23: {
        if (!this.compileExpression()) {
          return false;
        }
        this.emitByte(1);
        this.emitWord(100);
        this.emitByte(130);
        this.emitByte(230);
        this.emitByte(7);
        return true;
      }
      // load_eep8 and load_eep32 need firmware level 78 and end with 230, 22 and 230, 24.
      case 24: {
        if (!this.requireLevel(78)) {
          return false;
        }
        return this.compileNoArgCall(22);
      }
      case 25: {
        return this.compileParenCall(215);
      }
      case 26: {
        if (!this.requireLevel(78)) {
          return false;
        }
        return this.compileNoArgCall(24);
      }
      default: {
        break;
      }
      }
    }
    else {
      // Numbers, single-letter variables and typed variables are compiled as operands.
      if (peekTokenType == 6 || peekTokenType < 4) {
        if (this.compileOperand() == 0) {
          return false;
        }
        return true;
      }
      // A string variable or literal in a numeric position gives error 10.
      if (peekTokenType == 4 || peekTokenType == 7) {
        this.reportError(10);
        return false;
      }
      if (this.peekArgType() != 4) {
        this.reportError(3);
        return false;
      }
      this.reportError(10);
    }
    return true;
  }

  /**
   * Case-insensitive test that s starts at pos, without moving the cursor; false when s would
   * reach the final element of source.
   */
  private boolean matchesAt(final String s) {
    if (s.length() + this.pos >= this.source.length) {
      return false;
    }
    for (int i = 0; i < s.length(); ++i) {
      if (Character.toUpperCase(this.source[this.pos + i]) != Character.toUpperCase(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * 2 when a string function name starts at the cursor, 1 for a numeric one, 0 otherwise; string
   * names are tried first and word boundaries are ignored.
   */
  private int peekFunctionKind() {
    for (int n = 0; n < this.stringFunctionNames.length; ++n) {
      if (this.matchesAt(this.stringFunctionNames[n])) {
        return 2;
      }
    }
    for (int n = 0; n < this.functionNames.length; ++n) {
      if (this.matchesAt(this.functionNames[n])) {
        return 1;
      }
    }
    return 0;
  }

  /**
   * If a closing or reserved word starts at the cursor, moves back to its start, reports error 3
   * and returns false; otherwise true. matchWord advanced past the word, so the move back places
   * the caret.
   */
  private boolean rejectKeyword() {
    int n = 0;
    while (n < this.blockWords.length) {
      if (this.matchWord(this.blockWords[n])) {
        this.pos -= this.blockWords[n].length();
        this.reportError(3);
        return false;
      }
      ++n;
    }
    return true;
  }

  /**
   * String terms joined by +, each join emitting 158 after the right term: a$ + "x" + b$ gives a$,
   * "x", 158, b$, 158.
   */
  private boolean compileStringExpr() {
    if (!this.compileStringTerm()) {
      return false;
    }
    while (this.acceptChar('+')) {
      if (!this.compileStringTerm()) {
        return false;
      }
      this.emitByte(158);
    }
    if (this.cur == ')' && this.parenDepth == 0) {
      this.reportError(2);
      return false;
    }
    return true;
  }

  private boolean compileStringTerm() {
    if (this.acceptChar('(')) {
      ++this.parenDepth;
      if (!this.compileStringExpr()) {
        return false;
      }
      if (!this.expectChar(')')) {
        return false;
      }
      return true;
    }
    this.errorPos = this.pos;
    int i = 0;
    while (i < this.stringFunctionNames.length) {
      if (this.matchWord(this.stringFunctionNames[i])) {
        break;
      }
      ++i;
    }
    if (i < this.stringFunctionNames.length) {
      switch (i) {
      case 0: {
        return this.compileParenCall(156);
      }
      // str$ and hex$ try the one-argument form first. On a missing ')' compileOptionalArgCall
      // returns false with no error, its argument emitted and the cursor at the comma, so the
      // two-argument form continues from there; restricted compiles refuse it.
      case 1: {
        if (!this.compileOptionalArgCall(159)) {
          if (this.restricted) {
            this.reportError(28);
            return false;
          }
          return this.compileTwoArgCall(0);
        }
        return true;
      }
      case 2: {
        if (!this.compileOptionalArgCall(160)) {
          if (this.restricted) {
            this.reportError(28);
            return false;
          }
          return this.compileTwoArgCall(1);
        }
        return true;
      }
      // mid$(string, a, b) ends with 157.
      case 3: {
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(157);
        return true;
      }
      // strupr$ and strlwr$ take one string argument.
      case 4: {
        return this.compileUnaryCall(161);
      }
      case 5: {
        return this.compileUnaryCall(162);
      }
      // input$ takes a literal channel 1 to 8.
      case 6: {
        final IntHolder intHolder = new IntHolder();
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 8) {
          this.reportError(6);
          return false;
        }
        this.compileExpression();
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(149);
        return true;
      }
      // netcmd$: literal 1 to 4, a second literal and a string, ending with 225.
      case 7: {
        final IntHolder intHolder = new IntHolder();
        if (!this.expectChar('(')) {
          return false;
        }
        if (this.peekArgType() != 6) {
          this.reportError(20);
          return false;
        }
        if (!this.peekNumber(intHolder)) {
          return false;
        }
        if (intHolder.value <= 0 || intHolder.value > 4) {
          this.reportError(6);
          return false;
        }
        if (this.compileNumber() == 0) {
          this.reportError(20);
        }
        if (!this.expectChar(',')) {
          return false;
        }
        if (!this.compileStringExpr()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(225);
        return true;
      }
      // load_eep$ needs firmware 44; space$ below needs level 78.
      case 8: {
        final int level;
        if ((level = TL50.plcMonitor.firmwareVersion) < 44) {
          this.reportUnknownWord(level);
          return false;
        }
        if (!this.expectChar('(')) {
          return false;
        }
        if (!this.compileExpression()) {
          return false;
        }
        if (!this.expectChar(')')) {
          return false;
        }
        this.emitByte(230);
        this.emitByte(16);
        return true;
      }
      case 9: {
        if (!this.requireLevel(78)) {
          return false;
        }
        return this.compileNoArgCall(25);
      }
      default: {
        break;
      }
      }
    }
    else {
      final int peekTokenType = this.peekTokenType();
      if (peekTokenType != 4 && peekTokenType != 7) {
        // Numbers and single-letter variables in a string position give error 10.
        if ((peekTokenType > 0 && peekTokenType < 3) || peekTokenType == 6) {
          this.reportError(10);
          return false;
        }
        if (!this.rejectKeyword()) {
          return false;
        }
        this.errorPos = this.pos;
        // A numeric function in a string position gives error 21 with the caret moved back to its
        // name.
        for (int n = 0; n < this.functionNames.length; ++n) {
          if (this.matchWord(this.functionNames[n])) {
            this.pos -= this.functionNames[n].length();
            this.reportError(21);
            return false;
          }
        }
        this.reportErrorWithIdent(13);
        return false;
      }
      if (this.readStringLiteralOrArg() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Emits a string literal or string variable and returns 1, or returns 0 when neither is present
   * or on error. A literal becomes 2, its length byte and one byte per character: "AB" gives 2, 2,
   * 65, 66.
   */
  private int readStringLiteralOrArg() {
    final IntHolder intHolder = new IntHolder();
    this.skipBlanks();
    if (this.cur == '\"') {
      final String stringLiteral = this.readStringLiteral(intHolder, true);
      if (intHolder.value == -1) {
        return 0;
      }
      final int length = stringLiteral.length();
      this.emitByte(2);
      this.emitByte(length);
      for (int i = 0; i < length; ++i) {
        this.emitByte(stringLiteral.charAt(i));
      }
      return 1;
    }
    else if (this.peekTokenType() == 4) {
      // A $ at the cursor needs firmware 44; the two characters at the cursor are skipped and a
      // bracketed index follows, ending with 230, 14.
      if (this.cur == '$') {
        final int level;
        if ((level = TL50.plcMonitor.firmwareVersion) < 44) {
          this.reportUnknownWord(level);
          return 0;
        }
        this.advance(2);
        if (!this.expectChar('[')) {
          return 0;
        }
        if (!this.compileExpression()) {
          return 0;
        }
        if (!this.expectChar(']')) {
          return 0;
        }
        this.emitByte(230);
        this.emitByte(14);
      }
      else {
        // String variables map A$ to 34 through Z$ to 59; after the letter the cursor is on $, and
        // a _suffix after it is skipped.
        this.emitByte(Character.toUpperCase(this.cur) - 'A' + 34);
        this.advance(1);
        if (this.peek == '_') {
          this.skipIdentifier();
        }
        else {
          this.advance(1);
        }
      }
      return 1;
    }
    return 0;
  }

  /**
   * Reads a quoted literal whose opening quote is at the cursor and returns its text with escapes
   * decoded, leaving the cursor after the closing quote. intHolder gets 1 on success or -1 on
   * failure; b chooses whether failures are reported.
   */
  public final String readStringLiteral(final IntHolder intHolder, final boolean b) {
    int n = 0;
    this.advance(1);
    int i = 0;
    // n counts result characters and i source characters; a backslash escape spans three source
    // characters but counts once, so ab plus one escape gives n 3 and i 5. A 71st character ends
    // the loop with n 71.
    while (n <= 70) {
      if (this.pos + i >= this.source.length || this.source[this.pos + i] == '\"') {
        break;
      }
      if (this.source[this.pos + i] == '\\') {
        i += 2;
      }
      ++n;
      ++i;
    }
    if (n > 70) {
      if (b) {
        this.reportError(11);
      }
      intHolder.value = -1;
      return Messages.empty;
    }
    // No closing quote before the end of source gives error 25.
    if (this.pos + i >= this.source.length) {
      if (b) {
        this.reportError(25);
      }
      intHolder.value = -1;
      return Messages.empty;
    }
    final char[] array = new char[i];
    int length = 0;
    int k = 0;
    while (k < i) {
      final char c;
      if ((c = this.source[this.pos + k]) == '\\') {
        // A backslash is followed by two hex digits giving the character code.
        final String s = String.valueOf(this.source[this.pos + k + 1]) + String.valueOf(this.source[this.pos + k + 2]);
        array[length++] = (char)HexParser.hexByte(s);
        k += 2;
      }
      else {
        array[length++] = c;
      }
      ++k;
    }
    // Skips the text and the closing quote.
    this.advance(i + 1);
    intHolder.value = 1;
    return String.valueOf(array, 0, length);
  }

  /**
   * Classifies the next argument without consuming it, looking past leading ( and spaces: 7 quote,
   * 6 number, 4 name followed by $, 1 one-character name, 3 typed variable name, 0 otherwise.
   */
  private int peekArgType() {
    int n = 0;
    this.skipBlanks();
    char c;
    for (; (c = this.source[this.pos + n]) == '(' || c == ' '; ++n) {
      // Reaching the end while skipping gives 0.
      if (this.pos + n >= this.source.length - 1) {
        return 0;
      }
    }
    final char next = this.source[this.pos + n + 1];
    if (c == '\"') {
      return 7;
    }
    if (isDigit(c) || (c == '&' && Character.toUpperCase(next) == 'H')) {
      return 6;
    }
    if (!this.isIdentifierChar(c)) {
      return 0;
    }
    if (next == '$') {
      return 4;
    }
    if (this.isIdentifierChar(c) && !this.isIdentifierChar(next)) {
      return 1;
    }
    if (this.matchTypeName() != -1) {
      return 3;
    }
    return 0;
  }

  /**
   * Classifies the token at the cursor after skipping blanks, without consuming it: -1 end, 7
   * quote, 3 typed variable, 4 string variable, 5 name followed by #, 6 number, 1 single-letter
   * variable, 0 anything else such as keywords. Examples: DM[1] gives 3, x$ 4, -3 6, len( 0.
   */
  public final int peekTokenType() {
    if (!this.skipBlanks()) {
      return -1;
    }
    if (this.cur == '\"') {
      return 7;
    }
    if (this.matchTypeName() != -1) {
      return 3;
    }
    if (this.cur == '$' || this.peek == '$') {
      return 4;
    }
    if (this.peek == '#') {
      return 5;
    }
    if (isDigit(this.cur) || (this.cur == '&' && Character.toUpperCase(this.peek) == 'H')) {
      return 6;
    }
    // A sign directly before a digit makes a signed literal, so -3 is type 6.
    if ((this.cur == '+' || this.cur == '-') && isDigit(this.peek)) {
      return 6;
    }
    if (this.cur == '\"') {
      return 7;
    }
    if (this.isIdentifierChar(this.cur) && !this.isIdentifierChar(this.peek)) {
      return 1;
    }
    // A letter followed by _ is still a single-letter variable; the suffix is skipped when
    // compiled.
    if (this.isIdentifierChar(this.cur) && this.peek == '_') {
      return 1;
    }
    return 0;
  }

  /**
   * Index of the first type name that is a case-insensitive prefix of the text at the cursor, or
   * -1. With no boundary check DM32 text returns DM's index; callers use it only to recognise
   * typed variables and pick the exact type with matchKeyword.
   */
  private int matchTypeName() {
    for (int n = 0; n < this.variableTypes.length; ++n) {
      final int length = this.variableTypes[n].length();
      for (int i = 0; i < length; ++i) {
        if (Character.toUpperCase(this.source[this.pos + i]) != Character.toUpperCase(this.variableTypes[n].charAt(i))) {
          break;
        }
        if (i == length - 1) {
          return n;
        }
      }
    }
    return -1;
  }

  /**
   * ( string expression ) then byte n; used by len, val, hexval, strupr$ and strlwr$.
   */
  private boolean compileUnaryCall(final int n) {
    if (!this.expectChar('(')) {
      return false;
    }
    if (!this.compileStringExpr()) {
      return false;
    }
    if (!this.expectChar(')')) {
      return false;
    }
    this.emitByte((byte)n);
    return true;
  }

  /**
   * print #ch or ? #ch with a literal channel 1 to 8, then items separated by ;. Numeric items
   * compile as an expression plus 150, string items as a string expression plus 151. The statement
   * ends with 152, 153, except that a trailing ; at the end of a row or before a comment ends it
   * with 153 alone.
   */
  private boolean compileHashStatement() {
    final IntHolder intHolder = new IntHolder();
    if (!this.expectChar('#')) {
      return false;
    }
    if (this.peekArgType() != 6) {
      this.reportError(20);
      return false;
    }
    if (!this.peekNumber(intHolder)) {
      return false;
    }
    if (intHolder.value <= 0 || intHolder.value > 8) {
      this.reportError(6);
      return false;
    }
    this.compileNumber();
    // Nothing printable after the channel: just 152, 153.
    if (this.peekArgType() == 0 && this.peekFunctionKind() == 0) {
      this.emitByte(152);
      this.emitByte(153);
      return true;
    }
    while (true) {
      final int argType;
      // Numeric items are variables, typed variables, numbers and numeric functions; string items
      // string variables, literals and string functions.
      if ((argType = this.peekArgType()) == 1 || argType == 3 || argType == 6 || this.peekFunctionKind() == 1) {
        this.compileExpression();
        this.emitByte(150);
      }
      else if (argType == 4 || argType == 7 || this.peekFunctionKind() == 2) {
        this.compileStringExpr();
        this.emitByte(151);
      }
      if (!this.acceptChar(';')) {
        break;
      }
      // Only spaces and tabs are skipped by hand, since skipBlanks would pass the newline and hide
      // that the ; ended the row.
      while (this.cur == ' ' || this.cur == '\t') {
        this.advance(1);
      }
      if (this.cur == '\n') {
        this.emitByte(153);
        return true;
      }
      if (this.cur == '/' && this.peek == '*') {
        this.skipBlanks();
        this.emitByte(153);
        return true;
      }
      // A ', // or rem after the ; also counts as the end of the row.
      if (this.cur == '\'' || (this.cur == '/' && this.peek == '/') || (Character.toUpperCase(this.cur) == 'R' && Character.toUpperCase(this.peek) == 'E' && Character.toUpperCase(this.source[this.pos + 2]) == 'M')) {
        this.skipRestOfLine();
        this.emitByte(153);
        return true;
      }
    }
    this.emitByte(152);
    this.emitByte(153);
    return true;
  }

  /**
   * Consumes everything up to the newline or end of source, recording the trace address first so a
   * comment-only row still gets an entry.
   */
  private boolean skipRestOfLine() {
    if (this.atTraceLine) {
      this.lineAddr[this.lineCounter] = this.codeBase + this.codeLen;
    }
    while (this.cur != '\n' && this.cur != '\0') {
      this.advance(1);
    }
    return true;
  }

  /**
   * Case-insensitive prefix match at the cursor after skipping blanks; advances past s on success
   * and leaves the cursor on failure. It does not check what follows, so matchWord("let") succeeds
   * on letter.
   */
  public final boolean matchWord(final String s) {
    this.skipBlanks();
    final int length = s.length();
    for (int i = 0; i < length; ++i) {
      if (Character.toUpperCase(this.source[this.pos + i]) != Character.toUpperCase(s.charAt(i))) {
        return false;
      }
    }
    this.advance(length);
    return true;
  }

  /**
   * As matchWord, but fails when an identifier character follows, so let matches let x but not
   * letter.
   */
  public final boolean matchKeyword(final String s) {
    this.skipBlanks();
    final int length = s.length();
    int i;
    for (i = 0; i < length; ++i) {
      if (Character.toUpperCase(this.source[this.pos + i]) != Character.toUpperCase(s.charAt(i))) {
        return false;
      }
    }
    if (this.isIdentifierChar(this.source[this.pos + i])) {
      return false;
    }
    this.advance(length);
    return true;
  }

  /**
   * Returns the identifier at the cursor without moving it, also accepting _ and $; when no
   * identifier character is there, the single character at the cursor. Up to 200 characters are
   * copied into tokenBuf.
   */
  final String readIdentifier() {
    int n = 0;
    while (n + this.pos < this.source.length) {
      if (!this.isIdentifierChar(this.source[n + this.pos]) && this.source[n + this.pos] != '_' && this.source[n + this.pos] != '$') {
        break;
      }
      ++n;
    }
    for (int i = 0; i < n && i < this.tokenBuf.length; ++i) {
      this.tokenBuf[i] = this.source[this.pos + i];
    }
    if (n == 0) {
      return String.valueOf(this.source, this.pos, 1);
    }
    return String.valueOf(this.source, this.pos, n);
  }

  /**
   * The parser's identifier test comes from TL50.labelLookup, separate from isIdentChar used by
   * expansion.
   */
  private boolean isIdentifierChar(final char c) {
    if (TL50.labelLookup.isLabelChar(c)) {
      return true;
    }
    return false;
  }

  private static boolean isHexDigit(final char c) {
    if (Character.isDigit(c)) {
      return true;
    }
    final char upperCase = Character.toUpperCase(c);
    if (upperCase >= 'A' && upperCase <= 'F') {
      return true;
    }
    return false;
  }

  private static boolean isDigit(final char c) {
    return Character.isDigit(c);
  }

  /**
   * Parses and consumes a literal: &H and up to eight hex digits, or an optional sign and up to
   * eleven decimal digits. Returns false when no digit follows the prefix or sign. &H1F gives 31
   * and -12 gives -12.
   */
  public final boolean parseNumber(final IntHolder intHolder) {
    this.skipBlanks();
    intHolder.value = 0;
    if (this.cur == '&' && Character.toUpperCase(this.peek) == 'H') {
      this.advance(2);
      int i;
      for (i = 0; i < 8; ++i) {
        if (!isHexDigit(this.cur)) {
          break;
        }
        final int digit = Integer.parseInt(String.valueOf(this.cur), 16);
        intHolder.value = (intHolder.value << 4) + digit;
        this.advance(1);
      }
      if (i == 0) {
        return false;
      }
    }
    else {
      boolean negative = false;
      if (this.cur == '-') {
        negative = true;
        this.advance(1);
      }
      else if (this.cur == '+') {
        this.advance(1);
      }
      int j;
      for (j = 0; j < 11; ++j) {
        if (!isDigit(this.cur)) {
          break;
        }
        final int digit = Integer.parseInt(String.valueOf(this.cur));
        intHolder.value = intHolder.value * 10 + digit;
        this.advance(1);
      }
      if (negative) {
        intHolder.value = -intHolder.value;
      }
      if (j == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Same parse as parseNumber but reads ahead through source without moving the cursor, so callers
   * can range-check a literal before compiling or skipping it. A ( at the cursor gives error 29,
   * so such arguments must be plain literals.
   */
  private boolean peekNumber(final IntHolder intHolder) {
    this.skipBlanks();
    intHolder.value = 0;
    if (this.cur == '(') {
      this.reportError(29);
      return false;
    }
    if (this.cur == '&' && Character.toUpperCase(this.peek) == 'H') {
      int i;
      for (i = 0; i < 8; ++i) {
        final char c;
        if (!isHexDigit(c = this.source[this.pos + i + 2])) {
          break;
        }
        final int digit = Integer.parseInt(String.valueOf(c), 16);
        intHolder.value = (intHolder.value << 4) + digit;
      }
      if (i == 0) {
        return false;
      }
    }
    else {
      boolean negative = false;
      int j = 0;
      if (this.cur == '-') {
        negative = true;
        j = 1;
      }
      if (this.cur == '+') {
        j = 1;
      }
      for (; j < 11; ++j) {
        final char c;
        if (!isDigit(c = this.source[this.pos + j])) {
          break;
        }
        final int digit = Integer.parseInt(String.valueOf(c));
        intHolder.value = intHolder.value * 10 + digit;
      }
      if (negative) {
        intHolder.value = -intHolder.value;
      }
      if (j == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Consumes c or reports error 4 naming the missing character; parentheses also update
   * parenDepth.
   */
  private boolean expectChar(final char c) {
    this.skipBlanks();
    if (!this.acceptChar(c)) {
      this.showError(4, String.valueOf(c));
      return false;
    }
    if (c == '(') {
      ++this.parenDepth;
    }
    else if (c == ')') {
      --this.parenDepth;
    }
    return true;
  }

  /**
   * Consumes c when it is next after blanks; no error otherwise.
   */
  private boolean acceptChar(final char c) {
    this.skipBlanks();
    if (this.cur == c) {
      this.advance(1);
      return true;
    }
    return false;
  }

  /**
   * Advances to the next comma, whitespace or end; used to pass over literals that were only
   * peeked.
   */
  private boolean skipToken() {
    while (this.cur != ',' && this.cur != '\r' && this.cur != '\n' && this.cur != '\t' && this.cur != ' ' && this.cur != '\0' && this.cur != '\u00a0') {
      if (this.cur == 0) {
        return false;
      }
      this.advance(1);
    }
    return true;
  }

  /**
   * When this function has breakpoints and one is set on the current row, stores the absolute
   * address of the code about to be emitted in that entry and returns true. The bpLine/bpCol check
   * lets only the first statement reached on a row claim its breakpoint.
   */
  private boolean markBreakpoint(final int n) {
    if (this.hasBreak) {
      if (this.lineIndex == this.bpLine && this.lineCounter == this.bpCol) {
        return false;
      }
      final int entry;
      if ((entry = this.host.breakpoints.breakpoints.findEntry(this.lineIndex, this.lineCounter)) >= 0) {
        this.host.breakpoints.breakpoints.entries[entry].address = this.codeBase + this.codeLen;
        this.bpLine = this.lineIndex;
        this.bpCol = this.lineCounter;
        return true;
      }
    }
    return false;
  }

  final boolean skipBlanks() {
    while (this.cur != '\0') {
      if (this.pos >= this.source.length) {
        return false;
      }
      if (this.cur == '\'' || (this.cur == '/' && this.peek == '/') || (Character.toLowerCase(this.cur) == 'r' && Character.toLowerCase(this.peek) == 'e' && Character.toLowerCase(this.source[this.pos + 2]) == 'm' && !Character.isLetterOrDigit(this.source[this.pos + 3]))) {
        while (this.cur != '\0' && this.cur != '\n') {
          this.advance(1);
        }
      }
      blockComment:
      if (this.cur == '/' && this.peek == '*') {
        do {
          this.advance(1);
          if (this.cur == '\0') {
            break blockComment;
          }
          if (this.cur == '\n') {
            ++this.lineCounter;
          }
        } while (this.cur != '*' || this.peek != '/');
        this.advance(2);
      }
      if (this.cur == '\n') {
        ++this.lineCounter;
        this.advance(1);
      }
      else {
        if (this.cur != '\r' && this.cur != '\t' && this.cur != ' ' && this.cur != '\u00a0') {
          return true;
        }
        this.advance(1);
      }
    }
    return false;
  }

  /**
   * advance(0) rewinds to the start; advance(n) moves n characters forward. Reaching the last
   * element of source sets cur and peek to '\0', which the scanning loops treat as the end, so
   * that element is never current.
   */
  final void advance(final int pos) {
    if (pos == 0) {
      this.pos = 0;
    }
    else {
      if (this.pos + pos >= this.source.length - 1) {
        this.peek = (this.cur = '\0');
        return;
      }
      this.pos += pos;
    }
    this.cur = this.source[this.pos];
    if (this.source.length > 1) {
      this.peek = this.source[this.pos + 1];
    }
    else {
      this.peek = '\0';
    }
  }

  /**
   * Consumes a name of editor token characters, keeping the first 20 in nameBuf and skipping the
   * rest; false when no token character is at the cursor.
   */
  private boolean readNameToBuffer() {
    this.skipBlanks();
    if (!this.host.editor.isTokenChar(this.cur)) {
      return false;
    }
    int nameLen;
    for (nameLen = 0; this.host.editor.isTokenChar(this.cur) && nameLen < 20; ++nameLen) {
      this.nameBuf[nameLen] = this.cur;
      this.advance(1);
    }
    this.nameLen = nameLen;
    while (this.host.editor.isTokenChar(this.cur)) {
      this.advance(1);
    }
    return true;
  }

  /**
   * Each entry goes on a new line and the whole listing is shown again.
   */
  final void appendListing(final String s) {
    this.listing = this.listing + "\r\n " + s;
    this.host.breakpoints.setHelpText(this.listing);
  }

  /**
   * Reports code n with no detail text.
   */
  private void reportError(final int n) {
    this.showError(n, Messages.empty);
  }

  /**
   * Reports code 13 with the identifier text at the cursor.
   */
  private void reportErrorWithIdent(final int n) {
    this.showError(13, this.readIdentifier());
  }

  /**
   * Queued on the Swing event thread with invokeLater, so the message appears after the compile
   * call returns; stopping the compile is left to the callers' false results.
   */
  private void showError(final int n, final String s) {
    SwingUtilities.invokeLater(new SelectTextTask(this, n, s));
  }

  /**
   * Maps errorPos, an index into the expanded source, to an index in the function text as typed:
   * counts newlines before errorPos, skips as many rows in the original, then searches that row
   * for s. Returns the match's start, or the row's start when s is not on that row; this works
   * because expansion keeps rows one to one.
   */
  final int findSourceOffset(final String s) {
    int lineCount = 0;
    final char[] charArray = (this.host.breakpoints.functions[this.lineIndex] + '\0').toCharArray();
    final char[] charArray2 = s.toCharArray();
    int n = 0;
    for (int i = 0; i < this.errorPos && i < this.source.length; ++i) {
      if (this.source[i] == '\n') {
        ++lineCount;
      }
    }
    for (int j = 0; j < lineCount; ++j) {
      while (charArray[n] != '\n') {
        ++n;
      }
      ++n;
    }
    final int lineStart = n;
    while (true) {
      try {
        while (charArray[n] != charArray2[0]) {
          ++n;
          if (n >= charArray.length || charArray[n] == '\n') {
            return lineStart;
          }
        }
        int k;
        for (k = 0; k < charArray2.length && charArray[n + k] == charArray2[k]; ++k) {}
        if (k == charArray2.length) {
          return n;
        }
      }
      catch (Exception ex) {
        System.out.println(ex);
        return n;
      }
      ++n;
    }
  }

  private void reportOutOfMemory() {
    new MessageDialog2(this.host, "Out of Memory", "Compiler Exceeds Maximum Program Size of " + "32000" + " Words", "").setVisible(true);
  }

  /**
   * Writes one byte at codeBase + codeLen; once the total reaches 63998 bytes it shows the
   * out-of-memory dialog and returns false, after the byte has been written.
   */
  private boolean emitByte(final int n) {
    this.code[this.codeBase + this.codeLen++] = (byte)n;
    if (this.codeLen + this.codeBase >= 63998) {
      this.reportOutOfMemory();
      return false;
    }
    return true;
  }

  /**
   * High byte first: emitWord(300) writes 1 then 44. Its limit is 63996 bytes.
   */
  private boolean emitWord(final int n) {
    this.code[this.codeBase + this.codeLen++] = (byte)(n >> 8);
    this.code[this.codeBase + this.codeLen++] = (byte)n;
    if (this.codeLen + this.codeBase >= 63996) {
      this.reportOutOfMemory();
      return false;
    }
    return true;
  }

  /**
   * Marks function n as referenced; n = 10 sets bitMasks[2] in byte 1.
   */
  private void setPendingLine(final int n) {
    this.pendingLines[n / 8] |= this.bits.bitMasks[n % 8];
  }

  /**
   * Variable target (token types 1 to 3), comma, expression, then byte n; used by setbit, clrbit,
   * rshift and lshift.
   */
  private boolean compileArgCommand(final int n) {
    if (this.peekTokenType() <= 0 || this.peekTokenType() > 3) {
      this.reportError(19);
      return false;
    }
    if (this.compileOperand() == 0) {
      this.reportError(18);
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    this.emitByte(n);
    return true;
  }

  /**
   * ( expression ) then byte n.
   */
  private boolean compileParenCall(final int n) {
    if (!this.expectChar('(')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(')')) {
      return false;
    }
    this.emitByte(n);
    return true;
  }

  /**
   * For an argument that may name an address: -1 when it is a number, a single-letter variable or
   * no name (the caller then compiles an expression), the lookup's negative result for an unknown
   * name, -2 after reporting a name whose type is neither 82 nor 76, or the address.
   */
  private int readAddressArg() {
    final int peekArgType;
    if ((peekArgType = this.peekArgType()) == 6 || peekArgType == 1) {
      return -1;
    }
    final IntHolder intHolder = new IntHolder();
    if (!this.readNameToBuffer()) {
      return -1;
    }
    final String string = String.valueOf(this.nameBuf, 0, this.nameLen);
    final int lookupAddress = this.host.commPort.lookupAddress(string, intHolder);
    if (lookupAddress < 0) {
      return lookupAddress;
    }
    if (intHolder.value != 82 && intHolder.value != 76) {
      this.host.commPort.showError(string + Messages.notRelaySuffix);
      return -2;
    }
    return lookupAddress;
  }

  /**
   * Like readAddressArg for timers and counters: reads the name without consuming it, returns -1
   * for a non-negative integer so the caller compiles it, the lookup result when negative, -2
   * after reporting a name whose type is not c, or the address after consuming the name.
   */
  private int readVarRef(final char c) {
    this.peekArgType();
    final IntHolder intHolder = new IntHolder();
    this.skipBlanks();
    boolean found;
    if (this.host.editor.isTokenChar(this.cur)) {
      int nameLen;
      for (nameLen = 0; nameLen < 20 && this.host.editor.isTokenChar(this.source[this.pos + nameLen]); ++nameLen) {
        this.nameBuf[nameLen] = this.source[this.pos + nameLen];
      }
      this.nameLen = nameLen;
      found = true;
    }
    else {
      found = false;
    }
    if (found) {
      final String string = String.valueOf(this.nameBuf, 0, this.nameLen);
      try {
        // parseInt throws for a name; the catch prints and falls through to the lookup.
        if (Integer.parseInt(string) >= 0) {
          return -1;
        }
      }
      catch (Exception ex) {
        System.out.println("not a number");
      }
      final int lookupAddress;
      if ((lookupAddress = this.host.commPort.lookupAddress(string, intHolder)) < 0) {
        return lookupAddress;
      }
      if (intHolder.value != c) {
        if (c == 'C') {
          this.host.commPort.reportFault(string);
        }
        else {
          this.host.commPort.showError(string + Messages.notTimerSuffix);
        }
        return -2;
      }
      this.readNameToBuffer();
      return lookupAddress;
    }
    return -1;
  }

  /**
   * ( timer or counter name or expression ) then byte n; used by gettimersv and getctrsv.
   */
  private boolean compileVarCall(final int n, final char c) {
    if (!this.expectChar('(')) {
      return false;
    }
    final int varRef;
    if ((varRef = this.readVarRef(c)) == -2) {
      return false;
    }
    if (varRef >= 0) {
      this.emitByte(1);
      this.emitWord(varRef + 1);
    }
    else if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(')')) {
      return false;
    }
    this.emitByte(n);
    return true;
  }

  /**
   * ( expression ) then the pair 230, n.
   */
  private boolean compileNoArgCall(final int n) {
    if (!this.expectChar('(')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(')')) {
      return false;
    }
    this.emitByte(230);
    this.emitByte(n);
    return true;
  }

  /**
   * Like compileParenCall, but the closing ')' goes through acceptChar, so its absence gives no
   * error and str$ and hex$ can fall back to their two-argument form.
   */
  private boolean compileOptionalArgCall(final int n) {
    if (!this.expectChar('(')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    this.skipBlanks();
    if (!this.acceptChar(')')) {
      return false;
    }
    this.emitByte(n);
    return true;
  }

  /**
   * Continues a call whose first argument is already emitted: comma, expression, ')', then 230, n.
   */
  private boolean compileTwoArgCall(final int n) {
    if (!this.expectChar(',')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(')')) {
      return false;
    }
    this.emitByte(230);
    this.emitByte(n);
    return true;
  }

  /**
   * stepmoveabs: two expressions, then a named address pushed as address + 1 or an expression,
   * ending with 235.
   */
  private boolean compileThreeArgCall() {
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    final int addressArg;
    if ((addressArg = this.readAddressArg()) == -2) {
      return false;
    }
    if (addressArg >= 0) {
      this.emitByte(1);
      this.emitWord(addressArg + 1);
    }
    else if (!this.compileExpression()) {
      return false;
    }
    this.emitByte(235);
    return true;
  }

  /**
   * With $ the string form (firmware 44) takes a string and an expression and ends with 230, 15;
   * otherwise two expressions end with 214.
   */
  private boolean compileStringCall() {
    if (this.acceptChar('$')) {
      final int level;
      if ((level = TL50.plcMonitor.firmwareVersion) < 44) {
        this.reportUnknownWord(level);
        return false;
      }
      if (!this.compileStringExpr()) {
        return false;
      }
      if (!this.expectChar(',')) {
        return false;
      }
      if (!this.compileExpression()) {
        return false;
      }
      this.emitByte(230);
      this.emitByte(15);
      return true;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    this.emitByte(214);
    return true;
  }

  /**
   * Resolves a named I/O point into one constant and emits the selected operation byte (231 to
   * 234). Without a readable name only the operation byte is emitted; an unknown name gives error
   * 27.
   */
  private boolean compileBitCall(final int n) {
    final IntHolder intHolder = new IntHolder();
    this.errorPos = this.pos;
    if (this.readNameToBuffer()) {
      final String string = String.valueOf(this.nameBuf, 0, this.nameLen);
      final int lookupAddress;
      if ((lookupAddress = this.host.commPort.lookupAddress(string, intHolder)) == -1) {
        this.showError(27, string);
        return false;
      }
      // % binds tighter than <<, and << looser than +, so the operand is addressOf(...) +
      // ((address % 8) << 8); address 11 adds 0x300.
      final int operand = this.host.commPort.addressOf(lookupAddress, (char)intHolder.value) + (lookupAddress % 8 << 8);
      this.emitByte(1);
      if (!this.emitWord(operand)) {
        return false;
      }
    }
    switch (n) {
    case 1: {
      this.emitByte(231);
      break;
    }
    case 2: {
      this.emitByte(232);
      break;
    }
    case 3: {
      this.emitByte(233);
      break;
    }
    case 4: {
      this.emitByte(234);
      break;
    }
    default: {
      break;
    }
    }
    return true;
  }

  /**
   * readmb2 and writemb2 (firmware 43): a literal first argument, two more expressions, a variable
   * operand and a final expression, ending with 230, 12 or 230, 13.
   */
  private boolean compileAnalogCall(final int n) {
    final IntHolder intHolder = new IntHolder();
    final int level;
    if ((level = TL50.plcMonitor.firmwareVersion) < 43) {
      this.reportUnknownWord(level);
      return false;
    }
    if (this.peekArgType() != 6) {
      this.reportError(20);
      return false;
    }
    this.peekNumber(intHolder);
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    this.skipBlanks();
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    this.skipBlanks();
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    if (this.peekTokenType() <= 0 || this.peekTokenType() > 3) {
      this.reportError(19);
      return false;
    }
    if (this.compileOperand() == 0) {
      this.reportError(18);
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    this.emitByte(230);
    if (n == 0) {
      this.emitByte(12);
    }
    else {
      this.emitByte(13);
    }
    return true;
  }

  /**
   * Fails with error 30 when the firmware level is below n; otherwise raises requiredLevel to n if
   * it was lower.
   */
  private boolean requireLevel(final int n) {
    final int level;
    if ((level = TL50.plcMonitor.firmwareVersion) < n) {
      this.reportUnknownWord(level);
      return false;
    }
    if (this.requiredLevel < n) {
      this.requiredLevel = n;
    }
    return true;
  }

  /**
   * Three expressions at firmware level 74, ending with 230, 17 or 230, 18.
   */
  private boolean compileSetCall(final int n) {
    if (!this.requireLevel(74)) {
      return false;
    }
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    this.skipBlanks();
    if (!this.compileExpression()) {
      return false;
    }
    if (!this.expectChar(',')) {
      return false;
    }
    this.skipBlanks();
    if (!this.compileExpression()) {
      return false;
    }
    this.emitByte(230);
    if (n == 0) {
      this.emitByte(17);
    }
    else {
      this.emitByte(18);
    }
    return true;
  }

  /**
   * set_ipaddr and set_smtp n: after setsystem 15, 1, stores DM[n] to DM[n+3] with 214 at four
   * consecutive 32-bit addresses from base, then DM[n+4] / 256 at portAddr and DM[n+4] & 255 at
   * portAddr + 1. The literal n is peeked and its digits skipped at the end.
   */
  private boolean compileMoveBlock(final int n) {
    int base;
    int portAddr;
    if (n == 2) {
      base = 1879048733;
      portAddr = 1879048751;
    }
    else {
      base = 1879048717;
      portAddr = 1879048713;
    }
    final IntHolder intHolder = new IntHolder();
    if (!this.peekNumber(intHolder)) {
      return false;
    }
    final int value = intHolder.value;
    this.emitByte(1);
    this.emitWord(15);
    this.emitByte(1);
    this.emitWord(1);
    this.emitByte(230);
    this.emitByte(9);
    for (int i = 0; i < 4; ++i) {
      this.emitByte(1);
      this.emitWord(value + i);
      // Byte 86 after the index makes DM[value + i], as compileOperand does for type 0.
      this.emitByte(86);
      this.emitByte(3);
      // Shift binds looser than +, so (base + i) >> 16 and (base + i) & 0xFFFF are its high and
      // low words, emitted after byte 3 like a 32-bit literal.
      this.emitWord(base + i >> 16);
      this.emitWord(base + i & 0xFFFF);
      this.emitByte(214);
    }
    this.emitByte(1);
    this.emitWord(value + 4);
    this.emitByte(86);
    this.emitByte(1);
    this.emitWord(256);
    // 133 is the division byte from compileTerm; 135 below is the & byte from compileExpression.
    this.emitByte(133);
    this.emitByte(3);
    this.emitWord(portAddr >> 16);
    this.emitWord(portAddr & 0xFFFF);
    this.emitByte(214);
    this.emitByte(1);
    this.emitWord(value + 4);
    this.emitByte(86);
    this.emitByte(1);
    this.emitWord(255);
    this.emitByte(135);
    this.emitByte(3);
    this.emitWord(portAddr + 1 >> 16);
    this.emitWord(portAddr + 1 & 0xFFFF);
    this.emitByte(214);
    while (isDigit(this.cur)) {
      this.advance(1);
    }
    return true;
  }

  /**
   * set_subnet, set_gateway and set_dns: the same setsystem call and four DM stores as
   * compileMoveBlock, with a base chosen by n and no port words.
   */
  private boolean compileBlockCopy(final int n) {
    int base;
    switch (n) {
    case 1: {
      base = 1879048721;
      break;
    }
    case 2: {
      base = 1879048725;
      break;
    }
    case 3: {
      base = 1879048729;
      break;
    }
    default: {
      return false;
    }
    }
    final IntHolder intHolder = new IntHolder();
    if (!this.peekNumber(intHolder)) {
      return false;
    }
    final int value = intHolder.value;
    this.emitByte(1);
    this.emitWord(15);
    this.emitByte(1);
    this.emitWord(1);
    this.emitByte(230);
    this.emitByte(9);
    for (int i = 0; i < 4; ++i) {
      this.emitByte(1);
      this.emitWord(value + i);
      this.emitByte(86);
      this.emitByte(3);
      this.emitWord(base + i >> 16);
      this.emitWord(base + i & 0xFFFF);
      this.emitByte(214);
    }
    while (isDigit(this.cur)) {
      this.advance(1);
    }
    return true;
  }

  /**
   * get_ipaddr and get_smtp: DM[n + i] = load_eep(base + i) for i 0 to 3, then DM[n + 4] =
   * load_eep(portAddr) * 256 + load_eep(portAddr + 1), each as target, value, 166 like
   * compileAssignment.
   */
  private boolean compileBlockOps(final int n) {
    int base;
    int portAddr;
    if (n == 2) {
      base = 1879048733;
      portAddr = 1879048751;
    }
    else {
      base = 1879048717;
      portAddr = 1879048713;
    }
    final IntHolder intHolder = new IntHolder();
    if (!this.peekNumber(intHolder)) {
      return false;
    }
    final int value = intHolder.value;
    for (int i = 0; i < 4; ++i) {
      this.emitByte(1);
      this.emitWord(value + i);
      this.emitByte(86);
      this.emitByte(3);
      this.emitWord(base + i >> 16);
      this.emitWord(base + i & 0xFFFF);
      this.emitByte(215);
      this.emitByte(166);
    }
    this.emitByte(1);
    this.emitWord(value + 4);
    this.emitByte(86);
    this.emitByte(3);
    this.emitWord(portAddr >> 16);
    this.emitWord(portAddr & 0xFFFF);
    this.emitByte(215);
    this.emitByte(1);
    this.emitWord(256);
    this.emitByte(132);
    this.emitByte(3);
    this.emitWord(portAddr + 1 >> 16);
    this.emitWord(portAddr + 1 & 0xFFFF);
    this.emitByte(215);
    this.emitByte(130);
    this.emitByte(166);
    while (isDigit(this.cur)) {
      this.advance(1);
    }
    return true;
  }

  /**
   * get_subnet, get_gateway and get_dns: only the four DM loads of compileBlockOps, with a base
   * chosen by n.
   */
  private boolean compileBlockOp2(final int n) {
    int base;
    switch (n) {
    case 1: {
      base = 1879048721;
      break;
    }
    case 2: {
      base = 1879048725;
      break;
    }
    case 3: {
      base = 1879048729;
      break;
    }
    default: {
      return false;
    }
    }
    final IntHolder intHolder = new IntHolder();
    if (!this.peekNumber(intHolder)) {
      return false;
    }
    final int value = intHolder.value;
    for (int i = 0; i < 4; ++i) {
      this.emitByte(1);
      this.emitWord(value + i);
      this.emitByte(86);
      this.emitByte(3);
      this.emitWord(base + i >> 16);
      this.emitWord(base + i & 0xFFFF);
      this.emitByte(215);
      this.emitByte(166);
    }
    while (isDigit(this.cur)) {
      this.advance(1);
    }
    return true;
  }

  /**
   * Splits four dotted decimal parts followed by : and a port into array and intHolder. Each part
   * is read from at most four characters up to . or : and must parse as an integer; the first
   * three must end with . and the fourth with :, and what remains is parsed as the port.
   */
  private static boolean parseIpAddress(String s, final IntHolder[] array, final IntHolder intHolder) {
    int i = 0;
    while (i < 4) {
      final char[] charArray = s.toCharArray();
      String part = "";
      int j;
      for (j = 0; j < 4 && j < charArray.length && charArray[j] != '.' && charArray[j] != ':'; ++j) {
        part = part + charArray[j];
      }
      try {
        array[i].value = Integer.parseInt(part);
      }
      catch (Exception ex) {
        return false;
      }
      if (j >= charArray.length) {
        return false;
      }
      if (i < 3 && charArray[j] != '.') {
        return false;
      }
      if (i == 3 && charArray[j] != ':') {
        return false;
      }
      s = s.substring(j + 1);
      ++i;
    }
    final char[] charArray2 = s.toCharArray();
    String string = "";
    for (int k = 0; k < charArray2.length; ++k) {
      string += charArray2[k];
    }
    try {
      intHolder.value = Integer.parseInt(string);
      return true;
    }
    catch (Exception ex2) {
      return false;
    }
  }

  /**
   * Reports error 30 with r and the firmware level, placing the caret at the start of the word
   * just before the cursor by stepping back over identifier characters, _ and $.
   */
  private void reportUnknownWord(final int n) {
    int back;
    for (back = 1; this.pos - back >= 0; ++back) {
      final char c;
      if (!this.isIdentifierChar(c = this.source[this.pos - back]) && c != '_' && c != '$') {
        break;
      }
    }
    this.errorPos = this.pos - (back - 1);
    this.showError(30, "r" + String.valueOf(n));
  }
}

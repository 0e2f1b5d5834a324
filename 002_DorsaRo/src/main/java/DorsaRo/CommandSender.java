/*
 * Talks to a controller through request/reply command strings: it logs in, reads configuration and
 * version data, polls status and memory for the monitor views, and writes label tables and a file
 * header. Nearly every method builds an ASCII command and sends it with comm.query, or frames
 * several commands for one comm.sendBatch. It then reads fixed-position hex or decimal fields out
 * of the reply into app.plcMonitor or the app's views. startConnection fixes the bring-up order
 * (authenticate, readVersionInfo, port request, init thread), and a failed step stops the rest.
 * sendBuffer and receiveBuffer are scratch arrays shared by the batch writers, readErrorInfo fills
 * serial, pauseDate and buildDate, and setRefreshThread and setMonitorRunning replace or flag to
 * stop the watcher and pollThread workers.
 */
package DorsaRo;

import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;

public final class CommandSender {
  TL50 app;
  Connection comm;
  boolean active = true;
  /**
   * Query results equal to this count as no answer from the controller; the caller then aborts or
   * skips the parse that follows.
   */
  String emptyReply = "";
  String model;
  /**
   * Separates the framed commands packed into one transmission by monitorVariables, and splits the
   * combined reply back into segments.
   */
  private char terminator = 0x0c;
  ProgressIndicator statusDisplay;
  boolean cancelled;
  /**
   * Percentage applied to the password dialog geometry; each font step adds 5, so step 2 gives 110
   * and the 280-pixel dialog width becomes 308.
   */
  int scale = 100 + Messages.fontStep * 5;
  /**
   * Shared by writeProgramMemory, which flushes after every 16 entries, and writeHeader, which
   * fills at most 15, so both stay within the 20 slots while reusing the same arrays.
   */
  String sendBuffer[] = new String[20];
  String receiveBuffer[] = new String[20];
  /**
   * Set by readErrorInfo from the RE reply and returned unchanged when that reply starts with ER.
   */
  private String serial = "";
  /**
   * Both dates are built by readErrorInfo as dash-separated groups of digit values taken from
   * reply characters.
   */
  String pauseDate = "";
  String buildDate = Messages.noDate;
  private MonViewUpdater watcher;
  /**
   * Flips between 0 and 1 on each monitorEmIntRegs call to choose which second register group is
   * read.
   */
  private int toggle;
  ReadXioThread pollThread;
  /**
   * When set, monitorVariables and updateStatus drop the reply they just received instead of
   * decoding it.
   */
  boolean stopped;

  public CommandSender(TL50 theApp) {
    this.app = theApp;
    comm = app.connection;
  }

  /**
   * The thread is created first but only started if authentication, version reading and the port
   * request all succeed; any failure returns and leaves it unstarted.
   */
  final void startConnection() {
    InitSequenceThread initThread = new InitSequenceThread(this);
    if (!authenticate()) {
      return;
    }
    if (!readVersionInfo()) {
      return;
    }
    // A zero result from request(2) is treated as failure and ends the bring-up.
    if (app.commPort.request(2) == 0) {
      return;
    }
    // Any exception from start, such as the thread having been started already, is swallowed
    // without a message.
    try {
      initThread.start();
    } catch (Exception e) {
    }
  }

  /**
   * Returns false only when the LT query gets no answer, the model reply is too short to hold a
   * version, or the VK reply cannot be parsed; a missing VM or VK answer still counts as success.
   */
  final boolean readVersionInfo() {
    String temp = "";
    int j, k;
    // Called before parsing, so that slots the LT reply does not cover keep whatever copyDefaults
    // places there.
    app.plcMonitor.copyDefaults();
    if ((temp = comm.query("LT")).equals(emptyReply)) {
      return false;
    }
    if (temp.substring(0, 2).equals("LT")) {
      // The reply is a two-character echo, then four-digit decimal fields, then one trailing
      // character; a 23-character reply gives (23-3)/4 = 5 fields, read at offsets 2, 6, 10, 14
      // and 18.
      k = (temp.length() - 3) / 4;
      for (j = 0; j < k; j++) {
        app.plcMonitor.defaults[j] = Integer.parseInt(temp.substring(2 + (j << 2), 2 + (j << 2) + 4));
      }
      // When slot 5 reads 3616, slot 6 is forced to 128 (1024 flags).
      if (app.plcMonitor.defaults[5] == 3616) {
        app.plcMonitor.defaults[6] = 128; // force 1024 flags
      }
      // Slot 4 later bounds the data-label loop in writeProgramMemory, so this substitution
      // changes how many counter labels are written.
      if (app.plcMonitor.defaults[4] == 255) {
        app.plcMonitor.defaults[4] = 256;
      }
      // A field of 9999 means the value must be fetched on its own with "Lt0" plus the slot index,
      // and its reply holds four hex digits at offsets 2 to 6.
      for (j = 0; j < k; j++) {
        if (app.plcMonitor.defaults[j] == 9999) {
          if ((temp = comm.query("Lt0" + j)).equals(emptyReply)) {
            return false;
          }
          app.plcMonitor.defaults[j] = Integer.parseInt(temp.substring(2, 6), 16);
        }
      }
    }
    if ((temp = comm.query("VM")).equals(emptyReply)) {
      // Without a model reply the model and version fields keep their previous values.
      return true; // error not fatal
    }
    // Drops the two-character echo in front and the final character.
    model = temp.substring(2, temp.length() - 1); // drop <cr>
    // now parse model info and retrieve ID if possible
    try {
      // The version is two decimal digits at offsets 10 and 11; the charAt probe makes any reply
      // shorter than 13 characters fail the whole read.
      app.plcMonitor.firmwareVersion = Integer.parseInt(temp.substring(10, 12));
      temp.charAt(12); // throws if the model string is too short
    } catch (Exception e) {
      return false;
    }
    try {
      if ((temp = comm.query("VK")).equals(emptyReply)) {
        return true;
      }
      // An ER answer leaves programChecksum unchanged but still reports success.
      if (temp.substring(0, 2).equals("ER")) {
        return true;
      }
      // Eight hex digits are parsed as a long and then narrowed, so values above 0x7FFFFFFF turn
      // negative: "FFFFFFFF" stores -1.
      app.plcMonitor.programChecksum = (int) Long.parseLong(temp.substring(2, 10), 16);
    } catch (Exception e) {
      System.out.println(e);
      return false;
    }
    return true;
  }

  /**
   * Probes with six wildcard characters first. A reply with PS at offsets 2-3 means access is
   * granted, FL means a password is needed, and any other reply shows a failure dialog. A reply
   * shorter than four characters fails at once.
   */
  final boolean authenticate() {
    String password = "";
    String temp = "";
    if ((temp = comm.query("$v??????")).length() < 4) {
      return false;
    }
    if ((temp.charAt(2) == 'P') && (temp.charAt(3) == 'S')) {
      return true;
    } else if ((temp.charAt(2) == 'F') && (temp.charAt(3) == 'L')) {
      password = promptPassword("");
      // Loops until the user cancels, because promptPassword returns an empty string only on
      // Cancel. Input longer than six characters is not sent; the user is simply asked again with
      // the retry text.
      do {
        if (password.length() <= 6) {
          if ((temp = comm.query("$v" + password)).length() < 4) {
            return false;
          }
          if ((temp.charAt(2) == 'P') && (temp.charAt(3) == 'S')) {
            return true;
          }
        }
      } while (!(password = promptPassword(Messages.passwordRetry)).equals(""));
      return false;
    } else {
      MessageDialog2 dlg = new MessageDialog2(app, Messages.authFailTitle, Messages.authFailLine1,
                                              Messages.authFailLine2, Messages.authFailLine3);
      dlg.setModal(true);
      dlg.setVisible(true);
      return false;
    }
  }

  /**
   * Returns "" on Cancel, "??????" after a confirmed delete-and-clear, and otherwise the typed
   * text padded to six characters. An empty field therefore gives "??????", not the cancel code.
   */
  private String promptPassword(String message) {
    String temp = "";
    InputDialog dlg = new InputDialog(app, Messages.passwordTitle, true);
    // An empty message marks the first prompt and shows the normal hint. Any other message is a
    // retry, so the dialog beeps and shows that text in red.
    if (message.equals("")) {
      dlg.hintLabel.setText(Messages.passwordHint);
    } else {
      Toolkit.getDefaultToolkit().beep();
      dlg.hintLabel.setForeground(Colors.red);
      dlg.hintLabel.setText(message);
    }
    // Each size is the base pixel value times scale/100; at scale 110, 130 becomes 143.
    dlg.setSize(280 * scale / 100, 130 * scale / 100);
    dlg.hintLabel.setSize(250 * scale / 100, 24 * scale / 100);
    dlg.inputField.setBounds(20 * scale / 100, 24 * scale / 100,
                             250 * scale / 100, 24 * scale / 100);
    dlg.inputField.setEchoChar('*');
    dlg.okButton.setVisible(true);
    dlg.okButton.setLabel("Delete Password & Clear Prog.");
    dlg.okButton.setBounds(50 * scale / 100, 90 * scale / 100,
                           200 * scale / 100, 24 * scale / 100);
    dlg.setVisible(true);
    if (dlg.dismissed) {
      return ""; // code for Cancel
    }
    if (dlg.buttonPressed) { // code for Delete Password + clear program
      ConfirmDialog confirmDialog = new ConfirmDialog(app, true);
      confirmDialog.messageLabel.setText("Delete Password and Clear PLC Program?");
      confirmDialog.setVisible(true);
      if (confirmDialog.confirmed) {
        // The reply is ignored. The wildcard password returned next makes the caller's following
        // $v query probe access again, just like the initial login.
        comm.query("$cKILL");
        return "??????";
      }
    }
    // Short input is padded with the same wildcard used in the initial probe, so "ab" becomes
    // "ab????".
    if ((temp = dlg.inputField.getText()).length() < 6) {
      for (int i = temp.length(); i < 6; i++) {
        temp = temp + "?"; // fill with wildcard chars
      }
    }
    return temp;
  }

  /**
   * Bit 0 of the status byte that follows the C3 echo; "C305" gives 0x05 and returns true. A reply
   * too short to hold that byte is caught and reported as not paused.
   */
  public final boolean isPaused() {
    String temp = comm.query("C3");
    try {
      int value = hexByteValue(temp.substring(2, 4));
      if ((value & 1) == 0) {
        return false;
      }
    } catch (Exception e) {
      System.out.println("No response at checkIsPause()");
      return false;
    }
    return true;
  }

  /**
   * Same C3 status byte as isPaused but tests bit 2 (value 4); 0x05 therefore also reports
   * stepping.
   */
  public final boolean isStepping() {
    String temp = comm.query("C3");
    try {
      int value = hexByteValue(temp.substring(2, 4));
      if ((value & 4) == 0) {
        return false;
      }
    } catch (Exception e) {
      System.out.println("No response at checkIsPause()");
      return false;
    }
    return true;
  }

  /**
   * Only the first two reply characters are compared, so a command longer than two characters can
   * never match. A reply shorter than two characters throws to the caller.
   */
  final boolean isReplyTo(String command) { // does a PLC send back the "command" string as reply
    String reply;
    if ((reply = comm.query(command)).substring(0, 2).equals(command)) {
      return true;
    }
    return false;
  }

  /**
   * The byte address is bitAddr / 8, sent as a hex byte, and the bit within it is bitAddr % 8
   * looked up in BitOps masks; bitAddr 19 reads byte 2 and tests mask index 3.
   */
  final boolean isBitSet(String command, int bitAddr) { // read bit at given address and check if set
    String temp;
    String addr = command + Connection.hexByte((bitAddr / 8));
    temp = comm.query(addr);
    BitOps bitOps = new BitOps();
    try {
      short value = (short) Integer.parseInt(temp.substring(2, 4), 16);
      if ((value & bitOps.bitMasks[(bitAddr % 8)]) == 0) {
        return false;
      }
    } catch (Exception e) {
      System.out.println(e);
      return false;
    }
    return true;
  }

  /**
   * Register a is named by a letter, 'A' for 0, and its value is eight hex digits after a
   * three-character echo. A failed parse returns 0, the same as a stored zero.
   */
  final int readDataWord(int a) {
    String temp;
    String address = "RVI" + (char) (a + 65);
    temp = comm.query(address);
    int value = 0;
    try {
      value = HexParser.hexInt(temp.substring(3, 11));
    } catch (Exception e) {
      System.out.println(e);
      return 0;
    }
    return value;
  }

  /**
   * Chooses the command by register type. Type 0x0a uses "RVH" with a decimal index, type 0 uses
   * "RVD" with a word-formatted index, and 0x10 uses "RVS10"; all others use "RVS" plus the type
   * as a hex byte. The 0x0a and 0x10 types read eight hex digits, and the rest read four.
   */
  final int readRegister(int type, int a) {
    String temp;
    String address;
    int value;
    try {
      if (type == 0x0a) {
        // Register indexes are sent one-based, so a = 0 is requested as 1.
        address = "RVH" + (a + 1);
        temp = comm.query(address);
        value = HexParser.hexInt(temp.substring(3, 11));
      } else if (type == 0) {
        address = "RVD" + Connection.formatWord((a + 1));
        temp = comm.query(address);
        value = HexParser.hexShort(temp.substring(3, 7));
      } else if (type == 0x10) {
        address = "RVS10" + Connection.hexByte((a + 1));
        temp = comm.query(address);
        value = HexParser.hexInt(temp.substring(3, 11));
      } else {
        address = "RVS" + Connection.hexByte(type) + Connection.hexByte((a + 1));
        temp = comm.query(address);
        value = HexParser.hexInt(temp.substring(3, 7));
      }
    } catch (Exception e) {
      // Any malformed or short reply yields 0, so callers cannot tell a failure from a zero
      // register.
      System.out.println(e);
      return 0;
    }
    return value;
  }

  /**
   * Turning on flags a still-running updater to stop and then creates a new one without waiting,
   * so the old one may still be running briefly. Turning off only sets the flag and keeps the
   * reference.
   */
  final void setRefreshThread(boolean on) {
    if (on) {
      if (watcher != null) {
        if (watcher.thread.isAlive()) {
          watcher.stopRequested = true;
        }
      }
      watcher = new MonViewUpdater(this, app);
    } else {
      if (watcher != null) {
        watcher.stopRequested = true;
      }
    }
  }

  public final void monitorVariables() {
    int i, j, k;
    String xmit = "";
    int responseMode = 3;
    String cmd = Messages.monitorPrefix;
    // Five framed reads are joined with the terminator behind a fixed prefix so they go out as one
    // request.
    xmit = cmd + app.connection.frame("RV$1", app.connection.deviceId) + terminator +
           app.connection.frame("RV$2", app.connection.deviceId) + terminator +
           app.connection.frame("RV$3", app.connection.deviceId) + terminator +
           app.connection.frame("RV$4", app.connection.deviceId) + terminator +
           app.connection.frame("RVL", app.connection.deviceId);
    // Mode 3 is passed unchanged to requestReply; this method does not interpret the mode value.
    String gotit = app.connection.requestReply(xmit, responseMode);
    if (stopped || gotit.equals(emptyReply)) {
      app.connection.recover();
      return;
    }
    k = 0;
    j = 0;
    try {
      // Each segment ending in a terminator becomes labels[k], taken from offset 6 of the segment
      // up to three characters before the terminator. The final segment, which ends at the last
      // character, goes to refreshStatus from offset 6 up to two characters before the end.
      for (i = 0; i < gotit.length(); ++i) {
        if (gotit.charAt(i) == terminator) {
          app.plcMonitor.labels[k] = gotit.substring(j + 6, i - 3);
          j = i + 1;
          ++k;
          continue;
        } else if (i == (gotit.length() - 1)) {
          // A final segment shorter than six characters cannot hold a payload, and substring would
          // fail with a begin index past the end.
          if (i < j + 6) {
            break; // prevent exception
          }
          String temp = gotit.substring(j + 6, i - 2);
          app.fileManager.canvas.refreshStatus(temp);
        }
      }
      app.fileManager.canvas.refreshNameBox();
    } catch (Exception e) {
      System.out.println("Exception at monLxD:" + e);
    }
  } // monLxD

  /**
   * Synchronized, so concurrent callers cannot overlap their batches. Page index1 selects 160
   * words: index1 2 reads five 32-word blocks starting at 320, 352, 384, 416 and 448.
   */
  public final synchronized void monitorDataMemory() {
    String xmit[] = new String[5],
        response[] = new String[5];
    int i, j;
    String data = "";
    int address;
    String cmd;
    j = app.fileManager.index1;
    address = j << 5; // x32
    address *= 5;
    for (i = 0; i < 5; i++) {
      cmd = "XVD" + Connection.formatWord(address) + "20";
      xmit[i] = comm.frame(cmd, comm.deviceId);
      address += 0x20;
    }
    // All five framed requests go out as one batch covering slots 0 to 4; on failure the
    // connection is recovered and nothing is decoded.
    if (!comm.sendBatch(xmit, response, 0, 4)) {
      comm.recover();
      return;
    }
    try {
      // The send loop advanced the address by five times 0x20, so 0xa0 is taken back to decode
      // from the page start.
      address -= 0xa0; // restore to original
      for (i = 0; i < 5; i++) {
        data = comm.extractData(response[i]);
        // An empty block stops decoding, but blocks decoded before it stay stored.
        if (data.equals(emptyReply)) {
          return;
        }
        app.plcMonitor.decodeWords(address, 32, data);
        address += 0x20;
      }
    } catch (Exception e) {
      System.out.println("Exception at monDM:" + e);
    }
  }

  public final void monitorFlags() {
    int i, count;
    int base;
    String command;
    String xmit[] = new String[7],
        reply[] = new String[7];
    String data = "";
    // Pages hold seven entries; page 3 starts at 21 and holds five, so its letters run from 'V'
    // (65+21) to 'Z' and names 21 to 25 are filled.
    base = app.fileManager.index2;
    base *= 7;
    if (base == 21) {
      count = 5;
    } else {
      count = 7;
    }
    for (i = 0; i < count; i++) {
      command = "RV$" + (char) (65 + base + i);
      xmit[i] = comm.frame(command, comm.deviceId);
    }
    if (!comm.sendBatch(xmit, reply, 0, count - 1)) {
      comm.recover();
      return;
    }
    for (i = 0; i < count; i++) {
      data = comm.extractData(reply[i]);
      // A reply too short to hold data ends the update, leaving later names unchanged.
      if (data.length() < 3) {
        return;
      }
      // Drops three leading characters and the last one from the extracted data.
      app.plcMonitor.names[i + base] = data.substring(3, (data.length() - 1));
    }
  }

  public final void monitorEmIntRegs() {
    int i;
    String xmit[] = new String[16],
        reply[] = new String[16];
    String data = "";
    String command;
    // Toggle starts at 0, so the first call reads the 32-bit group and later calls alternate
    // between the two groups.
    toggle++;
    toggle %= 2;
    for (i = 0; i < 16; i++) { // first get X registers
      command = "RVS0F" + Connection.hexByte((i + 1));
      xmit[i] = comm.frame(command, comm.deviceId);
    }
    if (!comm.sendBatch(xmit, reply, 0, 15)) {
      comm.recover();
      return;
    }
    for (i = 0; i < 16; i++) {
      // A 16-bit reply must be exactly 13 characters with its value at offsets 6 to 10; any other
      // length stops the update, so later registers keep their old values.
      if (reply[i].length() != 13) {
        return;
      }
      app.plcMonitor.extras[i] = (short) HexParser.hexShort(reply[i].substring(6, 10));
    }
    if (toggle != 0) { // now do B Ints on alternate timed cycles
      for (i = 0; i < 16; i++) {
        command = "RVS10" + Connection.hexByte((i + 1));
        xmit[i] = comm.frame(command, comm.deviceId);
      }
      if (!comm.sendBatch(xmit, reply, 0, 15)) {
        comm.recover();
        return;
      }
      for (i = 0; i < 16; i++) {
        // 32-bit replies must be exactly 17 characters, with eight hex digits at offsets 6 to 14.
        if (reply[i].length() != 17) {
          return;
        }
        data = reply[i].substring(6, 14);
        app.plcMonitor.buffers[i] = HexParser.hexInt(data);
      }
    } else { // or do Y registers on alternate cycles
      for (i = 0; i < 4; i++) { // only 1st 4 Y regs are read
        command = "RVS11" + Connection.hexByte((i + 1));
        xmit[i] = comm.frame(command, comm.deviceId);
      }
      if (!comm.sendBatch(xmit, reply, 0, 3)) {
        comm.recover();
        return;
      }
      try {
        for (i = 0; i < 4; i++) {
          if (reply[i].length() != 13) {
            return;
          }
          app.plcMonitor.registers[i] = (short) HexParser.hexShort(reply[i].substring(6, 10));
        }
      } catch (Exception e) {
        System.out.println("Exception at monEmInt:" + e);
      }
    }
  }

  /**
   * Sends the code length first, then 16 CF commands of eight offsets each, covering lineOffsets
   * from b*128 to b*128+127. Replies are ignored and the result is always true.
   */
  final boolean downloadProgram(int b) {
    int k, k0, b0, b1;
    String xmit;
    xmit = "CZ" + Connection.formatWord(app.commPort.codeLen);
    comm.query(xmit);
    for (b1 = 0; b1 < 4; b1++) {
      for (b0 = 0; b0 < 4; b0++) {
        // k0 runs from 0 to 120 in steps of 8; for b 1, b1 2 and b0 3, k0 is (8+3)*8 = 88 and k is
        // 128 + 88 = 216.
        k0 = ((b1 << 2) + b0) << 3;
        k = (b << 7) + k0;
        xmit = "CF" + Connection.hexByte(k);
        for (int j = 0; j < 8; j++) {
          xmit += Connection.formatWord(app.commPort.runState.lineOffsets[k + j]);
        }
        comm.query(xmit);
      }
    }
    return true;
  }

  /**
   * Writes every non-zero timer label index below defaults[3] with Wm, then every non-zero counter
   * label index below defaults[4] with Wu. A failed batch returns false at once and leaves the
   * rest unwritten.
   */
  final boolean writeProgramMemory() {
    int i, j;
    int bufIndex = -1;

    j = 0;
//    go through flag label table and write only non-zero labels
    for (i = 0; i < app.plcMonitor.defaults[3]; i++) { // # bit flags
      if (app.labelLookup.timersTable.numbers[i] > 0) { // these are all the flags
        String cmd;
        j = i; // last value labeled (for progress indicator)
        cmd = "Wm" + Connection.hexByte(i) + Connection.formatWord(app.labelLookup.timersTable.numbers[i]);
        sendBuffer[++bufIndex] = comm.frame(cmd, comm.deviceId);
        // bufIndex 15 means slots 0 to 15 are full, so 16 framed commands are flushed and the
        // buffer restarts.
        if ((bufIndex & 15) == 15) {
          statusDisplay.showMessage(Messages.flagLabelProgress + i);
          if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, 15)) {
            return false;
          }
          bufIndex = -1;
        }
      }
    }
    // Sends the partly filled buffer, with bufIndex as its last slot; j + 1 in the message counts
    // up to the last labelled index.
    if (bufIndex != -1) { // pick up where left off
      statusDisplay.showMessage(Messages.flagLabelProgress + (j + 1));
      if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, bufIndex)) {
        return false;
      }
      bufIndex = -1;
    }
//      now write out data labels
    for (i = 0; i < app.plcMonitor.defaults[4]; i++) { // all data memory flags
      if (app.labelLookup.countersTable.numbers[i] > 0) { // if non-zero label address
        String cmd;
        j = i;
        cmd = "Wu" + Connection.hexByte(i) + Connection.formatWord(app.labelLookup.countersTable.numbers[i]);
        sendBuffer[++bufIndex] = comm.frame(cmd, comm.deviceId);
        if ((bufIndex & 15) == 15) {
          statusDisplay.showMessage(Messages.dataLabelProgress + i);
          if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, 15)) {
            return false;
          }
          bufIndex = -1;
        }
      }
    }
    if (bufIndex != -1) { // pick up where left off
      statusDisplay.showMessage(Messages.dataLabelProgress + (j + 1));
      if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, bufIndex)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The CS reply is discarded; success depends only on waitForReply.
   */
  final boolean resetController() { // CS
    comm.query("CS");
    return comm.waitForReply();
  }

  /**
   * Reads identity and dates from the RE reply; a null, empty or "Quit" reply returns "". Each
   * date digit is a reply character minus 48, the code of '0'. Pause date is built from positions
   * 15, 14, 16 and 17, and build date from 19, 18, 20 and 21.
   */
  final String readErrorInfo() {  // RE
    String temp = "";
    if (((temp = comm.query("RE")) != null) && (!temp.equals("")) && (!temp.equals("Quit"))) {
      // An ER reply takes the dates from a separate RF reply instead and returns the serial stored
      // earlier. These RF characters are read without a try block, so a short RF reply throws to
      // the caller.
      if (temp.substring(0, 2).equals("ER")) {
        String temp2 = comm.query("RF");
        pauseDate = (temp2.charAt(15) - 48) + "-" + (temp2.charAt(14) - 48) + "-";
        String high = String.valueOf(temp2.charAt(16) - 48);
        String temp3 = String.valueOf(temp2.charAt(17) - 48);
        if (temp3.length() > 2) {
          temp3 = String.valueOf(temp2.charAt(17) - 8119);
        }
        pauseDate = pauseDate + high + temp3;
        buildDate = (temp2.charAt(19) - 48) + "-" + (temp2.charAt(18) - 48) + "-";
        high = String.valueOf(temp2.charAt(20) - 48);
        temp3 = String.valueOf(temp2.charAt(21) - 48);
        // Pads a single digit to two, so a value of 7 is written as "07".
        if (temp3.length() == 1) {
          temp3 = "0" + temp3;
        }
        buildDate = buildDate + high + temp3;
        return serial;
      }
      try {
        // The serial joins characters 2 to 13 with everything from 22 up to, but not including,
        // the last character.
        serial = temp.substring(2, 14) + temp.substring(22, temp.length() - 1);
        pauseDate = (temp.charAt(15) - 48) + "-" + (temp.charAt(14) - 48) + "-";
        String high = String.valueOf(temp.charAt(16) - 48);
        String temp3 = String.valueOf(temp.charAt(17) - 48);
        if (temp3.length() > 2) {
          temp3 = String.valueOf(temp.charAt(17) - 8119);
        }
        if (temp3.length() == 1) {
          temp3 = "0" + temp3;
        }
        pauseDate = pauseDate + high + temp3;
        buildDate = (temp.charAt(19) - 48) + "-" + (temp.charAt(18) - 48) + "-";
        high = String.valueOf(temp.charAt(20) - 48);
        temp3 = String.valueOf(temp.charAt(21) - 48);
        if (temp3.length() == 1) {
          temp3 = "0" + temp3;
        }
        buildDate = buildDate + high + temp3;
      } catch (Exception e) {
        System.out.println(e);
        return "";
      }
    } else { // here if null or empty string back
      return "";
    }
    return serial;
  }

  final boolean writeHeader() {
    int i, j;
    int length;
    String tempFileName;
    long compileTime;
    String temp;
    char hData[] = new char[128]; // temporary work area
    for (i = 0; i < hData.length; i++) { // init to blanks
      hData[i] = 32;
    }
    final Calendar currentDate = Calendar.getInstance();
    if (app.confirmAction) {
      tempFileName = app.project.fileName;
    } else {
      tempFileName = app.project.dir + app.project.fileName;
    }
    // The first 12 name characters go to slots 0 to 11 with backslashes turned into slashes; a
    // shorter name is ended by a carriage return.
    for (i = 0; (i < tempFileName.length()) && (i < 12); i++) {
      if (tempFileName.charAt(i) == '\\') {
        hData[i] = '/';
      } else {
        hData[i] = tempFileName.charAt(i);
      }
    }
    if (i < 12) {
      hData[i] = '\r'; // terminator
    }
    long longTime = (compileTime = app.project.getFileTimestamp());
    Date d1 = new Date(longTime);
    // Dates are stored as characters offset from '0'. getYear counts from 1900, so its hundreds
    // plus 19 give the century; slots 12 to 15 hold the file timestamp and 16 to 19 the current
    // date.
    hData[12] = (char) (d1.getDate() + 0x30);
    hData[13] = (char) ((d1.getMonth() + 1) + 0x30);
    hData[14] = (char) (d1.getYear() / 100 + 19 + 0x30);
    hData[15] = (char) (d1.getYear() % 100 + 0x30);
    hData[16] = (char) (currentDate.get(Calendar.DAY_OF_MONTH) + 0x30);
    hData[17] = (char) ((currentDate.get(Calendar.MONTH) + 1) + 0x30);
    hData[18] = (char) ((currentDate.get(Calendar.YEAR) / 100) + 0x30);
    hData[19] = (char) ((currentDate.get(Calendar.YEAR) % 100) + 0x30);
    // Name characters past the first 12 continue from slot 20, capped at 105 so they end by slot
    // 124.
    length = tempFileName.length() - 12; // first 12 have priority
    if (length > 105) {
      length = 105; // keep in limits
    }
    if (length > 0) {
      for (j = 0; j < length; j++) { // continue on second line
        if (tempFileName.charAt(j + 12) == '\\') {
          hData[j + 20] = '/';
        } else {
          hData[j + 20] = tempFileName.charAt(j + 12);
        }
      }
    }
//             now write out header memory
    for (i = 0; i < 10; i++) { // 10 lines 0-9
      temp = "";
      for (j = 0; j < 5; j++) { // 5 char each line
        temp = temp + String.valueOf(hData[(i * 5 + j)]);
      }
      String writeCommand = "WF" + String.valueOf((char) (0x30 + i)) + temp;
      sendBuffer[i] = comm.frame(writeCommand, comm.deviceId); // assemble data words
    }
    if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, 9)) {
      return false;
    }
    for (i = 10; i < 25; i++) { // 10-24 for lines A-O
      temp = "";
      for (j = 0; j < 5; j++) { // 5 char each line
        temp = temp + String.valueOf(hData[(i * 5 + j)]);
      }
      String writeCommand = "WF" + String.valueOf((char) (i - 10 + 65)) + temp;
      sendBuffer[i - 10] = comm.frame(writeCommand, comm.deviceId); // assemble data words
      // Stops after the line that reaches past the name end: with a 30-character name, length is
      // 18 and the end is 38, so only line A (slots 50-54) is sent.
      if (((i + 1) * 5) > (length + 20)) {
        break;
      }
    }
    // After a break, i - 10 is the last filled slot. If the loop completes, i is 25, and the min
    // caps it at 14 for 15 lines.
    if (!comm.sendBatch(sendBuffer, receiveBuffer, 0, Math.min(i, 24) - 10)) {
      return false;
    }
    return true;
  }

  /**
   * "1Fxx" gives 31; fewer than two characters or non-hex input gives 0.
   */
  public static int hexByteValue(String xhex) {  // puts 1st two characters in xhex as a hex # into an int
    String data2;
    if (xhex.length() < 2)
      return 0;
    data2 = xhex.substring(0, 2);
    int i;
    try {
      i = Integer.parseInt(data2, 16);
    } catch (Exception e) {
      System.out.println("Exception in atoh2" + e);
      i = 0x0;
    }
    return i;
  }

  final void closeSession() {
    app.connection.query("CL"); // close session
  }

  /**
   * Same replace-or-flag pattern as setRefreshThread. Turning off does nothing when there is no
   * poll thread or it has already ended.
   */
  public final void setMonitorRunning(boolean b) {
    if (b) {
      if (pollThread != null) {
        if (pollThread.thread.isAlive()) {
          pollThread.stopRequested = true;
        }
      }
      pollThread = new ReadXioThread(this);
    } else {
      if (pollThread == null) {
        return;
      } else if (pollThread.thread.isAlive() == false) {
        return;
      } else {
        pollThread.stopRequested = true;
      }
    }
  }

  /**
   * Does nothing while offline; true sends C2 and false sends C1, and the reply is ignored.
   */
  public final void setRunState(boolean command) {
    if (comm.isOnline() == false) {
      return;
    }
    if (command) {
      comm.query("C2");
    } else {
      comm.query("C1");
    }
  }

  final String getStatusCode() {
    return Connection.hexByte(comm.deviceId);
  }

  /**
   * The C3 query runs before any early return, even when stopped is set. Synchronized, so dialogs
   * from overlapping calls are not built at once.
   */
  public final synchronized void updateStatus(boolean force) { // C300
    String upXmit = "", upResponse;
    String userMsg = emptyReply, userMsg2 = emptyReply, detailMsg = emptyReply;
    int i, fileNum, errNum, breakAddr, trcLevel;
    upResponse = app.connection.query("C3");

    if (stopped) {
      return;
    }
    // Unforced calls do nothing once loading is done. While shuttingDown is set and the program is
    // marked running, they only wait for a zero status byte to mark it stopped.
    if (!force) {
      if (app.loadingDone == true) {
        return;
      }
      if (app.shuttingDown) {
        if (app.plcMonitor.running) {
          if (upResponse.startsWith("C3")) {
            i = hexByteValue(upResponse.substring(2));
            if (i == 0) { // was 00, so stopped now
              app.plcMonitor.running = false;
              app.monitorWindow.showRunState(app.plcMonitor.running);
            }
          }
          return;
        }
      }
    }

    // Any path that gets this far clears shuttingDown, unless a matched breakpoint below sets it
    // again.
    app.shuttingDown = false;
    if (upResponse.startsWith("C3")) {
      i = hexByteValue(upResponse.substring(2)); // get status
      // A non-zero status picks one message by bit priority: 2, then 4, 1, 32 and 8; only the
      // first matching bit is reported.
      if (i != 0) {
        fileNum = hexByteValue(upResponse.substring(4));
        userMsg2 = Messages.statusDetail;
        if ((i & 2) != 0) {
          userMsg = Messages.status2Message;
          userMsg2 = Messages.status2Detail;
        } else if ((i & 4) != 0) {
          if ((upXmit = app.connection.query("BPr00")).length() < 8) {
            return;
          }
          errNum = HexParser.hexShort(upXmit.substring(3, 7));
          // Breakpoint slot 0 reports the current function number as a step; any other value names
          // a slot whose address is read next.
          if (errNum == 0) {
            userMsg = Messages.stepMessage + ": Fn #" + (app.toolBar.ioHandler.current + 1);
          } else { // -------------- here breakpoint was reached ------------------
            upXmit = comm.query("BPr" + Connection.hexByte(errNum));
            breakAddr = HexParser.hexShort(upXmit.substring(3, 7));
            if (app.breakpoints.breakpoints.hasEntries()) {
              if (app.breakpoints.breakpoints.findByAddress(breakAddr) >= 0) { // breakpoint was set

                // Setting shuttingDown makes later unforced calls only watch for the stop, and
                // returning here skips the generic status dialog.
                app.shuttingDown = true;
                app.plcMonitor.running = true;
                app.monitorWindow.showRunState(app.plcMonitor.running);
                app.breakpoints.openBreakpointEditor(errNum - 2);
                return;
              }
            }
            // no breakpoint match found
            userMsg = "PLC break at address :" + Connection.formatWord(breakAddr) + " (hex)";
            userMsg2 = "but no corresponding breakpoint in source file";
            detailMsg = "Click PAUSE to continue program execution";
          }
        } else if ((i & 1) != 0) {
          userMsg = Messages.status1Message;
        } else if ((i & 32) != 0) {
          userMsg = Messages.status20Message;
          userMsg2 = Messages.status20Detail;
        } else if ((i & 8) != 0) {
          userMsg = Messages.status8Message + (app.toolBar.ioHandler.current + 1);
          userMsg2 = Messages.fileEntryLabel + String.valueOf(fileNum);
          if (upResponse.length() >= 14) {
            i = HexParser.hexShort(upResponse.substring(6, 10));
            trcLevel = HexParser.hexShort(upResponse.substring(10, 14));
            // Folds the 16-bit value into the signed range, so 65535 becomes -1 and is shown as
            // index [0] after the +1.
            if (trcLevel > 32767) {
              trcLevel -= 65536;
            }
            // Type 1000 is labelled "$$". Other types are matched against fileManager.typeCodes,
            // and the last match decides the memory name shown.
            if ((i == 1000)) {
              detailMsg = Messages.traceLabel + ": $$[" + (trcLevel + 1) + "]";
            }
            if (i >= 0) {
              if (i != 1000) {
                for (int ii = 0; ii < app.fileManager.typeCodes.length; ii++) {
                  if (i == app.fileManager.typeCodes[ii]) { // find the matching file entry
                    detailMsg = Messages.traceLabel + ": " + app.fileManager.memoryNames[ii] + "[" + (trcLevel + 1) + "]";
                  }
                }
              }
            } else {
              detailMsg = "";
            }
          }
        }

        MessageDialog2 md;
        md = new MessageDialog2(app.monitorWindow, Messages.plcStatusTitle, userMsg, userMsg2, detailMsg);
        md.attachOwner(app);
        md.setModal(false);
        // The dialog is non-modal with its hide box preselected, so polling continues while it is
        // open.
        md.hideCheckBox.setSelected(true);
        md.setVisible(true);

        app.plcMonitor.running = true;
      } else {
        app.plcMonitor.running = false;
      }
      app.monitorWindow.showRunState(app.plcMonitor.running);
    }
  } // updateStatus()
}

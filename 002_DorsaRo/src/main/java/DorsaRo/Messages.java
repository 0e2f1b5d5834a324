/*
 * Holds the program's display text as package-wide static fields whose initial values are the
 * defaults, and lets one load call overwrite them by reflection. load and loadLanguage differ only
 * in where the stream comes from. Both hand it to read, which splits each line at its first '='
 * and passes the trimmed pair to set, which writes each static field whose name matches. The
 * fields are the only state and they are global, so code that reads a field before the load sees
 * the default and code that reads it after sees the file's value. installDir and languageFile are
 * fields of this same table, so they must be set before the load, and a file line that names
 * either one changes it for later loads.
 */
package DorsaRo;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

/**
 * The string table every window reads: labels, titles, prompts, help texts, font names and the
 * font-size offsets. The defaults below are English.
 *
 * A language file replaces the members it names: load() reads installDir + languageFile, and
 * loadLanguage(Applet) reads languageFile from the applet's code base. When the file is missing
 * the defaults stand. The file is read like config.tl6: UTF-16 text, one name=value a line, name
 * and value trimmed, the name matched to a member without regard to case, lines without '=' and
 * unknown names skipped. An int member takes a decimal number. A String[] member takes its entries
 * separated by commas, e.g. "typeNames=Input,Output,Relay,Timer,Counter,Custom Function"; missing
 * entries keep their defaults and extra ones are dropped.
 */
final class Messages
{
  // Set by the start-up code before loading: the install folder (ends with a separator) and the
  // language file name, e.g. "en_language.txt".
  static String installDir = "";
  /**
   * Used as given in both loaders. load joins it to installDir with nothing in between, and
   * loadLanguage resolves it against the applet's code base as a relative URL, so
   * "lang/en_language.txt" would point into a sub-folder of that base. It is also a static String
   * that set can write, so a language file that names languageFile changes it for any later load
   * but not for the stream that is already open.
   */
  static String languageFile = "";

  // Language pack details, shown in the acknowledgement at start-up when a contributor is named.
  static String languageName = "";
  /**
   * Empty unless the language file names it. A line "contributorName=" with nothing after '=' is
   * not skipped: only lines without '=' are skipped, so it sets the field to the empty string.
   */
  static String contributorName = "";
  static String contributorInfo = "";

  // Font families, read by most windows.
  static String fontName = "Dialog";
  /**
   * Dialog and Monospaced are Java's logical font names, which each AWT runtime maps to some
   * installed font, so these defaults resolve on any platform. A family given in the language file
   * is stored as written and is not checked here.
   */
  static String dialogFontName = "Dialog";
  static String textFontName = "Dialog";
  static String labelFontName = "Dialog";
  static String listFontName = "Dialog";
  static String menuFontName = "Dialog";
  static String buttonFontName = "Dialog";
  /**
   * fontFamily, uiFont and the names around them all start as "Dialog" but are separate fields.
   * set writes only the fields whose names match the line, so a language file that wants one
   * family everywhere must give a line for each field.
   */
  static String fontFamily = "Dialog";
  static String uiFont = "Dialog";
  static String uiFontName = "Dialog";
  static String fontLabelName = "Dialog";
  static String fontSmallName = "Dialog";
  static String fontCellName = "Dialog";
  static String smallFontName = "Dialog";
  static String plainFontName = "Dialog";
  static String entryFontName = "Dialog";
  static String cellFontName = "Dialog";
  static String noteFontName = "Dialog";
  static String commentFontName = "Dialog";
  static String symbolFont = "Dialog";
  /**
   * The three Monospaced members are separate from the Dialog group, so changing fontName in the
   * file leaves them as they are.
   */
  static String monoFont = "Monospaced";
  static String viewFontName = "Monospaced";
  static String editorFontName = "Monospaced";
  // Full point size of the custom-function source editor.
  static int editorFontSize = 12;

  // Font-size offset in points, added to each base size; window scale is offset*5+100 percent.
  static int fontSizeOffset = 0;
  /**
   * fontSizeOffset above is the member with the stated rule: an offset of 2 adds 2 points to a
   * 12-point base and gives a 110 percent scale. baseSize and the other ints here start at 0 too,
   * but each one is a separate field that only a line with its own name changes. An int takes its
   * value through Integer.parseInt, so "baseSize=-1" gives -1, while "baseSize=1.5" or "baseSize="
   * throws NumberFormatException. That exception leaves read's loop: lines before it stay applied,
   * and the rest of the file is not read.
   */
  static int baseSize = 0;
  static int fontBoost = 0;
  static int fontOffset = 0;
  static int fontSizeAdjust = 0;
  static int fontSizeBoost = 0;
  static int fontStep = 0;
  static int sizeOffset = 0;
  static int sizeStep = 0;
  static int uiScale = 0;
  static int zoomStep = 0;

  // Keyword colour of the TBASIC text styles, as hex RGB.
  static String colorHex = "008800";
  /**
   * Stored as the plain text after '='. Nothing here checks that it is six hex digits, and
   * colorHex, which has the same default, is a separate field that keeps its own value.
   */
  static String styleColourHex = "008800";

  // Values compared with the text the code works on: empty text, padding and the empty reply.
  static String empty = "";
  /**
   * These start empty. A file line can only set a member back to empty or to trimmed text, because
   * read trims the value before set stores it.
   */
  static String blank = "";
  static String emptyText = "";
  static String blankText = "";
  static String commError = "";
  /**
   * A value from the file is trimmed, so "pad= " stores the empty string, not a space. A language
   * file cannot give pad or padding a value that begins or ends with blanks.
   */
  static String pad = " ";
  static String padding = " ";
  /**
   * read takes each value literally, and readLine strips the line end. "newLine=\r\n" in a file
   * therefore stores the four characters backslash, r, backslash, n, not a carriage return and
   * line feed.
   */
  static String newLine = "\r\n";

  // Buttons and titles shared by many dialogs.
  static String okText = "OK";
  /**
   * okText, okCaption, okLabel, labelOk and labelDone all read "OK" by default, but each is its
   * own field. A translation has to name every one that it wants changed.
   */
  static String okCaption = "OK";
  static String okLabel = "OK";
  static String labelOk = "OK";
  static String labelAbort = "Abort";
  static String labelDone = "OK";
  static String cancelText = "Cancel";
  static String cancelCaption = "Cancel";
  static String cancelLabel = "Cancel";
  static String yesText = "Yes";
  static String noText = "No";
  static String closeText = "Close";
  static String helpText = "Help";
  static String applyLabel = "Apply";
  static String saveText = "Save";
  static String confirmTitle = "Confirm";
  /**
   * Only the first '=' on a line splits name from value. "confirmDetail=Is A = B?" stores "Is A =
   * B?", so values may contain '=' and names may not.
   */
  static String confirmDetail = "Do you want to continue?";
  static String errorTitle = "Error";
  static String errorMessage = "Your access level does not allow this.";
  static String errorDetail = "Log on with a higher access level.";
  static String errorButton = "Log on with a higher access level.";
  static String accessDeniedTitle = "Access Denied";
  static String accessDeniedText = "Your access level does not allow this.";
  static String accessDeniedHint = "Log on with a higher access level.";
  /**
   * The two halves make one sentence split over two fields. A translation sets each half with its
   * own line, and each is trimmed, so a space where they join cannot come from the file.
   */
  static String accessDeniedMessage = "Your access level does not allow";
  static String accessDeniedDetail = "setting the PLC clock.";
  static String passwordTitle = "PLC Password";
  static String firstLabelText = "From";
  static String secondLabelText = "To";
  static String totalLabel = "Total";
  static String untitled = "Untitled";
  static String untitledName = "Untitled";
  static String initialMessage = "Ready";
  /**
   * A String[] member is replaced by position. "typeNames=In, Out" gives {"In", "Out", "Relay",
   * "Timer", "Counter", "Custom Function"}. The length stays six whatever the file gives, and the
   * order of a translation must match the order here. set stores a new array, so code that kept
   * the old array object still sees the old entries.
   */
  static String typeNames[] = {"Input", "Output", "Relay", "Timer", "Counter", "Custom Function"};

  // Main window (TL50): title, menus (each label says what B/MenuActionListener runs), notices.
  static String appName = "i-DorsaRo - ";
  static String fileMenuText = "File";
  static String newText = "New";
  static String openText = "Open...";
  static String saveAsText = "Save As...";
  static String openServerText = "Open from Server...";
  static String closeFileText = "Save to Server...";
  /**
   * The file key is the field name, not the text. To change the "Set/Clear View Password..." item,
   * a language file writes printText=..., and the same holds for the other menu members whose
   * names and texts differ.
   */
  static String printText = "Set/Clear View Password...";
  /**
   * A separate field from printText. The file needs a line for each of the two.
   */
  static String printUnlockedText = "Clear View Password...";
  static String printSetupText = "Compile to .CO5 File...";
  static String recentText = "Print...";
  static String exitText = "Exit";
  static String editMenuText = "Edit";
  static String undoText = "Undo Circuit Edit";
  static String redoText = "Undo";
  static String cutText = "Cut";
  static String copyText = "Copy";
  static String pasteText = "Paste";
  static String findText = "Circuit Menu...";
  static String findNextText = "Go to Circuit...";
  static String replaceText = "I/O Labels";
  static String gotoText = "Show/Hide I/O Addresses";
  static String markText = "Custom Function Editor";
  static String selectAllText = "Clear Custom Functions...";
  static String insertText = "Clear All Breakpoints";
  static String deleteText = "Set TAB Width";
  static String projectMenuText = "Controller";
  static String compileText = "Connect and Open PLC Project";
  static String onlineText = "Connect to PLC...";
  static String onlineConnectedText = "Disconnect from PLC";
  static String downloadText = "Online Monitoring";
  static String uploadText = "Transfer Program to PLC";
  static String verifyText = "Transfer .CO5 File to PLC";
  static String startText = "Project in PLC";
  static String stopText = "PLC Information...";
  static String resetText = "About...";
  static String forceText = "Reboot PLC...";
  static String breakpointText = "Read/Write PLC Data...";
  static String clearBreakpointText = "Ethernet Settings...";
  static String clearAllText = "Calibrate Analog I/O...";
  static String plcMenuText = "Simulate";
  static String compileAllText = "Compile";
  static String monitorText = "Simulate (Reset All)";
  static String stepText = "Simulate (Keep Inputs)";
  static String stepOverText = "Simulate (No Reset)";
  static String resetSimText = "Reset Simulator";
  static String toolsMenuText = "Tools";
  static String zoomText = "Zoom";
  static String optionsText = "Options...";
  static String languageText = "Language...";
  static String fontText = "Font...";
  static String colorText = "Colors...";
  static String helpMenuText = "Help";
  static String helpTopicText = "Help Contents";
  static String contentsText = "TBASIC Reference";
  static String aboutText = "About i-DorsaRo";
  static String indexText = "Upgrade Notes";
  static String updateText = "Chinese Text to TBASIC String...";
  static String waitStatus = "Please wait...";
  static String monitoringStatus = "Online monitoring";
  static String saveChangesTitle = "Save Changes";
  static String saveChangesMessage = "Save changes to the current project?";
  static String passwordGateText = "Enter the view password";
  static String enterPasswordTitle = "Clear View Password";
  static String enterPasswordLabel = "Enter password:";
  static String wrongPasswordText = "Wrong password. Try again.";
  static String passwordNoticeTitle = "View Password";
  static String passwordNoticeLine1 = "You are about to set a view password.";
  static String passwordNoticeLine2 = "Protected circuits and custom functions";
  static String passwordNoticeLine3 = "cannot be viewed without it.";
  static String connectedNoticeTitle = "Disconnect";
  static String connectedNoticeText = "Disconnecting from the PLC.";
  static String unsupportedTitle = "Not Allowed";
  static String unsupportedLine1 = "Your access level does not allow";
  static String unsupportedLine2 = "this function.";
  static String transferTitle = "Transfer Program to PLC";
  static String transferCo5Title = "Transfer .CO5 File to PLC";
  static String transferConfirmText = "Transfer to the PLC now?";
  static String rebootUnsupportedTitle = "Reboot Not Supported";
  static String rebootUnsupportedText = "This PLC firmware cannot be rebooted remotely.";
  static String gotoLineTitle = "Go to Circuit";
  static String gotoLineLabel = "Circuit number:";
  static String rangeTitle = "Clear Custom Functions";
  static String rangeLabel = "Clear custom functions in the range:";
  static String rangeFromLabel = "From #";
  static String rangeToLabel = "To #";

  // Ladder editor (EditorPanel): special-function picker, circuit menu, prompts and notices.
  static String optionDialogTitle = "Select Special Function";
  /**
   * These labels follow the order of the special-function names, one field per label. set matches
   * names without regard to case, so "DNCTRLABEL=..." in the file also reaches dnCtrLabel.
   */
  static String dnCtrLabel = "Down Counter";
  static String rsCtrLabel = "Reset Counter";
  static String upCtrLabel = "Up Counter";
  static String avSeqLabel = "Advance Sequencer";
  static String rsSeqLabel = "Reset Sequencer";
  static String stepNLabel = "Set Sequencer Step";
  static String latchLabel = "Latch";
  static String clearLabel = "Clear Latch";
  static String iLockLabel = "Interlock On";
  static String iLoffLabel = "Interlock Off";
  static String dDifuLabel = "Rising Edge Pulse";
  static String dDifdLabel = "Falling Edge Pulse";
  static String cusFnLabel = "Custom Function (every scan)";
  static String dCusFLabel = "Custom Function (on rising edge)";
  static String maRstLabel = "Master Reset";
  static String sequencerTitle = "Select Sequencer";
  /**
   * No placeholder processing happens in this class: "{CusFn}" is stored and returned as literal
   * text, both in the default and in any value from the file.
   */
  static String confirmMessage = "{CusFn} runs the function on every scan.";
  static String findLabelMenuText = "Find Label...";
  static String findTextMenuText = "Find Text in Custom Functions...";
  static String insertCommentText = "Insert Comment";
  static String insertCircuitText = "Insert Circuit";
  static String moveCircuitText = "Move Circuit";
  static String copyCircuitText = "Copy Circuits...";
  static String pasteCircuitText = "Paste Circuits";
  static String deleteCircuitText = "Delete Circuits...";
  static String textEditTitle = "Edit Comment";
  /**
   * The text ends in "#", and passwordSuffix below starts with a space. Since file values are
   * trimmed, a translated passwordSuffix loses that leading space.
   */
  static String passwordPrefix = "Circuits #1 to #";
  static String passwordSuffix = " and Custom Functions #";
  static String cannotDeleteTitle = "Protected Circuits";
  /**
   * The leading space is part of the default. A value from the language file cannot keep it,
   * because read trims it away.
   */
  static String cannotDeleteSuffix = " are password-protected.";
  static String cannotDeleteButton = "They cannot be deleted.";
  static String hasRoomTitle = "Circuit Too Large";
  static String hasRoomHeader = "A circuit can have at most 20 rows.";
  static String hasRoomBody = "No more branches can be added.";
  static String enterNameTitle = "Rename Label";
  static String enterNameLabel = "New label name:";
  static String nameTooLongHint = "The name is too long.";
  static String hintDialogTitle = "Contact Type";
  static String hintDialogHeader = "The selected contact is now";
  static String addHint = "a rising-edge contact (/).";
  static String replaceHint = "a falling-edge contact (^).";
  static String removeHint = "a normal contact.";
  static String hiddenHint = "The ^ mark is shown before the contact name.";
  static String deleteRangeTitle = "Delete Circuits";
  static String deleteRangeDetail = "Circuits to delete";
  static String cutRangeTitle = "Cut Circuits";
  static String cutRangeDetail = "Circuits to cut";
  static String copyRangeTitle = "Copy Circuits";
  static String copyRangeDetail = "Circuits to copy";
  /**
   * commentPrefix and commentSuffix are set separately. The suffix's leading ':' survives
   * trimming, but a space placed before it in the file would not.
   */
  static String commentPrefix = "Moving circuit #";
  static String commentSuffix = ": move the cursor to the new place and press Enter.";
  static String undoEmptyText = "Nothing to undo";

  // Button strip under the ladder (KeypadCanvas) and its F1 help (KeyHandler).
  static String firstButtonLabel = "I/O Labels";
  static String secondButtonLabel = "Custom Fn";
  static String pageLabel = "Circuit";
  static String pageButtonsLabel = "<- Quick Tags";
  /**
   * Each help page is one member and one line in the file, because read works line by line. A
   * value cannot span lines.
   */
  static String helpContentsPage = "Ladder editor: arrow keys move, Space edits a circuit, F2 opens the I/O labels, F7 the custom functions.";
  static String helpDirectory = "Editing a circuit: ";
  static String editLadderHelpPage = "keys 1 to 0 add contacts and branches, Enter accepts, Esc cancels.";

  // Quick tags dialog (CircuitDialog, CircuitListCanvas).
  static String circuitDialogTitle = "Quick Tags";
  static String numberHeader = "Circuit #";
  static String labelHeader = "Tag";

  // Ladder compiler (CommPort) and the compile report (ContactCountDialog, ContactCountPanel).
  static String missingCoilMsg = "A circuit must start with a coil name:";
  static String badContactMsg = "Invalid contact:";
  /**
   * The text starts with a double quote. Quotes in a file value are stored as they are, since set
   * does no unquoting.
   */
  static String badCoilSuffix = "\" is not a valid coil.";
  static String faultSuffix = " is not a counter.";
  static String badUseSuffix = " must be a counter used as a sequencer.";
  static String warningSuffix = " is not a custom function.";
  static String noticeTitle = "Notice";
  static String openRangeMsg = "An interlock (ILock) is not closed by an ILoff.";
  static String openRangeHint = "The circuits after it stay interlocked.";
  /**
   * The default ends with ": ", and a translated value loses the final space to trimming.
   */
  static String programTooLongMsg = "Program too long (words): ";
  static String maxLengthMsg = "Maximum for this PLC";
  static String syntaxErrorMsg = "Syntax error in this circuit.";
  static String syntaxErrorHint = "Check the circuit and compile again.";
  /**
   * The trailing space in the default is lost when the file sets this member, as read trims each
   * value.
   */
  static String unknownNamePrefix = "Unknown label ";
  static String duplicateCoilSuffix = " is already used as a coil.";
  static String duplicateSharedSuffix = " is already used by another counter.";
  static String duplicateFlagSuffix = " is already set in another circuit.";
  static String proceedLabel = "Continue";
  static String stopLabel = "Stop";
  static String inputAsCoilSuffix = "cannot be used as a coil.";
  static String countTitle = "Compile Result";
  static String messageTitle = "Compile Message";
  static String confirmText = "Continue";
  static String numberLabel = "Circuits";
  static String firstCountLabel = "Ladder code (words)";
  static String secondCountLabel = "Custom functions (words)";
  static String finalStatusText = "Compiled successfully";
  static String progressPrefix = "Compiling circuit #";
  /**
   * Like modePrefix, itemPrefix ends on a non-blank character in the default ("#"), so trimming
   * does not change such a value when it comes from the file.
   */
  static String modePrefix = "Checksum: ";
  static String itemPrefix = "Circuit #";

  // TBASIC compiler (Logger, SelectTextTask): the error shown for each error number.
  static String errorPrefix = "Error: ";
  /**
   * notRelaySuffix and notTimerSuffix start with a space in the default. A file value for them is
   * trimmed and starts with its first non-blank character.
   */
  static String notRelaySuffix = " is not a relay.";
  static String notTimerSuffix = " is not a timer.";
  /**
   * The error texts run from compileError0 to compileError31, thirty-two fields. A file sets one
   * of them by naming it, e.g. "compileError7=Label used twice". An error number with no line in
   * the file keeps its English default.
   */
  static String compileError0 = "Compile error 0";
  static String compileError1 = "Compile error 1";
  static String compileError2 = "Unmatched ')'";
  static String compileError3 = "Invalid statement";
  static String compileError4 = "Missing character";
  static String compileError5 = "Compile error 5";
  static String compileError6 = "Number out of range (1-256)";
  static String compileError7 = "Duplicate label";
  static String compileError8 = "Undefined label";
  static String compileError9 = "Label number must be 0-255";
  static String compileError10 = "Type mismatch";
  static String compileError11 = "String too long (max 70 characters)";
  static String compileError12 = "Too many labels";
  static String compileError13 = "Unknown word";
  static String compileError14 = "WHILE without ENDWHILE";
  static String compileError15 = "IF without ENDIF";
  static String compileError16 = "FOR without NEXT";
  static String compileError17 = "TO expected";
  static String compileError18 = "Operand expected";
  static String compileError19 = "Variable expected";
  static String compileError20 = "Invalid parameter";
  static String compileError21 = "Function not allowed here";
  static String compileError22 = "Compile error 22";
  static String compileError23 = "Compile error 23";
  static String compileError24 = "Incomplete statement: '=' or a value is missing";
  static String compileError25 = "Missing closing quote";
  static String compileError26 = "Invalid FOR loop variable or value";
  static String compileError27 = "Undefined I/O label";
  static String compileError28 = "Statement not allowed here";
  static String compileError29 = "Constant number expected";
  static String compileError30 = "Not supported by this PLC firmware";
  /**
   * The last numbered error member. A file line such as "compileError32=..." matches no field, and
   * set ignores it without any error.
   */
  static String compileError31 = "Not a custom function name";

  // I/O label tables (LabelLookup, RowListPane) and their F1 help (RowKeyAdapter).
  static String lookupTitle = "I/O Labels";
  static String customFunctionTitle = "Custom Functions";
  static String choicePrefix = "Table: ";
  static String newLabelTitle = "New Label";
  static String labelTooLongText = "Label name too long";
  static String setValueTitle = "Set Value";
  static String pickerTitle = "Insert/Delete Row";
  static String pickerFirstItem = "Insert a row here";
  static String pickerSecondItem = "Delete this row";
  static String duplicateLabelTitle = "Duplicate Label";
  static String duplicateLabelText = "is already used in";
  static String ioHelpTopic = "I/O labels: type a name and press Enter; Insert adds or deletes a row.";
  /**
   * The two help topics are separate fields with separate file keys, so each one is translated on
   * its own line.
   */
  static String ioHelpTopicAlt = "I/O labels: pick a label and press Enter to put it in the circuit.";

  // #Define table (ScrollTablePanel, LabelTableActionListener).
  static String defineTitle = "#Define Table";
  static String findDialogTitle = "Find Label";
  static String findDialogPrompt = "Label name:";
  static String menuFindLabelName = "Find Label Name...";
  static String menuInsertRow = "Insert Row";
  static String menuDeleteRow = "Delete Row";
  static String menuCopyRow = "Copy Row";
  static String menuPasteRow = "Paste Row";
  static String menuImportTable = "Import Table...";
  static String menuExportTable = "Export Table...";
  static String menuAscendingSort = "Sort Ascending";
  static String menuDescendingSort = "Sort Descending";

  // Custom function editor (BreakpointPanel, BreakpointTable).
  static String editorTitle = "Custom Function";
  static String renameFunctionLabel = "Rename";
  static String renameTitle = "Rename Custom Function";
  static String labelTooLongMessage = "The name is too long.";
  static String labelEmptyMessage = "Enter a name.";
  static String findLabel = "Find";
  static String findTooltip = "Find the text in this function";
  static String findAllLabel = "Find All";
  static String findAllTooltip = "Find the text in all custom functions";
  /**
   * The angle brackets are part of the text, and a value from the file replaces the whole string,
   * brackets included.
   */
  static String findPlaceholder = "<Enter Text to Find Here>";
  static String notFoundMessage = "Text not found";
  static String replaceLabel = "Replace";
  static String undoLabel = "Undo";
  static String abortLabel = "Abort";
  static String abortConfirmMessage = "Drop the changes to this function?";
  static String defineLabel = "#Define";
  static String confirmResetDefinesMessage = "Clear the whole #Define table?";
  static String toggleBreakpointLabel = "Set/Clear Breakpoint";
  static String nextBreakpointLabel = "Next Breakpoint";
  static String transferBreakpointsLabel = "Transfer breakpoints to PLC";
  static String continueLabel = "Continue";
  static String viewVariablesLabel = "View Variables";
  static String selectFunctionPrompt = "Select a function";
  static String viewFunctionPrompt = "View a function";
  static String breakpointLimitTitle = "Too Many Breakpoints";
  static String breakpointLimitLine1 = "All 8 breakpoints are in use.";
  static String breakpointLimitLine2 = "Clear one before setting another.";
  /**
   * The default ends in "#". This class only stores the text, so whatever a translation ends with
   * is what appears.
   */
  static String protectedTitle = "Protected Custom Function #";
  static String protectedLine1 = "This custom function is password-protected";
  static String protectedLine2 = "and cannot be viewed.";
  static String breakpointHitMessage = "Stopped at a breakpoint";
  static String unresolvedBreakpoint = "A breakpoint is not on a valid line.";
  static String breakpointStopMessage = "Breakpoints are off in the PLC.";
  static String breakpointModeOn = "Breakpoints are on in the PLC.";
  static String firmwareTooOld = "Breakpoints need PLC firmware version ";
  static String addressMismatch = "The PLC program differs from this project: transfer it first.";

  // Print helper (DataDialog) and print preview (PrintPreviewDialog).
  static String printPreviewTitle = "Print Preview";
  // The print dialog's kinds, in the order of ComboSelectionListener's indices
  static String[] printKinds = {"Ladder Circuits", "I/O Labels (export as text)", "Tab Spaces", "Custom Functions (export as text)"};
  static String noPageLayoutText = "Only ladder circuits have a page layout.";
  static String exportWrittenText = "Exported.";
  static String exportCancelledText = "Not exported (cancelled or not writable).";
  static String previousPageText = "Previous Page";
  static String nextPageText = "Next Page";

  // Find and replace, go to, and the other shared input dialogs.
  static String defaultFieldText = "";
  static String hintText = "Enter two hex digits.";
  static String titleText = "Change PLC ID";
  static String applyText = "Convert";
  static String charsetTitle = "Chinese Text to TBASIC String";
  static String inputLabelText = "Chinese text:";

  // Project files (PlcFileTransfer): open, save, server file service.
  static String openDialogTitle = "Open Project";
  static String saveFileTitle = "Save File";
  static String saveCo5Title = "Save Compiled Code (.CO5)";
  static String openNetTitle = "Open from Server";
  static String openButtonLabel = "Open";
  static String saveNetTitle = "Save to Server";
  static String saveButtonLabel = "Save";
  static String browseStatusMessage = "Reading the server's file list...";
  static String savingNetStatus = "Saving to the server...";
  static String connectingMessage = "Connecting to the file server...";
  static String downloadingMessage = "Transferring";
  /**
   * Two spaces by default. Set from a file, "messageIndent=  " trims to the empty string, so the
   * file can only remove this indent, never change its width.
   */
  static String messageIndent = "  ";
  static String connectErrorTitle = "Server Not Reached";
  static String connectErrorLine1 = "Cannot connect to";
  static String connectErrorLine2 = "Check the server address and that the server is running,";
  static String connectErrorLine3 = "then try again.";
  static String accessErrorTitle = "Access Denied";
  static String accessErrorLine1 = "The server refused access to this file.";
  static String accessErrorLine2 = "Check your user name and password,";
  static String accessErrorLine3 = "or ask the server administrator.";
  static String fileNotFoundTitle = "File Not Found";
  static String fileNotFoundPrefix = "Cannot find";
  static String fileNotFoundHint = "Check the file name and folder.";
  static String invalidFileTitle = "Invalid File";
  static String invalidFilePrefix = "Not a valid project file:";
  static String invalidFileHint = "The file is damaged or of another kind.";
  static String writeErrorTitle = "Write Error";
  static String writeErrorLine1 = "Cannot write the file";
  static String writeErrorHint = "Check that the disk and folder can be written.";
  static String protectedSaveTitle = "View-Protected File";
  static String protectedSaveLine1 = "Protected circuits and custom functions";
  static String protectedSaveLine2 = "are saved encrypted.";

  // Server file browser (FileBrowserDialog).
  static String fileNameLabel = "File name:";
  static String currentDirLabel = "Folder:";
  static String loadingText = "Loading...";
  static String deleteLabel = "Delete";
  static String newFolderLabel = "New Folder";
  static String newFolderTitle = "New Folder";
  static String newFolderPrompt = "Folder name:";
  /**
   * The trailing space in the defaults of this member and of deletePrompt and deleteFailed below
   * cannot be reproduced from a language file.
   */
  static String createFolderFailed = "Cannot create folder: ";
  static String confirmDeleteTitle = "Delete";
  static String deletePrompt = "Delete ";
  static String deleteFailed = "Cannot delete ";
  /**
   * fileWord and folderWord are single words kept in their own fields, one line each in the file.
   */
  static String fileWord = "file";
  static String folderWord = "folder";
  static String folderDeleteHint = "A folder must be empty before it is deleted.";

  // Exit dialog (ExitDialog).
  static String exitTitle = "Exit";
  static String messageText = "Exit i-DorsaRo?";

  // Log on (ConnectionDialog, Connection) and the status of the link.
  static String connectionTitle = "Log On to PLC Server";
  static String connectTitle = "Change PLC ID";
  static String newEntryTitle = "New Server Entry";
  static String refreshCaption = "Refresh";
  static String helpCaption = "Help";
  static String ipCaption = "Username";
  static String hostCaption = "Password";
  static String portCaption = "Target PLC";
  static String proxyCheckCaption = "Use HTTP proxy";
  static String proxyHint = "Tick to reach the server through an HTTP proxy.";
  static String proxyPrompt = "Proxy server name or IP:port";
  static String enterEditText = "Edit the server details.";
  static String waitingText = "Press OK to log on.";
  static String versionText = "connected,";
  static String emptyIdError = "Enter the PLC ID.";
  static String invalidIdText = "The PLC ID must be hex 00 to FF.";
  /**
   * Trailing space in the default. A translated value is trimmed like every other.
   */
  static String idSavedPrefix = "Checking PLC ID ";
  static String connectingText = "Connecting...";
  static String logOnFailTitle = "Log On Failed";
  static String logOnFailLine1 = "The server did not accept the log on.";
  static String logOnFailLine2 = "Check the username and password,";
  static String logOnFailLine3 = "then try again.";
  static String irTitle = "Request Refused";
  static String irLine1 = "The server refused the request.";
  static String irLine2 = "Check the PLC ID and the server settings,";
  static String irLine3 = "then try again.";
  /**
   * statusHeading ends and statusIdSuffix starts with a space in the defaults. Both spaces are
   * lost when the file sets these members.
   */
  static String statusHeading = "PLC Not Answering: ID ";
  static String statusText = "The server is reached but the PLC does not answer:";
  static String statusIdSuffix = " may be wrong";
  static String statusHint = "2. Check that the PLC is on and linked to the server.";
  static String passwordPrompt = "Enter the PLC password.";
  static String logOnErrorText = "Log on error: ";
  static String logOnErrorHint = "Check the server settings and try again.";
  static String noReplyText1 = "No Reply";
  static String noReplyText2 = "The PLC did not reply.";
  static String noReplyText3 = "Check the link to the PLC,";
  static String noReplyText4 = "then try again.";
  static String offlineLabel = "Connect to PLC...";
  static String onlineLabel = "Disconnect from PLC";

  // Online commands (CommandSender): password, program transfer and PLC status messages.
  static String noDate = "-";
  /**
   * passwordHint and passwordPrompt hold the same default text but are separate fields, so a file
   * line naming one leaves the other in English.
   */
  static String passwordHint = "Enter the PLC password.";
  static String passwordRetry = "Wrong password. Try again.";
  static String authFailTitle = "PLC Locked";
  static String authFailLine1 = "The PLC refused the password.";
  static String authFailLine2 = "The PLC cannot be accessed";
  static String authFailLine3 = "without the right password.";
  /**
   * Empty by default. A file line with nothing after '=' keeps it empty.
   */
  static String monitorPrefix = "";
  /**
   * Both progress prefixes end with ": " in the default. A translated value keeps the colon but
   * loses the space.
   */
  static String flagLabelProgress = "Sending relay labels: ";
  static String dataLabelProgress = "Sending data labels: ";
  static String plcStatusTitle = "PLC Status";
  static String statusDetail = "Click PAUSE to continue.";
  static String status1Message = "The PLC program is paused.";
  static String status2Message = "The PLC program has halted.";
  static String status2Detail = "Reset the PLC to run it again.";
  /**
   * The default ends in "#", and this class adds nothing after it.
   */
  static String status8Message = "Run-time error in custom function #";
  static String status20Message = "The PLC reported an error.";
  static String status20Detail = "Check the PLC program.";
  static String stepMessage = "Stepped";
  static String fileEntryLabel = "Entry: ";
  static String traceLabel = "Trace";
  /**
   * msgDownloading and msgBytesSent end with a space in the default, which a file value cannot
   * keep.
   */
  static String msgDownloading = "Transferring program block ";
  static String msgWritingHeader = "Writing program header...";
  static String msgResetting = "Resetting the PLC...";
  static String msgDownloadComplete = "Program transferred.";
  static String msgPrompt = "Transfer result:";
  static String msgBytesSent = "Words sent: ";
  static String actionButtonLabel = "OK";
  static String transferDoneStatus = "Done";
  static String transferDoneMessage = ".CO5 file transferred.";

  // Program transfer of part 001 (A/UploadThread); same texts as the transfer above.
  static String dataBlockMessage = "Transferring program block ";
  /**
   * These members repeat the texts of the transfer group above but are separate fields. A file
   * that translates one group must name the other group's fields too, or they stay in English.
   */
  static String blocksSentMessage = "Writing program header...";
  static String screenHeaderMessage = "Resetting the PLC...";
  static String uploadDoneMessage = "Program transferred.";
  static String uploadResultText = "Transfer result:";
  static String wordsSentMessage = "Words sent: ";
  static String turboUploadMessage = "Transferring (fast mode)...";

  // PLC information window (ProgressIndicator, DownloadDialog, InfoCanvas, HexInputDialog).
  static String plcInfoTitle = "PLC Information";
  static String downloadTitle = "PLC Information";
  static String rebootLabel = "Reboot PLC";
  static String rebootNotSupported = "This PLC firmware cannot be rebooted remotely.";
  static String applyCloseLabel = "Apply and Close";
  static String confirmLabel = "Confirm";
  static String confirmPrompt = "Stop the current PLC operation?";
  static String applyCaption = "Apply";
  static String changeIdCaption = "Change ID";
  /**
   * Five entries. A file line replaces them by position and never changes the count:
   * "ioTypeNames=E,A" changes the first two and keeps "Relays", "Timers" and "Counters".
   */
  static String ioTypeNames[] = {"Inputs", "Outputs", "Relays", "Timers", "Counters"};

  // Project in the PLC (ConfirmDialog2) and the confirm dialog's options (ConfirmDialog).
  static String firstFieldCaption = "Project file:";
  static String secondFieldCaption = "Transferred on:";
  static String thirdFieldCaption = "Compiled on:";
  static String dismissCaption = "Open Local File";
  static String acceptCaption = "Load from PLC";
  static String firstOptionText = "Send the file name only";
  static String secondOptionText = "Send the full path";

  // PLC clock (DateTimeDialog).
  static String dateTimeTitle = "Set PLC Date and Time";
  static String yearCaption = "Year";
  static String monthCaption = "Month";
  static String dayCaption = "Date";
  static String hourCaption = "Hour";
  static String minuteCaption = "Minute";
  static String secondCaption = "Second";

  // PLC Ethernet settings (OptionsDialog) and advanced settings (SettingsDialog).
  static String optionsTitle = "PLC Ethernet Settings";
  static String ipAddressText = "IP Address";
  static String subnetMaskText = "Subnet Mask";
  static String gatewayText = "Gateway IP Addr";
  static String smtpServerText = "SMTP Server IP:port";
  static String dnsServerText = "DNS Server";
  static String usernameText = "Username";
  static String passwordText = "Password";
  static String usePasswordText = "Use username/password?";
  static String retrieveText = "Retrieve Parameters from PLC";
  static String factoryDefaultText = "Factory Default";
  static String advancedConfigText = "Advanced Config.";
  static String rebootText = "Reboot PLC after Save";
  static String retrieveConfirmText = "Retrieve the parameters from the PLC?";
  static String saveConfirmText = "Save the parameters to the PLC?";
  static String noVersionText = "The PLC did not report its firmware version.";
  static String oldFirmwareText = "This PLC firmware is too old for these settings.";
  static String invalidPortText = "Invalid port number";
  static String invalidOctetText = "Each IP number must be 0 to 255.";
  static String ipFormatErrorText = "Invalid IP address";
  static String advancedConfigTitle = "Advanced Configuration";
  static String basicConfigLabel = "Basic Config.";
  static String rebootAfterSaveLabel = "Reboot PLC after Save";
  static String retrieveParametersLabel = "Retrieve Parameters from PLC";
  static String saveParametersLabel = "Save Parameters to PLC";
  static String closeLabel = "Close";
  static String factoryDefaultLabel = "Factory Default";
  static String yesLabel = "Yes";
  static String noLabel = "No";
  static String updateAvgLabel = "Update Average";
  static String retrieveConfirmMessage = "Retrieve the configuration data from the PLC?";

  // Analog calibration (CalibrationPanel and its threads).
  static String dialogTitle = "Analog I/O Calibration";
  static String adcTitleText = "Analog Inputs (ADC) Calibration";
  static String dacTitleText = "Analog Outputs (DAC) Calibration";
  static String calibrateAdcText = "Calibrate Analog Inputs";
  static String calibrateDacText = "Calibrate Analog Outputs";
  static String expectedAdcText = "Expected ADC(n)";
  static String measuredDacText = "Measured DAC";
  static String setDacReadText = "SETDAC & Read DM[1] to DM[4]";
  static String adcCalibPromptText = "Apply the expected values to the analog inputs, then confirm.";
  static String dacCalibPromptText = "Enter the measured DAC outputs, then confirm.";
  static String commErrorText = "The PLC did not answer.";
  static String invalidVmText = "This PLC firmware cannot be calibrated.";
  static String calibrationStartMessage = "Calibrating analog inputs...";
  static String samplingMessage = "Sampling";
  static String calibrationWriteMessage = "Writing calibration data...";
  static String calibrationFailedMessage = "Calibration failed.";
  /**
   * doneSuffix and writeDoneMessage start with a space in the default. A value set from the file
   * starts with its first non-blank character.
   */
  static String doneSuffix = " Done.";
  static String writingOffsetsMessage = "Writing DAC offsets...";
  static String offsetWriteError = "Writing the DAC offsets failed.";
  static String clearingOffsetsMessage = "Clearing DAC offsets...";
  static String writingDacMessage = "Writing DAC values...";
  static String readingDacMessage = "Reading DM[1] to DM[4]...";
  static String readbackDoneMessage = "Read back done.";
  static String readbackError = "Read back failed.";

  // PLC data memory window (HelpDialog and its read, write and dump threads).
  static String flashWindowTitle = "Read/Write PLC Data";
  static String appTitle = "i-DorsaRo";
  static String readButtonText = "Read from PLC";
  static String sendButtonText = "Write to PLC";
  static String importButtonText = "Import CSV";
  static String saveButtonText = "Export CSV";
  static String eepromButtonText = "EEPROM";
  static String closeButtonText = "Close";
  static String leftLabelText = "DM (address,value)";
  static String rightLabelText = "Strings ($)";
  static String fileDialogTitle = "Open Data File";
  static String importDialogTitle = "Import CSV File";
  static String exportDialogTitle = "Export CSV File";
  static String fileOpenError = "Cannot open the file.";
  static String invalidLineText = "Invalid line";
  static String readTitle = "Read PLC Data";
  static String writeTitle = "Write PLC Data";
  static String dumpTitle = "Dump PLC Data";
  static String addressLabel = "From DM";
  static String maxLabel = "To DM";
  static String startLabel = "Start";
  static String dumpButtonLabel = "Dump";
  static String invalidValueMessage = "Invalid number";
  static String invalidRangeMessage = "Number out of range";
  static String reversedRangeMessage = "The end is before the start.";
  static String noResponseMessage = "No response from the PLC";
  static String readingMessage = "Reading DM";
  static String dumpingMessage = "Dumping DM";
  static String confirmWriteMessage = "Write the data to the PLC?";
  static String writingRegisterMessage = "Writing DM";
  static String writingTextMessage = "Writing string";
  static String writeDoneMessage = " Write done.";

  // Simulator and online I/O window (Debugger, ChannelStripPanel, LadderScrollPane), its F1 help.
  static String defaultTitle = "Simulator";
  static String titlePrefix = "Online Monitor";
  static String toggleText = "Run/Pause";
  static String runText = "Reset";
  static String showText = "Variables";
  static String disconnectedText = "Disconnected from the PLC";
  static String infoTitle = "Information";
  static String infoMessage = "Click an input to change it.";
  static String infoButton = "Press F1 for help.";
  /**
   * labels has the same defaults as ioTypeNames but is its own array. Entries given past the fifth
   * are dropped by set's loop bound.
   */
  static String labels[] = {"Inputs", "Outputs", "Relays", "Timers", "Counters"};
  static String inputTitle = "Write Mode Off";
  static String inputMessage = "Tick the write box first";
  static String inputDefault = "to change values by clicking.";
  /**
   * helpPrefix and helpSuffix hold the same texts as helpPath and helpPage. Each of the four is
   * set only by its own file line.
   */
  static String helpPrefix = "Simulator and online monitor: ";
  static String helpSuffix = "click an input to change it; Esc closes the window.";
  static String helpPath = "Simulator and online monitor: ";
  static String helpPage = "click an input to change it; Esc closes the window.";
  /**
   * The leading space of the default is lost if a language file sets titleSuffix.
   */
  static String titleSuffix = " (trace)";
  static String valueChanged = "Value changed";
  static String settingLabel = "Set Value";
  static String countLabel = "Present Value";
  static String limitReachedText = "Limit reached:";
  static String relaySuffix = " is set.";
  static String warningText = "WARNING";

  // Variable monitor window (FileManager, PlcMonitorCanvas) and its F1 help (MonitorKeyListener).
  static String enterValueTitle = "Enter Value";
  static String funcLabel1 = "Previous";
  static String funcLabel2 = "Next";
  static String funcLabel3 = "Hex";
  static String funcLabel4 = "Set Value";
  static String funcLabel5 = "Close";
  static String titleOverview = "Variables";
  static String titleRelay = "Variables - Relays";
  static String titleDm16 = "Variables - DM[n]";
  static String titleDm32 = "Variables - DM32[n]";
  static String titleTextList = "Variables - Strings";
  static String boxCaption = "Real Time Clock";
  static String viewVariableTitle = "View variables: pick a variable and press Enter to change its value.";

  // Help dialog (AutoCalibDialog).
  static String helpTitle = "Help";
  static String helpCloseText = "Close";
  static String browseText = "Open Help in Browser";

  /**
   * Reads installDir + languageFile when that file exists; without it the defaults stand.
   */
  static void load()
  {
    // The path is installDir + languageFile exactly as stored, so with an empty installDir it is
    // relative to the working directory. A missing file returns at once and leaves every field as
    // it was.
    if (!new File(installDir + languageFile).exists()) return;
    try
    {
      // exists() can be true for a file that still cannot be opened. FileInputStream then throws,
      // and the catch below reports the failure instead of letting it reach the caller.
      read(new FileInputStream(installDir + languageFile));
    }
    catch (Exception e)
    {
      // Any failure while reading also ends up here: a bad int value or an unreadable file.
      // Members set by earlier lines keep their new values, and the rest keep the defaults.
      System.out.println(e);
    }
  }

  /**
   * Reads languageFile from the applet's code base; a file the server does not have leaves the
   * defaults.
   */
  static void loadLanguage(Applet applet)
  {
    // Unlike load, this method makes no existence check first. A missing file shows up as an
    // exception from openStream.
    try
    {
      // The URL is languageFile resolved against the code base. For an HTTP code base, a 404 makes
      // openStream throw FileNotFoundException, which the first catch takes without output, so a
      // missing language pack is silent.
      read(new URL(applet.getCodeBase(), languageFile).openStream());
    }
    catch (FileNotFoundException e)
    {
    }
    catch (Exception e)
    {
      // Other failures, such as a malformed URL, an I/O error or a bad int value, are printed. As
      // in load, lines read before the failure stay applied.
      System.out.println(e);
    }
  }

  /**
   * Reads the stream to its end. A later line with the same name overwrites an earlier one,
   * because each line goes to set in file order.
   */
  private static void read(InputStream in) throws Exception
  {
    // The "UTF-16" charset takes the byte order from a leading byte-order mark and falls back to
    // big-endian without one. A file saved as UTF-8 therefore decodes to the wrong characters and
    // most lines match no member.
    BufferedReader input = new BufferedReader(new InputStreamReader(in, "UTF-16"));
    String line;
    // readLine returns each line without its terminator, so a value never carries a trailing CR or
    // LF.
    while ((line = input.readLine()) != null)
    {
      int i;
      // i is the position of the first '='. Lines without one, blank lines included, are skipped.
      // A line that starts with '=' gives an empty name, which matches no field.
      if ((i = line.indexOf('=')) < 0) continue;
      set(line.substring(0, i).trim(), line.substring(i + 1).trim());
    }
    // Reached only when the loop ends normally. An exception from set leaves read before this
    // line.
    input.close();
  }

  /**
   * Writes the value into each static field whose name matches the given name without regard to
   * case. A name that matches nothing is ignored, and a value that does not fit an int member
   * throws to the caller.
   */
  private static void set(String name, String value) throws Exception
  {
    // The loop checks all declared fields and does not stop at the first match, so each field
    // whose name matches is written.
    for (Field f : Messages.class.getDeclaredFields())
    {
      // get(null) and set(null, ...) need static fields. Instance fields are skipped, and this
      // class can reach its own package-private fields by reflection without setAccessible.
      if (!Modifier.isStatic(f.getModifiers()) || !f.getName().equalsIgnoreCase(name)) continue;
      // An int member gets Integer.parseInt of the value, e.g. "-2" gives -2. Every other member
      // here is a String or a String[], and the final else stores the text for String.
      if (f.getType() == int.class)
        f.setInt(null, Integer.parseInt(value));
      else if (f.getType() == String[].class)
      {
        // The current array is copied before it is changed, so the old array object is never
        // written. Default entries carry over wherever the file gives fewer entries.
        String[] entries = ((String[]) f.get(null)).clone();
        // String.split drops trailing empty parts, so "a,b,," gives two entries. An empty part in
        // the middle, as in "a,,c", stores "" at its position, and an entry cannot itself contain
        // a comma.
        String[] given = value.split(",");
        // Stops at the shorter of the two arrays. With six defaults and eight given entries, the
        // last two are dropped, and with two given entries only positions 0 and 1 change.
        for (int k = 0; k < entries.length && k < given.length; k++)
          entries[k] = given[k].trim();
        // The field now refers to the new array. Code that keeps reading the field sees the new
        // entries.
        f.set(null, entries);
      }
      else
        f.set(null, value);
    }
  }
}

/*
 * Edits the 256 numbered custom functions of a TBASIC program in one shared source editor, and
 * links them to breakpoint debugging and to keyword help. The functions array holds each
 * function's text. selectFunction is the switch point: it copies the editor's text and caret into
 * the slot of currentIndex before it loads the chosen slot, so the functions entry for the open
 * function reflects only the last switch or search. Every toolbar control reports an action
 * command string to actionPerformed, which passes it to handleCommand unless suppressAction is
 * set. Breakpoints sit in an 8-slot BreakpointTable keyed by function index and line, and changes
 * to them are sent to the controller through the main window while a link is active.
 * setLabelLookup must run before the function lists are filled or a function is selected, because
 * function names come from table 5 of that LabelLookup.
 */
package DorsaRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

import app.menu.MenuController;
import app.menu.editor.syntax.MenuCallback;

public final class BreakpointPanel extends JPanel implements ActionListener
{
    /**
     * Entries of the keyword help combo, whose first entry is a header. openKeywordHelp lowercases
     * the chosen entry, cuts it at "(" and opens the matching page, so "CHR$()" opens
     * "tbasic/chr$". The header becomes "tbasic/- keyword helps -", which showHelp maps to the
     * main help page.
     */
    private String[] keywords;
    ComponentHiddenListener componentListener;
    /**
     * Zero-based index (0..255) of the function shown in the editor; the user sees it as
     * currentIndex + 1 in titles and combo entries.
     */
    int currentIndex;
    /**
     * True while both combos hold the 256 numbered entries. renameCurrentFunction clears it so
     * that the next selectFunction rebuilds the lists.
     */
    boolean functionsLoaded;
    /**
     * Text of each of the 256 functions. Every slot must hold a string before findUsages,
     * previousFunction or nextFunction run; clearAllFunctions fills them all.
     */
    String[] functions;
    /**
     * Caret offset remembered for each function, saved by selectFunction when it leaves a function
     * and restored when it returns.
     */
    int[] cursorPositions;
    TL50 mainWindow;
    /**
     * Source of the function names in tables[5].labels (index i names function i + 1) and of the
     * uniqueness check used when renaming.
     */
    LabelLookup project;
    private JPanel toolbarPanel;
    private JPanel navPanel;
    private JSplitPane splitPane;
    private JScrollPane editorScroll;
    private JEditorPane helpPane;
    private JScrollPane helpScroll;
    MenuController sourceEditor;
    JComboBox functionCombo;
    private JComboBox viewCombo;
    private JComboBox keywordCombo;
    private JPanel centerPanel;
    private JPanel mainPanel;
    private JTextField findField;
    private JTextField replaceField;
    private JLabel statusLabel;
    private JButton continueButton;
    public ScrollTablePanel defineDialog;
    private Font editorFont;
    private boolean showNewFeatures;
    boolean dontShowAgain;
    public UndoManager undoManager;
    public EditorKeyListener keyHandler;
    public DialogKeyListener textKeyHandler;
    /**
     * Percentage applied to every scaled size: 100 + 5 * fontSizeOffset. An offset of 2 gives 110,
     * so a 186-pixel control becomes 186 * 110 / 100 = 204 after integer division.
     */
    private int scale;
    public BreakpointTable breakpoints;
    JCheckBox breakpointCheck;
    /**
     * Offset in the editor text where the next search starts. findNext moves it past each match,
     * and callers reset it to 0 after a miss, so the next search starts again from the top.
     */
    private int findPosition;
    private int findAllPosition;
    /**
     * While true, actionPerformed drops every event. renameCurrentFunction sets it while it
     * rebuilds viewCombo, so the selection changes do not open a view dialog.
     */
    private boolean suppressAction;
    /**
     * First help page tried when the panel is built; if it cannot be read, the constructor falls
     * back to the local page under the install directory.
     */
    private String helpUrlText;
    private URL helpUrl;
    private boolean helpUrlEnabled;
    /**
     * Text of the function as selectFunction loaded it. A difference from the editor marks the
     * project dirty on the next switch, and Abort restores this text.
     */
    private String lastFunctionText;
    /**
     * Line and function of the paused breakpoint, used to highlight it. Both are -1 when there is
     * none, and isCurrentBreakpoint needs both to match.
     */
    int breakpointLine;
    int breakpointFunction;
    /**
     * Read-only window, with its text area and scroll pane, that shows another function's text.
     * ViewFn rebuilds it each time at the previous bounds; showKeywordHelp creates it only once.
     */
    JDialog viewDialog;
    JTextArea viewArea;
    JScrollPane viewScroll;

    /**
     * Builds every control and registers this panel as each one's action listener with its own
     * command string. It also attaches the shared key handler to the editor frame and to the
     * focusable parts, so shortcuts work wherever focus is. The mainFrame must already have its
     * detailFrame and installDir.
     */
    public BreakpointPanel(final TL50 mainFrame) {
        this.keywords = new String[] { " - Keyword Helps -", "ABS()", "ADC()", "ASC()", "CALL", "CHR$()", "CLRBIT", "CLRIO", "CRC16()", "CONTINUE", "DELAY", "DM", "DM32", "ELSE", "EXIT", "FOR", "GetCtrSV()", "GetTimerSV()", "Get_DNS", "Get_Gateway", "Get_IPAddr", "Get_SMTP", "Get_Subnet", "GetHigh16()", "GOTO", "HEX$()", "HEXVAL()", "HSCDEF", "HSCOFF", "HSTIMER", "IF", "I2C_READ", "I2C_STOP", "I2C_WRITE", "INCOMM()", "INPUT$()", "INTRDEF", "INTROFF", "LEN()", "LET", "LOAD_EEP()", "LOAD_EEP$()", "LSHIFT", "MID$()", "NETCMD$()", "NEXT", "OUTCOMM", "PAUSE", "PIDcompute()", "PIDdef", "PMON", "PMOFF", "PRINT", "PulseFrequency()", "PulsePeriod()", "PulseWidth()", "ReadModbus()", "ReadMB2", "REFRESH", "RESTART", "REM", "RESET", "RETURN", "RSHIFT", "SAVE_EEP", "SAVE_EEP$", "Set_DNS", "Set_Gateway", "Set_IPAddr", "Set_SMTP", "Set_Subnet", "SetBAUD", "SetBIT", "SetCtrSV", "SetDAC", "SetDimmer", "SetHIGH16", "SetLCD", "SetIO", "SetPassword", "SetProtocol", "SetPWM", "SetSystem", "SetTimerSV", "Sleep", "STATUS()", "StepCount()", "StepCountAbs()", "StepHome", "StepMove", "StepMoveAbs", "StepSpeed", "StepStop", "STR$()", "STRCMP", "STRLWR$()", "STRUPR$()", "TESTBIT", "TestIO", "THEN", "ToggleIO", "VAL", "WHILE", "WriteModbus", "WriteMB2" };
        this.componentListener = new ComponentHiddenListener(this);
        this.currentIndex = 0;
        this.functionsLoaded = false;
        this.functions = new String[256];
        this.cursorPositions = new int[256];
        this.toolbarPanel = new JPanel();
        this.navPanel = new JPanel();
        this.showNewFeatures = true;
        this.dontShowAgain = false;
        this.undoManager = new UndoManager();
        // Every pixel size below is multiplied by this percentage and then divided by 100.
        this.scale = 100 + 5 * Messages.fontSizeOffset;
        this.findPosition = 0;
        this.findAllPosition = 0;
        this.suppressAction = false;
        this.helpUrlText = "http://www.controller-maker.example/news1.htm";
        this.helpUrlEnabled = true;
        this.breakpointLine = -1;
        this.breakpointFunction = -1;
        this.breakpoints = new BreakpointTable(this);
        this.keyHandler = new EditorKeyListener(this);
        this.textKeyHandler = new DialogKeyListener(this);
        this.mainWindow = mainFrame;
        mainFrame.detailFrame.addKeyListener(this.keyHandler);
        // Style 0 is plain. The size grows with the user's font offset, the same offset that sets
        // scale.
        this.editorFont = new Font(Messages.uiFontName, 0, 11 + Messages.fontSizeOffset);
        this.setLayout(new BorderLayout());
        new GridBagLayout();
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        final GridBagConstraints gridBagConstraints2;
        (gridBagConstraints2 = new GridBagConstraints()).ipadx = 2;
        gridBagConstraints2.ipady = 2;
        gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints2.insets.bottom = 0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.anchor = 17;
        gridBagConstraints2.fill = 1;
        // FlowLayout alignment 2 is RIGHT with 2-pixel gaps. The toolbar is held to a width of 193
        // scaled pixels, so each 186-wide control fills a row and the 92-wide buttons sit two to a
        // row.
        final FlowLayout layout2 = new FlowLayout(2, 2, 2);
        this.toolbarPanel.setLayout(layout2);
        this.toolbarPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        this.toolbarPanel.setPreferredSize(new Dimension(193 * this.scale / 100, 700 * this.scale / 100));
        (this.functionCombo = new JComboBox()).setBackground(new Color(255, 250, 250));
        this.functionCombo.setFont(new Font(Messages.uiFontName, 1, 12 + Messages.fontSizeOffset));
        this.functionCombo.setPreferredSize(new Dimension(186 * this.scale / 100, 30 * this.scale / 100));
        // Choosing an entry sends "SelectFn". Index 0 is the prompt and index k opens function k -
        // 1.
        this.functionCombo.setActionCommand("SelectFn");
        this.functionCombo.addActionListener(this);
        this.functionCombo.setMaximumRowCount(16);
        (this.viewCombo = new JComboBox()).setFont(this.editorFont);
        this.viewCombo.setBackground(new Color(214, 229, 223));
        this.viewCombo.setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        this.viewCombo.setActionCommand("ViewFn");
        this.viewCombo.addActionListener(this);
        this.viewCombo.setMaximumRowCount(16);
        final JButton button;
        (button = new JButton(Messages.renameFunctionLabel)).setFont(this.editorFont);
        button.setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        button.setActionCommand("renameFn");
        button.addActionListener(this);
        final JButton button2;
        (button2 = new JButton(Messages.findLabel)).setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button2.setActionCommand("findButton");
        button2.addActionListener(this);
        button2.setFont(this.editorFont);
        button2.setToolTipText(Messages.findTooltip);
        final JButton button3;
        (button3 = new JButton(Messages.findAllLabel)).setActionCommand("findAllButton");
        button3.addActionListener(this);
        button3.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button3.setFont(this.editorFont);
        button3.setToolTipText(Messages.findAllTooltip);
        (this.findField = new JTextField()).setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        this.findField.setSelectionColor(Color.yellow);
        this.findField.setFont(this.editorFont);
        // Pressing Enter in the find field sends the same command as the Find button.
        this.findField.setActionCommand("findButton");
        this.findField.addActionListener(this);
        final JButton button4;
        (button4 = new JButton(Messages.replaceLabel)).setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button4.setActionCommand("replaceButton");
        button4.addActionListener(this);
        button4.setFont(this.editorFont);
        button4.setToolTipText("Replace and Find again (this Cusfn only)");
        (this.replaceField = new JTextField()).setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        this.replaceField.setSelectionColor(Color.blue);
        this.replaceField.setFont(this.editorFont);
        this.replaceField.addActionListener(this);
        (this.keywordCombo = new JComboBox(this.keywords)).setFont(this.editorFont);
        this.keywordCombo.setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        // Choosing an entry sends "insertKeyword". handleCommand answers it by opening that
        // keyword's help page, and nothing is inserted into the editor.
        this.keywordCombo.setActionCommand("insertKeyword");
        this.keywordCombo.addActionListener(this);
        final JButton button5;
        (button5 = new JButton(Messages.undoLabel)).setActionCommand("undoButton");
        button5.setFont(this.editorFont);
        button5.addActionListener(this);
        button5.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        final JButton button6;
        (button6 = new JButton(Messages.abortLabel)).setFont(this.editorFont);
        button6.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button6.setActionCommand("abortButton");
        button6.addActionListener(this);
        final JButton button7;
        (button7 = new JButton(Messages.defineLabel)).setFont(this.editorFont);
        button7.setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        button7.setActionCommand("defineButton");
        button7.addActionListener(this);
        final JButton button8;
        (button8 = new JButton(Messages.toggleBreakpointLabel)).setFont(this.editorFont);
        button8.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button8.setActionCommand("toggleBPButton");
        button8.addActionListener(this);
        // Breakpoint and debug buttons also get the key handler, so editor shortcuts still work
        // while one of them has focus.
        button8.addKeyListener(this.keyHandler);
        final JButton button9;
        (button9 = new JButton(Messages.nextBreakpointLabel)).setFont(this.editorFont);
        button9.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button9.setActionCommand("findNextBPButton");
        button9.addActionListener(this);
        button9.addKeyListener(this.keyHandler);
        (this.breakpointCheck = new JCheckBox(Messages.transferBreakpointsLabel)).setFont(this.editorFont);
        // When ticked, breakpoint changes are checked against the controller through
        // checkAddresses; isSynced reports this tick state.
        this.breakpointCheck.setPreferredSize(new Dimension(186 * this.scale / 100, 28 * this.scale / 100));
        this.breakpointCheck.setActionCommand("transferBP2PLC");
        this.breakpointCheck.addActionListener(this);
        (this.continueButton = new JButton(Messages.continueLabel)).setActionCommand("continueButton");
        this.continueButton.setFont(this.editorFont);
        this.continueButton.addActionListener(this);
        this.continueButton.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        this.continueButton.addKeyListener(this.keyHandler);
        final JButton button10;
        (button10 = new JButton(Messages.viewVariablesLabel)).setActionCommand("VVButton");
        button10.setFont(this.editorFont);
        button10.addActionListener(this);
        button10.setPreferredSize(new Dimension(92 * this.scale / 100, 28 * this.scale / 100));
        button10.addKeyListener(this.keyHandler);
        // Window for the #define table. confirmAndResetDefine replaces it with a new, empty one.
        this.defineDialog = new ScrollTablePanel(mainFrame);
        this.defineDialog.setTitle(Messages.defineTitle);
        this.defineDialog.setBounds(60, 60, 320 * this.scale / 100, 400 * this.scale / 100);
        this.navPanel.setSize(186, 30);
        this.navPanel.setLayout(new FlowLayout(2, 2, 2));
        final JButton button11;
        (button11 = new JButton("<<")).addActionListener(this);
        button11.setActionCommand("prevNEButton");
        final JButton button12;
        (button12 = new JButton("<")).addActionListener(this);
        button12.setActionCommand("prevButton");
        final JButton button13;
        (button13 = new JButton(">")).addActionListener(this);
        button13.setActionCommand("nextButton");
        final JButton button14;
        (button14 = new JButton(">>")).addActionListener(this);
        button14.setActionCommand("nextNEButton");
        // Navigation buttons in order: previous non-empty function (<<), previous (<), next (>)
        // and next non-empty function (>>).
        this.navPanel.add(button11);
        this.navPanel.add(button12);
        this.navPanel.add(button13);
        this.navPanel.add(button14);
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.right = 0;
        this.toolbarPanel.add(this.findField, gridBagConstraints);
        gridBagConstraints.insets.bottom = 0;
        this.toolbarPanel.add(button2, gridBagConstraints2);
        this.toolbarPanel.add(button3, gridBagConstraints);
        (this.statusLabel = new JLabel()).setPreferredSize(new Dimension(186 * this.scale / 100, 14 * this.scale / 100));
        this.statusLabel.setHorizontalAlignment(0);
        this.toolbarPanel.add(this.statusLabel, gridBagConstraints);
        this.toolbarPanel.add(button4, gridBagConstraints2);
        this.toolbarPanel.add(this.replaceField, gridBagConstraints);
        gridBagConstraints.insets.top = (gridBagConstraints.insets.bottom = 5);
        this.toolbarPanel.add(this.functionCombo, gridBagConstraints);
        this.toolbarPanel.add(this.navPanel, gridBagConstraints);
        this.toolbarPanel.add(button, gridBagConstraints);
        this.toolbarPanel.add(this.viewCombo, gridBagConstraints);
        this.toolbarPanel.add(this.keywordCombo, gridBagConstraints);
        gridBagConstraints2.insets.top = (gridBagConstraints2.insets.bottom = 5);
        this.toolbarPanel.add(button5, gridBagConstraints2);
        this.toolbarPanel.add(button6, gridBagConstraints);
        this.toolbarPanel.add(button7, gridBagConstraints);
        this.toolbarPanel.add(button8, gridBagConstraints);
        this.toolbarPanel.add(button9, gridBagConstraints);
        this.toolbarPanel.add(this.breakpointCheck, gridBagConstraints);
        this.toolbarPanel.add(button10, gridBagConstraints);
        this.toolbarPanel.add(this.continueButton, gridBagConstraints);
        (this.helpPane = new JEditorPane()).setEditable(false);
        // HTML pages load in the foreground, so a missing page fails in setPage and the fallbacks
        // below run, and no page still loading can overwrite a text set after it.
        this.helpPane.setEditorKitForContentType("text/html", new javax.swing.text.html.HTMLEditorKit() {
            public javax.swing.text.Document createDefaultDocument() {
                final javax.swing.text.Document document = super.createDefaultDocument();
                ((javax.swing.text.AbstractDocument) document).setAsynchronousLoadPriority(-1);
                return document;
            }
        });
        // The pane starts as plain text; setPage switches it to the loaded page's content type.
        this.helpPane.setContentType("text/plain");
        try {
            // helpUrl is still null during construction, so the first page always comes from
            // helpUrlText.
            if (this.helpUrl == null) {
                this.helpUrl = new URL(this.helpUrlText);
            }
            final URL helpUrl;
            if ((helpUrl = this.helpUrl) != null && this.helpUrlEnabled) {
                try {
                    this.helpPane.setPage(helpUrl);
                    this.helpUrlEnabled = true;
                }
                catch (IOException ex) {
                    // Fall back to the locally installed help page
                    System.err.println("Attempted to read a bad URL: " + helpUrl);
                    this.helpUrlEnabled = false;
                    this.helpUrl = new URL("file:///" + this.mainWindow.installDir + "public/tbasic/tbasic.htm");
                    this.helpPane.setPage(this.helpUrl);
                }
            }
        }
        catch (Exception ex2) {
            // Reached when a URL cannot be formed or the local fallback page also fails; the help
            // pane then stays empty.
            System.err.println(ex2);
        }
        this.helpPane.addHyperlinkListener(new HyperlinkOpener(this));
        this.helpPane.addKeyListener(this.keyHandler);
        (this.helpScroll = new JScrollPane(this.helpPane)).setVerticalScrollBarPolicy(22);
        // Scroll bar policy 22 is VERTICAL_SCROLLBAR_ALWAYS, so the help text always shows a
        // vertical bar.
        this.helpScroll.setPreferredSize(new Dimension(420, 100));
        this.helpScroll.setMinimumSize(new Dimension(10, 10));
        (this.sourceEditor = new MenuController(mainFrame)).setSyntaxHandler(new MenuCallback(mainFrame));
        this.sourceEditor.setBackground(Color.white);
        this.sourceEditor.setFont(new Font(Messages.editorFontName, 0, Messages.editorFontSize));
        this.sourceEditor.setActive(true);
        this.sourceEditor.addKeyListener(this.keyHandler);
        // The undo manager records every edit to the editor document. selectFunction and Abort
        // clear its history, so undo never reaches back into another function's text.
        this.sourceEditor.getEditorDocument().addUndoableEditListener(this.undoManager);
        final WindowCloseListener2 windowCloseListener = new WindowCloseListener2(this);
        // Closing the editor frame is handled by this listener, so the open function is stored on
        // close.
        mainFrame.detailFrame.addWindowListener(windowCloseListener);
        (this.editorScroll = new JScrollPane(this.sourceEditor)).setVerticalScrollBarPolicy(21);
        // Policies 21 and 31 are the NEVER constants for the vertical and horizontal bars. The
        // editor's own preferred size, set in repaint, fills the viewport.
        this.editorScroll.setHorizontalScrollBarPolicy(31);
        this.editorScroll.setPreferredSize(new Dimension(420, 300));
        this.editorScroll.setMinimumSize(new Dimension(10, 10));
        (this.splitPane = new JSplitPane(0, this.editorScroll, this.helpScroll)).setOneTouchExpandable(true);
        // Orientation 0 is VERTICAL_SPLIT: the editor is above and the help pane below. A weight
        // of 0.75 gives the editor three quarters of any extra height.
        this.splitPane.setResizeWeight(0.75);
        this.splitPane.setDividerSize(10);
        this.centerPanel = new JPanel(new GridLayout(1, 0));
        this.mainPanel = new JPanel(new BorderLayout());
        this.centerPanel.add(this.splitPane);
        this.centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0), BorderFactory.createEmptyBorder(2, 2, 0, 0)));
        // "First" puts the toolbar at the top of mainPanel. "Before" and "After" put the editor on
        // the line-start side of this panel and the toolbar on the line-end side.
        this.mainPanel.add(this.toolbarPanel, "First");
        this.add(this.centerPanel, "Before");
        this.add(this.mainPanel, "After");
        try {
            URL resource;
            // The frame icon comes from the classpath, or from the applet's code base in applet
            // mode. Any failure is only logged.
            if (!mainFrame.appletMode) {
                resource = ClassLoader.getSystemResource("TL6small.gif");
            }
            else {
                resource = new URL(mainFrame.applet.getCodeBase(), "/TL6small.gif");
            }
            mainFrame.detailFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(resource));
        }
        catch (Exception ex3) {
            System.out.println("Get Icon Exception:" + ex3);
        }
        // Applies the main window's tab width to the freshly built editor.
        this.updateView();
    }

    /**
     * Reports whether breakpoints are kept in step with the controller, read from the transfer
     * checkbox.
     */
    public final boolean isSynced() {
        return this.breakpointCheck.isSelected();
    }

    /**
     * Sets the transfer checkbox without firing its action, for example after the controller
     * rejects the breakpoints.
     */
    final void setUploaded(final boolean selected) {
        this.breakpointCheck.setSelected(selected);
    }

    /**
     * Clears all #defines by replacing the dialog with a new, empty ScrollTablePanel at the
     * standard bounds. When b is true the user must confirm first, and a refusal returns false
     * with nothing changed. Otherwise it returns true.
     */
    public final boolean confirmAndResetDefine(final boolean b) {
        if (b) {
            final ConfirmDialog dialog;
            (dialog = new ConfirmDialog(this.mainWindow)).setModal(true);
            dialog.messageLabel.setText(Messages.confirmResetDefinesMessage);
            dialog.setVisible(true);
            if (!dialog.confirmed) {
                return false;
            }
        }
        this.defineDialog.setVisible(false);
        (this.defineDialog = new ScrollTablePanel(this.mainWindow)).setTitle(Messages.defineTitle);
        this.defineDialog.setBounds(60, 60, 320 * this.scale / 100, 400 * this.scale / 100);
        return true;
    }

    public final void updateView() {
        // Swing's plain-text views read the "tabSize" document property, so this makes tabs match
        // the main window's tab width.
        this.sourceEditor.getEditorDocument().putProperty("tabSize", new Integer(this.mainWindow.tabWidth));
    }

    /**
     * Blue status text in the toolbar font, used for caret position and find results. The leading
     * space keeps the text off the label edge.
     */
    private void showInfo(final String s) {
        this.statusLabel.setFont(this.editorFont);
        this.statusLabel.setForeground(Color.blue);
        this.statusLabel.setText(" " + s);
    }

    /**
     * Red bold 12-point status text, used for not-found and blank-replace warnings.
     */
    private void showError(final String s) {
        this.statusLabel.setFont(new Font("Dialog", 1, 12));
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(" " + s);
    }

    /**
     * Refills both combos so that index 0 holds the prompt and index i holds function i as
     * "i-name". For example, function index 4 named Pump becomes "5-Pump" at combo index 5.
     * project must be set first.
     */
    public final void populateFunctionLists() {
        this.functionCombo.removeAllItems();
        this.functionCombo.addItem(Messages.selectFunctionPrompt);
        this.viewCombo.removeAllItems();
        this.viewCombo.addItem(Messages.viewFunctionPrompt);
        for (int i = 1; i <= 256; ++i) {
            this.functionCombo.addItem(new StringBuffer().append(i).append("-").append(this.project.tables[5].labels[i - 1]).toString());
            this.viewCombo.addItem(new StringBuffer().append(i).append("-").append(this.project.tables[5].labels[i - 1]).toString());
        }
        this.functionsLoaded = true;
    }

    /**
     * Shows the new-features dialog on the first call only, because showNewFeatures is then
     * cleared. Ticking the box also sets dontShowAgain, which makes later calls return at once.
     */
    public final void activate() {
        if (this.dontShowAgain) {
            return;
        }
        if (this.showNewFeatures) {
            final MessageDialog2 messageDialog2;
            (messageDialog2 = new MessageDialog2(this.mainWindow.detailFrame, "New features In This Version", "1. Support #defineLocal to use label name on any variable with local scope", "2. Added \"Reboot PLC (=Power ON Reset)\" command to the Controller menu  ", "3. Allow temporary break points without modifying the program (>= r78)    ")).attachOwner(this.mainWindow);
            messageDialog2.setModal(true);
            messageDialog2.hideCheckBox.setLabel("Do not display this again");
            messageDialog2.setVisible(true);
            this.showNewFeatures = false;
            this.dontShowAgain = messageDialog2.hideCheckBox.isSelected();
        }
    }

    /**
     * Resizes the editor to fit beside the toolbar, updates the Continue button and blanks the
     * status line on each call. The null check matters because Swing can call repaint from the
     * JPanel constructor, before statusLabel exists; at that point the size is still zero, so the
     * resize branch is skipped.
     */
    public final void repaint() {
        final Dimension dimension = new Dimension();
        final int width = this.getSize().width;
        final int height = this.getSize().height;
        if (width > 0 && height > 0) {
            // Width is the panel width minus the toolbar width, both toolbar bevel insets and 3
            // pixels. An 800-pixel panel with a 204-pixel toolbar and bevel insets of 2 gives 800
            // - 204 - 2 - 2 - 3 = 589.
            dimension.width = width - this.toolbarPanel.getSize().width - this.toolbarPanel.getBorder().getBorderInsets(this).right - this.toolbarPanel.getBorder().getBorderInsets(this).left - 3;
            dimension.height = this.splitPane.getLeftComponent().getSize().height;
            this.sourceEditor.setPreferredSize(dimension);
            this.editorScroll.setPreferredSize(dimension);
            this.editorScroll.setSize(dimension);
            // Continue is enabled only while the program is paused (running set).
            if (!TL50.plcMonitor.running) {
                this.continueButton.setEnabled(false);
            }
            else {
                this.continueButton.setEnabled(true);
            }
        }
        if (this.statusLabel != null) {
            this.showInfo("");
        }
    }

    // Returns the comma-separated numbers of the functions whose text contains the given word
    private String findUsages(final String s) {
        // Matching is case-insensitive on the trimmed word and lists 1-based function numbers in
        // order. If "pump" appears in function indexes 0 and 3, the result is "1,4". An empty or
        // blank word returns "" without scanning.
        String s2 = "";
        final String trim;
        if ((trim = s.toLowerCase().trim()).equals("")) {
            return "";
        }
        for (int i = 0; i < this.functions.length; ++i) {
            final String lowerCase;
            final int index;
            // indexOf finds the word anywhere in the text, so it also matches inside longer names.
            if ((index = (lowerCase = this.functions[i].toLowerCase()).indexOf(trim)) >= 0) {
                if (!s2.equals("")) {
                    s2 += ',';
                }
                s2 += String.valueOf(i + 1);
            }
        }
        return s2;
    }

    /**
     * Searches the editor text case-insensitively from findPosition and selects the match. It
     * returns 0 if the find field is blank or holds the prompt (the prompt is then written and
     * selected), -1 if nothing matches, and otherwise the offset just past the match, which
     * becomes the next start. For "A=1:A=2" and the search "a=", the calls return 2, then 6, then
     * -1.
     */
    final int findNext() {
        final String upperCase = this.sourceEditor.getEditorText().toUpperCase();
        final String upperCase2 = this.findField.getText().toUpperCase();
        final String title = "<Enter Text to Find Here>";
        if (this.findPosition == 0) {
            final String upperCase3 = this.sourceEditor.getEditorText().toUpperCase();
            final String upperCase4 = this.findField.getText().toUpperCase();
            final String title2 = Messages.findPlaceholder;
            int n = 0;
            if (!upperCase4.trim().equals("") && !this.findField.getText().equals(title2)) {
                int index;
                for (; (index = upperCase3.indexOf(upperCase4, n)) != -1; n = index + upperCase4.length()) {
                    this.sourceEditor.setCaret(index);
                    this.sourceEditor.selectRange(index, index + upperCase4.length());
                    this.sourceEditor.requestFocus();
                }
            }
        }
        // The 0 result lets the callers tell an empty search, which only prompts, apart from a
        // miss, which beeps.
        if (upperCase2.trim().equals("") || this.findField.getText().equals(title)) {
            this.findField.setText(title);
            this.findField.selectAll();
            this.findField.requestFocus();
            return 0;
        }
        this.findPosition = upperCase.indexOf(upperCase2, this.findPosition);
        if (this.findPosition == -1) {
            return -1;
        }
        this.sourceEditor.setCaret(this.findPosition);
        this.sourceEditor.selectRange(this.findPosition, this.findPosition + upperCase2.length());
        this.sourceEditor.requestFocus();
        // Storing the end of the match means the next call continues after it, so the same match
        // is not found again.
        return this.findPosition += upperCase2.length();
    }

    /**
     * Asks for a new name for the open function until the dialog is dismissed or the text is
     * non-empty and no longer than labelLookup.rowCount. Any character that
     * LabelLookup.isLabelChar rejects becomes '_'. A name that is not unique leaves everything
     * unchanged. Otherwise the label, its hash value and both combo entries are updated.
     */
    private void renameCurrentFunction() {
        final InputDialog inputDialog;
        (inputDialog = new InputDialog(this.mainWindow.detailFrame, Messages.renameTitle, true)).label.setText("CusF #" + (this.currentIndex + 1));
        inputDialog.inputField.setText(this.project.tables[5].labels[this.currentIndex]);
        inputDialog.inputField.selectAll();
        inputDialog.inputField.requestFocus();
        while (true) {
            inputDialog.setVisible(true);
            if (inputDialog.dismissed) {
                break;
            }
            if (inputDialog.inputField.getText().length() > TL50.labelLookup.rowCount) {
                inputDialog.hintLabel.setText(Messages.labelTooLongMessage);
            }
            else {
                if (inputDialog.inputField.getText().length() != 0) {
                    break;
                }
                inputDialog.hintLabel.setText(Messages.labelEmptyMessage);
            }
        }
        this.requestFocus();
        if (!inputDialog.dismissed) {
            final char[] charArray;
            final int length = (charArray = inputDialog.inputField.getText().toCharArray()).length;
            for (int i = 0; i < length; ++i) {
                if (!LabelLookup.isLabelChar(charArray[i])) {
                    charArray[i] = '_';
                }
            }
            inputDialog.inputField.setText(String.valueOf(charArray));
            if (!this.project.isLabelUnique(inputDialog.inputField.getText())) {
                return;
            }
            this.project.tables[5].labels[this.currentIndex] = inputDialog.inputField.getText();
            // The stored value is the hash of the uppercased name cut to its low 16 bits by the
            // short cast.
            this.project.tables[5].values[this.currentIndex] = (short)inputDialog.inputField.getText().toUpperCase().hashCode();
            // Inserting at currentIndex + 1 and then removing the entry pushed to currentIndex + 2
            // swaps the entry in place. Moving the selection to 0 and back fires SelectFn, which
            // passes the same function through selectFunction again.
            this.functionCombo.insertItemAt(new StringBuffer().append(this.currentIndex + 1).append("-").append(inputDialog.inputField.getText()).toString(), this.currentIndex + 1);
            this.functionCombo.removeItemAt(this.currentIndex + 2);
            this.functionCombo.setSelectedIndex(0);
            this.functionCombo.setSelectedIndex(this.currentIndex + 1);
            // Only the viewCombo rebuild is muted; clearing functionsLoaded makes the next
            // selectFunction rebuild both lists from the new labels.
            this.suppressAction = true;
            this.functionsLoaded = false;
            this.viewCombo.insertItemAt(new StringBuffer().append(this.currentIndex + 1).append("-").append(inputDialog.inputField.getText()).toString(), this.currentIndex + 1);
            this.viewCombo.removeItemAt(this.currentIndex + 2);
            this.viewCombo.setSelectedIndex(0);
            this.viewCombo.setSelectedIndex(this.currentIndex + 1);
            this.suppressAction = false;
        }
    }

    /**
     * Opens the help page of the chosen keyword combo entry. Any exception, for example from a
     * null selection, is ignored, so a failed lookup leaves the help pane as it was.
     */
    public final void openKeywordHelp() {
        try {
            String substring;
            if (!(substring = ((String)this.keywordCombo.getSelectedItem()).toLowerCase().trim()).equals("")) {
                final int index;
                // 40 is the code of '(', so "MID$()" becomes "mid$"; entries without parentheses,
                // such as "GOTO", stay whole.
                if ((index = substring.indexOf(40)) > 0) {
                    substring = substring.substring(0, index);
                }
                this.showHelp("tbasic/" + substring);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Entry point for every control. Events that arrive while suppressAction is set are dropped.
     */
    public final void actionPerformed(final ActionEvent actionEvent) {
        final String command = actionEvent.getActionCommand();
        if (this.suppressAction) {
            return;
        }
        this.handleCommand(command);
    }

    /**
     * Runs the action named by the command string. Each branch returns once handled, and unknown
     * strings do nothing.
     */
    public final void handleCommand(final String s) {
        final String installDir = this.mainWindow.installDir;
        if (s.equals("undoButton")) {
            try {
                // UndoManager throws once no edits remain; that is only printed.
                this.undoManager.undo();
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
            return;
        }
        // After confirmation, puts back the text the function had when selectFunction opened it,
        // restores the caret saved for it and clears the undo history.
        if (s.equals("abortButton")) {
            final ConfirmDialog confirmDialog;
            (confirmDialog = new ConfirmDialog(this.mainWindow)).messageLabel.setText(Messages.abortConfirmMessage);
            confirmDialog.setModal(true);
            confirmDialog.setVisible(true);
            if (confirmDialog.confirmed) {
                this.sourceEditor.setEditorText(this.lastFunctionText);
                this.sourceEditor.setCaret(this.cursorPositions[this.currentIndex]);
                try {
                    this.undoManager.discardAllEdits();
                }
                catch (Exception ex2) {}
            }
            return;
        }
        if (s.equals("defineButton")) {
            this.defineDialog.setVisible(true);
            return;
        }
        if (s.equals("toggleBPButton")) {
            // Breakpoints are stored per function index and caret line. In the table, entry.line
            // holds the function index and entry.position holds the line.
            final int t = this.sourceEditor.caretLine();
            int n = 0;
            // No breakpoint on this line yet, so take the first disabled slot of 8. If all 8 are
            // in use, a limit dialog appears and nothing is added.
            if (this.breakpoints.findEntry(this.currentIndex, t) == -1) {
                // Take the first free one of the 8 breakpoint slots
                int slot = -1;
                for (int i = 0; i < 8; ++i) {
                    if (!this.breakpoints.entries[i].enabled) {
                        this.breakpoints.entries[i].enabled = true;
                        this.breakpoints.entries[i].line = this.currentIndex;
                        this.breakpoints.entries[i].position = t;
                        slot = i;
                        break;
                    }
                }
                if (slot < 0) {
                    final MessageDialog2 messageDialog2;
                    (messageDialog2 = new MessageDialog2(this.mainWindow.detailFrame, Messages.breakpointLimitTitle, Messages.breakpointLimitLine1, Messages.breakpointLimitLine2)).setVisible(true);
                }
                else {
                    this.breakpoints.sortEntries();
                }
                this.sourceEditor.repaint();
                this.sourceEditor.requestFocus();
            }
            else {
                // removeEntry's result decides the follow-up: 0 repaints here, and 1 later clears
                // the paused-breakpoint highlight and resumes the monitor.
                n = this.breakpoints.removeEntry(this.currentIndex, t);
                this.breakpoints.sortEntries();
                if (n == 0) {
                    this.sourceEditor.repaint();
                    this.sourceEditor.requestFocus();
                }
            }
            // While the poll thread runs, the changed breakpoints are revalidated through
            // checkAddresses after a request(-1) on the comm port.
            if (this.mainWindow.transfer.pollThread != null && this.mainWindow.transfer.pollThread.thread.isAlive()) {
                this.mainWindow.commPort.request(-1);
                this.mainWindow.breakpoints.breakpoints.checkAddresses();
                this.mainWindow.detailFrame.requestFocus();
            }
            // With a live connection and the transfer box ticked, a failed check stops monitoring
            // and unticks the box before anything else runs; otherwise checkReadyToRun follows.
            if (this.mainWindow.connection.online && this.mainWindow.breakpoints.breakpointCheck.isSelected()) {
                this.mainWindow.commPort.request(-1);
                if (!this.mainWindow.breakpoints.breakpoints.checkAddresses()) {
                    TL50.monitorWindow.stopMonitoring();
                    this.setUploaded(false);
                    return;
                }
                this.mainWindow.breakpoints.breakpoints.checkReadyToRun();
            }
            if (n == 1) {
                this.breakpointFunction = -1;
                this.breakpointLine = -1;
                this.sourceEditor.repaint();
                TL50.monitorWindow.resume();
            }
            return;
        }
        // Steps through the 8 slots after table.current, wrapping from 7 to 0, to the next enabled
        // one, and makes it current. After 9 misses it gives up. With current 3 and only slot 3
        // enabled, it checks 4, 5, 6, 7, 0, 1 and 2 before it finds 3 again.
        if (s.equals("findNextBPButton")) {
            final BreakpointTable table = this.breakpoints;
            int tried = 0;
            int n2 = table.current + 1;
            int found;
            while (true) {
                if (n2 >= 8) {
                    n2 = 0;
                }
                if (table.entries[n2].enabled) {
                    table.current = n2;
                    found = n2;
                    break;
                }
                ++n2;
                if (++tried > 8) {
                    found = -1;
                    break;
                }
            }
            if (found >= 0) {
                // Passing false opens the function at that line but does not leave the paused
                // highlight or the hit message.
                this.openAtBreakpoint(found, false);
            }
            return;
        }
        // Ticking checks the breakpoints against the controller and then calls checkReadyToRun; a
        // failed check unticks the box again. Unticking while online calls resetState instead.
        if (s.equals("transferBP2PLC")) {
            if (this.breakpointCheck.isSelected()) {
                this.mainWindow.commPort.request(-1);
                if (!this.mainWindow.breakpoints.breakpoints.checkAddresses()) {
                    this.breakpointCheck.setSelected(false);
                    return;
                }
                this.mainWindow.breakpoints.breakpoints.checkReadyToRun();
                return;
            }
            else if (this.mainWindow.connection.online) {
                this.mainWindow.breakpoints.breakpoints.resetState();
            }
        }
        else if (s.equals("continueButton")) {
            // Only while running is set; it clears the main window's paused-breakpoint highlight,
            // repaints that editor and resumes the monitor.
            if (TL50.plcMonitor.running) {
                this.mainWindow.breakpoints.breakpointLine = -1;
                this.mainWindow.breakpoints.breakpointFunction = -1;
                this.mainWindow.breakpoints.sourceEditor.repaint();
                TL50.monitorWindow.resume();
            }
        }
        else {
            if (s.equals("VVButton")) {
                TL50.fileManager.setVisible(true);
                TL50.fileManager.requestFocus();
                return;
            }
            if (s.equals("renameFn")) {
                this.renameCurrentFunction();
                return;
            }
            // Searches the open function, and on a miss moves to the next function, wrapping from
            // 255 to 0, and searches it from the top. It stops after 256 functions. A blank find
            // field also ends the loop at once, because findNext then returns 0. A locked function
            // ends the search without a message, since selectFunction refuses it.
            if (s.equals("findAllButton")) {
                for (int n3 = 0; n3 < 256; ++n3) {
                    if (this.findNext() >= 0) {
                        this.showInfo(Messages.findAllTooltip);
                        return;
                    }
                    if ((this.findAllPosition = this.currentIndex + 1) >= 256) {
                        this.findAllPosition = 0;
                    }
                    if (!this.selectFunction(this.findAllPosition)) {
                        return;
                    }
                    this.findPosition = 0;
                }
                TL50.beep2();
                this.showError(Messages.notFoundMessage);
                return;
            }
            if (s.equals("findButton")) {
                // The open function's text is saved first, so the stored text matches the editor
                // before the search.
                this.functions[this.currentIndex] = this.sourceEditor.getEditorText();
                if (this.findNext() < 0) {
                    TL50.beep2();
                    this.showError(Messages.notFoundMessage);
                    // After a miss the next press starts again from the top of the function.
                    this.findPosition = 0;
                    return;
                }
                this.showInfo(Messages.findTooltip);
                return;
            }
            else if (s.equals("replaceButton")) {
                // A non-empty selection is replaced by the replace text and the next match is
                // selected. Without a selection only a search runs, and the match it selects is
                // replaced on the next press.
                String v;
                if ((v = this.sourceEditor.getSelection()) != null && !v.equals("")) {
                    if (this.replaceField.getText().equals("")) {
                        this.showError("Replacing with blanks!!");
                    }
                    this.sourceEditor.replaceSelection(this.replaceField.getText());
                    this.findNext();
                    return;
                }
                final int e2;
                if ((e2 = this.findNext()) == 0) {
                    return;
                }
                if (e2 < 0) {
                    TL50.beep2();
                    this.showError(Messages.notFoundMessage);
                    this.findPosition = 0;
                    return;
                }
            }
            else {
                // Combo index 0 is the prompt, so only indexes above 0 open a function; index k
                // opens function k - 1.
                if (s.equals("SelectFn")) {
                    if (this.functionCombo.getSelectedIndex() > 0) {
                        this.selectFunction(this.functionCombo.getSelectedIndex() - 1);
                        return;
                    }
                    return;
                }
                else {
                    // Opens a read-only window with the text of function selectedIndex - 1. For
                    // the function open in the editor, this shows the text as last saved into
                    // functions, not edits made since.
                    if (s.equals("ViewFn")) {
                        final int selectedIndex;
                        if ((selectedIndex = this.viewCombo.getSelectedIndex()) > 0) {
                            // The first view uses fixed bounds. Later views dispose the old window
                            // and reuse its bounds, so a moved or resized window keeps its place.
                            if (this.viewDialog == null) {
                                this.viewDialog = new JDialog(this.mainWindow.detailFrame);
                                this.viewDialog.setBounds(300, 50, 500, 600);
                            }
                            else {
                                final Rectangle bounds = this.viewDialog.getBounds();
                                this.viewDialog.dispose();
                                (this.viewDialog = new JDialog(this.mainWindow.detailFrame)).setBounds(bounds);
                            }
                            this.viewArea = new JTextArea();
                            this.viewArea.addKeyListener(this.textKeyHandler);
                            this.viewArea.setSize(this.viewDialog.getBounds().width, this.viewDialog.getBounds().height);
                            this.viewArea.setEditable(false);
                            this.viewArea.setFont(new Font(Messages.viewFontName, 0, 11 + Messages.fontSizeOffset));
                            this.viewArea.getDocument().putProperty("tabSize", new Integer(this.mainWindow.tabWidth));
                            this.viewArea.setBackground(new Color(237, 247, 242));
                            this.viewScroll = new JScrollPane(this.viewArea);
                            this.viewDialog.getContentPane().add(this.viewScroll);
                            // Functions in the protected range firstLocked..lastLocked are not
                            // shown; the editor frame is hidden and the reserved notice appears
                            // instead.
                            if (this.mainWindow.passwordGate.isProtected() && selectedIndex - 1 >= this.mainWindow.passwordGate.firstLocked && selectedIndex - 1 <= this.mainWindow.passwordGate.lastLocked) {
                                this.mainWindow.detailFrame.setVisible(false);
                                this.mainWindow.detailFrame.requestFocus();
                                this.showReservedNotice(selectedIndex - 1);
                            }
                            else {
                                this.viewDialog.setTitle("View Custom Function # " + this.viewCombo.getSelectedItem());
                                this.viewArea.setText(this.functions[selectedIndex - 1]);
                                this.viewArea.setCaretPosition(0);
                                this.viewDialog.setVisible(true);
                            }
                        }
                        return;
                    }
                    if (s.equals("insertKeyword")) {
                        this.openKeywordHelp();
                        return;
                    }
                    // Stays on function 0 when already there; selectFunction still runs and saves
                    // the current text.
                    if (s.equals("prevButton")) {
                        int currentIndex;
                        if ((currentIndex = this.currentIndex) > 0) {
                            --currentIndex;
                        }
                        this.selectFunction(currentIndex);
                        return;
                    }
                    if (s.equals("prevNEButton")) {
                        this.previousFunction();
                        return;
                    }
                    // Stays on function 255 when already there.
                    if (s.equals("nextButton")) {
                        int currentIndex2;
                        if ((currentIndex2 = this.currentIndex) < 255) {
                            ++currentIndex2;
                        }
                        this.selectFunction(currentIndex2);
                        return;
                    }
                    if (s.equals("nextNEButton")) {
                        this.nextFunction();
                    }
                }
            }
        }
    }

    /**
     * Switches the help pane to plain text before setting it, so an HTML page shown earlier does
     * not interpret the text.
     */
    public final void setHelpText(final String s) {
        this.helpPane.setContentType("text/plain");
        this.helpPane.setText(s);
    }

    /**
     * Shows the current help page again, either the first page or the fallback chosen earlier.
     */
    public final void reloadHelp() {
        try {
            this.helpPane.setPage(this.helpUrl);
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Loads help page s plus ".htm" and returns true, or returns false after falling back to the
     * local main page. For language "de" and s "tbasic/abs", it uses installDir +
     * "public/de_Help/tbasic/abs.htm" when the de_Help folder exists, and otherwise
     * "public/Help/tbasic/abs.htm". In applet mode the page opens in a new browser window, and the
     * folder is not checked.
     */
    private boolean showHelp(final String s) {
        String s2 = "Help/";
        new IntHolder();
        if (!this.mainWindow.language.equalsIgnoreCase("en")) {
            s2 = this.mainWindow.language.toLowerCase() + "_Help/";
            if (!this.mainWindow.appletMode) {
                final String string = this.mainWindow.installDir + "public/" + s2;
                final File file = new File(string);
                System.out.println("Helplocation=" + file + " Exist=" + file.exists());
                if (!file.exists()) {
                    s2 = "Help/";
                }
            }
        }
        if (this.mainWindow.appletMode) {
            try {
                this.mainWindow.applet.getAppletContext().showDocument(new URL(this.mainWindow.applet.getCodeBase(), s2 + s + ".htm"), "_blank");
                return true;
            }
            catch (Exception ex) {
                BrowserAndTextUtils.showException(this.mainWindow, ex.toString(), "");
                return false;
            }
        }
        final String string2 = this.mainWindow.installDir + "public/" + s2;
        try {
            // The keyword combo's header entry shows the main help page instead of a keyword page.
            if (s.equals("tbasic/- keyword helps -")) {
                this.helpPane.setPage(this.helpUrl);
            }
            else {
                this.helpPane.setPage("file:///" + string2 + s + ".htm");
            }
            return true;
        }
        catch (Exception ex2) {
            System.out.println("Bad URL or non existence site");
            try {
                // On a missing page the pane falls back to the main local page, but the method
                // still returns false, so callers can show their own text.
                this.helpUrl = new URL("file:///" + this.mainWindow.installDir + "public/tbasic/tbasic.htm");
                this.helpPane.setPage(this.helpUrl);
            }
            catch (Exception ex3) {}
        }
        return false;
    }

    /**
     * Resets the editor to an empty program: no breakpoints, every function set to the empty text
     * with its caret at 0, function 0 open, and both combos rebuilt.
     */
    public final void clearAllFunctions() {
        this.breakpoints.clearAll();
        for (int i = 0; i < 256; ++i) {
            this.functions[i] = Messages.emptyText;
            this.cursorPositions[i] = 0;
        }
        this.sourceEditor.setEditorText(Messages.emptyText);
        this.currentIndex = 0;
        this.functionCombo.removeAllItems();
        this.functionsLoaded = false;
        this.functionCombo.addItem("Select Function");
        this.viewCombo.removeAllItems();
        this.viewCombo.addItem("View Other Functions");
        // functionsLoaded was just cleared, so the lists are rebuilt. populateFunctionLists
        // empties both combos again and adds its own prompts in place of the ones above.
        if (!this.functionsLoaded) {
            this.populateFunctionLists();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Stores text for function n, for example while a program loads. If n is open, the editor
     * shows it at once.
     */
    public final void setFunctionText(final int n, final String s) {
        this.functions[n] = s;
        if (n == this.currentIndex) {
            this.sourceEditor.setEditorText(this.functions[n]);
            // The saved caret is restored only when it lies inside the new text; a caret of 10 in
            // an 8-character text is left where setEditorText put it.
            if (this.cursorPositions[n] < this.functions[n].length()) {
                this.sourceEditor.setCaret(this.cursorPositions[n]);
            }
        }
    }

    /**
     * Counts the newlines in the trimmed text after one newline is appended, then adds 1. Blank
     * text returns 0; "A=1" becomes "A=1\n", which has one newline, so the result is 2.
     */
    public final int countLines(final int n) {
        int n2 = 0;
        final String trim;
        if ((trim = new StringBuffer().append(this.functions[n].trim()).append("\n").toString()).equals("")) {
            return 0;
        }
        if (trim.equals("\n")) {
            return 0;
        }
        for (int i = 0; i < trim.length(); ++i) {
            if (trim.charAt(i) == '\n') {
                ++n2;
            }
        }
        return n2 + 1;
    }

    /**
     * Must be called before populateFunctionLists, selectFunction or renaming, since they read
     * names from this object.
     */
    public final void setLabelLookup(final LabelLookup project) {
        this.project = project;
    }

    /**
     * Needs project set first. It registers the hidden-component listener on it and then opens its
     * custom functions.
     */
    final void attachProjectListener() {
        this.project.addComponentListener(this.componentListener);
        this.project.openCustomFunctions();
    }

    /**
     * Saves the editor text into the open function and loads another. Unlike selectFunction, it
     * skips the lock check, the dirty check, caret save and restore, the combo update and clearing
     * the undo history.
     */
    final void showFunction(final int currentIndex) {
        this.functions[this.currentIndex] = this.sourceEditor.getEditorText();
        this.sourceEditor.setEditorText(this.functions[currentIndex]);
        this.currentIndex = currentIndex;
        this.mainWindow.detailFrame.setTitle(Messages.editorTitle + " #" + String.valueOf(this.currentIndex + 1) + " - " + this.project.tables[5].labels[this.currentIndex]);
        this.sourceEditor.setActive(true);
    }

    /**
     * Shows the open function's number and name in the editor frame's title.
     */
    final void updateTitle() {
        this.mainWindow.detailFrame.setTitle(Messages.editorTitle + " #" + String.valueOf(this.currentIndex + 1) + " - " + this.project.tables[5].labels[this.currentIndex]);
    }

    /**
     * Switches the editor to function selectedIndex. It returns false only when the function is in
     * the protected range, and then nothing is saved. Otherwise it saves the open function's text
     * and caret, asks for a name if that function has text but no label, and loads the new text
     * and caret. It also updates the title and Continue state, rebuilds the lists if needed, syncs
     * the combo and clears the undo history.
     */
    final boolean selectFunction(final int selectedIndex) {
        // Comparing with the text loaded at the last switch flags unsaved edits before the text is
        // overwritten below.
        if (this.lastFunctionText != null && !this.sourceEditor.getEditorText().equals(this.lastFunctionText)) {
            this.project.setDirty(true);
        }
        if (this.mainWindow.passwordGate.isProtected() && selectedIndex >= this.mainWindow.passwordGate.firstLocked && selectedIndex <= this.mainWindow.passwordGate.lastLocked) {
            this.mainWindow.detailFrame.setVisible(false);
            this.mainWindow.detailFrame.requestFocus();
            this.showReservedNotice(selectedIndex);
            return false;
        }
        this.functions[this.currentIndex] = this.sourceEditor.getEditorText();
        // A function with code but an empty label is named before leaving it.
        if (!this.functions[this.currentIndex].trim().equals("") && this.project.tables[5].labels[this.currentIndex].equals("")) {
            this.renameCurrentFunction();
        }
        this.cursorPositions[this.currentIndex] = this.sourceEditor.getCaretOffset();
        // A null slot leaves the editor text as it is, but lastFunctionText still takes the null.
        if (this.functions[selectedIndex] != null) {
            this.sourceEditor.setEditorText(this.functions[selectedIndex]);
        }
        this.lastFunctionText = this.functions[selectedIndex];
        // A saved caret that no longer fits the text throws; the caret then goes to 0.
        try {
            this.sourceEditor.setCaret(this.cursorPositions[selectedIndex]);
            this.updateCaretStatus();
        }
        catch (Exception ex) {
            this.sourceEditor.setCaret(0);
        }
        this.currentIndex = selectedIndex;
        this.mainWindow.detailFrame.setTitle(Messages.editorTitle + " #" + String.valueOf(this.currentIndex + 1) + " - " + this.project.tables[5].labels[this.currentIndex]);
        this.sourceEditor.setActive(true);
        if (!TL50.plcMonitor.running) {
            this.continueButton.setEnabled(false);
        }
        else {
            this.continueButton.setEnabled(true);
        }
        this.sourceEditor.requestFocus();
        if (!this.functionsLoaded) {
            this.populateFunctionLists();
        }
        // Setting the combo fires SelectFn, which calls this method again for the same index; in
        // that call the combo already matches, so the chain ends. Opening from the combo itself
        // skips the set, because index k already equals selectedIndex + 1.
        if (selectedIndex != this.functionCombo.getSelectedIndex() - 1) {
            this.functionCombo.setSelectedIndex(selectedIndex + 1);
        }
        // Clearing the history keeps undo from restoring the previous function's text into this
        // one.
        try {
            this.undoManager.discardAllEdits();
        }
        catch (Exception ex2) {
            System.out.println(ex2);
        }
        return true;
    }

    /**
     * Shows the protected-function notice with the 1-based number when n is in
     * firstLocked..lastLocked. It returns whether the notice was shown.
     */
    private boolean showReservedNotice(final int n) {
        if (n >= this.mainWindow.passwordGate.firstLocked && n <= this.mainWindow.passwordGate.lastLocked) {
            final MessageDialog2 messageDialog2;
            (messageDialog2 = new MessageDialog2(this.mainWindow, Messages.protectedTitle + (n + 1), Messages.protectedLine1, Messages.protectedLine2)).setVisible(true);
            return true;
        }
        return false;
    }

    /**
     * Closing the editor frame stores the open function like Escape does, and hides the #define
     * dialog with it.
     */
    final void closeDefineDialog() {
        this.commitCurrentFunction();
        this.defineDialog.setVisible(false);
    }

    /**
     * selectFunction on the open index stores the editor's text and caret without switching. The
     * frame is then hidden and table 5's selected row is set to this function.
     */
    final void commitCurrentFunction() {
        this.selectFunction(this.currentIndex);
        this.mainWindow.detailFrame.setVisible(false);
        TL50.labelLookup.tables[5].selectedRow = (short)this.currentIndex;
    }

    /**
     * Moves back to the nearest function whose text is neither the empty text nor a lone newline.
     * If none is found, it stops at function 0 even when that one is empty. From 10, with 9 to 7
     * empty and 6 holding code, it opens 6.
     */
    final void previousFunction() {
        int n = this.currentIndex;
        while (n > 0) {
            --n;
            if (!this.functions[n].equals(Messages.emptyText)) {
                if (!this.functions[n].equals("\n")) {
                    break;
                }
            }
        }
        this.selectFunction(n);
    }

    /**
     * Same walk upward; it stops at function 255 when no later function has code.
     */
    final void nextFunction() {
        int n = this.currentIndex;
        while (n < 255) {
            ++n;
            if (!this.functions[n].equals(Messages.emptyText)) {
                if (!this.functions[n].equals("\n")) {
                    break;
                }
            }
        }
        this.selectFunction(n);
    }

    /**
     * If the selected word names a custom function, opens that function and shows "name = Cust Fn
     * #n" with the functions that use the word. Any other word blanks the help text, and no
     * selection does nothing.
     */
    public final void showKeywordUsage() {
        String s2 = "";
        final String s;
        if ((s = this.sourceEditor.getSelection()) == null) {
            return;
        }
        final String lowerCase = s.toLowerCase().trim();
        final IntHolder intHolder = new IntHolder();
        // lookupAddress returns the zero-based address, or -1 when the name is unknown, and writes
        // the type code into intHolder.
        final int lookupAddress = this.mainWindow.commPort.lookupAddress(lowerCase, intHolder);
        // Type code 70 marks a custom function
        if (lookupAddress != -1 && intHolder.value == 70) {
            final String s3 = "Cust Fn";
            this.selectFunction(lookupAddress);
            final String s4 = this.sourceEditor.getSelection() + " = " + s3 + " #" + (lookupAddress + 1);
            s2 = s4 + "\n\nUsage: CusFn # " + this.findUsages(lowerCase);
        }
        // setHelpText switches the pane to plain text, and scrolling to 0 shows the top line.
        this.setHelpText(s2);
        this.helpPane.setCaretPosition(0);
    }

    /**
     * Explains the selected word, trying each source in turn until one matches. A custom function
     * name opens that function in the view window. Another named address is described with its
     * register and usages. A #define shows its value. Any other word gets its keyword help page,
     * or a text description when there is no page. With nothing selected, the TBASIC introduction
     * opens.
     */
    public final void showKeywordHelp() {
        final String feedBackText = this.sourceEditor.getSelection();
        final String s = TL50.fileManager.describeName(feedBackText);
        String s7 = "";
        if (feedBackText != null && !feedBackText.equals("")) {
            final String lowerCase = feedBackText.toLowerCase().trim();
            final IntHolder intHolder = new IntHolder();
            // The same lookup as showKeywordUsage; -1 means the word is not a named address, and
            // the #define and help page checks follow.
            final int lookupAddress = this.mainWindow.commPort.lookupAddress(lowerCase, intHolder);
            String s4 = "";
            if (lookupAddress != -1) {
                String s3;
                // Type codes: 70 custom function, 73 input, 79 output, 82/76 relay, 84 timer, 67 counter
                if (intHolder.value == 70) {
                    s4 = "Cust Fn";
                    // Built once and reused, unlike ViewFn, which rebuilds the window each time.
                    if (this.viewDialog == null) {
                        this.viewDialog = new JDialog(this.mainWindow.detailFrame);
                        this.viewArea = new JTextArea();
                        this.viewArea.addKeyListener(this.textKeyHandler);
                        this.viewScroll = new JScrollPane(this.viewArea);
                        this.viewDialog.getContentPane().add(this.viewScroll);
                        this.viewDialog.setBounds(300, 50, 500, 600);
                        this.viewArea.setSize(500, 600);
                        this.viewArea.setFont(new Font(Messages.editorFontName, 0, Messages.editorFontSize));
                        this.viewArea.setEditable(false);
                        this.viewArea.setBackground(new Color(237, 247, 242));
                    }
                    this.viewArea.getDocument().putProperty("tabSize", new Integer(this.mainWindow.tabWidth));
                    this.viewDialog.setTitle("View Custom Function # " + String.valueOf(lookupAddress + 1) + " - " + this.sourceEditor.getSelection());
                    this.viewArea.setText(this.functions[lookupAddress]);
                    this.viewArea.setCaretPosition(0);
                    this.viewDialog.setVisible(true);
                    final String s5 = this.sourceEditor.getSelection() + " = " + s4 + " #" + (lookupAddress + 1);
                    s3 = s5 + "\n\nUsage: CusFn # " + this.findUsages(lowerCase);
                }
                else {
                    // Register descriptions are plain text, shown in the editor font with the main
                    // window's tab width.
                    this.helpPane.setContentType("text/plain");
                    this.helpPane.setFont(new Font(Messages.editorFontName, 0, Messages.editorFontSize));
                    this.helpPane.getDocument().putProperty("tabSize", new Integer(this.mainWindow.tabWidth));
                    this.helpPane.setSize(2048, 500);
                    this.helpPane.setBackground(new Color(237, 247, 242));
                    if (intHolder.value == 73) {
                        s4 = "Input";
                        s7 = "RI";
                    }
                    else if (intHolder.value == 79) {
                        s4 = "Output";
                        s7 = "RO";
                    }
                    else if (intHolder.value == 82) {
                        s4 = "Relay";
                        s7 = "RR";
                    }
                    else if (intHolder.value == 76) {
                        s4 = "Relay";
                        s7 = "RR";
                    }
                    else if (intHolder.value == 84) {
                        s4 = "Timer";
                        s7 = "RT";
                    }
                    else if (intHolder.value == 67) {
                        s4 = "Counter";
                        s7 = "RC";
                    }
                    // An unknown type code leaves the kind and register prefix empty. For "Start"
                    // as type 73 at address 2, the text is "Start = Input #3" followed by the
                    // fileManager's description of RI 2.
                    final String s8 = this.sourceEditor.getSelection() + " = " + s4 + " #" + (lookupAddress + 1);
                    final StringBuffer sb = new StringBuffer().append(s8);
                    final String s10 = sb.append(TL50.fileManager.describeRegister(s7, lookupAddress)).toString();
                    s3 = s10 + "\n\nUsage: CusFn # " + this.findUsages(lowerCase);
                }
                this.setHelpText(s3);
                this.helpPane.setCaretPosition(0);
                return;
            }
            // findLabel returns "" when no #define has this name, and otherwise writes the
            // zero-based row into defineIndex, which is shown plus 1.
            final IntHolder defineIndex = new IntHolder();
            final String s3;
            if (!(s3 = this.mainWindow.breakpoints.defineDialog.findLabel(lowerCase, defineIndex)).equals("")) {
                final StringBuffer append2 = new StringBuffer().append(feedBackText + " = " + s3 + " \t(#Define #" + (defineIndex.value + 1) + ")");
                final String s9 = append2.append(TL50.fileManager.describeName(s3)).toString();
                this.setHelpText(s9 + "\n\nUsage: CusFn # " + this.findUsages(lowerCase));
                this.helpPane.setCaretPosition(0);
                return;
            }
            // Only when no keyword page loads is the page replaced by the fileManager's
            // description of the word and its usages.
            if (!this.showHelp("tbasic/" + lowerCase)) {
                final String s9 = feedBackText + s;
                this.setHelpText(s9 + "\n\nUsage: CusFn # " + this.findUsages(lowerCase));
                this.helpPane.setCaretPosition(0);
            }
        }
        else {
            // An empty or null selection opens the TBASIC introduction topic through the main
            // window's help loader.
            this.mainWindow.helpLoader.showTopic("tbasic/tbasicIntro");
        }
    }

    public final void updateCaretStatus() {
        final int r = this.sourceEditor.getCaretLine();
        final int lineStart = this.sourceEditor.getLineStartOffset(r);
        this.showInfo("line:" + (r + 1) + "      Col:" + (this.sourceEditor.getCaretOffset() - lineStart + 1));
    }

    /**
     * Opens the function of breakpoint slot n with the caret at the start of its line. With b
     * true, the line stays marked as the paused one and the hit message is shown. With b false,
     * the mark is cleared after positioning, so the call only navigates. A locked function or any
     * exception is only logged.
     */
    private void openAtBreakpoint(final int n, final boolean b) {
        final String s = Messages.breakpointHitMessage;
        try {
            if (!this.selectFunction(this.breakpoints.entries[n].line)) {
                System.out.println("Problem openning CF editor");
                return;
            }
            // Set before the repaint, so the editor draws the marked line.
            this.breakpointLine = this.breakpoints.entries[n].position;
            this.breakpointFunction = this.breakpoints.entries[n].line;
            this.mainWindow.breakpoints.sourceEditor.repaint();
            this.mainWindow.breakpoints.sourceEditor.requestFocus();
            this.continueButton.setEnabled(true);
            // A zero-length selection at the line start moves the caret there without selecting
            // text.
            final int e2 = this.mainWindow.breakpoints.sourceEditor.getLineStartOffset(this.breakpointLine);
            this.mainWindow.breakpoints.sourceEditor.selectRange(e2, e2);
            this.mainWindow.detailFrame.setVisible(true);
            if (b) {
                this.setHelpText(s);
            }
            else {
                this.breakpointLine = -1;
                this.breakpointFunction = -1;
            }
        }
        catch (Exception ex) {
            System.out.println("OpenCFAtBreakpoint Error");
            ex.printStackTrace();
        }
    }

    /**
     * Opens breakpoint slot n as the paused one, with its line marked and the hit message shown.
     */
    public final void openBreakpointEditor(final int n) {
        this.openAtBreakpoint(n, true);
    }

    /**
     * Tells whether caret line n of the open function holds a breakpoint.
     */
    public final boolean hasBreakpoint(final int n) {
        return this.breakpoints.findEntry(this.currentIndex, n) >= 0;
    }

    /**
     * True only for line n of the function where the program is paused.
     */
    public final boolean isCurrentBreakpoint(final int n) {
        return n == this.breakpointLine && this.currentIndex == this.breakpointFunction;
    }

    /**
     * Tells the source editor's token marker whether the TBASIC compiler reserves the word.
     */
    public final boolean isKeyword(final String word) {
        return this.mainWindow.commPort.runState.isReserved(word);
    }
}

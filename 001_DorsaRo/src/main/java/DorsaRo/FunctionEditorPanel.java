/*
 * Builds and runs a Swing editor for 256 numbered custom function programs: a code text area above
 * a help pane, and a column of buttons and combo boxes for navigation, find/replace, keyword help,
 * renaming, breakpoints and debugging. Each function's text and caret position live in the
 * parallel arrays functionTexts and cursorPositions, indexed by currentIndex. The single code
 * editor shows only the current function, so selectFunction and switchFunction save the editor
 * text back into its slot before loading another. Every control sends an action command string to
 * actionPerformed, which drops events while suppressEvents is set and otherwise passes them to
 * handleAction. Function names come from program.tables[5].names, so setProgram must run before
 * loadFunctionNames or selectFunction. Breakpoints sit in a BreakpointTable whose first eight
 * slots the code scans, and breakpointLine/breakpointIndex mark the line where execution is
 * paused.
 */
package DorsaRo;

import com.braju.format.Format;
import com.braju.format.Parameters;

import app.editor.CodeTextArea;
import app.editor.text.syntax.SyntaxHighlighter;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

/**
 * FunctionEditorPanel is the panel used to edit the custom functions.
 */
public final class FunctionEditorPanel extends JPanel implements ActionListener {

    /**
     * Entries of keywordCombo. The first entry is a heading, not a keyword. showKeywordHelp
     * lowercases an entry and cuts it at "(" to name a help page, so "ABS( )" becomes
     * "tbasic/abs". The heading becomes "tbasic/- keyword helps -", which showHelp treats as a
     * request to return to the top of helpPage.
     */
    private String[] keywords = {
            " - Keyword Helps -",
            "ABS( )", "ADC( )", "ARCCOS( )", "ARCSIN( )", "ARCTAN( )", "ASC( )",
            "BITS2FLOAT( )",
            "CEILING( )", "CALL", "CHR$( )", "CLRBIT", "CLRIO", "CRC16( )","CONTINUE",
                          "COS( )",
            "DELAY", "DM", "DM32",
            "ELSE", "EXIT", "EXP( )",
            "FOR", "FLOAT2BITS( )", "FLOOR( )", "FP[]", "FUNCTION( )",
            "Get_DNS", "Get_Gateway", "Get_IPAddr", "Get_SMTP", "Get_Subnet",
            "GetCtrSV( )", "GetTimerSV( )", "GetHigh16( )", "GOTO",
            "HEX$( )", "HEXVAL( )", "HSCDEF", "HSCOFF", "HSTIMER",
            "IF", "I2C_READ", "I2C_STOP", "I2C_WRITE", "INCOMM( )", "INPUT$( )", "INTRDEF",
                  "INTROFF",
            "LEN( )", "LET", "LOAD_EEP( )", "LOAD_EEP$( )", "LOAD_EEP#()", "LN( )", "LOG( )",
                      "LOG10( )", "LSHIFT",
            "MID$( )",
            "NETCMD$( )", "NEXT",
            "OUTCOMM",
            "PAUSE", "PIDcompute( )", "PIDdef", "PMON", "PMOFF", "POWER( )", "PRINT",
                     "PulseFrequency( )", "PulsePeriod( )", "PulseWidth( )",
            "ReadModbus( )", "ReadMB2", "REFRESH", "RESTART", "REM", "RESET", "RETURN",
                             "RSHIFT", "ROUND( )",
            "SAVE_EEP", "SAVE_EEP$", "SAVE_EEP#", "Set_DNS", "Set_Gateway", "Set_IPAddr",
                        "Set_SMTP", "Set_Subnet", "SetBAUD", "SetBIT", "SetCtrSV", "SetDAC",
                        "SetDimmer", "SetHIGH16", "SetLCD", "SetIO", "SetPassword",
                        "SetProtocol", "SetPWM", "SetSystem", "SetTimerSV", "Sleep",
                        "STATUS( )", "StepCount( )", "StepCountAbs( )", "StepHome", "StepMove",
                        "StepMoveAbs", "StepSpeed", "StepStop", "SIN( )", "SQRT( )",
                        "STR$( )", "STRCMP( )", "STRLWR$( )", "STRUPR$( )",
            "TAN( )", "TESTBIT", "TestIO", "THEN", "ToggleIO",
            "VAL",
            "WHILE", "WriteModbus", "WriteMB2"
    };

    /**
     * componentListener is attached to the function program
     */
    FunctionComponentListener componentListener = new FunctionComponentListener(this);
    /**
     * currentIndex is the index of the custom function being edited
     */
    int currentIndex = 0;
    /**
     * functionsLoaded indicates if the function lists of the combo boxes are filled
     */
    boolean functionsLoaded = false;
    /**
     * functionTexts stores the program text of all custom functions
     */
    String[] functionTexts = new String[256];
    /**
     * cursorPositions stores the caret position of the edited text for all custom functions
     */
    int[] cursorPositions = new int[256];
    /**
     * application is the dialog owner
     */
    TL50 application;
    /**
     * program holds the names of the custom functions
     */
    FunctionEditor program;
    /**
     * buttonPanel is the user interface beside the editor
     */
    private JPanel buttonPanel = new JPanel();
    /**
     * navPanel to navigate previous/next function
     */
    private JPanel navPanel = new JPanel();// to navigate previous/next custom function
    /**
     * splitPane holds the code editor above the help pane
     */
    private JSplitPane splitPane;
    /**
     * Wraps codeEditor with both scrollbars turned off; repaint sizes it by hand from the panel
     * width.
     */
    private JScrollPane codeScroll;

    /**
     * helpPane to show syntax and reference information on selected keyword
     */
    private JEditorPane helpPane;
    /**
     * Wraps helpPane with a vertical scrollbar that is always shown, below the code editor in
     * splitPane.
     */
    private JScrollPane helpScroll;
    /**
     * codeEditor used to store and perform program editing for all custom functions
     */
    CodeTextArea codeEditor;
    /**
     * functionCombo is for user to select the function to edit
     */
    JComboBox functionCombo;

    /**
     * Lists the same "n-name" rows as functionCombo, but choosing a row opens a read-only view
     * dialog for that function instead of switching the editor to it.
     */
    private JComboBox viewCombo;
    /**
     * keywordCombo is for user to select a program statement
     */
    private JComboBox keywordCombo;
    private JPanel splitHolder;
    private JPanel rootPanel;
    /**
     * Holds the search term. Its action command is the same as the Find button's, so pressing
     * Enter searches, and findNext may overwrite it with a prompt when the term is blank.
     */
    private JTextField findField;
    /**
     * Holds the replacement text used by the replaceButton command; an empty value still replaces,
     * after a warning.
     */
    private JTextField replaceField;
    /**
     * statusLabel used to display the line and column of the text
     */
    private JLabel statusLabel;
    /**
     * Enabled only while TL50.playState.runState is non-zero (see repaint and selectFunction);
     * openAtBreakpoint always enables it.
     */
    private JButton continueButton;
    /**
     * Small preview area at the bottom of the button column; openAtBreakpoint repaints it when a
     * breakpoint is opened.
     */
    private JPanel previewPanel;
    
    /**
     * The #Define dialog opened from the editor panel
     */
    public DefineDialog defineDialog;
    /**
     * font is used for the controls of the button panel
     */
    private Font font;
    /**
     * Cleared after the new-features dialog has been shown once, so showNewFeatures displays it at
     * most once per panel.
     */
    private boolean showWhatsNew = true;
    /**
     * Set from the dialog's "do not display this again" box; once true, showNewFeatures returns at
     * once.
     */
    boolean newFeaturesHidden = false;
    /**
     * undoManager is for user to undo previous modification
     */
    public UndoManager undoManager = new UndoManager();
    /**
     * keyListener is the key listener of the editor
     */
    public EditorKeyListener keyListener;
    /**
     * viewKeyListener is the key listener of the view dialog text area
     */
    public ViewKeyListener viewKeyListener;
    /**
     * GUI sizes are relative % sizes so that the editor has a consistent look
     * across all kinds of display resolution.
     * */
    int scale = Messages.fontSizeOffset*5+100;	//relative GUI size%=100%+5%* font offset
    /**
     * breakpoints holds the breakpoints set in the custom functions
     */
    public BreakpointTable breakpoints;

    /**
     * When ticked, breakpoint changes are rebuilt and sent to the connected controller; unticking
     * removes them from it.
     */
    JCheckBox transferCheckBox;

    /**
     * Offset into the upper-cased editor text where the next search starts. Zero means a fresh
     * search. It is reset to 0 after a failed search and whenever findAll moves to another
     * function.
     */
    private int findPosition = 0;
    /**
     * Index of the function findAll moves to next; it wraps from 255 back to 0.
     */
    private int searchIndex = 0;
    /**
     * While true, actionPerformed ignores every event; renameFunction sets it around changes to
     * viewCombo so those changes do not open the view dialog.
     */
    private boolean suppressEvents = false;
    /**
     * First page loaded into helpPane. If loading it throws IOException, the constructor switches
     * helpPage to a local tbasic.htm under application.homeDir.
     */
    private String helpUrl = "http://www.vendor.example/news1.htm";
    /**
     * Page that showHelpPage reloads and that the "- keyword helps -" entry returns to; showHelp
     * may replace it with the local fallback page.
     */
    private URL helpPage;
    /**
     * Starts true so that the constructor tries the remote page once; it is set false when that
     * page or the URL setup fails.
     */
    private boolean helpUrlValid = true;
    /**
     * Ten floats filled by readRegisterValues and turned into text by formatRegisterValue.
     */
    private float[] registerValues = new float[10];
    /**
     * Text of the current function as selectFunction loaded it. selectFunction compares the editor
     * against it to set the modified flag, and abort restores it.
     */
    private String lastFunctionText;

    /**
     * Paused-breakpoint marker, together with breakpointIndex. -1 means none; isBreakpointLine
     * needs both the line and the function to match.
     */
    int breakpointLine = -1;
    int breakpointIndex = -1;
    /**
     * Read-only dialog for viewing another function's text. It is created on demand, and the
     * ViewFn command rebuilds it with the previous bounds.
     */
    JDialog viewDialog;
    JTextArea viewArea;
    JScrollPane viewScroll;

    /**
     * Construct a new FunctionEditorPanel() for editing custom function
     */
    public FunctionEditorPanel(TL50 m) {
        // The listeners are built first because the controls created below register them;
        // keyListener is added to the frame, the editor, the help pane and several buttons, so its
        // keys work whichever of them has focus.
        breakpoints = new BreakpointTable(this);
        keyListener = new EditorKeyListener(this);
        viewKeyListener = new ViewKeyListener(this);
        application = m;
        // application.editorFrame must already exist when this panel is constructed.
        application.editorFrame.addKeyListener(keyListener);

        // offset font size
        font = new Font(Messages.uiFontName, Font.PLAIN, 11 + Messages.fontSizeOffset);
        this.setLayout(new BorderLayout());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        GridBagConstraints d = new GridBagConstraints();
        d.ipadx = 2;
        d.ipady = 2;
        d.insets = new Insets(2, 2, 2, 2);
        d.insets.bottom = 0;
        d.gridwidth = 2;
        d.weightx = 1.0;
        d.anchor = GridBagConstraints.WEST;
        d.fill = GridBagConstraints.BOTH;
        // Right-aligned flow with 2-pixel gaps. At scale 100 the column is 193 wide, so a 186-wide
        // control takes a row to itself and two 92-wide controls share one (92+2+92=186).
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT, 2, 2);
        buttonPanel.setLayout(flowLayout);
        buttonPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // Sizes scale with the font offset: with fontSizeOffset 2, scale is 110 and the column is
        // 212 by 770.
        buttonPanel.setPreferredSize(new Dimension(193*scale/100, 700*scale/100));

        //List all custom function with program ----------------------------- 1
        functionCombo = new JComboBox();
        // Row 0 of this combo is a prompt, so row i+1 stands for function index i (shown to the
        // user as number i+1).
        functionCombo.setBackground(new Color(0xFF, 0xFA, 0xFA));
        functionCombo.setFont(new Font(Messages.uiFontName, Font.BOLD, 12 + Messages.fontSizeOffset));
        functionCombo.setPreferredSize(new Dimension(186*scale/100, 30*scale/100));
        // Each selection sends SelectFn; handleAction ignores row 0 and otherwise calls
        // selectFunction(row - 1).
        functionCombo.setActionCommand("SelectFn");
        functionCombo.addActionListener(this);
        functionCombo.setMaximumRowCount(16);
        //List all custom function with Name -------------------------------- 1_1
        viewCombo = new JComboBox();
        viewCombo.setFont(font);
        viewCombo.setBackground(new Color(0xD6, 0xE5, 0xDF));
        viewCombo.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        viewCombo.setActionCommand("ViewFn");
        viewCombo.addActionListener(this);
        viewCombo.setMaximumRowCount(16);

        JButton renameFnButton = new JButton(Messages.renameFnLabel);// Rename CusFN - 1_1
        renameFnButton.setFont(font);
        renameFnButton.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        renameFnButton.setActionCommand("renameFn");
        renameFnButton.addActionListener(this);
        JButton findButton = new JButton(Messages.findLabel);// 2a
        findButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        findButton.setActionCommand("findButton");
        findButton.addActionListener(this);
        findButton.setFont(font);
        findButton.setToolTipText(Messages.findTip);
        JButton findAllButton = new JButton(Messages.findAllLabel);
        findAllButton.setActionCommand("findAllButton");
        findAllButton.addActionListener(this);
        findAllButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        findAllButton.setFont(font);
        findAllButton.setToolTipText(Messages.findAllTip);
        findField = new JTextField();// 2b
        findField.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        findField.setSelectionColor(Color.yellow);
        findField.setFont(font);
        // Uses the Find button's command, so Enter in the field runs the same search as clicking
        // Find.
        findField.setActionCommand("findButton");
        findField.addActionListener(this);
        JButton replaceButton = new JButton(Messages.replaceLabel);// 2c
        replaceButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        replaceButton.setActionCommand("replaceButton");
        replaceButton.addActionListener(this);
        replaceButton.setFont(font);
        replaceButton.setToolTipText("Replace and Find again (this Cusfn only)");
        replaceField = new JTextField();// 2d
        replaceField.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        replaceField.setSelectionColor(Color.blue);
        replaceField.setFont(font);
        replaceField.addActionListener(this);
        // Choosing an entry sends insertKeyword, which handleAction routes to showKeywordHelp.
        keywordCombo = new JComboBox(keywords);// 2e
        keywordCombo.setFont(font);
        keywordCombo.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        keywordCombo.setActionCommand("insertKeyword");
        keywordCombo.addActionListener(this);
        JButton undoButton = new JButton(Messages.undoLabel);// 3a
        undoButton.setActionCommand("undoButton");
        undoButton.setFont(font);
        undoButton.addActionListener(this);
        undoButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        JButton abortButton = new JButton(Messages.abortLabel);// 3b
        abortButton.setFont(font);
        abortButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        abortButton.setActionCommand("abortButton");
        abortButton.addActionListener(this);
        JButton defineButton = new JButton(Messages.defineLabel);// 4
        defineButton.setFont(font);
        defineButton.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        defineButton.setActionCommand("defineButton");
        defineButton.addActionListener(this);


        // Breakpoint and debug buttons also get keyListener, so editor shortcuts still work after
        // one of them takes focus.
        JButton toggleBP = new JButton(Messages.toggleBreakpointLabel);// 5a
        toggleBP.setFont(font);
        toggleBP.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        toggleBP.setActionCommand("toggleBPButton");
        toggleBP.addActionListener(this);
        toggleBP.addKeyListener(keyListener);
        JButton nextBP = new JButton(Messages.nextBreakpointLabel);// 5b
        nextBP.setFont(font);
        nextBP.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        nextBP.setActionCommand("findNextBPButton");
        nextBP.addActionListener(this);
        nextBP.addKeyListener(keyListener);
        // Sends transferBP2PLC when toggled; handleAction then prepares and sends breakpoints, or
        // removes them when unticked and connected.
        transferCheckBox = new JCheckBox(Messages.transferBreakpointsLabel);// 5c
        transferCheckBox.setFont(font);
        transferCheckBox.setPreferredSize(new Dimension(186*scale/100, 28*scale/100));
        transferCheckBox.setActionCommand("transferBP2PLC");
        transferCheckBox.addActionListener(this);

        continueButton = new JButton(Messages.continueLabel);// 6a
        continueButton.setActionCommand("continueButton");
        continueButton.setFont(font);
        continueButton.addActionListener(this);
        continueButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        continueButton.addKeyListener(keyListener);
        JButton vvButton = new JButton(Messages.viewVariablesLabel);// 6b
        vvButton.setActionCommand("VVButton");
        vvButton.setFont(font);
        vvButton.addActionListener(this);
        vvButton.setPreferredSize(new Dimension(92*scale/100, 28*scale/100));
        vvButton.addKeyListener(keyListener);

        //init #Define dialog
        defineDialog = new DefineDialog(m);
        defineDialog.setTitle(Messages.defineDialogTitle);
        defineDialog.setBounds(60, 60, 320*scale/100, 400*scale/100);

        // << and >> jump to the previous or next non-empty function; < and > step one function,
        // clamped to the range 0..255.
        navPanel.setSize(186, 30);
        navPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        JButton prevNE = new JButton("<<");
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        JButton nextNE = new JButton(">>");
        prevNE.addActionListener(this);
        prevNE.setActionCommand("prevNEButton");
        prev.addActionListener(this);
        prev.setActionCommand("prevButton");
        next.addActionListener(this);
        next.setActionCommand("nextButton");
        nextNE.addActionListener(this);
        nextNE.setActionCommand("nextNEButton");
        
        navPanel.add(prevNE);
        navPanel.add(prev);
        navPanel.add(next);
        navPanel.add(nextNE);
        // Panels
        c.insets.top = 0;
        c.insets.right = 0;
        // 2ab
        buttonPanel.add(findField, c);
        c.insets.bottom = 0;
        buttonPanel.add(findButton, d);
        buttonPanel.add(findAllButton, c);
        // 2e, statusBar to display line/col
        statusLabel = new JLabel();//2e
        statusLabel.setPreferredSize(new Dimension(186*scale/100, 14*scale/100));
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        buttonPanel.add(statusLabel, c);

        buttonPanel.add(replaceButton, d);
        buttonPanel.add(replaceField, c);
        c.insets.top = 5;
        c.insets.bottom = 5;

        // 1, comb-buttons
        buttonPanel.add(functionCombo, c);
        // 1, nav-buttons
        buttonPanel.add(navPanel, c);
        
        // 1b
        buttonPanel.add(renameFnButton, c);
        // 1c
        buttonPanel.add(viewCombo, c);
        // 1d
        buttonPanel.add(keywordCombo, c);

        d.insets.top = 5;
        d.insets.bottom = 5;
        buttonPanel.add(undoButton, d);
        buttonPanel.add(abortButton, c);
        buttonPanel.add(defineButton, c);
        buttonPanel.add(toggleBP, c);
        buttonPanel.add(nextBP, c);
        buttonPanel.add(transferCheckBox, c);
        buttonPanel.add(vvButton, c);
        buttonPanel.add(continueButton, c);

        //preview panel directly in Editor
        previewPanel = new PreviewPanel(this);
        previewPanel.setPreferredSize(new Dimension(186*scale/100, 70*scale/100));
        previewPanel.setBackground(Color.white);
        buttonPanel.add(previewPanel, c);

        // Starts as plain text; setPage can change the content type, which is why showHelpText
        // sets it back before setting text.
        helpPane = new JEditorPane();
        helpPane.setEditable(false);
        helpPane.setContentType("text/plain");
        // Tries the remote page first. On IOException it falls back to the local tbasic.htm; any
        // other failure, including a failed fallback, only marks helpUrlValid false and prints the
        // error.
        try { // remote Web Link
            if (helpPage == null) {
                helpPage = new URL(helpUrl);
            }
            // helpUrlValid is still true on this first call, so the remote page is always tried
            // once.
            if (helpPage != null && helpUrlValid) {
                try {
                    helpPane.setPage(helpPage);
                    helpUrlValid = true;
                } catch (IOException e) {
                    System.err.println("Attempted to read a bad URL: " + helpPage);
                    helpUrlValid = false;
                    String appDir = application.homeDir;
                    helpPage = new URL("file:///" + appDir + "public/tbasic/tbasic.htm");
                    helpPane.setPage(helpPage);
                }
            }
        }
        catch (Exception e1) {
            helpUrlValid = false;
            System.err.println(e1);
        }

        // Handles clicks on links inside helpPane.
        HelpHyperlinkListener hyperlinkListener;
        hyperlinkListener = new HelpHyperlinkListener(this);
        helpPane.addHyperlinkListener(hyperlinkListener);
        helpPane.addKeyListener(keyListener);

        helpScroll = new JScrollPane(helpPane);
        helpScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        helpScroll.setPreferredSize(new Dimension(420, 100));
        helpScroll.setMinimumSize(new Dimension(10, 10));
        // customized text area to edit the function source
        codeEditor = new CodeTextArea(m);
        codeEditor.setHighlighter(new SyntaxHighlighter(m));
        codeEditor.setBackground(Color.white);
        codeEditor.setFont(new Font(Messages.codeFontName, Font.PLAIN, Messages.codeFontSize));
        codeEditor.setCaretVisible(true);
        codeEditor.addKeyListener(keyListener);
        // Every edit is recorded for Undo. selectFunction and abort call discardAllEdits, so undo
        // never reaches back into a different function's text.
        codeEditor.getTextDocument().addUndoableEditListener(undoManager);

        // Registered on the editor frame to react to its window events.
        WindowStateListener windowListener = new WindowStateListener(this);
        m.editorFrame.addWindowListener(windowListener);

        codeScroll = new JScrollPane(codeEditor);
        codeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        codeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        codeScroll.setPreferredSize(new Dimension(420, 300));
        codeScroll.setMinimumSize(new Dimension(10, 10));
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, codeScroll, helpScroll);
        splitPane.setOneTouchExpandable(true);
        // Gives 75% of any extra height to the code editor and 25% to the help pane.
        splitPane.setResizeWeight(0.75);
        splitPane.setDividerSize(10);
        splitHolder = new JPanel(new GridLayout(1, 0));
        rootPanel = new JPanel(new BorderLayout());
        splitHolder.add(splitPane);

        splitHolder.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 2, 0, 0),
                BorderFactory.createEmptyBorder(2, 2, 0, 0)));
        // "First", "Before" and "After" are the BorderLayout names for the top, line-start and
        // line-end areas: the button column goes to the right of the editor split.
        rootPanel.add(buttonPanel, "First");
        add(splitHolder, "Before");
        add(rootPanel, "After");

        // The icon comes from the class path when running as an application, or from the applet's
        // code base otherwise; any failure is only printed.
        try {
            java.net.URL url;
            if (!application.isApplet) {
                url = ClassLoader.getSystemResource("TL7small.gif");
            } else {
                url = new URL(application.applet.getCodeBase(), "/TL7small.gif");
            }
            application.editorFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        } catch (Exception e) {
            System.out.println("Get Icon Exception:" + e);
        }
        // Applied after codeEditor exists, because it sets the tab size on the editor's document.
        applyTabSize();
    }
    

    /**
     * Reports whether breakpoints are to be sent to the controller; read by other code, while
     * handleAction checks the box directly.
     */
    public final boolean isTransferSelected() {
        return transferCheckBox.isSelected();
    }

    /**
     * Ticks or unticks the box without firing its action; handleAction uses it to untick after a
     * failed transfer.
     */
    final void setTransferSelected(boolean doit) {
            transferCheckBox.setSelected(doit);
    }
    
    /**
     * With status true, asks the user to confirm first and returns false, leaving the dialog
     * untouched, if they decline. Otherwise it replaces defineDialog with a new one with the same
     * title and bounds, and returns true.
     */
    public final boolean resetDefineDialog(boolean status) {
    if(status)
    {
    	OptionDialog opt = new OptionDialog(application);
        opt.setModal(true);
        opt.messageLabel.setText(Messages.confirmResetDefines);
        opt.setVisible(true);
        if(!opt.result)
        {
        	return false;
        }
    }
    	// The old dialog is hidden before the reference moves to the new one, because nothing else
    	// here can reach it afterwards.
    	defineDialog.setVisible(false);//close the old defineDialog first
    	defineDialog=new DefineDialog(application);
    	defineDialog.setTitle(Messages.defineDialogTitle);
        defineDialog.setBounds(60, 60, 320*scale/100, 400*scale/100);
    	return true;
	}
    
    /**
     * Copies application.tabSize into the editor document's tab-size property; call it again after
     * tabSize changes. View dialogs set their own tab size when they are shown.
     */
    public final void applyTabSize() {
        codeEditor.getTextDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(application.tabSize));
    }

    /**
     * Shows normal status text in blue with the panel font, after a leading space.
     */
    private void showStatus(String text) {
        statusLabel.setFont(font);
        statusLabel.setForeground(Color.blue);
        statusLabel.setText(" " + text);
    }

    /**
     * Shows an error in bold red; the next showStatus call restores the normal font and colour.
     */
    private void showError(String text) {
        statusLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        statusLabel.setForeground(Color.red);
        statusLabel.setText(" " + text);
    }

    /**
     * Refills both combos with a prompt row plus 256 rows "n-name", where n is 1-based: function
     * index 4 named Pump appears as "5-Pump" at row 5. It needs program to be set and marks
     * functionsLoaded so that selectFunction does not refill again.
     */
    public final void loadFunctionNames() {
        functionCombo.removeAllItems();
        functionCombo.addItem(Messages.selectFunctionItem);

        viewCombo.removeAllItems();
        viewCombo.addItem(Messages.viewFunctionsItem);

        for (int i = 1; i <= 256; i++) {
            functionCombo.addItem(i + "-" + program.tables[5].names[i - 1]);
            viewCombo.addItem(i + "-" + program.tables[5].names[i - 1]);
        }
        functionsLoaded = true;

    }

    /**
     * Shows the new-features dialog modally, at most once per panel and never after the user ticks
     * "do not display this again".
     */
    public final void showNewFeatures() {

        if (newFeaturesHidden) {
            return;
        }
        if (showWhatsNew) {
			DetailsDialog detailsDialog = new DetailsDialog(application.editorFrame,
				"New features In This Version",
				"1. Support floating-point variables FP[1..1000], A# to Z# and all floating-point math",
				"2. Can open .PC6 file directly and transfer to PLCs with or without floating point",
				"3. Please click on the \"Help\" menu and open \"TL7 Reference Addendum\" for more details");
			detailsDialog.centerOn(application);
			detailsDialog.setModal(true);
			detailsDialog.dontShowAgainBox.setLabel("Do not display this again");
			detailsDialog.setVisible(true);
			showWhatsNew = false;
			newFeaturesHidden = detailsDialog.dontShowAgainBox.isSelected();
        }
    }

    /**
     * Overrides repaint to resize the editor to the panel width minus the button column, its left
     * and right border insets and 3 pixels. For example, a 1000-wide panel, a 193-wide column and
     * insets of 2 each give 1000-193-2-2-3 = 800. The height follows the upper side of the split
     * pane.
     */
    public final void repaint() {
        Dimension d = new Dimension();
        int width = getSize().width;
        int height = getSize().height;
        if (width > 0 && height > 0) {
            d.width = width
                    - buttonPanel.getSize().width
                    - buttonPanel.getBorder().getBorderInsets(this).right
                    - buttonPanel.getBorder().getBorderInsets(this).left
                    - 3;
            d.height = splitPane.getLeftComponent().getSize().height;
            codeEditor.setPreferredSize(d);
            codeScroll.setPreferredSize(d);
            codeScroll.setSize(d);
            // Keeps the Continue button in step with the run state on every repaint.
            if (TL50.playState.runState == 0) {
                continueButton.setEnabled(false);
            } else {
                continueButton.setEnabled(true);
            }
        }
        // The null check covers calls made before the constructor creates statusLabel; each
        // repaint otherwise clears the status text.
        if (statusLabel != null) {
            showStatus("");
        }
    }

    //returns all Custom Function indexes containing the requested keyword
    //The search is not case sensitive
    private String findUsages(String keyword) {
        // Lowercases and trims the key and returns "" when it is blank. Otherwise it scans all 256
        // stored texts for the key as a substring, not a whole word, and joins the 1-based numbers
        // of the matches with commas: a key found in indexes 0 and 12 gives "1,13". It reads
        // functionTexts, not the editor, so the current function counts only as far as it was last
        // saved.
        int k;
        String key = keyword.toLowerCase().trim();
        if (key.equals("")) {
            return "";
        }

        String indexes = "";
        String line;
        //search all FunctionTexts
        for (k = 0; k < functionTexts.length; k++) {
            line = functionTexts[k].toLowerCase();
            int pos = line.indexOf(key);
            if (pos >= 0) {
                if (!indexes.equals("")) {
                    indexes += ',';
                }
                indexes += String.valueOf(k + 1);
            }
        }

        return indexes;
    }

    //triggers the find operation

    final int findNext() {
        int pos;
        String fullText = codeEditor.getAllText().toUpperCase();
        String toFind = findField.getText().toUpperCase();
        String msg1 = "<Enter Text to Find Here>";
        String msg2 = Messages.findPrompt;

        // At the start of a search, the caret and selection step through every occurrence in turn;
        // the single-match step below then selects the first one again from offset 0.
        if (findPosition == 0) {
            //display all occurrences
            String full = codeEditor.getAllText().toUpperCase();
            String find = findField.getText().toUpperCase();
            String noText = msg2;
            pos = 0;
            if (!find.trim().equals("") && !findField.getText().equals(noText)) {
                while ((pos = full.indexOf(find, pos)) != -1) {
                    codeEditor.moveCaret(pos);
                    codeEditor.selectRange(pos, pos + find.length());
                    codeEditor.requestFocus();
                    pos = pos + find.length();
                }
            }
        }
        // For text "A=B\nA=C" and term "a": the first call matches at 0, selects 0..1 and returns
        // 1; the next call matches at 4 and returns 5; the third returns -1.
        if (!toFind.trim().equals("") && !findField.getText().equals(msg1)) {
            findPosition = fullText.indexOf(toFind, findPosition);
            if (findPosition == -1) {
                return -1;
            }
            codeEditor.moveCaret(findPosition);
            codeEditor.selectRange(findPosition, findPosition + toFind.length());
            codeEditor.requestFocus();
            findPosition += toFind.length();
            return findPosition;
        }
        //start a new search
        findField.setText(msg1);
        findField.selectAll();
        findField.requestFocus();
        return 0;
    }

    /**
     * Shows the rename dialog repeatedly until the name is between 1 and maxNameLength characters
     * or the user cancels. Each character rejected by FunctionEditor.isNameChar becomes '_'. The
     * name is stored only if program.isValidName accepts it; otherwise the method returns without
     * changing anything.
     */
    private void renameFunction() {
        String title = Messages.renameDialogTitle;

        boolean done = false;

        PasswordDialog pd;
        pd = new PasswordDialog(application.editorFrame, title, true);
        pd.promptLabel.setText("CusF #" + (currentIndex + 1));
        pd.inputField.setText(program.tables[5].names[currentIndex]);
        pd.inputField.selectAll();
        pd.inputField.requestFocus();

        // The dialog is modal, so each setVisible call blocks until the user closes it; the error
        // label explains why the last entry was rejected.
        while (!done) {
            pd.setVisible(true);
            if (!pd.cancelled) {
                if (pd.inputField.getText().length() > TL50.currentProgram.maxNameLength) {
                    pd.errorLabel.setText(Messages.nameTooLongMessage);
                } else if (pd.inputField.getText().length() == 0) {
                    pd.errorLabel.setText(Messages.nameEmptyMessage);
                } else {
                    done = true;
                }
            } else {
                done = true;
            }
        }
        requestFocus();
        if (!pd.cancelled) {
            char[] vs = pd.inputField.getText().toCharArray();
            for (int i = 0; i < vs.length; i++) {
                if (!FunctionEditor.isNameChar(vs[i])) {
                    vs[i] = '_';
                }
            }
            pd.inputField.setText(String.valueOf(vs));
            if (!program.isValidName(pd.inputField.getText())) {
                return;
            }
            program.tables[5].names[currentIndex] = pd.inputField.getText();
            // Stores the low 16 bits of the upper-cased name's hashCode, so names that differ only
            // in letter case get the same hash.
            program.tables[5].hashes[currentIndex] = (short) pd.inputField.getText().toUpperCase().hashCode();

            // The new row is inserted before the old one, which moves to currentIndex+2 and is
            // removed there. Selecting the prompt row and then the renamed row moves the combo
            // selection onto the new entry.
            functionCombo.insertItemAt(String.valueOf(currentIndex + 1) + "-" + pd.inputField.getText(), currentIndex + 1);
            functionCombo.removeItemAt(currentIndex + 2);
            functionCombo.setSelectedIndex(0);
            functionCombo.setSelectedIndex(currentIndex + 1);
            // Events are suppressed while viewCombo changes, so these selections do not open the
            // view dialog. Clearing functionsLoaded makes the next selectFunction rebuild both
            // lists.
            suppressEvents = true;
            functionsLoaded = false;
			viewCombo.insertItemAt(String.valueOf(currentIndex + 1) + "-" + pd.inputField.getText(), currentIndex + 1);
            viewCombo.removeItemAt(currentIndex + 2);
            viewCombo.setSelectedIndex(0);
            viewCombo.setSelectedIndex(currentIndex + 1);
            suppressEvents = false;
        }
    }

    /**
     * Cuts the entry at its first "(" when that is not the first character, so "CHR$( )" gives
     * help page "tbasic/chr$". Any exception, such as a null selection, is swallowed and nothing
     * is shown.
     */
    public final void showKeywordHelp() {
        try {
            String keyword = (String) keywordCombo.getSelectedItem();
            String key = keyword.toLowerCase().trim();
            if (!key.equals("")) {
                int pos = key.indexOf('(');
                if (pos > 0) {
                    key = key.substring(0, pos);
                }
                String linkText = "tbasic/" + key;
                showHelp(linkText);
            }
        } catch (Exception e) {
        }
    }

   //reacts on various button presses

    public final void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (suppressEvents) {
            return;
        }
        handleAction(command);
    }
    //reacts on various button presses

    public final void handleAction(String command) {

        String appDir = application.homeDir;

        // UndoManager.undo throws when there is nothing to undo; that is caught and printed.
        if (command.equals("undoButton")) {
            try {
                undoManager.undo();
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
        else if (command.equals("abortButton")) {
			OptionDialog opt = new OptionDialog(application);
			opt.messageLabel.setText(Messages.confirmAbortMessage);
			opt.setModal(true);
			opt.setVisible(true);
            if (opt.result) {
                codeEditor.setAllText(lastFunctionText);
                codeEditor.moveCaret(cursorPositions[currentIndex]);
                try {
                    undoManager.discardAllEdits();
                } catch (Exception exception) {
                }
            }
        } else if (command.equals("defineButton")) {
            defineDialog.setVisible(true);
        } else if (command.equals("toggleBPButton")) {
            int e, pos;
            e = codeEditor.getCurrentLine();
            pos = 0;
            int k = breakpoints.find(currentIndex, e);
            if (k == -1) {
                // put the breakpoint into the first free slot
                int slot = -1;
                for (int i = 0; i < 8; i++) {
                    if (!breakpoints.slots[i].used) {
                        breakpoints.slots[i].used = true;
                        breakpoints.slots[i].function = currentIndex;
                        breakpoints.slots[i].line = e;
                        slot = i;
                        break;
                    }
                }
                if (slot < 0) {
				DetailsDialog dialog = new DetailsDialog(application.editorFrame, Messages.breakpointLimitTitle, Messages.breakpointLimitLine1, Messages.breakpointLimitLine2);
				dialog.setVisible(true);
                } else {
                    breakpoints.refresh();
                }
                codeEditor.repaint();
                codeEditor.requestFocus();
            } else {
                pos = breakpoints.remove(currentIndex, e);
                breakpoints.refresh();
                if (pos == 0) {
                    codeEditor.repaint();
                    codeEditor.requestFocus();
                }
            }
            // While the monitor thread is alive, symbols are rebuilt and the breakpoint transfer
            // data is prepared again, so it matches the new set.
            if (TL50.playState.monitor != null && TL50.playState.monitor.thread.isAlive()) {
                application.symbols.rebuild(-1);
                application.editorPanel.breakpoints.prepareTransfer();
                application.editorFrame.requestFocus();
            }
            // When connected with transfer ticked, the new set is sent. If preparation fails, the
            // debugger is cancelled, the box is unticked and the branch returns before the resume
            // step below.
            if (application.plc.connected) {
                if (application.editorPanel.transferCheckBox.isSelected()) {
                    application.symbols.rebuild(-1);
                    if (!application.editorPanel.breakpoints.prepareTransfer()) {
                        TL50.debugger.cancel();
                        setTransferSelected(false);
                        return;
                    } else {
                        application.editorPanel.breakpoints.sendToPlc();
                    }
                }
            }

            // Removing the breakpoint the program is paused on clears the paused marker and
            // resumes execution.
            if (pos == 1){//remove the BP
                breakpointIndex = -1;
                breakpointLine = -1;
                codeEditor.repaint();
                TL50.debugger.resume();
            }
        } else if (command.equals("findNextBPButton")) {
            // search the next used breakpoint slot, wrapping around
            int count = 0;
            int slot = breakpoints.lastIndex + 1;
            int indexOfNextBP;
            while (true) {
                if (slot >= 8) {
                    slot = 0;
                }
                if (breakpoints.slots[slot].used) {
                    breakpoints.lastIndex = slot;
                    indexOfNextBP = slot;
                    break;
                }
                slot++;
                if (++count > 8) {
                    indexOfNextBP = -1;
                    break;
                }
            }
            if (indexOfNextBP >= 0) {
                openAtBreakpoint(indexOfNextBP, false);
            }
        } else if (command.equals("transferBP2PLC")) {
            if (transferCheckBox.isSelected()) {
                application.symbols.rebuild(-1);
                if (!application.editorPanel.breakpoints.prepareTransfer()) {
                    transferCheckBox.setSelected(false);
                    return;
                } else {
                    application.editorPanel.breakpoints.sendToPlc();
                }
            } else {
                if (application.plc.connected) {
                    application.editorPanel.breakpoints.removeFromPlc();
                }
            }
        } else if (command.equals("continueButton")) {
            if (TL50.playState.paused) {
                application.editorPanel.breakpointLine = -1;
                application.editorPanel.breakpointIndex = -1;
            application.editorPanel.codeEditor.repaint();
                TL50.debugger.resume();
            }
        } else if (command.equals("VVButton")) {
            TL50.variableViewer.setVisible(true);
            TL50.variableViewer.requestFocus();
            return;
        } else if (command.equals("renameFn")) {
            renameFunction();
            return;
        } else if (command.equals("findAllButton")) {
            int max = 256;
            for (int k = 0; k < max; k++) {
                if (findNext() >= 0) {
                    return;
                }
                searchIndex = currentIndex + 1;
                if (searchIndex >= 256) {
                    searchIndex = 0;
                }
                if (!selectFunction(searchIndex)) {
                    return;
                }
                findPosition = 0;
            }
            TL50.beep();
            showError(Messages.notFoundMessage);
            return;
        } else if (command.equals("findButton")) {
            functionTexts[currentIndex] = codeEditor.getAllText();
            if (findNext() < 0) {
                TL50.beep();
                showError(Messages.notFoundMessage);
                findPosition = 0;
                return;
            }
        } else if (command.equals("replaceButton")) {
            String selection = codeEditor.getSelection();
            if (selection != null && !selection.equals("")) {
                if (replaceField.getText().equals("")) {
                    showError("Replacing with blanks!!");
                }
                codeEditor.replaceSelected(replaceField.getText());
                findNext();
                return;
            }
            int pos = findNext();
            if (pos == 0) {
                return;
            }
            if (pos < 0) {
                TL50.beep();
                showError(Messages.notFoundMessage);
                findPosition = 0;
                return;
            }

        } else if (command.equals("SelectFn")) {
            if (functionCombo.getSelectedIndex() > 0) {
                selectFunction(functionCombo.getSelectedIndex() - 1);
                return;
            }
        } else if (command.equals("ViewFn")) {
            int k;
            if ((k = viewCombo.getSelectedIndex()) > 0) {
                if (viewDialog == null) {
                    viewDialog = new JDialog(application.editorFrame);
                    viewDialog.setBounds(300, 50, 500, 600);
                } else {
                    // dispose the old dialog and open a new dialog with the
                    // size of the previous dialog
                    Rectangle rect = viewDialog.getBounds();
                    viewDialog.dispose();
                    viewDialog = new JDialog(application.editorFrame);
                    viewDialog.setBounds(rect);
                }
                viewArea = new JTextArea();
                viewArea.addKeyListener(viewKeyListener);
                viewArea.setSize(viewDialog.getBounds().width, viewDialog.getBounds().height);
                viewArea.setEditable(false);
                viewArea.setFont(new Font(Messages.viewFontName, Font.PLAIN, 11 + Messages.fontSizeOffset)); //offset font size
                viewArea.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(application.tabSize));
                viewArea.setBackground(new Color(237, 247, 242));
                viewScroll = new JScrollPane(viewArea);
                viewDialog.getContentPane().add(viewScroll);

                // functions in the locked range are not shown
                if (application.lockedRange.isActive() && (k - 1 >= application.lockedRange.first) && (k - 1 <= application.lockedRange.last)) {
                    application.editorFrame.setVisible(false);
                    application.editorFrame.requestFocus();
                    showExternalFunction(k - 1);
                    return;
                }

                viewDialog.setTitle("View Custom Function # " + viewCombo.getSelectedItem());
                viewArea.setText(functionTexts[k - 1]);
                viewArea.setCaretPosition(0);
                viewDialog.setVisible(true);
            }
            return;
        } else if (command.equals("insertKeyword")) {
            showKeywordHelp();
            return;
        } else if (command.equals("prevButton")) {
            int pos = currentIndex;
            if (pos > 0) {
                pos--;
            }
            selectFunction(pos);
            return;
        } else if (command.equals("prevNEButton")) {
            previousNonEmpty();
            return;
        } else if (command.equals("nextButton")) {
            int pos = currentIndex;
            if (pos < 255) {
                pos++;
            }
            selectFunction(pos);
            return;
        } else if (command.equals("nextNEButton")) {
            nextNonEmpty();
            return;
        }
    }
    //display a help text into the helpPane

    public final void showHelpText(String text) {
        helpPane.setContentType("text/plain");
        helpPane.setText(text);
    }
    //display help from an URL into the helpPane

    public final void showHelpPage() {
        try {
            helpPane.setPage(helpPage);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    //returns false if fails

    private boolean showHelp(String h) {
        String h2 = h;
        IntHolder i = new IntHolder();
        String h1 = "Help/";

        if (h.indexOf('#') > 0) {
            h2 = h.replace('#', 'f');
        }
        // For a language other than "en", the folder is "<lang>_Help/", for example "fr_Help/".
        // Outside applet mode, if that folder does not exist under homeDir/public, it falls back
        // to "Help/".
        if (!application.language.equalsIgnoreCase("en"))
        {
            h1 = application.language.toLowerCase() + "_Help/";
            if (!application.isApplet) // locate the help files
            {
                File dir = new File(application.homeDir + "public/" + h1);
                System.out.println("Helplocation=" + dir + " Exist=" + dir.exists());
                if (!dir.exists()) {
                    h1 = "Help/";
                }
            }
        } // end of help files for other languages
        // In an applet, the page opens in a new browser window ("_blank") relative to the code
        // base instead of in helpPane.
        if (application.isApplet) { // applet
            try {
                URL helpURL = new URL(application.applet.getCodeBase(), h1 + h2 + ".htm");
                application.applet.getAppletContext().showDocument(helpURL, "_blank");
            } catch (Exception exception) {
                Browser.showMessage(application, exception.toString(), "");
                return false;
            }
            return true;
        } else { // application
            String helpdir = application.homeDir + "public/" + h1;
            try { // check whether help or reference
                // The keyword-list heading returns helpPane to the top of helpPage instead of
                // loading a file.
                if (h2.equals("tbasic/- keyword helps -")) {
                    helpPane.setPage(helpPage); // to top of helpPage
                } else {
                    helpPane.setPage("file:///" + helpdir + h2 + ".htm");
                }
            } catch (Exception exception) { // try to load again
                System.out.println("Bad URL or non existence site");
                try {
                    helpPage = new URL("file:///" + application.homeDir + "public/" + "tbasic/tbasic.htm");
                    helpPane.setPage(helpPage);
                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }
    }
    //read the floating-point values from the PLC or the simulator

    final void readRegisterValues() {
        int i;
        int regOffset = 1000;
        if (application.plc.isOnline()) {
            String recOffset;
            int ioffset = 0;
            try {
                recOffset = application.plc.sendCommand("C5");
                if (recOffset.length() > 4) {
                    ioffset = PlayState.parseHex2(recOffset.substring(2, 4));
                }
                // If "C5" fails, regOffset keeps 1000 and the reads below still run.
                regOffset = 1000 + ioffset * 10;
            } catch (Exception ex) {
                System.out.println(ex);
            }

            int count = 10;
            for (i = 0; i < count; i++) {
                String cmd = "RVF" + PlcConnection.toHex(regOffset + i + 1);
                recOffset = application.plc.sendCommand(cmd);
                // Characters 3..10 of a reply longer than 11 characters are eight hex digits of
                // the float's IEEE bits; a shorter reply leaves that entry at its previous value.
                if (recOffset.length() > 11) {
                    registerValues[i] = Float.intBitsToFloat(PlayState.parseHex8(recOffset.substring(3, 11)));
                }
            }
        } else {
            for (i = 0; i < 10; i++) {
                registerValues[i] = TL50.playState.floatValues[application.project.watchList.variableAt(i)];
            }
        }
    }
    //get a formatted floating-point value by index

    final String formatRegisterValue(int index) {
        String valueStr = Format.sprintf("%1.6G", new Parameters(registerValues[index]));
        return valueStr;
    }
    //clean all Functions

    public final void clearAll() {
        breakpoints.clear();
        for (int k = 0; k < 256; k++) {
            functionTexts[k] = Messages.emptyFunctionText;
            cursorPositions[k] = 0;
        }
        codeEditor.setAllText(Messages.emptyFunctionText);
        currentIndex = 0;
        functionCombo.removeAllItems();
        functionsLoaded = false;
        functionCombo.addItem("Select Function");
        viewCombo.removeAllItems();
        viewCombo.addItem("View Other Functions");
        if (!functionsLoaded) {
            loadFunctionNames();
        }
        Runtime.getRuntime().gc();
    }
    //set the text of a single Function

    public final void setFunctionText(int index, String txt) {
        functionTexts[index] = txt;
        if (index == currentIndex) {
            codeEditor.setAllText(functionTexts[index]);
            if (cursorPositions[index] < functionTexts[index].length()) {
                codeEditor.moveCaret(cursorPositions[index]);
            }
        }
    }
    //return the number of lines
    //numbered from 1 up!

    public final int getLineCount(int index) {
        int lines = 0, pos, k;

        String s = functionTexts[index].trim() + "\n";


        if (s.equals("")) {
            return 0;
        }
        if (s.equals("\n")) {
            return 0;
        }
        pos = s.length();

        for (k = 0; k < pos; k++) {
            if (s.charAt(k) == '\n') {
                lines++;
            }
        }
        return lines + 1;
    }

    /**
     * Must be called before anything reads program, including loadFunctionNames, selectFunction
     * and attachProgram.
     */
    public final void setProgram(FunctionEditor p) {
        program = p;
    }

    /**
     * Registers the component listener before initialize, so the listener is in place for anything
     * initialize triggers.
     */
    final void attachProgram() {
        program.addComponentListener(componentListener);
        program.initialize();
    }

    /**
     * A lighter switch than selectFunction: it saves the current text, loads the target and
     * updates the title. It does not check the locked range or change carets, undo history or
     * combos.
     */
    final void switchFunction(int index) {
        String s;
        functionTexts[currentIndex] = codeEditor.getAllText();
        codeEditor.setAllText(functionTexts[index]);
        currentIndex = index;
        s = Messages.editorTitle + " #" + String.valueOf(currentIndex + 1)
                + " - " + program.tables[5].names[currentIndex];
        application.editorFrame.setTitle(s);
        codeEditor.setCaretVisible(true);
    }

    /**
     * Order matters here. The locked check comes before anything is saved, so a refusal returns
     * false with the editor unchanged. The current text and caret are stored before the target's
     * text replaces them, and currentIndex changes only after that. It returns true when the
     * switch happens.
     */
    final boolean selectFunction(int ind) {
        if (lastFunctionText != null) {
            if (!codeEditor.getAllText().equals(lastFunctionText)) {
                program.setModified(true);
            }
        }
        if (application.lockedRange.isActive() && (ind >= application.lockedRange.first) && (ind <= application.lockedRange.last)) {
            application.editorFrame.setVisible(false);
            application.editorFrame.requestFocus();
            showExternalFunction(ind);
            return false;
        }
        functionTexts[currentIndex] = codeEditor.getAllText();
        // A function that has code but no name makes the user name it before leaving it.
        if (!functionTexts[currentIndex].trim().equals("") && program.tables[5].names[currentIndex].equals("")) {
            renameFunction();
        }
        cursorPositions[currentIndex] = codeEditor.getCaretOffset();
        // A null slot leaves the editor text as it is, though currentIndex still moves to ind.
        if (functionTexts[ind] != null) {
            codeEditor.setAllText(functionTexts[ind]);
        }
		lastFunctionText = functionTexts[ind];	
		// A saved caret beyond the loaded text throws; the caret then goes to the start.
		try {
            codeEditor.moveCaret(cursorPositions[ind]);
            updateCaretStatus();
        } catch (Exception e) {
            codeEditor.moveCaret(0);
        }
        currentIndex = ind;

        String functionName = program.tables[5].names[currentIndex];

        String s = Messages.editorTitle + " #" + String.valueOf(currentIndex + 1)
                + " - " + functionName;

       application.editorFrame.setTitle(s);
        codeEditor.setCaretVisible(true);
        if (TL50.playState.runState == 0) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }
        codeEditor.requestFocus();
        if (!functionsLoaded) {
            loadFunctionNames();
        }

        // The combo is set only when it differs. Setting it fires SelectFn back into this method
        // with the same index, and that nested call finds the combo already matching, so the
        // recursion stops.
        if (ind != (functionCombo.getSelectedIndex() - 1)) {
            functionCombo.setSelectedIndex(ind + 1);
        }

        try {
            undoManager.discardAllEdits();
        } catch (Exception ex) {

            System.out.println(ex);

        }
        return true;
    }

    /**
     * Returns true and shows the locked-function message when index lies in the locked range;
     * callers check isActive before calling.
     */
    private boolean showExternalFunction(int index) {
        if ((index >= application.lockedRange.first) && (index <= application.lockedRange.last)) {
		DetailsDialog dialog = new DetailsDialog(application,
			(Messages.lockedFunctionTitle + (index + 1)),
			Messages.lockedFunctionLine1,
			Messages.lockedFunctionLine2);
			dialog.setVisible(true);
         return true;
        }
        return false;
    }

    /**
     * Selecting the current function again saves its text and caret into the arrays before the
     * frame hides; the index is then stored as the program's current function.
     */
    final void closeEditor() {
        selectFunction(currentIndex);
        application.editorFrame.setVisible(false);
        TL50.currentProgram.tables[5].current = (short) currentIndex;
    }

    /**
     * Walks down to the nearest function whose text is neither the empty-function text nor "\n".
     * From index 10 with only index 3 filled it selects 3; with none filled it stops at 0 and
     * selects it even though it is empty.
     */
    final void previousNonEmpty() {
        int pos = currentIndex;
        while (pos > 0) {
            pos--;
            if (!functionTexts[pos].equals(Messages.emptyFunctionText) && !functionTexts[pos].equals("\n")) {
                break;
            }
        }
        selectFunction(pos);
    }

    /**
     * Same walk upward; with none filled it stops at 255 and selects that function.
     */
    final void nextNonEmpty() {
        int pos = currentIndex;
        while (pos < 255) {
            pos++;
            if (!functionTexts[pos].equals(Messages.emptyFunctionText) && !functionTexts[pos].equals("\n")) {
                break;
            }
        }
        selectFunction(pos);
    }

    /**
     * Looks the selected text up in the symbol table. For type 70 it opens that custom function in
     * the editor and shows its number and the functions that use its name. For any other result,
     * or no match, the help pane is cleared.
     */
    public final void showFunctionInfo() {
        String text = "";
        String d;
        d = codeEditor.getSelection();
        if (d == null) {
            return;
        }

        int type;
        String kind;
        int pos;
        String key = d.toLowerCase().trim();
        IntHolder ivRef = new IntHolder();
        int res = application.symbols.lookup(key, ivRef);

        //if found the requested Function
        if (res != -1) {
            type = ivRef.value;
            if (type == 70) {
                kind = "Cust Fn";
                pos = res;
                selectFunction(pos);
                String topMessage =
                        codeEditor.getSelection() + " = " + kind
                        + " #" + (pos + 1);
                text = topMessage + "\n\n"
                        + "Usage: CusFn # " + findUsages(key);
            }
        }
        showHelpText(text);
        helpPane.setCaretPosition(0);
    }

    /**
     * Opens the function of slot bpIndex and puts the caret at the start of its breakpoint line.
     * With show true it sets the paused-line marker and shows the hit message; with show false the
     * marker is cleared again, so the call only navigates. Exceptions are printed, not thrown.
     */
    private void openAtBreakpoint(int bpIndex, boolean show) {

        String title = Messages.breakpointHitMessage;

		try{

        if (!selectFunction(breakpoints.slots[bpIndex].function)){
            System.out.println("Problem openning CF editor");
            return;
        }

        breakpointLine = breakpoints.slots[bpIndex].line;
        breakpointIndex = breakpoints.slots[bpIndex].function;

        application.editorPanel.codeEditor.repaint();
        application.editorPanel.codeEditor.requestFocus();
		continueButton.setEnabled(true);//always enable!

        // Selecting an empty range at the line start places the caret there without highlighting
        // any text.
        int pos = application.editorPanel.codeEditor.getLineStart(breakpointLine);
        application.editorPanel.codeEditor.selectRange(pos, pos);
        application.editorPanel.previewPanel.repaint();
        application.editorFrame.setVisible(true);
		if(show){
        showHelpText(title);
		}else{
		breakpointLine=-1;
        breakpointIndex = -1;
	}
     }catch (Exception e){
        System.out.println("OpenCFAtBreakpoint Error");
        e.printStackTrace();
     }

    }

    public final void openBreakpoint(int bpIndex){
        openAtBreakpoint(bpIndex, true);
    }

    /**
     * True when any breakpoint is set on this line of the current function, paused or not.
     */
    public final boolean hasBreakpoint(int line) {
        int k = breakpoints.find(currentIndex, line);
        if (k >= 0) {
            return true;
        }
        return false;
    }

    /**
     * True only for the paused line, and only while the paused function is the one on screen.
     */
    public final boolean isBreakpointLine(int line) {
        if (line == breakpointLine && currentIndex == breakpointIndex) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the selection in this order: a blank selection opens the intro page; a symbol-table
     * match shows a description; then a #Define match; then a help page named after the key; and
     * if none of these works, a generated description with the functions that use the name.
     */
    public final void showSelectionInfo() {
        String s;
        s = codeEditor.getSelection();
        String message = TL50.variableViewer.describeSymbol(s);

        String text;
        String registerType = "";
        IntHolder ivRef;
        int type;
        String kind = "";
        int pos;

        if (s == null || s.equals("")) {
            application.helpViewer.showPage("tbasic/tbasicIntro");
            return;
        }

        String key = s.toLowerCase().trim();

        ivRef = new IntHolder();
        int res = application.symbols.lookup(key, ivRef);

        //if found the requested symbol
        if (res != -1) {
            type = ivRef.value;
            pos = res;
            // Type 70 shows the function's text in the view dialog, creating it on first use, and
            // lists the functions that use the name; res is zero-based, so pos+1 is the number
            // shown.
            if (type == 70) {
                kind = "Cust Fn";
                if (viewDialog == null) {
                    viewDialog = new JDialog(application.editorFrame);
                    viewArea = new JTextArea();
                    viewArea.addKeyListener(viewKeyListener);
                    viewScroll = new JScrollPane(viewArea);
                    viewDialog.getContentPane().add(viewScroll);
                    viewDialog.setBounds(300, 50, 500, 600);
                    viewArea.setSize(500, 600);
                    viewArea.setFont(new Font(Messages.codeFontName, Font.PLAIN, Messages.codeFontSize));
                    viewArea.setEditable(false);
                    viewArea.setBackground(new Color(237, 247, 242));
                }
                viewArea.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(application.tabSize));
                viewDialog.setTitle("View Custom Function # " + String.valueOf(pos + 1) + " - " + codeEditor.getSelection());
                viewArea.setText(functionTexts[pos]);
                viewArea.setCaretPosition(0);
                viewDialog.setVisible(true);

                String topMessage =
                        codeEditor.getSelection() + " = " + kind
                        + " #" + (pos + 1);
                text = topMessage + "\n\n"
                        + "Usage: CusFn # " + findUsages(key);
            } else {
                helpPane.setContentType("text/plain");
                helpPane.setFont(new Font(Messages.codeFontName, Font.PLAIN, Messages.codeFontSize));
                helpPane.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(application.tabSize));
                helpPane.setSize(2048, 500);
                helpPane.setBackground(new Color(237, 247, 242));
                // The codes 73, 79, 82 or 76, 84 and 67 map to Input/RI, Output/RO, Relay/RR,
                // Timer/RT and Counter/RC. Any other code leaves kind and registerType empty.
                if (type == 73) {
                    kind = "Input";
                    registerType = "RI";
                } else if (type == 79) {
                    kind = "Output";
                    registerType = "RO";
                } else if (type == 82 || type == 76) {
                    kind = "Relay";
                    registerType = "RR";
                } else if (type == 84) {
                    kind = "Timer";
                    registerType = "RT";
                } else if (type == 67) {
                    kind = "Counter";
                    registerType = "RC";
                }
                String topMessage =
                        codeEditor.getSelection() + " = " + kind
                        + " #" + (pos + 1);
                text = topMessage + TL50.variableViewer.describeRegister(registerType, pos)
                        + "\n\n"
                        + "Usage: CusFn # " + findUsages(key);
            }
			showHelpText(text);
       		helpPane.setCaretPosition(0);
			return;
        }

        //if found the requested #Define
        ivRef = new IntHolder();
        String ref = application.editorPanel.defineDialog.findDefine(key, ivRef);
        if (!ref.equals("")) {
            // ivRef holds the zero-based define index, so index 2 is shown as "#Define #3".
            text = s + " = " + ref + " \t(#Define #" + (ivRef.value + 1) + ")";
            String topMessage = text;

            text = topMessage + TL50.variableViewer.describeSymbol(ref)
                    + "\n\n"
                    + "Usage: CusFn # " + findUsages(key);
			showHelpText(text);
           	helpPane.setCaretPosition(0);
			return;
		}

        //not found
		boolean hasSuccess;

		hasSuccess = showHelp("tbasic/" + key);

        if (!hasSuccess) {
			text = s + message;
			String topMessage = text;
            text = topMessage + "\n\n" + "Usage: CusFn # " + findUsages(key);
        showHelpText(text);
			helpPane.setCaretPosition(0);
        }
    }

    /**
     * getCaretLine is zero-based and the column counts from 1: with the caret at offset 25 on line
     * index 2, which starts at offset 20, the label reads "line:3 Col:6".
     */
    public final void updateCaretStatus() {//display cursor position
        int e, lineStartOffset, col;
        e = codeEditor.getCaretLine();
        lineStartOffset = codeEditor.getLineStart(e);
        col = codeEditor.getCaretOffset() - lineStartOffset + 1;
        showStatus("line:" + (e + 1) + "      Col:" + col);
    }
}

/*
 * Builds the main Swing window of a PLC program editor and holds the actions behind its menus:
 * opening and saving projects, going online, monitoring, transferring programs and editing
 * breakpoints. initialize creates the helper objects, menus, editor panel, status canvas, scroll
 * bars and message label, and registers one MenuActionListener on every item placed in a menu.
 * Several collaborators (editor, statusBar, plcMonitor, monitorWindow, labelLookup, fileManager,
 * project) are static, so static helpers and other classes reach the frame's parts through them,
 * and each new frame replaces them. main resolves the install directory and loads Messages before
 * the frame is built, because every label is read from Messages. Most online actions follow one
 * pattern: when offline try to log on, and on failure log off through checkOnline(false) and
 * return.
 */
package DorsaRo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public class TL50
    extends JFrame
{
  /**
   * appletMode is fixed by the constructor used: true through the Applet constructor, false
   * through the private one that main calls.
   */
  boolean busy=false, appletMode;
  /**
   * tabWidth is changed only by setTabWidth, and only to a positive parsed value.
   */
  int tabWidth = 4, retryCount = 2;
  Applet applet;
  /**
   * installDir is set only by the standalone constructor; language is set by main to the JVM user
   * language.
   */
  String language = "", pathName = "", startupFile = "", installDir;
  String productName = Messages.appName;

  /**
   * Static and assigned in initialize, so static methods such as toggleOverwrite and
   * refreshMonitor need a constructed frame before they run.
   */
  static EditorPanel editor;
  public BreakpointPanel breakpoints;
  /**
   * Separate window that holds the breakpoints panel; initialize places it 50 and 30 pixels from
   * the frame's corner and sizes it 660 by 480.
   */
  public JFrame detailFrame = new JFrame();
  /**
   * Canvas laid across the top of the content pane; repaint gives it the full inner width and a
   * scaled height of 23 pixels.
   */
  static KeypadCanvas statusBar;
  CommPort commPort;
  /**
   * Its mode field tells which monitor is running: openMonitorAt sets 1 and openMonitor sets 2,
   * and several actions stop monitoring when the mode is 1.
   */
  static HexParser plcMonitor;
  Connection connection;
  private JLabel messageLabel;

  // scroll bar for editor
  Scrollbar verticalScrollbar, horizontalScrollbar;
  /**
   * Gate asked by promptPassword whether the project is protected; its key is compared with the
   * typed password.
   */
  PasswordGate passwordGate = new PasswordGate(this, Messages.passwordGateText);
  /**
   * When pendingChanges is true, checkPendingChanges offers to save; it is cleared only after a
   * load succeeds.
   */
  boolean demoMode = true, pendingChanges = false;
  HelpDialog helpDialog;
  OptionsDialog optionsDialog;
  SettingsDialog settingsDialog;
  SearchEngine searchEngine;
  CalibrationPanel diagnosticsDialog;
  CircuitDialog aboutBox;
  boolean loadingDone = false;
  boolean autoSave = true;
  boolean shuttingDown = false;
  int defaultWidth = 636, defaultHeight = 480;
  int panelWidth = 600, panelHeight = 400;
  int dialogWidth = 500, dialogHeight = 240;
  int frameWidth = 700, frameHeight = 600;
  /**
   * Percentage used to scale pixel sizes with the font offset; an offset of 2 gives 110, so the
   * 23-pixel status bar becomes 23 * 110 / 100 = 25 pixels.
   */
  private int scaleFactor = Messages.fontSizeOffset * 5 + 100;
  CommandSender transfer;

  // Main Menu
  private JMenuBar menuBar = new JMenuBar();
  //File Menu
  private JMenu fileMenu = new JMenu();
  MenuItem newItem = new MenuItem();
  MenuItem closeItem = new MenuItem();
  MenuItem openItem = new MenuItem();
  MenuItem saveItem = new MenuItem();
  MenuItem closeFileItem = new MenuItem();
  MenuItem saveAsItem = new MenuItem();
  MenuItem printItem = new MenuItem();
  MenuItem printSetupItem = new MenuItem();
  MenuItem recentItem = new MenuItem();
  MenuItem pathItem = new MenuItem();
  MenuItem exitItem = new MenuItem();
  //Edit Menu
  private JMenu editMenu = new JMenu();
  MenuItem undoItem = new MenuItem();
  MenuItem redoItem = new MenuItem();
  MenuItem cutItem = new MenuItem();
  MenuItem copyItem = new MenuItem();
  MenuItem pasteItem = new MenuItem();
  MenuItem findNextItem = new MenuItem();
  MenuItem replaceAllItem = new MenuItem();
  MenuItem findItem = new MenuItem();
  MenuItem replaceItem = new MenuItem();
  MenuItem gotoItem = new MenuItem();
  MenuItem markItem = new MenuItem();
  MenuItem selectAllItem = new MenuItem();
  MenuItem insertItem = new MenuItem();
  MenuItem deleteItem = new MenuItem();
  //Project Menu
  private JMenu projectMenu = new JMenu();
  MenuItem compileItem = new MenuItem();
  MenuItem compileAllItem = new MenuItem();
  MenuItem downloadItem = new MenuItem();
  MenuItem uploadItem = new MenuItem();
  MenuItem verifyItem = new MenuItem();
  MenuItem startItem = new MenuItem();
  MenuItem stopItem = new MenuItem();
  MenuItem resetItem = new MenuItem();
  MenuItem forceItem = new MenuItem();
  MenuItem breakpointItem = new MenuItem();
  MenuItem clearBreakpointItem = new MenuItem();
  MenuItem clearAllItem = new MenuItem();
  MenuItem onlineItem = new MenuItem();
  //PLC Menu
  private JMenu plcMenu = new JMenu();
  MenuItem runItem = new MenuItem();
  MenuItem monitorItem = new MenuItem();
  MenuItem stepItem = new MenuItem();
  MenuItem stepOverItem = new MenuItem();
  MenuItem rebootItem = new MenuItem();
  //Tools Menu
  private JMenu toolsMenu = new JMenu();
  MenuItem zoomItem = new MenuItem();
  MenuItem optionsItem = new MenuItem();
  MenuItem languageItem = new MenuItem();
  MenuItem fontItem = new MenuItem();
  MenuItem colorItem = new MenuItem();
  //Help Menu
  private JMenu helpMenu = new JMenu();
  MenuItem aboutItem = new MenuItem();
  MenuItem helpTopicItem = new MenuItem();
  MenuItem contentsItem = new MenuItem();
  MenuItem indexItem = new MenuItem();
  MenuItem updateItem = new MenuItem();
  private Font menuFont;
  /**
   * Guards addNotify so the inset adjustment runs once even when the peer is created again.
   */
  private boolean addNotified = false;
  /**
   * Static, so each construction replaces the shared project used by main and the static helpers.
   */
  static PlcFileTransfer project;

  ToolBar toolBar;
  /**
   * Shows help topics by path in openContent, openTbasic and openUpgrade.
   */
  AutoCalibDialog helpLoader = new AutoCalibDialog(this, false, this);
  private CharsetSelectDialog convertDialog = new CharsetSelectDialog(this);
  DataDialog dataDialog;
  static Debugger monitorWindow;
  static LabelLookup labelLookup;
  static FileManager fileManager;
  /**
   * Remembers the first check box of the transfer dialog in renameFile; the next showing starts
   * with the same choice.
   */
  public boolean confirmAction = true;
  /**
   * Starts at 3; setAccessLevel changes it, and any value above 1 makes renameFile and transferCo5
   * show the unsupported notice instead of transferring.
   */
  public int accessLevel = 3;

  /**
   * Used when hosted in an applet; the applet is passed on to Connection and PlcFileTransfer and
   * serves as the base for the icon URL.
   */
  public TL50(Applet dApplet)
  {
    appletMode = true;
    this.applet = dApplet;
    initialize();
  }

  /**
   * Standalone entry used by main; demoDir is the resolved install directory and ends with a
   * separator.
   */
  private TL50(String demoDir) {
    appletMode = false;
    installDir = demoDir;
    initialize();
  }

  /**Component initialization
   */
  private void initialize() {

    // Only the applet constructor gives Connection the applet; the standalone one gets just the
    // frame.
    if(appletMode)
    {
      connection = new Connection(this,applet);
    }
    else
    {
      connection = new Connection(this);
    }
    // Closing the window does nothing by itself, so FrameCloseAdapter decides whether and how to
    // close.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // Menus and tooltips are made heavyweight so they are drawn above the AWT Scrollbar components
    // added later, which would otherwise hide lightweight popups.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    labelLookup = new LabelLookup(this);
    fileManager = new FileManager(this);
    commPort = new CommPort(this);
    plcMonitor = new HexParser(this);
    monitorWindow = new Debugger(this);
    toolBar = new ToolBar(this);

    // With no layout manager every child is placed by setBounds; repaint recomputes all the
    // positions.
    this.getContentPane().setLayout(null);
    this.getContentPane().setBackground(Color.white);

    this.setBounds(0, 0, defaultWidth, defaultHeight);
    this.setVisible(false);

    // Places the label lookup window near the frame's top right; with the frame at 0,0 and 636
    // wide it lands at 536,50.
    labelLookup.setLocation(
        this.getLocation().x + getSize().width - 100,
        this.getLocation().y + 50);
    detailFrame.setLocation(this.getLocation().x + 50,
        this.getLocation().y + 30);
    detailFrame.setSize(660, 480);

    String s = Messages.untitled;
    this.setTitle(productName + s);

    // Menu font size is 13 plus the language pack's font offset; the same font is reused for the
    // message label.
    menuFont = new Font(Messages.fontName, Font.PLAIN, 13 + Messages.fontSizeOffset);

    //Add File Menu Items
    fileMenu.setFont(menuFont);
    fileMenu.setLabel(Messages.fileMenuText);
    fileMenu.add(newItem);
    newItem.setText(Messages.newText);
    fileMenu.add(saveItem);
    saveItem.setLabel(Messages.saveText);
    saveItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_S, InputEvent.CTRL_MASK));
    fileMenu.addSeparator();
    fileMenu.add(openItem);
    openItem.setText(Messages.openText);
    openItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_O, InputEvent.CTRL_MASK));
    fileMenu.add(saveAsItem);
    saveAsItem.setText(Messages.saveAsText);
    fileMenu.addSeparator();
    fileMenu.add(closeItem);
    closeItem.setText(Messages.openServerText);
    fileMenu.add(closeFileItem);
    closeFileItem.setText(Messages.closeFileText);
    
    fileMenu.addSeparator();
    fileMenu.add(printItem);
    printItem.setText(Messages.printText);
    fileMenu.add(printSetupItem);
    printSetupItem.setLabel(Messages.printSetupText);
    fileMenu.addSeparator();
    fileMenu.add(recentItem);
    recentItem.setText(Messages.recentText);
    fileMenu.add(pathItem);
    pathItem.setText("   -   ");
    fileMenu.addSeparator();
    fileMenu.add(exitItem);
    exitItem.setText(Messages.exitText);
    
    menuBar.add(fileMenu);
    menuBar.setFont(menuFont);

    //Add Edit Menu items
    editMenu.setFont(menuFont);

    editMenu.setText(Messages.editMenuText);
    editMenu.add(undoItem);
    undoItem.setText(Messages.undoText);
    editMenu.add(redoItem);
    redoItem.setText(Messages.redoText);
    // Redo is given Ctrl+Z; undo has no accelerator here.
    redoItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_Z, InputEvent.CTRL_MASK));
    editMenu.add(cutItem);
    cutItem.setText(Messages.cutText);
    editMenu.add(copyItem);
    copyItem.setText(Messages.copyText);
    editMenu.add(pasteItem);
    pasteItem.setText(Messages.pasteText);
    
    editMenu.addSeparator();
    editMenu.add(findItem);
    findItem.setText(Messages.findText);
    findItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_F, InputEvent.CTRL_MASK));
    editMenu.add(findNextItem);
    findNextItem.setText(Messages.findNextText);
    findNextItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_G, InputEvent.CTRL_MASK));
    editMenu.addSeparator();
    editMenu.add(replaceItem);
    replaceItem.setText(Messages.replaceText);
    // Replace, goto and mark use bare function keys, with no modifier.
    replaceItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_F2, 0));
    editMenu.add(gotoItem);
    gotoItem.setText(Messages.gotoText);
    gotoItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_F3, 0));
    editMenu.add(markItem);
    markItem.setText(Messages.markText);
    markItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_F7, 0));
    editMenu.add(selectAllItem);
    selectAllItem.setText(Messages.selectAllText);
    editMenu.add(insertItem);
    insertItem.setText(Messages.insertText);
    editMenu.add(deleteItem);
    deleteItem.setText(Messages.deleteText);
    menuBar.add(editMenu);

    //Add Project Menu Items
    projectMenu.setText(Messages.projectMenuText);
    projectMenu.add(compileItem);
    projectMenu.setFont(menuFont);

    compileItem.setText(Messages.compileText);
    compileItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_I, InputEvent.CTRL_MASK));

    projectMenu.add(onlineItem);
    onlineItem.setText(Messages.onlineText);

    projectMenu.add(downloadItem);
    downloadItem.setText(Messages.downloadText);
    downloadItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_M, InputEvent.CTRL_MASK));
    projectMenu.add(uploadItem);
    uploadItem.setText(Messages.uploadText);
    uploadItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_T, InputEvent.CTRL_MASK));

    projectMenu.add(verifyItem);
    verifyItem.setText(Messages.verifyText);
    projectMenu.add(startItem);
    startItem.setText(Messages.startText);
    projectMenu.add(stopItem);
    stopItem.setText(Messages.stopText);
    projectMenu.add(resetItem);
    resetItem.setText(Messages.resetText);
    projectMenu.add(forceItem);
    forceItem.setText(Messages.forceText);
    projectMenu.addSeparator();
    projectMenu.add(breakpointItem);
    breakpointItem.setText(Messages.breakpointText);

    projectMenu.add(clearBreakpointItem);
    clearBreakpointItem.setText(Messages.clearBreakpointText);
    projectMenu.add(clearAllItem);
    clearAllItem.setText(Messages.clearAllText);
    menuBar.add(projectMenu);

    // Add PLC Menu Items
    plcMenu.setFont(menuFont);
    plcMenu.setText(Messages.plcMenuText);
    runItem.setText(Messages.compileAllText);
    // Ctrl+F9 and Ctrl+F8 belong to the run and monitor items, while plain F9 and F8 belong to the
    // step items below, so the modifier alone selects the item.
    runItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_F9, InputEvent.CTRL_MASK));
    plcMenu.add(runItem);
    monitorItem.setText(Messages.monitorText);
    monitorItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_F8, InputEvent.CTRL_MASK));
    plcMenu.add(monitorItem);
    stepItem.setText(Messages.stepText);
    stepItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_F9, 0));
    plcMenu.add(stepItem);
    stepOverItem.setText(Messages.stepOverText);
    stepOverItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_F8, 0));
    plcMenu.add(stepOverItem);
    rebootItem.setText(Messages.resetSimText);
    rebootItem.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_R, InputEvent.CTRL_MASK));
    plcMenu.add(rebootItem);
    menuBar.add(plcMenu);

    // Add Tools Menu Items
    toolsMenu.add(zoomItem);
    zoomItem.setText(Messages.zoomText);
    toolsMenu.add(optionsItem);
    optionsItem.setText(Messages.optionsText);
    toolsMenu.add(languageItem);
    languageItem.setText(Messages.languageText);
    toolsMenu.add(fontItem);
    fontItem.setText(Messages.fontText);
    toolsMenu.add(colorItem);
    colorItem.setText(Messages.colorText);
    toolsMenu.setText(Messages.toolsMenuText);
    toolsMenu.setFont(menuFont);
    menuBar.add(toolsMenu);

    helpMenu.setFont(menuFont);
    helpMenu.setText(Messages.helpMenuText);
    helpMenu.add(helpTopicItem);
    helpMenu.add(contentsItem);
    helpMenu.addSeparator();
    helpMenu.add(aboutItem);

    helpTopicItem.setText(Messages.helpTopicText);
    contentsItem.setText(Messages.contentsText);
    aboutItem.setText(Messages.aboutText);

    // The index and update items are appended after the about item, so they appear last in the
    // Help menu.
    indexItem.setText(Messages.indexText);
    helpMenu.add(indexItem);

    updateItem.setText(Messages.updateText);
    helpMenu.add(updateItem);

    menuBar.add(helpMenu);
    this.setJMenuBar(menuBar);

    messageLabel = new JLabel(Messages.initialMessage);
    messageLabel.setFont(menuFont);
    messageLabel.setForeground(Color.blue);
    // The label spans the frame width and is 24 pixels high, scaled; repaint later moves it but
    // keeps its height.
    messageLabel.setSize(this.getSize().width, 24 * scaleFactor / 100);
    this.getContentPane().add(messageLabel);

    // Needed because the default close operation does nothing; closing the window depends on this
    // adapter.
    this.addWindowListener(new FrameCloseAdapter(this));
    this.addComponentListener(new ResizeHandler(this));

    // One listener serves every menu item, so it has to tell the items apart by the event source.
    MenuActionListener actionHandler = new MenuActionListener(this);
    newItem.addActionListener(actionHandler);
    closeItem.addActionListener(actionHandler);
    openItem.addActionListener(actionHandler);
    saveItem.addActionListener(actionHandler);
    closeFileItem.addActionListener(actionHandler);
    saveAsItem.addActionListener(actionHandler);
    printItem.addActionListener(actionHandler);
    printSetupItem.addActionListener(actionHandler);
    recentItem.addActionListener(actionHandler);
    pathItem.addActionListener(actionHandler);
    exitItem.addActionListener(actionHandler);

    undoItem.addActionListener(actionHandler);
    redoItem.addActionListener(actionHandler);
    cutItem.addActionListener(actionHandler);
    copyItem.addActionListener(actionHandler);
    pasteItem.addActionListener(actionHandler);
    findItem.addActionListener(actionHandler);
    findNextItem.addActionListener(actionHandler);
    replaceItem.addActionListener(actionHandler);
    markItem.addActionListener(actionHandler);
    gotoItem.addActionListener(actionHandler);
    selectAllItem.addActionListener(actionHandler);
    insertItem.addActionListener(actionHandler);
    deleteItem.addActionListener(actionHandler);

    aboutItem.addActionListener(actionHandler);
    helpTopicItem.addActionListener(actionHandler);
    contentsItem.addActionListener(actionHandler);
    indexItem.addActionListener(actionHandler);
    updateItem.addActionListener(actionHandler);

    compileItem.addActionListener(actionHandler);
    downloadItem.addActionListener(actionHandler);
    uploadItem.addActionListener(actionHandler);
    verifyItem.addActionListener(actionHandler);
    startItem.addActionListener(actionHandler);
    stopItem.addActionListener(actionHandler);
    resetItem.addActionListener(actionHandler);
    forceItem.addActionListener(actionHandler);
    breakpointItem.addActionListener(actionHandler);
    clearBreakpointItem.addActionListener(actionHandler);
    clearAllItem.addActionListener(actionHandler);
    onlineItem.addActionListener(actionHandler);

    runItem.addActionListener(actionHandler);
    stepItem.addActionListener(actionHandler);
    stepOverItem.addActionListener(actionHandler);
    monitorItem.addActionListener(actionHandler);
    rebootItem.addActionListener(actionHandler);

    zoomItem.addActionListener(actionHandler);
    optionsItem.addActionListener(actionHandler);
    fontItem.addActionListener(actionHandler);
    colorItem.addActionListener(actionHandler);
    languageItem.addActionListener(actionHandler);

    // The editor is created after the menus; KeyHandler below takes it as a constructor argument,
    // so this order must hold.
    editor = new EditorPanel(this);
    getContentPane().add(editor);
    statusBar = new KeypadCanvas();
    // These sizes are provisional; repaint replaces the bounds of the status bar, editor, scroll
    // bars and label.
    statusBar.setSize(this.getSize().width - 8, 23 * scaleFactor / 100);
    getContentPane().add(statusBar);
    statusBar.setLocation(0, 2);
    editor.setBounds(2, 2,
        this.getSize().width - 4, this.getSize().height - 15);

    VerticalScrollListener vHandler = new VerticalScrollListener(this);
    KeyHandler keyHandler = new KeyHandler(this, editor);

    // The same key handler listens on the frame, the editor, the editor canvas and the status bar,
    // so keys work whichever of them has focus.
    this.addKeyListener(keyHandler);
    editor.addKeyListener(keyHandler);
    editor.canvas.addKeyListener(keyHandler);
    // a click on the button strip takes the focus; the editing keys still reach the ladder
    statusBar.addKeyListener(keyHandler);

    // Maximum 10 with a visible amount of 1, so the bar starts with values 0 to 9 reachable.
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 10);
    getContentPane().add(verticalScrollbar);
    verticalScrollbar.addAdjustmentListener(vHandler);

    // Maximum 6 with a visible amount of 1 gives values 0 to 5.
    horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 6);
    getContentPane().add(horizontalScrollbar);
    HorizontalScrollListener hHandler = new HorizontalScrollListener(this);
    horizontalScrollbar.addAdjustmentListener(hHandler);

    // The breakpoints panel gets the label lookup, starts with all functions cleared and its
    // source editor inactive, and is then placed in the detail frame.
    breakpoints = new BreakpointPanel(this);
    breakpoints.setLabelLookup(labelLookup);
    breakpoints.clearAllFunctions();
    breakpoints.sourceEditor.setActive(false);
    detailFrame.getContentPane().add(breakpoints);
    dataDialog = new DataDialog(this);
    diagnosticsDialog = new CalibrationPanel(this);
    optionsDialog = new OptionsDialog(this);
    settingsDialog = new SettingsDialog(this);
    settingsDialog.setModal(false);
    searchEngine = new SearchEngine();
    aboutBox = new CircuitDialog(this, true);

    // FrontRunner runs on the event dispatch thread after the events already queued, so it sees
    // the rest of this setup.
    EventQueue.invokeLater(new FrontRunner(this));
    if(appletMode)
    {
      project = new PlcFileTransfer(this,applet);
    }
    else
    {
      project = new PlcFileTransfer(this);
    }
    transfer = new CommandSender(this);
    // Standalone, the saved configuration is read and a project is opened from its stored source
    // type at once; the applet instead disables Open and Save As.
    if (!appletMode)
    {
      project.loadConfig();
      startTransfer(project.sourceType);
    }
    else
    {
      openItem.setEnabled(false);
      saveAsItem.setEnabled(false);
    }
    helpDialog = new HelpDialog(this);
    try
    {
      // Standalone the icon comes from the class path; in the applet the leading slash resolves
      // the name against the root of the code base's host.
      URL iconURL;
      if (!appletMode)
        iconURL = ClassLoader.getSystemResource("TL6.gif");
      else
        iconURL = new URL(applet.getCodeBase(), "/TL6.gif");
      
      System.out.println("Starting up");
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image icon = toolkit.getImage(iconURL);
      this.setIconImage(icon);
    }
    catch (Exception e)
    {
      System.out.println("Get Icon Exception:" + e);
      ;
    }
    if (!appletMode)
    {
      // The new Properties uses the current system properties as defaults, so lookups through
      // getProperty still find them while line.separator reads as CRLF.
      Properties p = new Properties(System.getProperties());
      p.setProperty("line.separator", "\r\n");
      System.setProperties(p);
    }
  }

  static boolean setProxy(String address)
  {
    try
    {
      URL url = new URL("http://"+address);
      Properties p = System.getProperties();
      p.put("proxySet", "true");
      p.put("proxyHost",  url.getHost());
      p.put("proxyPort", String.valueOf(url.getPort()));
      System.setProperties(p);
      return true;
    }
    catch (MalformedURLException e)
    {
      System.out.println(e);
      return false;
    }
  }

  /**
   * Lays out all children by hand from the current frame size, insets and scale. With height 480,
   * insets 30 top and 4 bottom, a 23-pixel status bar, a 20-pixel menu bar and 15-pixel scroll
   * bars, editorHeight is 480 - 30 - 4 - 23 - 20 - 15 = 388.
   */
  public void repaint()
  {
    Dimension ds = this.getSize();
    int scrollWidth = 15 * scaleFactor / 100;
    Insets insets = this.getInsets();
    int statusHeight = statusBar.getSize().height;
    int menuHeight = menuBar.getSize().height;
    int labelHeight = messageLabel.getHeight();

    int editorHeight = ds.height - insets.top - insets.bottom
        - statusBar.getSize().height
		- menuBar.getSize().height - scrollWidth;

    statusBar.setBounds(0, 0,
        this.getSize().width - insets.left - insets.right,
	23 * scaleFactor / 100);

    // The editor sits just below the status bar and leaves one scroll bar width free on the right
    // for the vertical bar.
    editor.setBounds(0, 0 + statusBar.getSize().height,
        ds.width - insets.left - insets.right - scrollWidth,
        editorHeight);

    verticalScrollbar.setBounds(
        this.getSize().width - scrollWidth - insets.right - insets.left,
        statusBar.getSize().height,
        scrollWidth, editorHeight);

    // The horizontal bar sits below the editor; a 388-pixel editor with 15-pixel bars and a
    // 4-pixel bottom inset puts its top at 407.
    horizontalScrollbar.setBounds(
        0,
        editorHeight + scrollWidth + insets.bottom,
        this.getSize().width - insets.left - insets.right - scrollWidth,
        scrollWidth);
    // Every relayout scrolls horizontally back to the left edge.
    horizontalScrollbar.setValue(0);

    // Places the message label above the bottom of the frame by subtracting the menu bar, status
    // bar and its own height from the inner height.
    messageLabel.setBounds(insets.left, this.getSize().height - insets.top -
        menuBar.getHeight() - statusBar.getSize(
        ).height - messageLabel.getHeight(),
        ds.width - insets.left -
		insets.right - scrollWidth - insets.right, labelHeight);
    // The viewport height comes from the vertical bar, which was just given editorHeight, so both
    // stay equal; the canvas is always 14 cells wide.
    editor.viewportHeight = verticalScrollbar.getSize().height;
    editor.canvas.setSize(editor.cellWidth * 14, editor.viewportHeight);
    editor.repaint();
    // A focus request left pending by the editor is served once here and then cleared.
    if (editor.focusPending)
    {
      detailFrame.requestFocus();
      editor.focusPending = false;
    }
  }

  /**
   * Resolves the install directory, loads the language pack, builds the frame, shows a splash for
   * about 2.3 seconds, then optionally reopens the file named by the first argument. Any Throwable
   * ends the process with status 1.
   */
  public static void main(String[] args)
  {
    String dPath;
    BitOps temp = new BitOps();
    TL50 f = null;
    try
    {
      // A my.app.files.dir system property takes priority; otherwise the directory is derived from
      // where BitOps.class was loaded.
      dPath = System.getProperty("my.app.files.dir");
      if (dPath == null)
      {
        String fullPath = temp.getClass().getResource("BitOps.class").getPath();
        // This drops everything up to and including the first '/'. For example,
        // "/C:/DorsaRo/TL6/DorsaRo/BitOps.class" becomes "C:/DorsaRo/TL6/DorsaRo/BitOps.class",
        // and the next line cuts that to "C:/DorsaRo/TL6/".
        fullPath = fullPath.substring(fullPath.indexOf('/') + 1);
        dPath = fullPath.substring(0, fullPath.indexOf("DorsaRo/BitOps"));
        File demoDir = new File(dPath);
        // Inside a jar the path reads like "file:/C:/TL6/app.jar!/DorsaRo/BitOps.class"; the two
        // cuts leave "C:/TL6/app.jar!/", which contains ".jar", so its parent "C:/TL6" is used.
        if (dPath.toLowerCase().indexOf(".jar") > 0)
        {
          String demoDirName = demoDir.getParent();
          demoDir = new File(demoDirName);
        }
        // Rebuilds the absolute path with each "%20" turned into a space; no other escape is
        // decoded.
        char inputChar[] = demoDir.getAbsolutePath().toCharArray();
        String name = "";
        for (int i = 0; i < inputChar.length; i++)
        {
          if (inputChar[i] == '%' &&
              inputChar[i + 1] == '2' && inputChar[i + 2] == '0')
          {
            name += ' ';
            i += 2;
          }
          else
            name += inputChar[i];
        }
        // A path without a "\TL6" segment is replaced by the fixed default install directory.
        if (name.indexOf("\\TL6") < 0)
        {
          name = "C:\\TRiLOGI\\TL6\\";
        }
        dPath = name;
        // Ensures the directory ends with the platform separator so file names can be appended
        // directly.
        char lastChar = dPath.charAt(dPath.length() - 1);
        if (lastChar != File.separatorChar)
          dPath += File.separatorChar;
      }
      else
      {
        // Everything from the first ".." on is dropped, so "D:\App\..\x" becomes "D:\App\"; a ".."
        // at index 0 is left alone.
        if (dPath.indexOf("..") > 0)
          dPath = dPath.substring(0, dPath.indexOf(".."));
      }
      Properties p = new Properties(System.getProperties());
      String user_language = p.getProperty("user.language");
      Messages.installDir = dPath;
      // The language file name is built from the JVM user language, for example "en_language.txt".
      // It must be loaded before the frame is built, because every menu label is read from Messages.
      Messages.languageFile = user_language + "_language.txt";
      Messages.load();
      // The frame is built only after Messages.load, since initialize reads every label and the
      // font offset from Messages.
      f = new TL50(dPath);

      System.out.println("Installation Directory = " + f.installDir);

      f.language = user_language;
      // The splash dialog is made non-modal before it is shown, so setVisible returns and main can
      // sleep and then hide it.
      JDialog splashDialog = new JDialog(f, true);
      splashDialog.setUndecorated(true);
      splashDialog.setBounds(200, 100, 340, 320);
      AboutPanel splash = new AboutPanel(splashDialog);
      splashDialog.getContentPane().add(splash);
      splashDialog.toFront();
      splashDialog.setModal(false);
      // The canvas size is updated before the frame becomes visible.
      editor.canvas.updateSize();

      f.setVisible(true);

      splashDialog.setVisible(true);
      try
      {
        Thread.sleep(2300);
      }
      catch (Exception e)
      {
        System.out.println(e);
      }
      splashDialog.setVisible(false);
      // The horizontal position is reset after the splash, then the whole layout is recomputed.
      editor.getHAdjustable().setValue(0);
      f.repaint();

      // The acknowledgement appears only when the language pack names a contributor.
      if (!Messages.contributorName.equals(""))
      {
        MessageDialog2 ds = new MessageDialog2(f, true, "Acknowledgement",
            "This " + Messages.languageName +
             " Language Pack is contributed by",
            Messages.contributorName, Messages.contributorInfo, 0);
        ds.setBackground(new Color(150, 255, 150));
        ds.setLocation(150, 110);
        ds.setVisible(true);
      }

      // Only args[0] is used, as the last file to reopen; further arguments are ignored.
      if (args.length != 0)
      {
        project.lastFile = args[0];
        project.reopenLastFile();
        editor.getHAdjustable().setValue(0);
      }
    }
    catch (Throwable t)
    {
      System.err.println(t);
      t.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Insets are known only once the peer exists, so the size is taken before super.addNotify. The
   * frame then grows by the insets, for example 636 by 480 with insets 30, 4, 4, 4 becomes 644 by
   * 514, and each component from getComponents is shifted by the left and top insets. The
   * addNotified flag limits this to the first call.
   */
  public void addNotify()
  {
    Dimension size = getSize();
    super.addNotify();
    if (addNotified)
      return;
    setSize(getInsets().left + getInsets().right + size.width,
        getInsets().top + getInsets().bottom + size.height);
    Component panels[];
    panels = getComponents();
    for (int i = 0; i < panels.length; i++)
    {
      Point p = panels[i].getLocation();
      p.translate(getInsets().left, getInsets().top);
      panels[i].setLocation(p);
    }
    addNotified = true;
  }

  /**
   * Offers to save pending changes, saves the standalone configuration, hides the detail frame,
   * stops a mode 1 monitor and shows the modal ExitDialog; any exception on the way is swallowed.
   */
  final void showStayTuned()
  {
    checkPendingChanges();
    ExitDialog std = new ExitDialog(this, true);
    try
    {
      if (!appletMode)
        project.saveConfig();
      if (detailFrame.isVisible())
      	detailFrame.setVisible(false);
      if (monitorWindow.isVisible() && plcMonitor.mode == 1)
        monitorWindow.stopMonitoring();
      std.setVisible(true);
      System.out.println("Stay Tuned");
    }
    catch (Exception e) {}
  }

  /**
   * The dialog is always built but shown only while pendingChanges is true; confirming saves, and
   * the flag is not cleared here.
   */
  final void checkPendingChanges()
  {
    ConfirmDialog s = new ConfirmDialog(this, Messages.saveChangesTitle, true);
    s.messageLabel.setText(Messages.saveChangesMessage);
    if (pendingChanges)
    {
      s.setVisible(true);
      if (s.confirmed)
        saveProject();
    }
  }

  final void startTransfer(int source)
  {
    boolean success;
    monitorWindow.stopMonitoring();
    checkPendingChanges();
    int prev = project.sourceType;
    project.sourceType = source;
    statusBar.showError(Messages.waitStatus);
    statusBar.repaint();
    if (source == 1)
    {
      success = project.openNetFile(true);
      if (!success)
      {
        // On a failed network open the status is cleared through the project's owner before the
        // source type is restored.
        project.owner.clearStatus();
        project.sourceType = prev;
      }
      else
        success = project.loadFileContent(false);
    }
    else
    {
      success = project.openLocalFile("*.PC6");
      if (!success)
      {
        project.sourceType = prev;
      }
      else
        success = project.loadFileContent(false);
    }
    if (success)
      pendingChanges = false;
    editor.redrawAll = true;

    editor.setCurrentLine(0);
    clearStatus();
  }

  /**
   * commitEdit runs before saveFile; when it returns true the scroll bar is updated for
   * currentLine + 1, and the current breakpoint function is reselected before the file is written.
   */
  final void saveProject()
  {
    if (editor.commitEdit(true))
      editor.updateScrollBar(editor.currentLine + 1);
    breakpoints.selectFunction(breakpoints.currentIndex);
    project.saveFile();
    clearStatus();
  }

  /**
   * Same commit step as saveProject, then the project is saved to the given slot instead of its
   * file; breakpoint functions are not reselected.
   */
  final void saveToSlot(int slot)
  {
    if (editor.commitEdit(true))
      editor.updateScrollBar(editor.currentLine + 1);
    project.saveToSource(slot);
    clearStatus();
  }

  final void promptPassword()
  {
    if (passwordGate.isProtected())
    {
      InputDialog nd = new InputDialog(this, Messages.enterPasswordTitle,true);
      nd.inputField.setEchoChar('*');
      nd.label.setText(Messages.enterPasswordLabel);

      // The dialog repeats, beeping on each wrong entry, until the dialog is dismissed or the text
      // equals the gate key. A match clears the gate's accepted flag.
      for (;;)
      {
        nd.setVisible(true);
        if (nd.dismissed)
          break;
        String str = nd.inputField.getText();
        if (str.equals(passwordGate.key))
        {
          passwordGate.setProtected(false);
          break;
        }
        nd.hintLabel.setText(Messages.wrongPasswordText);
        Toolkit.getDefaultToolkit().beep();
      }
    }
    else
    {
      MessageDialog2 ds = new MessageDialog2(this, Messages.passwordNoticeTitle,
          Messages.passwordNoticeLine1, Messages.passwordNoticeLine2, Messages.passwordNoticeLine3);
      ds.setModal(true);
      ds.setVisible(true);
      passwordGate.setVisible(true);
      if (passwordGate.isProtected())
      {
        printItem.setText(Messages.printUnlockedText);
        pendingChanges = true;
        checkPendingChanges();
      }
    }
    editor.setCurrentLine(0);
  }

  /**
   * A zero from the request means the download is abandoned before anything is saved.
   */
  final void downloadProgram()
  {
    int v = commPort.request(1);
    if (v == 0)
      return;

    project.saveCo5File();
  }

  /**
   * Shows the about panel in a non-modal dialog; any exception is ignored.
   */
  final void showSplash()
  {
    try
    {
      JDialog t = new JDialog(this, true);
      t.setModal(false);
      t.setBounds(200, 100, 330, 345);
      AboutPanel splash = new AboutPanel(t);
      t.getContentPane().add(splash);
      t.setVisible(true);
    }
    catch (Exception e)
    {
    }
  }

  final void openContent()
  {
      helpLoader.showTopic("content");
  }

  final void openTbasic()
  {
      helpLoader.showTopic("tbasic/tbasic");
  }

  final void openUpgrade()
  {
    helpLoader.showTopic("upgrade");
  }

  /**
   * Loops while the dialog is accepted, encoding its text in Big5 when the traditional box is
   * checked and in GB2312 otherwise. Two bytes are read per character, each written through
   * Connection.hexByte after a backslash; 3 characters give textLen 6 and six such groups. A
   * character that encodes to one byte, such as ASCII or an unmappable one replaced by the
   * encoder, leaves the buffer short, and the resulting exception shows the error text instead.
   */
  final void inputChineseText()
  {
      for (;;)
      {
        convertDialog.setVisible(true);
        Charset chinese = Charset.forName("BIG5");
        Charset mainstream = Charset.forName("GB2312");
        ByteBuffer chineseBuffer = chinese.encode(
            convertDialog.firstField.getText());
        ByteBuffer mainstreamBuffer = mainstream.encode(
            convertDialog.firstField.getText());
        // two encoded bytes are read per input character
        int textLen = convertDialog.firstField.getText().length() <<
            1;
        String errorMsg = "";
        try
        {

          for (int i = 0; i < textLen; i++)
          {
            if (convertDialog.traditionalBox.isSelected())
              errorMsg += "\\" + Connection.hexByte(chineseBuffer.get());
            else
              errorMsg += "\\" + Connection.hexByte(mainstreamBuffer.get());
          }

        }
        catch (Exception e)
        {
          if (convertDialog.traditionalBox.isSelected())
            errorMsg = "Error: Must be 繁體中文字句";
          else
            errorMsg = "Error: Must be 简体中文字句";

          System.out.println("Error:" + e);
          ;
        }
        convertDialog.secondField.setText(errorMsg);

        if (!convertDialog.accepted)
          break;
      }
  }

  /**
   * Shortens a path to fit the path menu item. Paths up to 30 characters are shown whole; for
   * longer paths a name over 38 characters is cut to 38, a name of 31 to 38 or of 27 to 30 is
   * shown alone, and a shorter name follows the path's first 30 - length - 3 characters and "..".
   * A 45-character path ending in an 8-character name keeps 19 path characters, giving 19 + 2 + 1
   * + 8 = 30.
   */
  final void setPathLabel(String dPath)
  {
    int labelLen;
    String pathName;

    if (dPath.length() > 30)
    {
      File file = new File(dPath);
      labelLen = file.getName().length();
      if (labelLen > 30)
      {
        if (labelLen > 38)
          pathName = file.getName().substring(0, 38);
        else
          pathName = file.getName().substring(0, labelLen);
      }
      else
      {
        if (labelLen < 27)
          pathName = dPath.substring(0, 30 - labelLen - 3) +
              ".." + File.separatorChar + file.getName();
        else
          pathName = file.getName();
      }
    }
    else
      pathName = dPath;
    pathItem.setLabel(pathName);
  }

  final void refreshAfterLoad()
  {
    checkPendingChanges();
    statusBar.showError(Messages.waitStatus);
    statusBar.repaint();
    if (project.reopenLastFile())
      pendingChanges = false;
    clearStatus();
    editor.redrawAll = true;
    editor.setCurrentLine(0);
  }

  /**
   * Commits any edit first, then creates the data dialog if it has been cleared and shows it.
   */
  final void showLineNumber()
  {
    if (editor.commitEdit(true))
      editor.updateScrollBar(editor.currentLine + 1);
    if (dataDialog == null)
      dataDialog = new DataDialog(this);
    // The last circuit to print is prefilled with the number of circuits.
    dataDialog.endField.setText(String.valueOf(editor.lineCount - 1));
    dataDialog.dialog.setVisible(true);
 }

 final void restartStayTuned()
  {
    showStayTuned();
  }

  /**
   * Flips the editor's showNumbers flag through setShowNumbers.
   */
  static void toggleOverwrite()
  {
    editor.setShowNumbers(!editor.showNumbers);
  }

  /**
   * When already online, shows a notice, logs off and resets the access level to 1, which enables
   * the download item; when offline it tries to connect instead.
   */
  final void connectOrWarn()
  {
    if (connection.isOnline())
    {
      MessageDialog2 ds = new MessageDialog2(this, Messages.connectedNoticeTitle,
	                                   Messages.connectedNoticeText);
      ds.setVisible(true);
      checkOnline(false);
      setAccessLevel("1");
      return;
    }
    checkOnline(true);
  }

  final void requestDataRead()
  {
    commPort.request(1);
  }

  static void setMonitorVisible(boolean pVisible)
  {
    monitorWindow.showRunState(false);
  }

  /**
   * Commits any edit, then asks the port for mode 0 access; a zero result abandons the request.
   * Otherwise the monitor window opens in mode 1 with its enable box checked and a session starts
   * at the given cursor; the status error is cleared only when that succeeds.
   */
  final void openMonitorAt(int cursor)
  {
    if (editor.commitEdit(true))
      editor.updateScrollBar(editor.currentLine + 1);

    int p = commPort.request(0);
    if (p == 0)
      return;
    monitorWindow.enableBox.setState(true);
    plcMonitor.mode = 1;
    monitorWindow.setVisible(true);

    try
    {
      plcMonitor.setSession(true, cursor);
      statusBar.showError("");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Resets the monitor data from index 1 and redraws the editor.
   */
  static void refreshMonitor()
  {
    plcMonitor.resetFrom(1);
    editor.repaint();
  }

  /**
   * A project loaded while online no longer matches what the online monitor (mode 2) shows, so
   * a running monitor is stopped.
   */
  final void resetOnlineView()
  {
    if (plcMonitor.mode == 2)
      monitorWindow.stopMonitoring();
  }

  /**
   * Logs on and relabels the online item only when that worked; an offline result leaves the label
   * as it was.
   */
  private void updateConnectionStatus()
  {
    connection.logOn();
    if (connection.isOnline())
    {
      onlineItem.setLabel(Messages.onlineConnectedText);
    }
  }

  /**
   * With false, logs off, restores the online label and returns false. With true, resets the
   * transfer's cancelled flag and returns true only for a new connection: being online already, or
   * a failed tryConnect, returns false.
   */
  final boolean checkOnline(boolean b)
  {
    if (!b)
    {
    	connection.logOff();
      onlineItem.setLabel(Messages.onlineText);
      return false;
    }
    Connection conn = connection;
    conn.owner.transfer.cancelled = false;
    if (conn.owner.connection.isOnline() || !conn.owner.connection.tryConnect())
      return false;
    if (connection.isOnline())
    {
      onlineItem.setLabel(Messages.onlineConnectedText);
    }
    return true;
  }

  // MONITOR MENU
  final void openMonitor()
  {
    if (monitorWindow.isVisible())
    {
      monitorWindow.requestFocus();
      return;
    }
    connection.recover();
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      monitorWindow.enableBox.setState(false);
      if (!connection.isOnline())
      {
        checkOnline(false);
        return;
      }
      uploadBreakpoints();
    }
    // The online field is checked directly here, after isOnline was checked above; either the edit
    // dialog followed by a successful poll or an online connection is needed to continue.
    if (!connection.online)
    {
      connection.dialog.showForEdit();
      if (!connection.pollStatus(connection.deviceId))
        return;
      if (connection.online == false)
        return;
    }
    if (project.fileName.equalsIgnoreCase(Messages.untitled))
    {
      if (!openProjectDialog())
        return;
    }

    if (!breakpoints.isSynced())
      uploadBreakpoints();

    try
    {
      plcMonitor.mode = 2;
      monitorWindow.statusPending = true;
      statusBar.showError(Messages.monitoringStatus);
      transfer.setMonitorRunning(true);
      monitorWindow.setVisible(true);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Opens the project dialog only when already online and the device poll succeeds; a fresh logon
   * in the first branch does not open it.
   */
  final void connectIfNeeded()
  {
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      if (!connection.isOnline())
      {
        checkOnline(false);
        return;
      }
    }
    else if (connection.pollStatus(connection.deviceId))
    {
      openProjectDialog();
    }
  }

  final void openMonitorMenu()
  {
    openMonitor();
  }

  private void showUnsupported()
  {
    MessageDialog2 ds = new MessageDialog2(this, true, Messages.unsupportedTitle,
        Messages.unsupportedLine1, Messages.unsupportedLine2, "");
    ds.setVisible(true);
  }

  /**
   * Stops monitoring and offers to save, then makes sure the link is up, resetting breakpoint
   * state after a new logon. Access levels above 1 are refused. The confirm dialog can show twice:
   * the first box ends the loop at once, otherwise the project path is checked against a limit
   * read from the device.
   */
  final void renameFile()
  {
    monitorWindow.stopMonitoring();
    checkPendingChanges();
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      if (!connection.isOnline())
      {
        checkOnline(false);
        return;
      }
      breakpoints.breakpoints.resetState();
    }
    else if (!connection.pollStatus(connection.deviceId))
    {
      return;
    }

    if(accessLevel >1)
    {
        showUnsupported();
        return;
    }

    ConfirmDialog confirm = new ConfirmDialog(this, Messages.transferTitle,true);
    confirm.firstCheck.setVisible(true);
    confirm.secondCheck.setVisible(true);
    confirm.firstCheck.setSelected(confirmAction);
    confirm.secondCheck.setSelected(!confirmAction);
    confirm.messageLabel.setText(Messages.transferConfirmText);
    confirm.setDialogSize(300 * scaleFactor / 100, 140 * scaleFactor / 100);

    for (int i = 0; i < 2; i++)
    {
      confirm.setVisible(true);
      confirmAction = confirm.firstCheck.isSelected();
      if (confirmAction)
        break;
      // The limit is the length of the "RE" reply minus 11; a 75-character reply allows paths up
      // to 64 characters, and a longer project path shows the red warning, beeps and shows the
      // dialog again.
      String response = connection.query("RE");
      String temp = project.dir + project.fileName;
      int maxLen = response.length() - 11;
      boolean valid = (temp.length()>maxLen) ? false:true;
      if(valid)
	break;
      confirm.detailLabel.setBounds(
          12 * scaleFactor / 100, 75 * scaleFactor / 100, 280 * scaleFactor / 100,
	  20 * scaleFactor / 100);
      confirm.detailLabel.setOpaque(true);
      confirm.detailLabel.setBackground(Color.red);
      confirm.detailLabel.setForeground(Color.white);
      confirm.detailLabel.setVisible(true);
      confirm.detailLabel.setText("Path name > max=" + maxLen +" on this model");
      Toolkit.getDefaultToolkit().beep();
    }
    // After at most two showings the transfer starts only when the dialog was confirmed, and the
    // standalone configuration is saved afterwards.
    if (confirm.confirmed)
    {
      transfer.startConnection();
      if (!appletMode)
        project.saveConfig();
    }
  }

  /**
   * Asks before uploading existing breakpoints; declining marks them not uploaded and resets their
   * state. choice is set to 1 just before the test, so every confirmed upload runs the address
   * check and then the readiness check. With no breakpoints, only a stepping transfer resets the
   * breakpoint state.
   */
  final void uploadBreakpoints()
  {
    int choice;

    if (breakpoints.breakpoints.hasEntries())
    {
      ConfirmDialog w = new ConfirmDialog(this);
      w.setModal(true);
      w.messageLabel.setText(
          "Upload break-points to the PLC?");
      w.setVisible(true);
      if (!w.confirmed)
      {
        breakpoints.setUploaded(false);
        breakpoints.breakpoints.resetState();
        return;
      }
      commPort.request( -1);
      choice = 1;

      if (choice == 1)
      {
        if (!breakpoints.breakpoints.checkAddresses())
        {
          MessageDialog2 ds = new MessageDialog2(this, "Error",
              "Breakpoints not transferred.",
              "Invalid breakpoint found. " +
              "Please check error message at CF Editor");
          ds.setModal(true);
          ds.setVisible(true);
          breakpoints.setUploaded(false);
          breakpoints.breakpoints.resetState();
          breakpoints.requestFocus();
          return;
        }
      }
      if (breakpoints.breakpoints.checkReadyToRun())
      {
        breakpoints.setUploaded(true);
      }
      else
      {
        MessageDialog2 ds = new MessageDialog2(this, "Error",
            "Breakpoints not transferred.",
            "Please check error message at CF Editor");
        ds.setModal(true);
	ds.setVisible(true);
	breakpoints.setUploaded(false);
        breakpoints.breakpoints.resetState();
	breakpoints.requestFocus();
      }
    }
    else if (transfer.isStepping())
    {
      breakpoints.breakpoints.resetState();
    }
  }

  /**
   * Refused in the applet. Otherwise needs an online link, access level 1 and a confirmation; the
   * transfer thread is created first but started only after authentication and the version read
   * both succeed.
   */
  final void transferCo5()
  {
    TransferThread t;
    if(appletMode)
    {
      MessageDialog2 ds = new MessageDialog2(this, "Transfer .CO5 Not Supported",
	"Applet does not support this function", "due to local file security issue");
      ds.setModal(true);
      ds.setVisible(true);
      return;
    }
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      if (!connection.isOnline())
      {
        checkOnline(false);
        return;
      }
    }
    else if (!connection.pollStatus(connection.deviceId))
      return;
    if(accessLevel >1)
    {
        showUnsupported();
        return;
    }
    ConfirmDialog w = new ConfirmDialog(this, Messages.transferCo5Title,true);
    w.messageLabel.setText(Messages.transferConfirmText);
    w.setDialogSize(300 * scaleFactor / 100, 100 * scaleFactor / 100);
    w.setVisible(true);
    if (!w.confirmed)
      return;

    t = new TransferThread(transfer);

    if (!transfer.authenticate())
      return;
    if (!transfer.readVersionInfo())
      return;

    try
    {
      t.start();
    }
    catch (Exception e)
    {
      System.out.println(e);;
    }
  }

  /**
   * Reads a project name from the device and lets the user load it from a local file, load it from
   * the PLC or cancel. Returns false when no connection can be made or the name is empty, and true
   * after the dialog whatever the load result.
   */
  final boolean openProjectDialog()
  {
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      if (!connection.isOnline())
      {
        checkOnline(false);
        return false;
      }
    }
    connection.dialogShown = false;
    String pName = transfer.readErrorInfo();
    pName = pName.trim();
    // The name is cut just after the first ".PC6", or ".PC7" when there is no ".PC6", ignoring
    // case; "C:\P\LINE1.PC6  12" becomes "C:\P\LINE1.PC6". A name with neither extension is kept
    // whole.
    int localPathEndIndex = pName.toUpperCase().indexOf(".PC6");
    if (localPathEndIndex < 0)
      localPathEndIndex = pName.toUpperCase().indexOf(".PC7");
    if (localPathEndIndex > 0)
    {
      localPathEndIndex += 4;
      pName = pName.substring(0, localPathEndIndex);
      pName = pName.trim();
    }
    if (pName.equals(""))
      return false;
    ConfirmDialog2 dialog = new ConfirmDialog2(this,true);
    dialog.setTitle(Messages.startText);
    dialog.firstField.setText(pName);
    dialog.secondField.setText(transfer.pauseDate);
    dialog.thirdField.setText(transfer.buildDate);
    statusBar.showError(Messages.waitStatus);
    statusBar.repaint();
    // In the applet, which can't open local files, the Open Local File button is disabled, so only
    // declining (loading from the PLC) or cancelling is possible.
    if (appletMode)
      dialog.dismissButton.setEnabled(false);
    else
      dialog.dismissButton.setEnabled(true);
    dialog.setVisible(true);
    // A successful local open sets source type 2; declining sets source type 1 and requests the
    // file by its remote path with an "LD " command before loading it; cancelling resets the
    // breakpoint state.
    if (dialog.confirmed) {
      if (project.openLocalFile(pName))
      {
        project.sourceType = 2;
        project.loadFileContent(false);
      }
    }
    else if (dialog.declined)
    {
      project.sourceType = 1;
      project.fileName = pName;
      project.resolveServer(false);
      String currentRemotePath = project.netDialog.getCurrentDir() +
          project.fileName;
      project.currentPath = currentRemotePath;
      project.requestFile("LD " + currentRemotePath);
      project.loadFileContent(false);
    }
    else
      breakpoints.breakpoints.resetState();
    editor.redrawAll = true;
    editor.repaint();
    editor.setCurrentLine(0);
    clearStatus();
    return true;
  }

  /**
   * Needs an online link and a successful version read before the modal download dialog is shown.
   */
  final void showDiagnostics()
  {
    if (!connection.isOnline())
    {
      updateConnectionStatus();
      if (!connection.isOnline())
      {
        checkOnline(false);
        return;
      }
    }
    boolean z = transfer.readVersionInfo();
    if (!z)
      return;
    DownloadDialog d = new DownloadDialog(this, true);
    d.setVisible(true);
  }

  final void showAbout()
  {
    InfoDialog d = new InfoDialog(this);
    d.setVisible(true);
  }

  final void rebootPlc()
  {
    ConfirmDialog confirm = new ConfirmDialog(this);
    confirm.setModal(true);
    confirm.messageLabel.setText("Are you sure you want to");
    confirm.detailLabel.setText("REBOOT the PLC remotely?");
    confirm.setVisible(true);
    if (!confirm.confirmed)
      return;
    rebootNow();
  }

  /**
   * Hides the monitor, refreshes version information and refuses when the firmware version is
   * below 62. The result of readVersionInfo is not checked, so the comparison uses whatever
   * version plcMonitor holds. The enabling query is sent before the second command.
   */
  private void rebootNow()
  {
    int rTK;
    if (monitorWindow.isVisible())
      monitorWindow.setVisible(false);
    transfer.readVersionInfo();
    rTK = plcMonitor.firmwareVersion;
    if (rTK < 62)
    {
      MessageDialog2 ds = new MessageDialog2(this, Messages.rebootUnsupportedTitle,
          Messages.rebootUnsupportedText);
      ds.setModal(true);
      ds.setVisible(true);
      return;
    }
    connection.query("MENABLE");
    connection.query("Mw4011000080");
  }

  final void showHelpWindow()
  {
    helpDialog.setVisible(true);
  }

  final void showOptionsWindow()
  {
    optionsDialog.setModal(false);
    optionsDialog.setVisible(true);
  }

  /**
   * Shown non-modal at 50,50 each time.
   */
  final void showMapWindow()
  {
      diagnosticsDialog.setLocation(50, 50);
      diagnosticsDialog.setModal(false);
      diagnosticsDialog.setVisible(true);
  }

  /**
   * Restores the label lookup, gives the editor focus and shows the frame; any exception is
   * ignored.
   */
  final void restoreMainWindow()
  {

    try
    {
      labelLookup.restoreNormal();
      labelLookup.repaint();
      editor.requestFocus();
      setVisible(true);
    }
    catch (Exception e)
    {}
  }

  /**
   * Stops a mode 1 monitor, fills the function lists on first use, refreshes the view and shows
   * the detail frame only when the current function can be selected.
   */
  final void updateMonitorView()
  {
     if (plcMonitor.mode == 1)
      monitorWindow.stopMonitoring();
    if(!breakpoints.functionsLoaded)
    	breakpoints.populateFunctionLists();
    breakpoints.updateView();
    if (breakpoints.selectFunction(breakpoints.currentIndex))
      detailFrame.setVisible(true);
    breakpoints.activate();
  }

  /**
   * Picks the function matching the current circuit and shows it in the detail frame. The text
   * comes from the first 10 characters of the edit buffer while editing, otherwise from the
   * current line. Lines under 4 characters only clear the selection.
   */
  final void handleEditorEnter(boolean checkUpc)
  {
    String name, lineText;
    int end;
    int value = 0;

    if (plcMonitor.mode == 1)
      monitorWindow.stopMonitoring();
    if (editor.editing)
      lineText = String.valueOf(editor.editBuffer, 0, 10);
    else
      lineText = editor.lines[editor.currentLine];

    if (lineText.length() < 4)
    {
      breakpoints.sourceEditor.selectNone();
      breakpoints.updateView();
      detailFrame.setVisible(true);
      this.requestFocus();
      breakpoints.activate();
      return;
    }

    // The token starts at index 2 and stops at the first non-token character, the end of the line
    // or index 20.
    end = 2;
    while ((end < 20) && (end < lineText.length()) &&
           (editor.isTokenChar(lineText.charAt(end))))
      end++;

    name = lineText.substring(2, end);
    ResultHolder info = new ResultHolder();

    labelLookup.findLabel(String.valueOf(name), info);
    // A function label gives its index in info.length; with checkUpc set the selection is cleared
    // and nothing is shown.
    if(info.code=='f')
    {
    	if(checkUpc)
    	{
    		breakpoints.sourceEditor.selectNone();
    		return;
    	}
    	breakpoints.selectFunction(info.length);
    	breakpoints.updateView();
    	detailFrame.setVisible(true);
    	breakpoints.activate();
    	return;
    }

    // Otherwise up to 3 digits after "Fn_#" are read; "Fn_#12" gives 12 and selects function 11.
    // No digits make parseInt throw, value stays 0, and the fallback below runs, as it does for
    // values outside 1 to 255.
    int i = lineText.indexOf("Fn_#", 0);
    if (lineText.length() > 4)
    {
      if (i > 0)
      {
        try
        {
          int temp = 0;
          while ((temp < 3) && (i + 4 + temp < lineText.length()) &&
                 Character.isDigit(lineText.charAt(i + 4 + temp)))
            temp++;
          value = Integer.parseInt(lineText.substring(i + 4, i + 4 + temp));
        }
        catch (Exception e)
        {
          System.out.println(e);
        }
        if ((value > 0) && (value < 256))
        {
          breakpoints.selectFunction(value - 1);
          breakpoints.updateView();
          detailFrame.setVisible(true);
          detailFrame.requestFocus();
        	breakpoints.activate();
          return;
        }
      }
    }
    breakpoints.sourceEditor.selectNone();
    breakpoints.updateView();
    detailFrame.setVisible(true);
    breakpoints.activate();
  }

  /**
   * Text that is not an integer is ignored with no change. Level 1 enables the download item,
   * levels 2 and 3 disable it, and any other level leaves it as it was.
   */
  final void setAccessLevel(String s)
  {
    try
    {
      accessLevel = Integer.parseInt(s);
    }
    catch (Exception e)
    {
      return;
    }
    System.out.println("Access Level = " + s);
    switch (accessLevel)
    {
      case 1:
        downloadItem.setEnabled(true);
        break;
      case 2:
        downloadItem.setEnabled(false);
        break;
      case 3:
        downloadItem.setEnabled(false);
        break;
      default:
        break;
    }
  }

  /**
   * A value of 0 or less leaves the editor where it is; otherwise the editor and the vertical bar
   * move together.
   */
  final void gotoLine()
  {
    InputDialog nd = new InputDialog(this, Messages.gotoLineTitle,true);
    nd.label.setText(Messages.gotoLineLabel);
    nd.setVisible(true);
    // When the dialog is dismissed, this returns without moving. Lines are 1-based in the dialog and
    // 0-based in the editor.
    if (nd.dismissed)
    	return;
    if (nd.parseValue() > 0)
    {
      editor.setCurrentLine(nd.parseValue() - 1);
      verticalScrollbar.setValue(nd.parseValue() - 1);
    }
  }

  /**
   * A holder value of -1 from the define dialog's lookup means the name is not defined.
   */
  public final boolean isRegisterValid(String name)
  {
    IntHolder holder = new IntHolder();
    breakpoints.defineDialog.findLabel(name, holder);
    if (holder.value == -1)
      return false;
    else
      return true;
  }
  // check if label is in program
 public final boolean isNameValid(String name)
  {
    int rid;
    IntHolder holder = new IntHolder();
    rid=commPort.lookupAddress(name, holder);
    if (rid>=0)
      return true;
    else
      return false;
  }
  
  /**
   * The field is prefilled with the current width; a non-numeric or non-positive entry keeps the
   * old width.
   */
  public final void setTabWidth()
  {
	  InputDialog num = new InputDialog(this);
	  num.setTitle(Messages.deleteText);
	  num.label.setText("Enter TAB Width ");
	  num.inputField.setBounds(150,24,40,24);
	  num.inputField.setText(String.valueOf(tabWidth));
	  num.setModal(true);
	  num.setVisible(true);
	  try {
	    String str=num.inputField.getText();
	    int val=Integer.parseInt(str);
	    if (val>0) tabWidth=val;
	
	  } catch (Exception e)
	  {
		  System.out.println("Tab Size not acceptable");
	  }
  }

  /**
   * Clears breakpoint functions in a 1-based inclusive range: from 3 to 5 clears indexes 2, 3 and
   * 4, including their text, cursor positions and breakpoint lines. From greater than to, from
   * below 1, or to above 256 only beeps.
   */
  public final void clearRange()
  {
    int i;
    Point p = new Point();

    if (!askRange(p))
      return;
    if (p.x > p.y)
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    if ((p.x > 0) && (p.y <= 256))
    {
      for (i = p.x - 1; i < p.y; i++)
      {
	breakpoints.functions[i] = "";
	breakpoints.cursorPositions[i] = 0;
	// When the current function is cleared, its editor is reloaded with the now empty text.
	if (i == breakpoints.currentIndex)
	  breakpoints.sourceEditor.setEditorText(breakpoints.functions[i]);
	breakpoints.breakpoints.clearLine(i);
      }
    }
    else
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * After confirmation clears every breakpoint. When online the breakpoints are rechecked and
   * reset, and if execution was stopped at one (breakpointFunction not negative) the run state is
   * turned off and the stop position set to -1.
   */
  public final void clearAll()
  {
    ConfirmDialog confirm = new ConfirmDialog(this);
    confirm.messageLabel.setText(Messages.insertText + "?");
    confirm.setModal(true);
    confirm.setVisible(true);

    if (!confirm.confirmed)
      return;
    breakpoints.breakpoints.clearAll();
    breakpoints.sourceEditor.repaint();
    if (connection.online)
    {
      breakpoints.breakpoints.checkReadyToRun();
      breakpoints.breakpoints.resetState();
      if (breakpoints.breakpointFunction >= 0)
      {
        transfer.setRunState(false);
        monitorWindow.showRunState(false);
        breakpoints.breakpointFunction = -1;
        breakpoints.breakpointLine = -1;
      }
    }
  }

  /**
   * Fills p.x with the from value and p.y with the to value; cancelling or a non-integer entry
   * returns false and leaves p only partly set.
   */
  private boolean askRange(Point p)
  {
    BaseDialog rd = new BaseDialog(this, Messages.rangeTitle,true);
    rd.messageLabel.setText(Messages.rangeLabel);
    rd.firstLabel.setText(Messages.rangeFromLabel);
    rd.secondLabel.setText(Messages.rangeToLabel);
    rd.setVisible(true);
    if (!rd.accepted)
      return false;
    try
    {
      p.x = Integer.parseInt(rd.firstField.getText());
      p.y = Integer.parseInt(rd.secondField.getText());
    }
    catch (Exception e)
    {
      return false;
    }
    return true;
  }
  /**
   * An open edit is committed before the circuit menu is shown at 100,100 in the frame.
   */
  final void showPopupMenu()
  {
	  if (editor.editing)
		  editor.commitEdit(true);;
	  editor.circuitMenu.show(this,100,100);
  }

  static void beep2()
  {
    Toolkit.getDefaultToolkit().beep();
    ;
  }

  /**
   * Clears the status bar's message and error text and hides the message label through setMessage.
   */
  final void clearStatus()
  {
    statusBar.message = "";
    statusBar.showError("");
    setMessage("");
  }

  /**
   * An empty message hides the label; any other text makes it visible. The text is set in both
   * cases.
   */
  final void setMessage(String message)
  {
      if(message.equals(""))
      {
          messageLabel.setVisible(false);
      }
      else
          messageLabel.setVisible(true);
      messageLabel.setText(message);
  }

}

package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

// Ladder-diagram editor of DorsaRo: a ScrollPane holding the drawing canvas,
// with navigation, editing, selection and search of the program lines.
public final class EditorPanel extends ScrollPane implements MouseWheelListener {

   TL50 mainWindow;             // reference to the top-level application frame
   private String empty = "";   // shared empty-string constant
   char[] editBuffer = new char[4000];   // text of the line being edited
   private RingBuffer history = new RingBuffer();  // undo ring buffer

   DrawCanvas canvas;           // drawing surface inside the scroll pane
   LabelLookup resolver;        // reference to the label-to-address resolver
   boolean redrawAll;
   boolean restoreFocus;        // re-raise the function window when the canvas next gains focus
   boolean focusPending;        // give the function window the focus at the next chance

   private int visibleColumns = 9;  // number of I/O columns currently visible
   int leftMargin;              // pixel offset for the row-number gutter
   int viewportHeight;          // cached viewport height in pixels
   private int column;          // current drawing column
   private int row;             // current drawing row
   private int anchorRow;       // first row of current rung
   private int maxColumn;       // rightmost column used on current rung
   private int maxRow;          // bottom-most row used on current rung
   int topLine = 0;             // line number shown in the top row
   private int lastLine = 1;    // line after the last one drawn
   int lineCount;               // total number of program lines
   boolean editing = false;     // true when a rung is being edited inline
   private boolean onCursorRow = false;   // true while drawing the current line

   Graphics graphics;           // graphics context used for drawing
   int cellWidth = 80;          // column width in pixels (at 100% zoom)
   int rowHeight = 30;          // row height in pixels (at 100% zoom)
   private Font labelFont = new Font(Messages.fontLabelName, 0, 11 + Messages.fontOffset);
   private Font smallLabelFont = new Font(Messages.fontSmallName, 0, 9 + Messages.fontOffset);
   private Font cellFont = new Font(Messages.fontCellName, 0, 11 + Messages.fontOffset);
   private Font commentFont = new Font("Dialog", 0, 9);

   private IntHolder parsePos = new IntHolder(0);  // parser position in displayBuffer
   char[] displayBuffer = new char[4000]; // loaded copy of the current line for rendering
   private boolean flagged;     // unused flag placeholder

   public boolean showNumbers = true;  // show address labels beneath I/O cells

   String[] lines;              // in-memory program: one String per line
   int[] rowTops;               // first row of each drawn line
   int currentLine = 0;         // line number currently under the cursor

   private IntHolder editPos = new IntHolder(0); // cursor index in editBuffer

   private OptionDialog instructionDialog;       // function-operation picker
   private ListDialog sequencerDialog;           // sequencer 1-8 picker
   private EditorMouseAdapter mouseHandler = new EditorMouseAdapter(this);
   private FocusRestoreListener focusHandler = new FocusRestoreListener(this);
   int zoom = Messages.fontOffset * 5 + 100;  // zoom percentage (100 = 100%)
   int previousLine;            // line number before the last navigation
   boolean busy;                // unused busy flag
   boolean hideWires;           // suppresses wire drawing beside elements
   MessageDialog textEditDialog; // inline text-comment editor dialog

   private boolean atCursor = false;           // true when drawing the cursor element
   private boolean atSelectionStart = false;   // true when drawing the selection anchor
   int selectionStart = -1;               // buffer index of selection anchor
   int cursorSide = 1;                    // side of the cursor mark: 1=right, 0=left
   private int searchResult;              // return result from searchCursorPosition()
   private int moveMode;                  // movement behaviour flag (0-3)
   int cursorColumn;                      // logical column of the edit cursor
   private int cursorRow;                 // logical row of the edit cursor
   private int targetColumn;              // desired column during cursor movement
   private int targetRow;                 // desired row during cursor movement
   private int counterColumn;             // column counter used during cursor search
   private int counterRow;                // row counter used during cursor search
   private int endRow = 0;               // last usable row for the current rung
   private int prevEndRow;               // endRow restored when an edit is discarded
   private int scrollOffset = 0;
   private IntHolder searchPos = new IntHolder(); // holder for search position

   // Labels for the function-instruction picker.
   final String[] choices = {
      new StringBuffer("1.[DNCtr] - ").append(Messages.dnCtrLabel).toString(),
      new StringBuffer("2.[RSCtr] - ").append(Messages.rsCtrLabel).toString(),
      new StringBuffer("3.[UpCtr] - ").append(Messages.upCtrLabel).toString(),
      new StringBuffer("4.[AVseq] - ").append(Messages.avSeqLabel).toString(),
      new StringBuffer("5.[RSseq] - ").append(Messages.rsSeqLabel).toString(),
      new StringBuffer("6.[StepN] - ").append(Messages.stepNLabel).toString(),
      new StringBuffer("7.[Latch] - ").append(Messages.latchLabel).toString(),
      new StringBuffer("8.[Clear] - ").append(Messages.clearLabel).toString(),
      new StringBuffer("9.[ILock] - ").append(Messages.iLockLabel).toString(),
      new StringBuffer("A.[ILoff] - ").append(Messages.iLoffLabel).toString(),
      new StringBuffer("B.[dDIFU] - ").append(Messages.dDifuLabel).toString(),
      new StringBuffer("C.[dDIFD] - ").append(Messages.dDifdLabel).toString(),
      new StringBuffer("D.{CusFn} - ").append(Messages.cusFnLabel).toString(),
      new StringBuffer("E.{dCusF} - ").append(Messages.dCusFLabel).toString(),
      new StringBuffer("F.[MaRST] - ").append(Messages.maRstLabel).toString()
   };

   // Maps the selected menu index to the true opcode value used in the buffer.
   private int[] instructionOrder = {1, 2, 3, 4, 5, 13, 6, 7, 8, 9, 10, 11, 14, 15, 12};
   private int selectMode;       // contact kind used when a selection is closed
   private int savedCursor;      // saved editPos during rung-selection operation
   private int savedColumn;      // saved cursorColumn during rung-selection
   private int savedRow;         // saved cursorRow during rung-selection
   private int selectStart;      // buffer index where rung selection started
   private int selectEnd;        // buffer index where rung selection ended
   boolean selecting = false;    // true while in multi-element rung selection mode
   public boolean inCommentEdit = false;  // true while a circuit is being moved
   private int commentLine;      // line of the circuit being moved
   private String[] clipboard;   // multi-line copy/paste clipboard
   private int clipboardSize;    // number of lines in clipboard
   private String searchText = empty;  // last user search string
   private FindReplaceDialog findDialog; // find/replace dialog instance
   private ActionListener menuListener = new CircuitActionListener(this);
   JPopupMenu findMenu = new JPopupMenu();    // popup with the find items
   JPopupMenu circuitMenu = new JPopupMenu(); // popup with the find and circuit items

   // Per-cell instruction tag strings indexed by function-op opcode value.
   private String[] instructionTags = {
      "DNctr", "RSctr", "Upctr", "AVseq", "RSseq", "Latch", "Clear",
      "ILock", "ILoff", "dDIFU", "dDIFD", "MaRST", "StepN"
   };

   public EditorPanel(TL50 mainWindow) {
      super(2);
      this.mainWindow = mainWindow;
      this.resolver = TL50.labelLookup;
      BreakpointPanel breakpointPanel = mainWindow.breakpoints;
      this.leftMargin = 10;
      this.viewportHeight = this.getViewportSize().height;
      this.addMouseWheelListener(this);
      this.cellWidth = this.cellWidth * this.zoom / 100;
      this.rowHeight = this.rowHeight * this.zoom / 100;
      this.canvas = new DrawCanvas(this);
      this.canvas.updateSize();
      this.canvas.setBackground(Colors.mint);
      this.canvas.addMouseListener(this.mouseHandler);
      this.add(this.canvas);
      this.canvas.addFocusListener(this.focusHandler);
      this.addMouseListener(this.mouseHandler);
      this.getHAdjustable().setUnitIncrement(this.cellWidth);
      this.lines = new String[2000];
      this.clearMonitors();
      this.resetView();
      this.rowTops = new int[100];
      this.history = new RingBuffer();
      this.instructionDialog = new OptionDialog(this, mainWindow, Messages.optionDialogTitle, true);
      this.instructionDialog.list.setSelectedIndex(13);
      MenuItem miFindLabelName = new MenuItem(Messages.findLabelMenuText);
      miFindLabelName.setActionCommand("FindLabelName");
      this.circuitMenu.add(miFindLabelName);
      miFindLabelName.addActionListener(this.menuListener);
      MenuItem miFindText = new MenuItem(Messages.findTextMenuText);
      miFindText.setActionCommand("FindCFText");
      this.circuitMenu.add(miFindText);
      miFindText.addActionListener(this.menuListener);
      this.circuitMenu.addSeparator();
      MenuItem miInsertComment = new MenuItem(Messages.insertCommentText);
      this.circuitMenu.add(miInsertComment);
      miInsertComment.setActionCommand("InsertComment");
      miInsertComment.addActionListener(this.menuListener);
      MenuItem miInsertCircuit = new MenuItem(Messages.insertCircuitText);
      this.circuitMenu.add(miInsertCircuit);
      miInsertCircuit.setActionCommand("InsertCircuit");
      miInsertCircuit.addActionListener(this.menuListener);
      MenuItem miMoveCircuit = new MenuItem(Messages.moveCircuitText);
      this.circuitMenu.add(miMoveCircuit);
      miMoveCircuit.setActionCommand("MoveCircuit");
      miMoveCircuit.addActionListener(this.menuListener);
      MenuItem miCopyCircuit = new MenuItem(Messages.copyCircuitText);
      this.circuitMenu.add(miCopyCircuit);
      miCopyCircuit.setActionCommand("CopyCircuit");
      miCopyCircuit.addActionListener(this.menuListener);
      MenuItem miPasteCircuit = new MenuItem(Messages.pasteCircuitText);
      this.circuitMenu.add(miPasteCircuit);
      miPasteCircuit.setActionCommand("PasteCircuit");
      miPasteCircuit.addActionListener(this.menuListener);
      this.circuitMenu.addSeparator();
      MenuItem miDeleteCircuit = new MenuItem(Messages.deleteCircuitText);
      this.circuitMenu.add(miDeleteCircuit);
      miDeleteCircuit.setActionCommand("DelCircuit");
      miDeleteCircuit.addActionListener(this.menuListener);
      MenuItem miFindLabelNamePopup = new MenuItem(Messages.findLabelMenuText);
      miFindLabelNamePopup.setActionCommand("FindLabelName");
      this.findMenu.add(miFindLabelNamePopup);
      miFindLabelNamePopup.addActionListener(this.menuListener);
      MenuItem miFindTextPopup = new MenuItem(Messages.findTextMenuText);
      miFindTextPopup.setActionCommand("FindCFText");
      this.findMenu.add(miFindTextPopup);
      miFindTextPopup.addActionListener(this.menuListener);
      this.findMenu.setBackground(Color.white);
   }

   // Resets the line count and cursor and clears the five numbered line marks.
   public final void clearMonitors() {
      if (this.editing && this.commitEdit(true)) {
         this.updateScrollBar(this.lineCount + 1);
      }
      this.currentLine = 0;
      this.topLine = 0;
      this.lineCount = 0;
      this.lines[0] = "";
      // the undo history belongs to the circuits just cleared
      this.history.head = this.history.tail;
      if (this.mainWindow.aboutBox == null) {
         return;
      }
      for (int i = 0; i < 5; ++i) {
         this.mainWindow.aboutBox.entries[i].value = 0;
         this.mainWindow.aboutBox.entries[i].label = "";
      }
   }

   // Moves the cursor to the specified line, enforcing password barriers and bounds.
   public final void setCurrentLine(int targetLine) {
      if (this.editing) {
         this.commitEdit(true);
      }
      if (targetLine < 0) {
         return;
      }
      if (targetLine >= this.lineCount) {
         targetLine = this.lineCount - 1;
      }
      this.getHAdjustable().setValue(0);
      if (targetLine == this.currentLine) {
         this.canvas.repaint();
         return;
      }
      this.previousLine = this.currentLine;
      this.currentLine = targetLine;
      this.topLine = targetLine;
      this.clampCursor();
      this.canvas.repaint();
   }

   public final void restorePreviousLine() {
      this.setCurrentLine(this.previousLine);
   }

   public final void repaint() {
      this.visibleColumns = this.getParent().getSize().width / this.cellWidth - 2;
      if (this.visibleColumns > 10) {
         this.visibleColumns = 10;
      }
      this.viewportHeight = this.getViewportSize().height;
      super.repaint();
   }

   final void setShowNumbers(boolean show) {
      this.showNumbers = show;
      this.canvas.repaint();
   }

   final void loadLineToBuffer(int lineIndex) {
      int i;
      if (this.editing && lineIndex == this.currentLine) {
         int len = this.bufferLength();
         for (i = 0; i < len; ++i) {
            this.displayBuffer[i] = this.editBuffer[i];
         }
         this.displayBuffer[i] = '\u0000';
         return;
      }
      if (this.lines[lineIndex] != null && !this.lines[lineIndex].equals(this.empty)) {
         for (i = 0; i < this.lines[lineIndex].length(); ++i) {
            this.displayBuffer[i] = this.lines[lineIndex].charAt(i);
         }
         this.displayBuffer[i] = '\u0000';
         return;
      }
      this.displayBuffer[0] = '\u0000';
   }

   // If the cursor is on a password-protected line, moves it to the first safe line.
   private void clampCursor() {
      if (!this.mainWindow.passwordGate.isProtected()) {
         return;
      }
      if (this.currentLine <= this.mainWindow.passwordGate.protectedUpTo) {
         this.currentLine = this.mainWindow.passwordGate.protectedUpTo + 1;
         this.topLine = this.currentLine;
      }
   }

   public final void pageUp() {
      this.previousLine = this.currentLine;
      if (this.currentLine < 5) {
         this.currentLine = 0;
      } else {
         this.currentLine -= 5;
      }
      if (this.currentLine < this.topLine) {
         this.topLine = this.currentLine;
      }
      this.clampCursor();
      this.canvas.repaint();
   }

   public final void moveUp() {
      if (this.currentLine <= 0) {
         return;
      }
      this.previousLine = this.currentLine;
      --this.currentLine;
      if (this.currentLine < this.topLine) {
         this.topLine = this.currentLine;
      }
      this.clampCursor();
      this.canvas.repaint();
   }

   public final void pageDown() {
      this.previousLine = this.currentLine;
      int ln;
      for (ln = this.topLine; ln < this.lastLine && this.rowTops[ln - this.topLine] < this.viewportHeight / this.rowHeight; ++ln) {}
      if (ln < this.lineCount) {
         this.topLine = ln;
         this.currentLine = this.topLine;
      }
      this.clampCursor();
      this.canvas.repaint();
   }

   public final void moveDown() {
      if (this.currentLine >= this.lineCount - 1) {
         return;
      }
      this.previousLine = this.currentLine;
      ++this.currentLine;
      int bottomY = this.currentLine == this.lineCount - 1
         ? this.rowTops[this.currentLine - this.topLine] = this.row
         : this.rowTops[this.currentLine + 1 - this.topLine];
      bottomY *= this.rowHeight;
      if (bottomY > this.viewportHeight) {
         ++this.topLine;
      }
      this.clampCursor();
      this.canvas.repaint();
   }

   public final void repaintFromAnchor() {
      int y = this.anchorRow * this.rowHeight;
      int w = this.cellWidth * 14;
      int h = (this.endRow - this.anchorRow + 1) * this.rowHeight + 14;
      this.canvas.repaint(0, y, w, h);
   }

   // Opens the inline text-comment editor for the given line index.
   private void editTextLine(int lineIndex) {
      if (this.textEditDialog == null) {
         this.textEditDialog = new MessageDialog(this.mainWindow, Messages.textEditTitle, true);
         this.textEditDialog.setSize(this.mainWindow.dialogWidth, this.mainWindow.dialogHeight);
         this.textEditDialog.updateLayout();
      }
      char[] content = this.lines[lineIndex].toCharArray();
      for (int i2 = 0; i2 < content.length; ++i2) {
         if (content[i2] != '\u00fe') continue;
         content[i2] = 10;
      }
      String commentText = String.valueOf(content, 1, content.length - 1);
      this.textEditDialog.textArea.setText(commentText);
      this.textEditDialog.textArea.setTabSize(this.mainWindow.tabWidth);
      this.textEditDialog.textArea.setFont(this.cellFont);
      this.textEditDialog.setVisible(true);
      if (this.textEditDialog.aborted) {
         return;
      }
      this.mainWindow.pendingChanges = true;
      this.lines[lineIndex] = new StringBuffer("$").append(EditorPanel.encodeNewlines(this.textEditDialog.textArea.getText())).toString();
      this.canvas.repaint();
   }

   // Draws all visible ladder lines with the current graphics context.
   public final void layoutLines() {
      int ln;
      this.column = 0;
      this.maxRow = 0;
      this.row = 0;
      if (this.mainWindow.passwordGate.isProtected()) {
         Graphics g = this.graphics;
         g.setFont(this.cellFont);
         Point p = new Point();
         p.x = this.leftMargin + 20;
         p.y = this.row * this.rowHeight;
         g.setColor(Color.white);
         g.fill3DRect(p.x, p.y, (this.visibleColumns + 1) * this.cellWidth, 25, true);
         g.setColor(Color.red);
         g.setFont(new Font("Dialog", 1, 12));
         g.drawString(new StringBuffer().append(Messages.passwordPrefix).append(this.mainWindow.passwordGate.protectedUpTo + 1).append(Messages.passwordSuffix).append(this.mainWindow.passwordGate.firstLocked + 1).append(" to #").append(this.mainWindow.passwordGate.lastLocked + 1).append(" are Password-Protected from Viewing").toString(), p.x + 20, p.y + 14);
         ++this.row;
      }
      this.clampCursor();
      for (ln = this.topLine; ln < this.lineCount; ++ln) {
         this.rowTops[ln - this.topLine] = this.row;
         this.loadLineToBuffer(ln);
         this.onCursorRow = ln == this.currentLine;
         this.drawRow(ln);
         this.column = 0;
         this.row = this.maxRow + 2;
         if (this.row * this.rowHeight < this.viewportHeight << 1) continue;
         break;
      }
      this.lastLine = ln;
   }

   // Draws the cursor/selection highlight box at the current column position.
   private void drawCursorMark(int markType) {
      Graphics g = this.graphics;
      Point p = new Point();
      p.x = this.column * this.cellWidth + this.leftMargin + 4 * this.zoom / 100;
      p.y = this.row * this.rowHeight + 18 * this.zoom / 100;
      if (markType == 0) {
         g.setColor(Colors.yellowLabel);
         g.fillRect(p.x - 8 * this.zoom / 100, p.y + 4 * this.zoom / 100, 8 * this.zoom / 100, 12 * this.zoom / 100);
      } else if (markType == 2) {
         g.setColor(Color.cyan);
         g.fillRect(p.x - 8 * this.zoom / 100, p.y + 2 * this.zoom / 100, 8 * this.zoom / 100, 12 * this.zoom / 100);
         g.setColor(Color.red);
         g.drawLine(p.x - 4 * this.zoom / 100, p.y + 4 * this.zoom / 100, p.x + 3 * this.zoom / 100, p.y + 12 * this.zoom / 100);
         g.drawLine(p.x - 4 * this.zoom / 100, p.y + 12 * this.zoom / 100, p.x + 3 * this.zoom / 100, p.y + 4 * this.zoom / 100);
      } else {
         g.setColor(Colors.yellowLabel);
         g.fillRect(p.x, p.y, this.cellWidth - 4 * this.zoom / 100, 18 * this.zoom / 100);
         if (this.column == this.visibleColumns) {
            g.fillRect(p.x, p.y, this.cellWidth + 14 * this.zoom / 100, 18 * this.zoom / 100);
         }
         g.setColor(Colors.darkGreen);
         if (this.column < this.visibleColumns) {
            if (this.cursorSide == 0) {
               g.drawRect(p.x - 2 * this.zoom / 100, p.y + 4 * this.zoom / 100, 6 * this.zoom / 100, 8 * this.zoom / 100);
            } else {
               g.drawRect(p.x + this.cellWidth - 9 * this.zoom / 100, p.y + 4 * this.zoom / 100, 6 * this.zoom / 100, 8 * this.zoom / 100);
            }
         }
      }
      g.setColor(Colors.black);
   }

   // Returns true if the named contact is currently energised (for ladder-view highlighting).
   final boolean evaluateContact(String text, ResultHolder resolved) {
      int ts;
      boolean state = false;
      this.resolver.findLabel(text, resolved);
      if (resolved.code != '\u0000' && resolved.code != 'f') {
         state = TL50.plcMonitor.isOn(resolved.start, resolved.length);
      } else if (text.length() < 5) {
         state = false;
      } else if (!text.substring(0, 3).equals("Seq")) {
         BitOps ops = new BitOps();
         for (ts = 0; ts < this.mainWindow.commPort.labels.length; ++ts) {
            if (!text.equalsIgnoreCase(this.mainWindow.commPort.labels[ts])) continue;
            return (TL50.plcMonitor.clockFlags[ts / 8] & ops.bitMasks[ts % 8]) != 0;
         }
      } else {
         int terminalValue;
         ts = 0;
         terminalValue = 0;
         try {
            ts = Integer.parseInt(text.substring(3, 4)) - 1;
            terminalValue = 0;
            if (text.length() > 5 && text.charAt(4) == ':') {
               terminalValue = Integer.parseInt(text.substring(5));
            }
         }
         catch (Exception e) {
            // malformed sequencer reference: keep the defaults
         }
         state = TL50.plcMonitor.counterValues[ts] == terminalValue;
      }
      return state;
   }

   // Draws one contact (normal, '/' or '^') or a plain wire segment.
   private void drawElement(int elementType, char[] name) {
      ResultHolder resolved = new ResultHolder();
      String label = String.valueOf(name).trim();
      String addressLabel = this.empty;
      boolean state = this.evaluateContact(label, resolved);
      if (resolved.code != '\u0000') {
         addressLabel = !this.showNumbers ? this.empty : new StringBuffer().append(String.valueOf(resolved.code)).append(String.valueOf(resolved.length + 1)).toString();
      }
      if (this.atCursor && elementType != 2) {
         this.drawCursorMark(1);
         this.hideWires = false;
      }
      if (this.atSelectionStart && elementType != 2) {
         this.drawCursorMark(2);
      }
      Graphics g = this.graphics;
      g.setColor(Colors.blackText);
      Point p = new Point();
      label = String.valueOf(name).trim();
      p.x = this.column * this.cellWidth + this.leftMargin + 1;
      p.y = this.row * this.rowHeight + 16 * this.zoom / 100;
      g.setFont(this.labelFont);
      int pad = g.getFontMetrics().stringWidth(label);
      if (pad < this.cellWidth) {
         pad = (this.cellWidth - pad) / 2;
      } else {
         g.setFont(this.smallLabelFont);
         pad = (this.cellWidth - g.getFontMetrics().stringWidth(label)) / 2;
      }
      if (state) {
         g.setColor(Color.blue);
         g.fillRect(p.x + 2 * this.zoom / 100, p.y - 10 * this.zoom / 100, this.cellWidth - 4 * this.zoom / 100, 12 * this.zoom / 100);
         g.setColor(Color.white);
         g.drawString(label, p.x + pad, p.y);
         g.setColor(Colors.blackText);
      } else {
         g.setColor(Colors.mint);
         if (elementType != 2) {
            g.fillRect(p.x + 2 * this.zoom / 100, p.y - 10 * this.zoom / 100, this.cellWidth - 4 * this.zoom / 100, 12 * this.zoom / 100);
         }
         g.setColor(Colors.blackText);
         g.drawString(label, p.x + pad, p.y);
      }
      g.setFont(this.labelFont);
      g.setColor(Colors.blackText);
      if (!this.hideWires) {
         p.x = this.column * this.cellWidth + this.leftMargin;
         p.y = this.row * this.rowHeight + this.rowHeight - 3;
         g.drawLine(p.x, p.y, p.x + this.cellWidth / 2 - 4 * this.zoom / 100, p.y);
         p.x += this.cellWidth / 2 - 4 * this.zoom / 100;
         if (elementType == 2) {
            g.drawLine(p.x, p.y, p.x + 7 * this.zoom / 100, p.y);
            p.x += 7 * this.zoom / 100;
         } else {
            if (addressLabel != this.empty) {
               g.setColor(Colors.selectBlue);
               g.setFont(this.commentFont);
               g.drawString(addressLabel, p.x + 12 * this.zoom / 100, p.y - 1 * this.zoom / 100);
               g.setColor(Colors.black);
               g.setFont(this.labelFont);
            }
            p.y -= 6 * this.zoom / 100;
            g.drawLine(p.x, p.y, p.x, p.y + 12 * this.zoom / 100);
            p.x += 8 * this.zoom / 100;
            g.drawLine(p.x, p.y, p.x, p.y + 12 * this.zoom / 100);
            if (elementType == 1) {
               g.drawLine(p.x - 11 * this.zoom / 100, p.y + 10 * this.zoom / 100, p.x + 4 * this.zoom / 100, p.y);
            } else if (elementType == 3) {
               pad = 3;
               int[] xp = new int[pad];
               int[] yp = new int[pad];
               xp[0] = p.x - 8 * this.zoom / 100;
               yp[0] = p.y + 7 * this.zoom / 100;
               xp[1] = p.x;
               yp[1] = p.y + 7 * this.zoom / 100;
               xp[2] = p.x - 4 * this.zoom / 100;
               yp[2] = p.y - 2 * this.zoom / 100;
               g.setColor(Color.red);
               g.fillPolygon(xp, yp, pad);
               g.drawLine(p.x - 4 * this.zoom / 100, p.y + 11 * this.zoom / 100, p.x - 4 * this.zoom / 100, p.y);
               g.setColor(Colors.blackText);
            }
            p.y += 6 * this.zoom / 100;
         }
         g.drawLine(p.x, p.y, p.x + this.cellWidth / 2 - 4 * this.zoom / 100, p.y);
      }
   }

   // Draws one parallel branch network and returns its width minus one.
   private int drawNetwork(IntHolder endRow) {
      int[] branchWidth = new int[50];
      char[] stub = new char[2];
      stub[0] = 0;
      int branchIndex = 1;
      int maxWidth = 1;
      int[] branchRows = new int[50];
      IntHolder subEndRow = new IntHolder(this.row);
      IntHolder open = new IntHolder(this.row + 1);
      int i2 = 0;
      while (i2 < 50) {
         branchRows[i2] = 1;
         branchWidth[i2] = 1;
         ++i2;
      }
      if (this.displayBuffer[this.parsePos.value] == 0) {
         return 0;
      }
      if (this.displayBuffer[this.parsePos.value] == '(') {
         this.updateCursorFlags();
         if (this.atCursor) {
            this.drawCursorMark(0);
         }
         if (this.atSelectionStart) {
            this.drawCursorMark(2);
         }
         this.skipSpaces(this.parsePos);
         branchWidth[1] = branchWidth[1] + this.drawNetwork(open);
         if (this.displayBuffer[this.parsePos.value] != ')') {
            return 0;
         }
         this.updateCursorFlags();
         if (this.atCursor) {
            this.drawCursorMark(0);
         }
         if (this.atSelectionStart) {
            this.drawCursorMark(2);
         }
         this.skipSpaces(this.parsePos);
      } else {
         this.parseElement();
      }
      while (this.displayBuffer[this.parsePos.value] == '*') {
         branchWidth[1] = branchWidth[1] + 1;
         this.skipSpaces(this.parsePos);
         if (this.displayBuffer[this.parsePos.value] == '(') {
            this.updateCursorFlags();
            if (this.atCursor) {
               this.drawCursorMark(0);
            }
            if (this.atSelectionStart) {
               this.drawCursorMark(2);
            }
            this.skipSpaces(this.parsePos);
            branchWidth[1] = branchWidth[1] + this.drawNetwork(open);
            if (this.displayBuffer[this.parsePos.value] != ')') {
               return 0;
            }
            this.updateCursorFlags();
            if (this.atCursor) {
               this.drawCursorMark(0);
            }
            if (this.atSelectionStart) {
               this.drawCursorMark(2);
            }
            this.skipSpaces(this.parsePos);
            continue;
         }
         this.parseElement();
      }
      if (1 < branchWidth[1]) {
         maxWidth = branchWidth[1];
      }
      while (this.displayBuffer[this.parsePos.value] == '+') {
         this.skipSpaces(this.parsePos);
         i2 = branchWidth[branchIndex];
         while (i2 > 0) {
            this.stepLeft();
            --i2;
         }
         subEndRow.value = this.row;
         branchRows[branchIndex] = open.value - subEndRow.value;
         i2 = branchRows[branchIndex];
         while (i2 > 1) {
            this.drawLineDown();
            this.stepRowDown();
            --i2;
         }
         this.drawLineDown();
         this.stepRowDown();
         if (open.value < this.row + 1) {
            open.value = this.row + 1;
         }
         if (this.displayBuffer[this.parsePos.value] == '(') {
            this.updateCursorFlags();
            if (this.atCursor) {
               this.drawCursorMark(0);
            }
            if (this.atSelectionStart) {
               this.drawCursorMark(2);
            }
            this.skipSpaces(this.parsePos);
            branchWidth[++branchIndex] = branchWidth[branchIndex] + this.drawNetwork(open);
            if (this.displayBuffer[this.parsePos.value] != ')') {
               return 0;
            }
            this.updateCursorFlags();
            if (this.atCursor) {
               this.drawCursorMark(0);
            }
            if (this.atSelectionStart) {
               this.drawCursorMark(2);
            }
            this.skipSpaces(this.parsePos);
         } else {
            this.parseElement();
            ++branchIndex;
         }
         while (this.displayBuffer[this.parsePos.value] == '*') {
            branchWidth[branchIndex] = branchWidth[branchIndex] + 1;
            this.skipSpaces(this.parsePos);
            if (this.displayBuffer[this.parsePos.value] == '(') {
               this.updateCursorFlags();
               if (this.atCursor) {
                  this.drawCursorMark(0);
               }
               if (this.atSelectionStart) {
                  this.drawCursorMark(2);
               }
               this.skipSpaces(this.parsePos);
               branchWidth[branchIndex] = branchWidth[branchIndex] + this.drawNetwork(open);
               if (this.displayBuffer[this.parsePos.value] != ')') {
                  return 0;
               }
               this.updateCursorFlags();
               if (this.atCursor) {
                  this.drawCursorMark(0);
               }
               if (this.atSelectionStart) {
                  this.drawCursorMark(2);
               }
               this.skipSpaces(this.parsePos);
               continue;
            }
            this.parseElement();
         }
         if (maxWidth < branchWidth[branchIndex]) {
            maxWidth = branchWidth[branchIndex];
         }
      }
      if (endRow.value < open.value) {
         endRow.value = open.value;
      }
      i2 = branchIndex;
      while (i2 > 1) {
         this.atCursor = false;
         for (int j = maxWidth - branchWidth[i2]; j > 0; --j) {
            this.drawElement(2, stub);
            this.stepRight();
         }
         this.drawLineUp();
         this.stepRowUp();
         for (int j = branchRows[i2 - 1]; j > 1; --j) {
            this.stepRowUp();
            this.drawLineDown();
         }
         for (int j = maxWidth - branchWidth[i2 - 1]; j > 0; --j) {
            this.stepLeft();
         }
         --i2;
      }
      this.atCursor = false;
      for (int j = maxWidth - branchWidth[i2]; j > 0; --j) {
         this.drawElement(2, stub);
         this.stepRight();
      }
      return maxWidth - 1;
   }

   private void skipSpaces(IntHolder pos) {
      ++pos.value;
      while (this.displayBuffer[pos.value] == ' ' || this.displayBuffer[pos.value] == '\t' || this.displayBuffer[pos.value] == '\n') {
         ++pos.value;
      }
   }

   private void updateCursorFlags() {
      if (this.editing && this.onCursorRow) {
         if (this.parsePos.value == this.selectionStart) {
            this.atSelectionStart = true;
         } else {
            this.atSelectionStart = false;
         }
         if (this.parsePos.value == this.editPos.value) {
            this.atCursor = true;
         } else {
            this.atCursor = false;
         }
      } else {
         this.atCursor = false;
      }
   }

   // Parses one contact token from the display buffer and calls drawElement.
   private int parseElement() {
      char[] elementName = new char[20];
      int ei2 = 0;
      if (this.displayBuffer[this.parsePos.value] == 0) {
         return 0;
      }
      this.updateCursorFlags();
      if (this.displayBuffer[this.parsePos.value] == '/') {
         this.skipSpaces(this.parsePos);
         while (this.isTokenChar(this.displayBuffer[this.parsePos.value]) && ei2 < elementName.length) {
            elementName[ei2++] = this.displayBuffer[this.parsePos.value++];
         }
         while (ei2 < elementName.length) {
            elementName[ei2++] = 0;
         }
         this.drawElement(1, elementName);
      } else if (this.displayBuffer[this.parsePos.value] == '^') {
         this.skipSpaces(this.parsePos);
         while (this.isTokenChar(this.displayBuffer[this.parsePos.value]) && ei2 < elementName.length) {
            elementName[ei2++] = this.displayBuffer[this.parsePos.value++];
         }
         while (ei2 < elementName.length) {
            elementName[ei2++] = 0;
         }
         this.drawElement(3, elementName);
      } else {
         while (this.isTokenChar(this.displayBuffer[this.parsePos.value]) && ei2 < elementName.length) {
            elementName[ei2++] = this.displayBuffer[this.parsePos.value++];
         }
         while (ei2 < elementName.length) {
            elementName[ei2++] = 0;
         }
         this.drawElement(0, elementName);
      }
      this.stepRight();
      return 1;
   }

   final boolean isTokenChar(char ch) {
      boolean labelChar = LabelLookup.isLabelChar(ch) || ch == '_' || ch == '.';
      if (labelChar || ch == '/' || ch == ':' || ch == '.' || ch == '#' || ch == '^') {
         return true;
      }
      return false;
   }

   private void stepRight() {
      if (this.column < 14) {
         ++this.column;
      }
      if (this.maxColumn < this.column) {
         this.maxColumn = this.column;
      }
   }

   private void stepLeft() {
      if (this.column > 0) {
         --this.column;
      }
   }

   private void stepRowUp() {
      if (this.row > 0) {
         --this.row;
      }
   }

   private void stepRowDown() {
      ++this.row;
      if (this.maxRow < this.row) {
         this.maxRow = this.row;
      }
   }

   private void drawLineDown() {
      Graphics g = this.graphics;
      Point p = new Point();
      p.x = this.column * this.cellWidth + this.leftMargin;
      p.y = this.row * this.rowHeight + this.rowHeight - 3 * this.zoom / 100;
      g.drawLine(p.x, p.y, p.x, p.y + this.rowHeight);
   }

   private void drawLineUp() {
      Graphics g = this.graphics;
      Point p = new Point();
      p.x = this.column * this.cellWidth + this.leftMargin;
      p.y = this.row * this.rowHeight + this.rowHeight - 3 * this.zoom / 100;
      g.drawLine(p.x, p.y, p.x, p.y - this.rowHeight);
   }

   // Draws one program line; always returns 1.
   private int drawRow(int ln) {
      IntHolder endRow = new IntHolder(1);
      char[] elementName = new char[20];
      this.flagged = false;
      int ei2 = 0;
      this.parsePos.value = 0;
      if (this.maxRow < this.row) {
         this.maxRow = this.row;
      }
      for (int i2 = 0; i2 < 5; ++i2) {
         int col = this.mainWindow.aboutBox.entries[i2].value;
         if (ln != this.mainWindow.aboutBox.entries[i2].value - 1) continue;
         int c = i2;
         Point p = new Point(0, this.row * this.rowHeight + this.rowHeight - 8);
         Graphics g = this.graphics;
         g.setColor(Color.blue);
         g.fillRoundRect(p.x, p.y, 14, 14, 5, 5);
         g.setColor(Color.black);
         g.drawRoundRect(p.x, p.y, 14, 14, 5, 5);
         g.setColor(Color.white);
         g.drawString(String.valueOf(c + 1), p.x + 3, p.y + 11);
         break;
      }
      if (this.onCursorRow) {
         Graphics g = this.graphics;
         int[] pX = new int[]{this.column * this.cellWidth + 1, this.column * this.cellWidth + 1, this.column * this.cellWidth + 1 + this.leftMargin - 1};
         int[] pY = new int[]{this.row * this.rowHeight + this.rowHeight - 8, this.row * this.rowHeight + this.rowHeight - 8 + 10, this.row * this.rowHeight + this.rowHeight - 8 + 5};
         g.setColor(Color.red);
         g.fillPolygon(pX, pY, 3);
         TL50.statusBar.setPage(this.currentLine);
      }
      if (this.displayBuffer[0] == 0) {
         this.updateCursorFlags();
         if (this.atCursor) {
            this.drawCursorMark(0);
         }
         if (this.atSelectionStart) {
            this.drawCursorMark(2);
         }
         this.maxColumn = 0;
         return 1;
      }
      if (this.displayBuffer[0] == '$') {
         this.drawComment();
         this.maxColumn = 10;
         return 1;
      }
      this.maxColumn = 0;
      if (this.peekDisplay(this.parsePos.value) == '=' || this.peekDisplay(this.parsePos.value) == '|') {
         while (this.displayBuffer[this.parsePos.value] != '=') {
            ++this.parsePos.value;
         }
         ++this.parsePos.value;
      }
      int startPos = this.parsePos.value;
      this.drawNetwork(endRow);
      if (startPos != 0) {
         if (this.displayBuffer[0] == '%') {
            this.parsePos.value = 2;
         } else {
            this.parsePos.value = 0;
         }
         this.updateCursorFlags();
         ei2 = 0;
         while (this.isTokenChar(this.displayBuffer[this.parsePos.value]) && ei2 < elementName.length) {
            elementName[ei2++] = this.displayBuffer[this.parsePos.value++];
         }
         while (ei2 < elementName.length) {
            elementName[ei2++] = 0;
         }
         if (this.displayBuffer[0] == '%') {
            this.drawCell(decodeNibble(this.displayBuffer[1]), elementName);
         } else {
            this.drawCell(255, elementName);
         }
         while (this.displayBuffer[this.parsePos.value] == '|') {
            int fnType = 255;
            ++this.parsePos.value;
            this.updateCursorFlags();
            if (this.displayBuffer[this.parsePos.value] == '%') {
               fnType = decodeNibble(this.displayBuffer[this.parsePos.value + 1]);
               this.parsePos.value += 2;
            }
            ei2 = 0;
            while (this.isTokenChar(this.displayBuffer[this.parsePos.value]) && ei2 < elementName.length) {
               elementName[ei2++] = this.displayBuffer[this.parsePos.value++];
            }
            while (ei2 < elementName.length) {
               elementName[ei2++] = 0;
            }
            char[] cName = elementName;
            int cType = fnType;
            this.row = this.row + 1;
            this.drawCell(cType, cName);
            this.drawLineUp();
         }
         ++this.parsePos.value;
      }
      if (this.maxRow < this.row) {
         this.maxRow = this.row;
      }
      this.column = 0;
      return 1;
   }

   // Pads the rung with wire up to the output column and draws an output coil or function.
   private void drawCell(int fnType, char[] operand) {
      String displayText;
      new IntHolder(0);
      char[] voidOp = new char[2];
      int isCustom = 0;
      voidOp[0] = 0;
      ResultHolder resolved = new ResultHolder();
      while (this.column < this.visibleColumns) {
         this.drawElement(2, voidOp);
         ++this.column;
         ++this.maxColumn;
      }
      if (this.atCursor) {
         this.drawCursorMark(1);
      }
      Graphics g = this.graphics;
      Point p = new Point();
      p.x = this.column * this.cellWidth + this.leftMargin;
      p.y = this.row * this.rowHeight + this.rowHeight - 3;
      g.drawLine(p.x - 2 * this.zoom / 100, p.y, p.x + this.cellWidth / 2, p.y);
      this.resolver.findLabel(String.valueOf(operand), resolved);
      if (fnType == 255) {
         this.resolver.findLabel(String.valueOf(operand), resolved);
         char prefix = resolved.code;
         displayText = prefix == 't' ? "(TIM)" : (prefix == 'c' ? "(CTR)" : (prefix == 'r' ? "(RLY)" : "(OUT)"));
      } else {
         displayText = fnType == 13 ? "{CusFn}" : (fnType == 14 ? "{dCusF}" : new StringBuffer("[").append(this.instructionTags[fnType]).append("]").toString());
      }
      String blockText = displayText;
      if (blockText.equalsIgnoreCase("{CusFn}")) {
         g.setColor(Color.red);
      }
      g.drawString(blockText, p.x + this.cellWidth / 2, p.y + 3);
      int customIndex = -1;
      if (!blockText.equals("{dCusF}") && !blockText.equals("{CusFn}")) {
         int address = resolved.length;
         String tagText = new StringBuffer().append(resolved.code).append(String.valueOf(address + 1)).toString();
         if (this.showNumbers && address != -1) {
            g.setFont(this.commentFont);
            g.setColor(Color.blue);
            g.drawString(tagText, p.x + 30 - (tagText.length() << 3), p.y - 2);
         }
      } else {
         isCustom = 1;
         String cusLabel;
         if ((customIndex = resolved.length) == -1) {
            if ((cusLabel = String.valueOf(operand).trim()).length() > 4) {
               if (cusLabel.substring(0, 4).equals("Fn_#")) {
                  customIndex = Integer.parseInt(cusLabel = cusLabel.substring(4)) - 1;
                  if (TL50.labelLookup.tables[5].labels[customIndex].length() != 0) {
                     operand = TL50.labelLookup.tables[5].labels[customIndex].toCharArray();
                  }
               }
            } else {
               cusLabel = "?";
            }
         } else {
            cusLabel = String.valueOf(customIndex + 1);
         }
         if (this.showNumbers) {
            g.setFont(this.commentFont);
            g.setColor(Color.blue);
            g.drawString(cusLabel, p.x + 30 - (cusLabel.length() << 3), p.y - 2);
         }
      }
      g.setColor(Colors.blackText);
      p.x = this.column * this.cellWidth + this.leftMargin + 16;
      p.y = this.row * this.rowHeight + 16;
      displayText = String.valueOf(operand).trim();
      g.setFont(this.labelFont);
      int extraStep = g.getFontMetrics().stringWidth(displayText);
      if (extraStep < this.cellWidth) {
         extraStep = (this.cellWidth - extraStep) / 2;
      } else {
         g.setFont(this.smallLabelFont);
         extraStep = (this.cellWidth - g.getFontMetrics().stringWidth(displayText)) / 2;
      }
      boolean lit;
      if (isCustom == 0) {
         lit = this.evaluateContact(displayText, resolved);
      } else if (this.mainWindow.toolBar.ioHandler.current == customIndex) {
         lit = true;
      } else {
         lit = false;
      }
      if (lit) {
         if (isCustom == 0) {
            g.setColor(Color.blue);
         } else {
            g.setColor(Colors.darkGreen);
         }
         g.fillRect(p.x + 2 * this.zoom / 100, p.y - 10 * this.zoom / 100, this.cellWidth - 4 * this.zoom / 100, 12 * this.zoom / 100);
         g.setColor(Color.white);
         g.drawString(displayText, p.x + extraStep, p.y);
         g.setColor(Colors.blackText);
      } else {
         g.setColor(Colors.mint);
         g.fillRect(p.x + 2 * this.zoom / 100, p.y - 10 * this.zoom / 100, this.cellWidth - 4 * this.zoom / 100, 12 * this.zoom / 100);
         g.setColor(Colors.blackText);
         g.drawString(displayText, p.x + extraStep, p.y);
      }
      g.setFont(this.labelFont);
   }

   // Returns a copy of text with tab characters expanded to spaces.
   public final String expandTabs(String text) {
      int finalPos;
      int linePos;
      int len = text.length();
      char[] buf = new char[65536];
      int linePos2 = 0;
      int tabSize = this.mainWindow.tabWidth;
      for (linePos = 0; linePos < len; ++linePos) {
         char ch;
         if ((ch = text.charAt(linePos)) == '\t') {
            int spacesNeeded = tabSize - linePos2 % tabSize;
            for (finalPos = 0; finalPos < spacesNeeded; ++finalPos) {
               buf[linePos2 + finalPos] = 32;
            }
            linePos2 += spacesNeeded;
            continue;
         }
         buf[linePos2++] = ch;
      }
      buf[linePos2] = (char)0;
      return String.valueOf(buf, 0, linePos2);
   }

   // Draws a multi-line text comment row from the display buffer.
   private void drawComment() {
      Graphics g;
      (g = this.graphics).setFont(this.cellFont);
      g.setColor(Colors.darkGreen);
      Point p = new Point();
      int end = 1;
      int start = 1;
      int rowsUsed = 0;
      p.x = this.leftMargin + 20;
      p.y = (this.row + 1) * this.rowHeight;
      while (true) {
         if (this.displayBuffer[end] == 0 || this.displayBuffer[end] == '\n' || (this.displayBuffer[end] & 255) == 254) {
            String tabExpanded = this.expandTabs(String.valueOf(this.displayBuffer, start, end - start));
            start = end + 1;
            g.drawString(tabExpanded, p.x, p.y);
            p.y += 14;
            ++rowsUsed;
         }
         if (this.displayBuffer[end] == 0) break;
         ++end;
      }
      int remaining = rowsUsed * 14 / this.rowHeight - 1;
      if (remaining > 0) {
         this.row += remaining;
      }
      this.maxRow = this.row;
      g.setColor(Colors.black);
   }

   private char peekDisplay(int pos) {
      int offset = 0;
      while (true) {
         if (this.displayBuffer[pos + offset] == '%') {
            offset += 2;
         }
         if (!this.isTokenChar(this.displayBuffer[pos + offset])) {
            return this.displayBuffer[pos + offset];
         }
         ++offset;
      }
   }

   private static int decodeNibble(char hexChar) {
      if (hexChar < 'A') {
         return hexChar - 48;
      }
      return hexChar + 3 - 65;
   }

   private static String encodeNewlines(String text) {
      if (text.equals("")) {
         return text;
      }
      if (text.charAt(text.length() - 1) != '\n') {
         text = new StringBuffer().append(text).append('\n').toString();
      }
      char[] chars = text.toCharArray();
      String result = "";
      for (int i2 = 0; i2 < chars.length; ++i2) {
         if (chars[i2] == '\r' && chars[i2 + 1] == '\n') {
            result = new StringBuffer().append(result).append('\u00fe').toString();
            ++i2;
            continue;
         }
         if (chars[i2] == '\n') {
            result = new StringBuffer().append(result).append('\u00fe').toString();
            continue;
         }
         result = new StringBuffer().append(result).append(chars[i2]).toString();
      }
      return result;
   }

   // Commits or discards the in-progress edit, updating the line array.
   final boolean commitEdit(boolean acceptEdit) {
      boolean inserted = false;
      if (acceptEdit && this.editing) {
         try {
            if (this.lines[this.currentLine].charAt(0) == '$') {
               this.editing = false;
               this.selectionStart = -1;
               this.atSelectionStart = false;
               this.selecting = false;
               TL50.statusBar.setMode(0);
               if (!acceptEdit) {
                  this.endRow = this.prevEndRow;
               }
               this.shiftRowsAfterCursor();
               this.canvas.repaint();
               return inserted;
            }
         }
         catch (Exception exception) {
            // an empty line has no first character; store the buffer as usual
         }
         this.lines[this.currentLine] = String.valueOf(this.editBuffer, 0, this.bufferLength());
         if (this.currentLine == this.lineCount - 1 && !this.lines[this.currentLine].equals(this.empty)) {
            ++this.lineCount;
            inserted = true;
            this.lines[this.currentLine + 1] = this.empty;
         }
         if (!this.lines[this.lineCount - 1].equals(this.empty)) {
            ++this.lineCount;
            inserted = true;
            this.lines[this.lineCount - 1] = this.empty;
         }
      }
      this.editing = false;
      this.selectionStart = -1;
      this.atSelectionStart = false;
      this.selecting = false;
      TL50.statusBar.setMode(0);
      if (!acceptEdit) {
         this.endRow = this.prevEndRow;
      }
      this.shiftRowsAfterCursor();
      this.canvas.repaint();
      return inserted;
   }

   // Transfers the selected line into the edit buffer and enables inline editing.
   final void startEditing(int ln) {
      int j;
      if (ln < this.topLine) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      this.selecting = false;
      this.mainWindow.pendingChanges = true;
      TL50.statusBar.highlightButton(-1);
      TL50.statusBar.setMode(1);
      int selectedLineY = this.rowTops[this.currentLine - this.topLine] * this.rowHeight;
      int scrollY = this.getScrollPosition().y;
      if (this.lines[ln] == null) {
         this.lines[ln] = "";
      }
      if (selectedLineY < scrollY || selectedLineY > scrollY + this.getViewportSize().height) {
         this.setCurrentLine(ln);
         this.canvas.repaint();
      }
      if (this.lines[ln].equals(this.empty)) {
         this.searchPos.value = 0;
         this.editPos.value = 0;
         this.canvas.repaint();
      }
      if (this.lines[ln].equals(this.empty)) {
         this.editBuffer[1] = 0;
         this.editBuffer[0] = 0;
         this.endRow = this.rowTops[ln - this.topLine] + 2;
         this.editing = true;
      } else if (this.lines[ln].charAt(0) == '$') {
         TL50.statusBar.setMode(0);
         this.editTextLine(this.currentLine);
         this.shiftRowsAfterCursor();
         this.canvas.repaint();
         this.editing = false;
         return;
      } else {
         this.editing = true;
         for (j = 0; j < this.lines[ln].length(); ++j) {
            this.editBuffer[j] = this.lines[ln].charAt(j);
         }
         this.editBuffer[j] = 0;
         this.endRow = this.rowTops[ln + 1 - this.topLine] - 1;
         this.prevEndRow = this.endRow - 1;
      }
      this.scrollOffset = 0;
      this.cursorColumn = 0;
      this.anchorRow = this.rowTops[ln - this.topLine];
      this.cursorRow = this.anchorRow;
      if (this.lineCount == 0) {
         return;
      }
      this.cursorSide = 1;
      j = 0;
      if (this.peekEdit(0) == '=') {
         while (this.isTokenChar(this.editBuffer[j]) || this.editBuffer[j] == '%') {
            if (this.editBuffer[j] == '%') {
               j += 2;
               continue;
            }
            ++j;
         }
         ++j;
      } else {
         while (this.peekEdit(j) == '|') {
            if (this.editBuffer[j] == '|') {
               ++j;
            }
            while (this.isTokenChar(this.editBuffer[j]) || this.editBuffer[j] == '%') {
               if (this.editBuffer[j] == '%') {
                  j += 2;
                  continue;
               }
               ++j;
            }
         }
      }
      if (this.editBuffer[j] == '=') {
         ++j;
      }
      this.editPos.value = j;
      if (this.editBuffer[j] == 0) {
         this.editPos.value = 0;
         this.moveCursorForward();
      }
      this.canvas.repaint();
   }

   private char peekEdit(int pos) {
      int offset = 0;
      while (this.isTokenChar(this.editBuffer[pos + offset]) || this.editBuffer[pos + offset] == '%') {
         if (this.editBuffer[pos + offset] == '%') {
            offset += 2;
            continue;
         }
         ++offset;
      }
      return this.editBuffer[pos + offset];
   }

   // Moves the edit cursor one position to the left (back).
   final void moveCursorBack() {
      outer:
      while (true) {
         int origPos = this.editPos.value;
         if (!this.isAtStart(this.editPos.value) && this.peekPrevious(this.editPos.value) == '(') {
            --this.editPos.value;
            return;
         }
         this.moveMode = 0;
         for (int step = 1; step <= this.cursorColumn; ++step) {
            this.targetColumn = this.cursorColumn - step;
            this.targetRow = this.cursorRow;
            int res;
            if ((res = this.searchCursorPosition()) == 1) {
               if (this.isAtStart(this.searchPos.value) && this.peekEdit(this.parsePos.value) == '=') {
                  continue outer;
               }
               this.editPos.value = this.searchPos.value;
               this.cursorColumn = this.targetColumn;
               return;
            }
            if (res == 2 || res == 3) {
               this.editPos.value = this.searchPos.value;
               return;
            }
         }
         this.searchPos.value = origPos;
         this.editPos.value = origPos;
         return;
      }
   }

   // Moves the edit cursor one position to the right (forward).
   final void moveCursorForward() {
      int origPos = this.editPos.value;
      if (this.isBufferFull(this.editPos.value)) {
         return;
      }
      if (this.editBuffer[this.editPos.value] == '(') {
         this.editPos.value++;
         return;
      }
      int step;
      if (this.editBuffer[this.editPos.value] == ')') {
         if (this.editBuffer[this.editPos.value + 1] == '+') {
            this.moveMode = 3;
         } else {
            this.moveMode = 0;
         }
         step = 0;
      } else if (this.peekEdit(this.editPos.value) == '+') {
         this.moveMode = 3;
         step = 1;
      } else {
         this.moveMode = 0;
         step = 1;
      }
      while (step <= 13 - this.cursorColumn) {
         this.targetColumn = this.cursorColumn + step;
         this.targetRow = this.cursorRow;
         int res;
         if ((res = this.searchCursorPosition()) == 1) {
            this.cursorColumn = this.counterColumn;
            this.cursorRow = this.counterRow;
            this.editPos.value = this.searchPos.value;
            return;
         }
         if (res != 2 && res != 3) {
            ++step;
            continue;
         }
         if (!this.isBufferFull(this.searchPos.value)) {
            this.editPos.value = this.searchPos.value;
            return;
         }
         this.editPos.value = origPos;
         this.searchPos.value = origPos;
         return;
      }
   }

   // Moves the edit cursor up one row, searching for the nearest element.
   final void moveCursorUp() {
      moveMode = 0;
      for (int step = 1; step <= cursorRow - anchorRow; ++step) {
         targetColumn = this.editBuffer[this.editPos.value] != ')' ? this.cursorColumn : this.cursorColumn - 1;
         targetRow = this.cursorRow - step;
         int res;
         if ((res = searchCursorPosition()) == 1) {
            this.editPos.value = this.searchPos.value;
            return;
         }
         if (res != 2) continue;
         this.editPos.value = this.searchPos.value;
         return;
      }
   }

   // Moves the edit cursor down one row, searching for the nearest element.
   final void moveCursorDown() {
      moveMode = 0;
      for (int step = 1; step <= endRow - cursorRow; ++step) {
         targetColumn = this.editBuffer[this.editPos.value] != ')' ? this.cursorColumn : this.cursorColumn - 1;
         targetRow = this.cursorRow + step;
         if (searchCursorPosition() != 1) continue;
         this.editPos.value = this.searchPos.value;
         return;
      }
   }

   // Moves the edit cursor to a specific column and row.
   final void moveCursorTo(int column, int row) {
      this.targetColumn = column;
      this.targetRow = row;
      this.moveMode = 0;
      if (this.searchCursorPosition() == 1) {
         this.cursorColumn = this.targetColumn;
         this.cursorRow = this.targetRow;
         this.editPos.value = this.searchPos.value;
         this.repaintFromAnchor();
      } else {
         Toolkit.getDefaultToolkit().beep();
      }
   }

   // Puts the cursor mark on the right side of the cursor cell.
   final void shiftRight() {
      this.cursorSide = 1;
   }

   // Puts the cursor mark on the left side of the cursor cell.
   final void shiftLeft() {
      this.cursorSide = 0;
   }

   private boolean isBufferFull(int pos) {
      int len;
      for (len = 0; len < 4000 && this.editBuffer[len] != 0; ++len) {
      }
      if (++pos > len) {
         return true;
      }
      return false;
   }

   private boolean isAtStart(int pos) {
      if (pos <= 0) {
         return true;
      }
      if (pos == 2 && this.editBuffer[0] == '%') {
         return true;
      }
      return false;
   }

   private void shiftRowsAfterCursor() {
      if (this.currentLine + 1 - this.topLine < 0) {
         return;
      }
      int delta = this.endRow + 1 - this.rowTops[this.currentLine + 1 - this.topLine];
      for (int ln = this.currentLine + 1; ln < this.lastLine; ++ln) {
         int[] arrn = this.rowTops;
         int n = ln - this.topLine;
         arrn[n] = arrn[n] + delta;
      }
   }

   private char peekPrevious(int pos) {
      if (pos == 0) {
         return this.editBuffer[pos];
      }
      return this.editBuffer[pos - 1];
   }

   // Core algorithm that maps the logical column/row cursor to a buffer position.
   private int searchCursorPosition() {
      IntHolder endRow = new IntHolder(1);
      this.searchResult = 0;
      this.counterColumn = 0;
      this.counterRow = this.anchorRow;
      int i2 = 0;
      if (this.peekEdit(0) == '|' || this.peekEdit(0) == '=') {
         while (this.editBuffer[i2] != '=') {
            ++i2;
         }
      }
      if (this.editBuffer[i2] == 0) {
         this.searchPos.value = 0;
      } else {
         this.searchPos.value = i2;
         if (this.editBuffer[i2] == '=') {
            IntHolder intHolder = this.searchPos;
            intHolder.value = intHolder.value + 1;
         }
      }
      this.measureNetwork(endRow);
      if (this.searchResult != 0) {
         return this.searchResult;
      }
      if (this.editBuffer[this.searchPos.value] == 0) {
         if (i2 != 0) {
            this.matchPosition();
            if (this.searchResult == 0 && this.targetColumn == this.visibleColumns && this.targetRow == this.counterRow) {
               this.searchResult = 1;
               this.cursorColumn = this.targetColumn;
               this.cursorRow = this.counterRow;
            }
            if (this.editBuffer[0] != '%') {
               this.searchPos.value = 0;
            } else {
               this.searchPos.value = 2;
            }
            if (this.searchResult == 1) {
               if (this.counterColumn < this.visibleColumns) {
                  this.counterColumn = this.visibleColumns;
               } else if (this.visibleColumns <= 0) {
                  this.counterColumn = 0;
               }
               return 1;
            }
            if (this.counterColumn < this.visibleColumns) {
               this.counterColumn = this.visibleColumns;
            } else if (this.visibleColumns <= 0) {
               this.counterColumn = 0;
            }
            while (this.isTokenChar(this.editBuffer[this.searchPos.value]) || this.editBuffer[this.searchPos.value] == '%') {
               if (this.editBuffer[this.searchPos.value] == '%') {
                  IntHolder intHolder = this.searchPos;
                  intHolder.value = intHolder.value + 2;
                  continue;
               }
               IntHolder intHolder = this.searchPos;
               intHolder.value = intHolder.value + 1;
            }
            if (this.editBuffer[this.searchPos.value] == '|') {
               IntHolder intHolder = this.searchPos;
               intHolder.value = intHolder.value + 1;
            }
            while (this.editBuffer[this.searchPos.value] != '=' && this.editBuffer[this.searchPos.value] != 0) {
               ++this.counterRow;
               if (this.targetColumn == this.counterColumn && this.targetRow == this.counterRow) {
                  this.searchResult = 1;
                  this.cursorColumn = this.counterColumn;
                  this.cursorRow = this.counterRow;
                  return this.searchResult;
               }
               if (this.editBuffer[this.searchPos.value] == '%') {
                  IntHolder intHolder = this.searchPos;
                  intHolder.value = intHolder.value + 2;
               }
               while (this.isTokenChar(this.editBuffer[this.searchPos.value])) {
                  IntHolder intHolder = this.searchPos;
                  intHolder.value = intHolder.value + 1;
               }
               if (this.editBuffer[this.searchPos.value] != '|') continue;
               IntHolder intHolder = this.searchPos;
               intHolder.value = intHolder.value + 1;
            }
         } else {
            this.checkBoundaryLeft();
         }
      }
      return this.searchResult;
   }

   // Traverses parallel branch structures when computing cursor coordinate mapping.
   private int measureNetwork(IntHolder endRow) {
      int[] branchWidth = new int[50];
      int branchIndex = 1;
      int maxWidth = 1;
      int[] branchRows = new int[50];
      int baseRow = this.counterRow;
      int startRow = 0;
      IntHolder subEndRow = new IntHolder(this.counterRow + 1);
      int i2 = 0;
      while (i2 < 50) {
         branchRows[i2] = 1;
         branchWidth[i2] = 1;
         ++i2;
      }
      if (this.editBuffer[this.searchPos.value] == 0) {
         return 0;
      }
      if (this.editBuffer[this.searchPos.value] == '(') {
         if (this.moveMode == 2 && this.checkBoundaryLeft() == 1) {
            return 0;
         }
         this.advanceEdit(this.searchPos);
         branchWidth[1] = branchWidth[1] + this.measureNetwork(subEndRow);
         if (this.searchResult != 0) {
            return 0;
         }
         if (this.moveMode == 3 && this.checkBoundaryRight() == 1) {
            return 0;
         }
         this.advanceEdit(this.searchPos);
      } else if (this.matchPosition() == 1) {
         return 0;
      }
      while (this.editBuffer[this.searchPos.value] == '*') {
         branchWidth[1] = branchWidth[1] + 1;
         this.advanceEdit(this.searchPos);
         if (this.editBuffer[this.searchPos.value] == '(') {
            if (this.moveMode == 2 && this.checkBoundaryLeft() == 1) {
               return 0;
            }
            this.advanceEdit(this.searchPos);
            branchWidth[1] = branchWidth[1] + this.measureNetwork(subEndRow);
            if (this.searchResult != 0) {
               return 0;
            }
            if (this.moveMode == 3 && this.checkBoundaryRight() == 1) {
               return 0;
            }
            this.advanceEdit(this.searchPos);
            continue;
         }
         if (this.matchPosition() != 1) continue;
         return 0;
      }
      if (1 < branchWidth[1]) {
         maxWidth = branchWidth[1];
      }
      while (this.editBuffer[this.searchPos.value] == '+') {
         this.advanceEdit(this.searchPos);
         i2 = branchWidth[branchIndex];
         while (i2 > 0) {
            --this.counterColumn;
            --i2;
         }
         startRow = this.counterRow;
         branchRows[branchIndex] = subEndRow.value - startRow;
         i2 = branchRows[branchIndex];
         while (i2 > 1) {
            ++this.counterRow;
            --i2;
         }
         ++this.counterRow;
         if (subEndRow.value < this.counterRow + 1) {
            subEndRow.value = this.counterRow + 1;
         }
         ++branchIndex;
         if (this.editBuffer[this.searchPos.value] == '(') {
            if (this.moveMode == 2 && this.checkBoundaryLeft() == 1) {
               return 0;
            }
            this.advanceEdit(this.searchPos);
            branchWidth[branchIndex] = branchWidth[branchIndex] + this.measureNetwork(subEndRow);
            if (this.searchResult != 0) {
               return 0;
            }
            if (this.moveMode == 3 && this.checkBoundaryRight() == 1) {
               return 0;
            }
            this.advanceEdit(this.searchPos);
         } else if (this.matchPosition() == 1) {
            return 0;
         }
         while (this.editBuffer[this.searchPos.value] == '*') {
            branchWidth[branchIndex] = branchWidth[branchIndex] + 1;
            this.advanceEdit(this.searchPos);
            if (this.editBuffer[this.searchPos.value] == '(') {
               if (this.moveMode == 2 && this.checkBoundaryLeft() == 1) {
                  return 0;
               }
               this.advanceEdit(this.searchPos);
               branchWidth[branchIndex] = branchWidth[branchIndex] + this.measureNetwork(subEndRow);
               if (this.searchResult != 0) {
                  return 0;
               }
               if (this.moveMode == 3 && this.checkBoundaryRight() == 1) {
                  return 0;
               }
               this.advanceEdit(this.searchPos);
               continue;
            }
            if (this.matchPosition() != 1) continue;
            return 0;
         }
         if (maxWidth < branchWidth[branchIndex]) {
            maxWidth = branchWidth[branchIndex];
         }
      }
      if (endRow.value < subEndRow.value) {
         endRow.value = subEndRow.value;
      }
      i2 = branchIndex;
      while (i2 > 1) {
         for (int j = maxWidth - branchWidth[i2]; j > 0; --j) {
            ++this.counterColumn;
         }
         --this.counterRow;
         for (int j = branchRows[i2 - 1]; j > 1; --j) {
            --this.counterRow;
         }
         for (int j = maxWidth - branchWidth[i2 - 1]; j > 0; --j) {
            --this.counterColumn;
         }
         --i2;
      }
      for (int j = maxWidth - branchWidth[i2]; j > 0; --j) {
         ++this.counterColumn;
      }
      return maxWidth - 1;
   }

   private void advanceEdit(IntHolder pos) {
      ++pos.value;
      while (this.editBuffer[pos.value] == ' ' || this.editBuffer[pos.value] == '\t' || this.editBuffer[pos.value] == '\n') {
         ++pos.value;
      }
   }

   private int checkBoundaryLeft() {
      if (this.matchPosition() == 1) {
         this.searchResult = 2;
         return 1;
      }
      return 0;
   }

   private int checkBoundaryRight() {
      if (this.matchPosition() == 1) {
         if (this.searchPos.value <= this.editPos.value) {
            this.searchResult = 0;
            return 0;
         }
         this.searchResult = 3;
         return 1;
      }
      return 0;
   }

   private int matchPosition() {
      this.searchResult = 0;
      if (this.targetColumn == this.counterColumn && this.targetRow == this.counterRow) {
         this.searchResult = 1;
         this.cursorColumn = this.counterColumn;
         this.cursorRow = this.counterRow;
      } else {
         if (this.editBuffer[this.searchPos.value] == '(' || this.editBuffer[this.searchPos.value] == ')') {
            return this.searchResult;
         }
         if (this.editBuffer[this.searchPos.value] == '/' || this.editBuffer[this.searchPos.value] == '^') {
            this.advanceEdit(this.searchPos);
         }
         while (this.isTokenChar(this.editBuffer[this.searchPos.value])) {
            IntHolder intHolder = this.searchPos;
            intHolder.value = intHolder.value + 1;
         }
         ++this.counterColumn;
      }
      return this.searchResult;
   }

   private void insertSpace(int size) {
      int i = 0;
      while (i < this.editBuffer.length && this.editBuffer[this.editPos.value + i] != 0) {
         ++i;
      }
      for (int j = i; j >= 0; --j) {
         this.editBuffer[this.editPos.value + size + j] = this.editBuffer[this.editPos.value + j];
      }
      this.editBuffer[this.editPos.value + i + size] = 0;
   }

   private void deleteChars(int size) {
      int i = 0;
      while (i < this.editBuffer.length && this.editBuffer[this.editPos.value + i] != 0) {
         ++i;
      }
      for (int j = 0; j < i; ++j) {
         this.editBuffer[this.editPos.value + j] = this.editBuffer[this.editPos.value + size + j];
      }
      this.editBuffer[this.editPos.value + i] = 0;
   }

   private boolean hasRoom() {
      if (this.endRow - this.anchorRow >= 20) {
         MessageDialog2 messageBox = new MessageDialog2(this.mainWindow, Messages.hasRoomTitle, Messages.hasRoomHeader, Messages.hasRoomBody, this.empty);
         messageBox.setVisible(true);
         return false;
      }
      return true;
   }

   private int bufferLength() {
      int len;
      for (len = 0; len < this.editBuffer.length && this.editBuffer[len] != 0; ++len) {
      }
      return len;
   }

   private int tokenLength() {
      int len;
      for (len = 0; this.isTokenChar(this.editBuffer[this.editPos.value + len]); ++len) {
      }
      return len;
   }

   // Opens the label browser and returns the chosen label, or an empty string.
   final String pickElement(int kind) {
      if (kind == 0) {
         TL50.labelLookup.setTabGroup(0);
         TL50.editor.requestFocus();
         this.mainWindow.setVisible(true);
      } else if (kind == 1) {
         TL50.labelLookup.setTabGroup(4);
         this.mainWindow.setVisible(true);
         TL50.editor.requestFocus();
         this.mainWindow.setVisible(true);
      }
      if (TL50.labelLookup.editing) {
         String token = TL50.labelLookup.selectedValue;
         if (token.equals("sequencer_select")) {
            token = this.pickSequencerStep(2);
         }
         return token;
      }
      return this.empty;
   }

   final String getCurrentToken() {
      int tPos = this.editPos.value;
      int len = 0;
      if (this.editBuffer[tPos] == '(' || this.editBuffer[tPos] == ')' || this.editBuffer[tPos] == 0) {
         return this.empty;
      }
      if (this.editBuffer[tPos] == '%') {
         tPos += 2;
      } else if (this.editBuffer[tPos] == '/' || this.editBuffer[tPos] == '^') {
         ++tPos;
      }
      while (this.isTokenChar(this.editBuffer[tPos + len])) {
         ++len;
      }
      return String.valueOf(this.editBuffer, tPos, len);
   }

   // Prompts for a new name for the selected token and replaces it.
   final void renameToken() {
      int start = this.editPos.value;
      int tPos = this.editPos.value;
      int len = 0;
      if (this.editBuffer[this.editPos.value] != '(' && this.editBuffer[this.editPos.value] != ')' && this.editBuffer[this.editPos.value] != 0) {
         if (this.editBuffer[tPos] == '%') {
            tPos += 2;
         } else if (this.editBuffer[tPos] == '/' || this.editBuffer[tPos] == '^') {
            ++tPos;
         }
         while (this.isTokenChar(this.editBuffer[tPos + len])) {
            ++len;
         }
         String oldName = String.valueOf(this.editBuffer, tPos, len);
         InputDialog dialog = new InputDialog(this.mainWindow, Messages.enterNameTitle, true);
         dialog.label.setText(Messages.enterNameLabel);
         dialog.inputField.setText(oldName);
         String newName;
         while (true) {
            dialog.setVisible(true);
            if (dialog.dismissed) {
               return;
            }
            newName = dialog.inputField.getText();
            if (newName.length() <= TL50.labelLookup.rowCount) break;
            dialog.hintLabel.setText(Messages.nameTooLongHint);
         }
         // Characters that are not valid in a label become '_', except ':' and '.' in the special name forms.
         char[] ac = newName.toCharArray();
         for (int i = 0; i < ac.length; ++i) {
            if (!LabelLookup.isLabelChar(ac[i]) && (ac[i] != ':' || !newName.regionMatches(true, 0, "seq", 0, 3) && !newName.regionMatches(true, 0, "clk", 0, 3)) && (ac[i] != '.' || !newName.regionMatches(true, 0, "clk:", 0, 4) && !newName.regionMatches(true, 0, "1st", 0, 3) && !newName.regionMatches(true, 0, "Norm", 0, 4))) {
               ac[i] = (char)95;
            }
         }
         newName = String.valueOf(ac);
         this.editPos.value = tPos;
         this.deleteChars(oldName.length());
         this.insertSpace(newName.length());
         for (int i = 0; i < newName.length(); ++i) {
            this.editBuffer[tPos + i] = newName.charAt(i);
         }
         this.editPos.value = start;
         this.repaintFromAnchor();
      } else {
         Toolkit.getDefaultToolkit().beep();
      }
   }

   // Inserts a picked contact name at the cursor as normal-open (kind=0) or normal-closed (kind=1).
   public final int insertContact(int kind) {
      String label;
      int step = 0;
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (this.bufferLength() != 0 && (!this.isAtStart(this.editPos.value) || this.editBuffer[this.bufferLength() - 1] != '=') && this.editBuffer[this.editPos.value] != ')' && this.editBuffer[this.editPos.value] != '(' && (!this.isTokenChar(this.editBuffer[this.editPos.value]) || this.peekEdit(this.editPos.value) == '|' || this.peekEdit(this.editPos.value) == '=')) {
         Toolkit.getDefaultToolkit().beep();
         return 0;
      }
      String selectedElement = this.pickElement(0);
      if (selectedElement.equals(this.empty)) {
         return 0;
      }
      if (this.cursorSide != 0 && this.editBuffer[this.editPos.value] != '(' || this.isAtStart(this.editPos.value) || this.editBuffer[this.editPos.value] == ')') {
         if (this.isAtStart(this.editPos.value) && (this.peekEdit(this.editPos.value) == '=' || this.peekEdit(this.editPos.value) == '|')) {
            step = 0;
         } else if (this.editBuffer[this.editPos.value] == ')') {
            ++this.editPos.value;
            step = 0;
         } else {
            step = 1;
            while (this.isTokenChar(this.editBuffer[this.editPos.value])) {
               ++this.editPos.value;
            }
         }
         if (this.bufferLength() != 0 && (!this.isAtStart(this.editPos.value) || this.editBuffer[this.bufferLength() - 1] != '=')) {
            label = kind == 1 ? new StringBuffer("*/").append(selectedElement).toString() : new StringBuffer("*").append(selectedElement).toString();
         } else {
            step = 0;
            this.editPos.value = this.bufferLength();
            this.editBuffer[this.editPos.value + 1] = 0;
            label = kind == 1 ? new StringBuffer("/").append(selectedElement).toString() : selectedElement;
         }
         int size = label.length();
         this.insertSpace(size);
         for (int i = 0; i < size; ++i) {
            this.editBuffer[this.editPos.value + i] = label.charAt(i);
         }
      } else {
         int size;
         label = kind == 1 ? new StringBuffer("/").append(selectedElement).append("*").toString() : new StringBuffer().append(selectedElement).append("*").toString();
         size = label.length();
         this.insertSpace(size);
         for (int i = 0; i < size; ++i) {
            this.editBuffer[this.editPos.value + i] = label.charAt(i);
         }
         this.targetColumn = this.cursorColumn;
         step = 0;
      }
      this.targetColumn = this.cursorColumn + step;
      this.targetRow = this.cursorRow;
      if (this.searchCursorPosition() == 1) {
         this.cursorColumn = this.targetColumn;
         this.editPos.value = this.searchPos.value;
      }
      this.repaintFromAnchor();
      this.history.add(originalProgram, this.currentLine, (byte)1);
      return 1;
   }

   public final void deleteElement() {
      int end = 0;
      char prev = this.peekPrevious(this.editPos.value);
      char next = this.peekEdit(this.editPos.value);
      int tokenLen = this.tokenLength();
      this.targetColumn = this.cursorColumn;
      this.targetRow = this.cursorRow;
      this.searchResult = 0;
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (this.isAtStart(this.editPos.value)) {
         int i = 0;
         while (this.isTokenChar(this.editBuffer[i]) || this.editBuffer[i] == '%') {
            if (this.editBuffer[i] == '%') {
               i += 2;
               continue;
            }
            ++i;
         }
         if (this.editBuffer[i] == '=' || this.editBuffer[i] == '|') {
            ++i;
         } else if (next == '*') {
            ++i;
         }
         this.searchPos.value = 0;
         this.editPos.value = 0;
         this.deleteChars(i);
      } else if (this.peekEdit(this.editPos.value) == '|') {
         int i = this.editPos.value;
         while (this.isTokenChar(this.editBuffer[i]) || this.editBuffer[i] == '%') {
            if (this.editBuffer[i] == '%') {
               i += 2;
               continue;
            }
            ++i;
         }
         if (this.editBuffer[i] == '|') {
            ++i;
         }
         this.deleteChars(i - this.editPos.value);
         end = 1;
      } else if (this.peekEdit(this.editPos.value) == '=' && this.editBuffer[this.editPos.value - 1] == '|') {
         int i = this.editPos.value;
         while (this.isTokenChar(this.editBuffer[i]) || this.editBuffer[i] == '%') {
            if (this.editBuffer[i] == '%') {
               i += 2;
               continue;
            }
            ++i;
         }
         --this.editPos.value;
         this.deleteChars(i - this.editPos.value);
         end = 1;
      } else {
         if (!this.isTokenChar(this.editBuffer[this.editPos.value])) {
            return;
         }
         if (prev == '*') {
            --this.editPos.value;
            this.deleteChars(tokenLen + 1);
         } else if (next == '*') {
            this.deleteChars(tokenLen + 1);
         } else if (prev == '+' && next == ')') {
            --this.editPos.value;
            this.deleteChars(tokenLen + 2);
            --this.editPos.value;
            int count = 1;
            while (count != 0) {
               if (this.editBuffer[this.editPos.value] == ')') {
                  ++count;
               } else if (this.editBuffer[this.editPos.value] == '(') {
                  --count;
               }
               --this.editPos.value;
            }
            ++this.editPos.value;
            this.deleteChars(1);
            this.targetRow = this.cursorRow - 1;
         } else if (prev == '(' && next == '+') {
            --this.editPos.value;
            this.deleteChars(tokenLen + 2);
            int count = 1;
            while (count != 0) {
               if (this.editBuffer[this.editPos.value] == '(') {
                  ++count;
               } else if (this.editBuffer[this.editPos.value] == ')') {
                  --count;
               }
               ++this.editPos.value;
            }
            --this.editPos.value;
            this.deleteChars(1);
         } else if (this.peekPrevious(this.editPos.value) == '=' && this.peekEdit(this.editPos.value) == 0 || this.editPos.value == 0 && this.peekEdit(this.editPos.value) == 0) {
            this.deleteChars(this.tokenLength());
         }
      }
      if (this.editBuffer[0] != 0) {
         if (end == 0) {
            this.searchCursorPosition();
         }
         while (end == 0 && this.searchResult != 1 && this.targetColumn > 0) {
            --this.targetColumn;
            this.searchCursorPosition();
         }
         while (this.searchResult != 1 && this.targetRow > this.anchorRow) {
            --this.targetRow;
            this.searchCursorPosition();
         }
         if (this.searchResult == 1) {
            this.editPos.value = this.searchPos.value;
            this.cursorColumn = this.targetColumn;
            this.cursorRow = this.targetRow;
         } else if (this.editBuffer[this.searchPos.value] == 0 && this.editBuffer[this.searchPos.value - 1] == '=') {
            while (this.column < 0) {
               this.stepRight();
            }
         }
      }
      this.shiftRowsAfterCursor();
      this.canvas.repaint();
      this.history.add(originalProgram, this.currentLine, (byte)1);
   }

   // Toggles the '^' prefix on the selected contact; an empty line gets a contact first.
   public final void toggleFallingEdge() {
      String originalProgram;
      String extraNote = this.empty;
      String reason;
      if ((originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength())).equals("")) {
         this.insertContact(0);
         originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
         if (originalProgram.equals("")) {
            return;
         }
      }
      if (this.isAtStart(this.editPos.value) && this.peekEdit(this.editPos.value) == '=' || this.peekEdit(this.editPos.value) == '|' || this.peekEdit(this.editPos.value) == '=') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      if (this.editBuffer[this.editPos.value] == '(' || this.editBuffer[this.editPos.value] == ')') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      if (this.editBuffer[this.editPos.value] == '^') {
         this.deleteChars(1);
         reason = Messages.removeHint;
      } else if (this.editBuffer[this.editPos.value] == '/') {
         this.editBuffer[this.editPos.value] = '^';
         reason = Messages.replaceHint;
      } else {
         this.insertSpace(1);
         this.editBuffer[this.editPos.value] = '^';
         reason = Messages.replaceHint;
         extraNote = Messages.hiddenHint;
      }
      this.history.add(originalProgram, this.currentLine, (byte)1);
      this.repaintFromAnchor();
      Toolkit.getDefaultToolkit().beep();
      MessageDialog2 mb = new MessageDialog2(this.mainWindow, Messages.hintDialogTitle, Messages.hintDialogHeader, reason, extraNote);
      mb.setVisible(true);
   }

   // Toggles the '/' prefix on the selected contact.
   public final void toggleRisingEdge() {
      String originalProgram;
      String reason;
      if ((originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength())).equals("")) {
         return;
      }
      if (this.isAtStart(this.editPos.value) && this.peekEdit(this.editPos.value) == '=' || this.peekEdit(this.editPos.value) == '|' || this.peekEdit(this.editPos.value) == '=') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      if (this.editBuffer[this.editPos.value] == '(' || this.editBuffer[this.editPos.value] == ')') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      if (this.editBuffer[this.editPos.value] == '^') {
         this.editBuffer[this.editPos.value] = '/';
         reason = Messages.addHint;
      } else if (this.editBuffer[this.editPos.value] == '/') {
         this.deleteChars(1);
         reason = Messages.removeHint;
      } else {
         this.insertSpace(1);
         this.editBuffer[this.editPos.value] = '/';
         reason = Messages.addHint;
      }
      this.history.add(originalProgram, this.currentLine, (byte)1);
      this.repaintFromAnchor();
      Toolkit.getDefaultToolkit().beep();
      MessageDialog2 mb = new MessageDialog2(this.mainWindow, Messages.hintDialogTitle, Messages.hintDialogHeader, reason, this.empty);
      mb.setVisible(true);
   }

   // Adds a new parallel branch at the current cursor position. kind=0=standard, kind=1=normally-closed.
   public final boolean addParallelBranch(int kind) {
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (!this.hasRoom()) {
         return false;
      }
      if (!this.isTokenChar(this.editBuffer[this.editPos.value]) || this.peekEdit(this.editPos.value) == '|' || this.peekEdit(this.editPos.value) == '=') {
         Toolkit.getDefaultToolkit().beep();
         return false;
      }
      String selectedElement = this.pickElement(0);
      if (selectedElement.equals(this.empty)) {
         return false;
      }
      if (this.peekPrevious(this.editPos.value) == '(' && this.peekEdit(this.editPos.value) == '+') {
         while (this.isTokenChar(this.editBuffer[this.editPos.value])) {
            ++this.editPos.value;
         }
         String addition = kind == 1 ? new StringBuffer("+(/").append(selectedElement).toString() : new StringBuffer("+(").append(selectedElement).toString();
         int size = addition.length();
         this.insertSpace(size);
         for (int i = 0; i < size; ++i) {
            this.editBuffer[this.editPos.value + i] = addition.charAt(i);
         }
         this.editPos.value += size;
         int count = 1;
         while (count != 0) {
            if (this.editBuffer[this.editPos.value] == '(') {
               ++count;
            } else if (this.editBuffer[this.editPos.value] == ')') {
               --count;
            }
            ++this.editPos.value;
         }
         this.insertSpace(1);
         this.editBuffer[this.editPos.value] = 41;
      } else {
         this.insertSpace(1);
         this.editBuffer[this.editPos.value] = 40;
         ++this.editPos.value;
         while (this.isTokenChar(this.editBuffer[this.editPos.value])) {
            ++this.editPos.value;
         }
         String addition = kind == 1 ? new StringBuffer("+/").append(selectedElement).append(")").toString() : new StringBuffer("+").append(selectedElement).append(")").toString();
         int size = addition.length();
         this.insertSpace(size);
         for (int i = 0; i < size; ++i) {
            this.editBuffer[this.editPos.value + i] = addition.charAt(i);
         }
      }
      this.targetColumn = this.cursorColumn;
      this.targetRow = this.cursorRow;
      this.searchResult = 0;
      while (this.searchResult != 1 && this.targetRow - this.anchorRow < 21) {
         ++this.targetRow;
         this.searchCursorPosition();
      }
      if (this.searchResult == 1) {
         this.cursorColumn = this.targetColumn;
         this.cursorRow = this.targetRow;
         if (this.cursorRow > this.endRow) {
            this.endRow = this.cursorRow;
            this.shiftRowsAfterCursor();
         }
         this.editPos.value = this.searchPos.value;
      }
      this.canvas.repaint();
      this.history.add(originalProgram, this.currentLine, (byte)1);
      return true;
   }

   private String pickOperand() {
      TL50.labelLookup.setTabGroup(1);
      TL50.editor.requestFocus();
      this.mainWindow.setVisible(true);
      if (TL50.labelLookup.editing) {
         return TL50.labelLookup.selectedValue;
      }
      return this.empty;
   }

   private String pickSequencerStep(int stepKind) {
      if (this.sequencerDialog == null) {
         this.sequencerDialog = new ListDialog(this.mainWindow, Messages.sequencerTitle, true, this.mainWindow.getLocation().x + 180, this.mainWindow.getLocation().y + 100, 180 * this.zoom / 100);
         this.sequencerDialog.addItem("  Sequencer 1");
         this.sequencerDialog.addItem("  Sequencer 2");
         this.sequencerDialog.addItem("  Sequencer 3");
         this.sequencerDialog.addItem("  Sequencer 4");
         this.sequencerDialog.addItem("  Sequencer 5");
         this.sequencerDialog.addItem("  Sequencer 6");
         this.sequencerDialog.addItem("  Sequencer 7");
         this.sequencerDialog.addItem("  Sequencer 8");
         this.sequencerDialog.list.setSelectedIndex(0);
         this.sequencerDialog.updateBounds();
      }
      this.sequencerDialog.selectedIndex = -1;
      this.sequencerDialog.setVisible(true);
      if (this.sequencerDialog.selectedIndex < 0) {
         return this.empty;
      }
      String seqName = new StringBuffer("Seq").append(this.sequencerDialog.getSelectedIndex() + 1).toString();
      if (stepKind == 1) {
         return seqName;
      }
      InputDialog dialog = new InputDialog(this.mainWindow, "Enter Step # (0-31)", true);
      dialog.label.setText(new StringBuffer().append(seqName).append(":  ").toString());
      dialog.label.setHorizontalAlignment(4);
      while (true) {
         dialog.setVisible(true);
         if (dialog.dismissed) {
            return this.empty;
         }
         if (dialog.parseValue() >= 0 && dialog.parseValue() < 32) break;
         Toolkit.getDefaultToolkit().beep();
      }
      return new StringBuffer().append(seqName).append(":").append(dialog.parseValue()).toString();
   }

   // Opens the function instruction picker and returns the selected operand string.
   private String pickInstruction() {
      this.instructionDialog.selectedIndex = -1;
      this.instructionDialog.setVisible(true);
      int sel = this.instructionDialog.selectedIndex;
      if (sel == -1) {
         return this.empty;
      }
      int i = this.instructionOrder[this.instructionDialog.selectedIndex];
      String prefix = new StringBuffer("%").append(i < 4 ? (char)(i - 1 + 48) : (char)(i - 4 + 65)).toString();
      switch (this.instructionDialog.selectedIndex) {
         case 0:
         case 1:
         case 2: {
            TL50.labelLookup.setTabGroup(3);
            TL50.editor.requestFocus();
            this.mainWindow.setVisible(true);
            if (TL50.labelLookup.editing) {
               if (TL50.labelLookup.selectedValue.equals(this.empty)) {
                  return this.empty;
               }
               return new StringBuffer().append(prefix).append(TL50.labelLookup.selectedValue).toString();
            }
            return this.empty;
         }
         case 3:
         case 4: {
            String seq = this.pickSequencerStep(1);
            if (seq.equals(this.empty)) {
               return seq;
            }
            return new StringBuffer().append(prefix).append(seq).toString();
         }
         case 5: {
            String seq = this.pickSequencerStep(2);
            if (seq.equals(this.empty)) {
               return seq;
            }
            return new StringBuffer().append(prefix).append(seq).toString();
         }
         case 8: {
            return new StringBuffer().append(prefix).append("ILock").toString();
         }
         case 9: {
            return new StringBuffer().append(prefix).append("ILoff").toString();
         }
         case 14: {
            return new StringBuffer().append(prefix).append("MaRST").toString();
         }
         case 6:
         case 7:
         case 10:
         case 11: {
            TL50.labelLookup.setTabGroup(2);
            TL50.editor.requestFocus();
            this.mainWindow.setVisible(true);
            if (TL50.labelLookup.editing) {
               if (TL50.labelLookup.selectedValue.equals(this.empty)) {
                  return this.empty;
               }
               return new StringBuffer().append(prefix).append(TL50.labelLookup.selectedValue).toString();
            }
            return this.empty;
         }
         case 12: {
            ConfirmDialog confirm = new ConfirmDialog(this.mainWindow, Messages.confirmTitle, true);
            confirm.panel.setBackground(Colors.yellowHighlight);
            confirm.messageLabel.setText(Messages.confirmMessage);
            confirm.detailLabel.setText(Messages.confirmDetail);
            confirm.setVisible(true);
            if (!confirm.confirmed) {
               return this.empty;
            }
         }
         // fall through: both custom-function kinds pick the function next
         case 13: {
            TL50.labelLookup.openCustomFunctions();
            TL50.editor.requestFocus();
            this.mainWindow.setVisible(true);
            if (TL50.labelLookup.editing) {
               if (TL50.labelLookup.selectedValue.equals(this.empty)) {
                  return this.empty;
               }
               return new StringBuffer().append(prefix).append(TL50.labelLookup.selectedValue).toString();
            }
            return this.empty;
         }
      }
      return this.empty;
   }

   // Adds an output coil (labelMode 0) or a function (otherwise) at the end of the rung.
   public final void insertPicked(int labelMode) {
      int size;
      String picked;
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (this.editBuffer[this.editPos.value] == ')' && this.editBuffer[this.editPos.value + 1] == 0) {
         this.editPos.value = 0;
      } else if (this.peekEdit(this.editPos.value) != 0 || this.peekEdit(0) == '=' || this.peekEdit(0) == '|') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      if (labelMode == 0) {
         picked = this.pickOperand();
      } else {
         picked = this.pickInstruction();
      }
      if (picked.equals(this.empty)) {
         return;
      }
      picked = new StringBuffer().append(picked).append("=").toString();
      int size2 = picked.length();
      this.editPos.value = 0;
      this.insertSpace(size2);
      for (size = 0; size < size2; ++size) {
         this.editBuffer[this.editPos.value + size] = picked.charAt(size);
      }
      this.targetColumn = this.cursorColumn;
      this.targetRow = this.cursorRow;
      this.searchResult = 0;
      while (this.searchResult != 1 && this.targetColumn < 14) {
         ++this.targetColumn;
         this.searchCursorPosition();
      }
      if (this.searchResult == 1) {
         this.editPos.value = this.searchPos.value;
         this.cursorColumn = this.targetColumn;
         this.cursorRow = this.targetRow;
      }
      this.history.add(originalProgram, this.currentLine, (byte)1);
      this.repaintFromAnchor();
   }

   // Adds a parallel output coil (labelMode 0) or function (otherwise) below the current output.
   public final void insertOrBranch(int labelMode) {
      int i;
      String picked;
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (this.peekEdit(this.editPos.value) != '=' && this.peekEdit(this.editPos.value) != '|') {
         return;
      }
      if (!this.hasRoom()) {
         return;
      }
      if (this.editBuffer[this.editPos.value] == ')' && this.editBuffer[this.editPos.value + 1] == 0) {
         ++this.editPos.value;
      } else if (this.isAtStart(this.editPos.value) && this.peekEdit(this.editPos.value) != '=' && this.peekEdit(this.editPos.value) != '|') {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      this.searchPos.value = this.editPos.value;
      while (true) {
         if (this.editBuffer[this.searchPos.value] == '%') {
            this.searchPos.value += 2;
         }
         if (!this.isTokenChar(this.editBuffer[this.searchPos.value])) break;
         IntHolder intHolder = this.searchPos;
         intHolder.value = intHolder.value + 1;
      }
      if (labelMode == 0) {
         picked = this.pickOperand();
      } else {
         picked = this.pickInstruction();
      }
      if (picked.equals(this.empty)) {
         return;
      }
      int size = (picked = new StringBuffer().append("|").append(picked).toString()).length();
      this.editPos.value = this.searchPos.value;
      this.insertSpace(size);
      for (i = 0; i < size; ++i) {
         this.editBuffer[this.editPos.value + i] = picked.charAt(i);
      }
      IntHolder intHolder = this.editPos;
      intHolder.value = intHolder.value + 1;
      ++this.cursorRow;
      this.canvas.repaint();
      this.history.add(originalProgram, this.currentLine, (byte)1);
   }

   private void restoreCursor() {
      this.targetColumn = this.cursorColumn;
      this.targetRow = this.cursorRow;
      this.searchPos.value = this.editPos.value;
      this.searchCursorPosition();
      this.repaintFromAnchor();
   }

   // First call marks the start of a selection; the second wraps the selection in a parallel branch.
   public final void toggleSelection(int selectKind) {
      String originalProgram = String.valueOf(this.editBuffer, 0, this.bufferLength());
      if (!this.selecting) {
         if (!this.hasRoom()) {
            return;
         }
         if (this.editBuffer[this.editPos.value] != '(' && (!this.isTokenChar(this.editBuffer[this.editPos.value]) || this.peekEdit(this.editPos.value) == '|' || this.peekEdit(this.editPos.value) == '=')) {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         if (this.editBuffer[this.editPos.value] == ')') {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         this.savedCursor = this.editPos.value;
         this.savedColumn = this.cursorColumn;
         this.savedRow = this.cursorRow;
         this.selectStart = this.editPos.value;
         this.selectMode = selectKind;
         this.selectionStart = this.editPos.value;
         this.selecting = true;
         TL50.statusBar.setMode(2);
         this.repaintFromAnchor();
      } else {
         this.selectEnd = this.editPos.value;
         if (this.selectEnd < this.selectStart) {
            Toolkit.getDefaultToolkit().beep();
            this.endSelection();
            return;
         }
         if (this.selectEnd == this.selectStart) {
            if (!this.addParallelBranch(this.selectMode)) {
               this.editPos.value = this.savedCursor;
               this.restoreCursor();
            }
            this.endSelection();
            return;
         }
         int depth = 0;
         for (int i = this.selectStart; depth >= 0 && i <= this.selectEnd; ++i) {
            if (this.editBuffer[i] == '(') {
               ++depth;
               continue;
            }
            if (this.editBuffer[i] != ')') continue;
            --depth;
         }
         if (depth != 0) {
            Toolkit.getDefaultToolkit().beep();
            this.editPos.value = this.savedCursor;
            this.restoreCursor();
            this.endSelection();
            return;
         }
         String rungAddress = this.pickElement(0);
         if (rungAddress.equals(this.empty)) {
            Toolkit.getDefaultToolkit().beep();
            this.endSelection();
            return;
         }
         this.editPos.value = this.selectStart;
         this.insertSpace(1);
         this.editBuffer[this.editPos.value] = 40;
         this.editPos.value = this.selectEnd + 1;
         if (this.editBuffer[this.editPos.value] == ')') {
            ++this.editPos.value;
         } else {
            while (this.isTokenChar(this.editBuffer[this.editPos.value])) {
               ++this.editPos.value;
            }
         }
         String completion = this.selectMode == 1 ? new StringBuffer("+/").append(rungAddress).append(")").toString() : new StringBuffer("+").append(rungAddress).append(")").toString();
         int size = completion.length();
         this.insertSpace(size);
         for (int i = 0; i < size; ++i) {
            this.editBuffer[this.editPos.value + i] = completion.charAt(i);
         }
         this.targetColumn = this.savedColumn;
         this.targetRow = this.savedRow + 1;
         this.searchCursorPosition();
         while (this.searchResult != 1 && this.targetRow < 20) {
            ++this.targetRow;
            this.searchCursorPosition();
         }
         if (this.searchResult == 1) {
            this.cursorColumn = this.targetColumn;
            this.cursorRow = this.targetRow;
            if (this.cursorRow > this.endRow) {
               this.endRow = this.cursorRow;
               this.shiftRowsAfterCursor();
            }
            this.editPos.value = this.searchPos.value;
         } else {
            Toolkit.getDefaultToolkit().beep();
            this.restoreCursor();
         }
         this.endSelection();
      }
      this.history.add(originalProgram, this.currentLine, (byte)1);
      this.canvas.repaint();
   }

   private void endSelection() {
      this.selecting = false;
      this.selectionStart = -1;
      TL50.statusBar.setMode(1);
   }

   final void updateScrollBar(int size) {
      if (this.mainWindow.verticalScrollbar != null) {
         this.mainWindow.verticalScrollbar.setMaximum(size);
         this.mainWindow.verticalScrollbar.repaint();
      }
   }

   private void insertLines(int position, int count) {
      if (this.lineCount == 0) {
         this.lines[0] = this.empty;
      }
      this.lineCount += count;
      this.updateScrollBar(this.lineCount + 1);
      if (this.lineCount > 1999) {
         return;
      }
      int i = this.lineCount;
      while (i > position + count - 1) {
         this.lines[i] = this.lines[i - count];
         --i;
      }
      while (i > position) {
         this.lines[position] = this.empty;
         --i;
      }
      this.loadLineToBuffer(position);
   }

   private void deleteLines(int position, int count) {
      int i = position;
      while (i <= this.lineCount - count) {
         this.lines[i] = this.lines[i + count];
         ++i;
      }
      while (i < this.lineCount) {
         this.lines[i] = null;
         ++i;
      }
      this.lineCount -= count;
      this.updateScrollBar(this.lineCount + 1);
   }

   public final void insertComment() {
      this.insertLines(this.currentLine, 1);
      this.lines[this.currentLine] = "$";
      this.canvas.repaint();
      this.editTextLine(this.currentLine);
   }

   public final void deleteLastLine() {
      this.setCurrentLine(this.lineCount - 1);
      this.startEditing(this.lineCount - 1);
   }

   public final void deleteCurrentLine() {
      this.history.add(this.empty, this.currentLine, (byte)3);
      this.insertLines(this.currentLine, 1);
      this.lines[this.currentLine] = this.empty;
      this.canvas.repaint();
      this.editPos.value = 0;
      this.mainWindow.pendingChanges = true;
      this.startEditing(this.currentLine);
   }

   private void showCannotDeleteMessage() {
      MessageDialog2 message = new MessageDialog2(this.mainWindow, Messages.cannotDeleteTitle, new StringBuffer().append(Messages.passwordPrefix).append(this.mainWindow.passwordGate.protectedUpTo + 1).append(Messages.cannotDeleteSuffix).toString(), Messages.cannotDeleteButton);
      message.setVisible(true);
   }

   // Asks for a range of lines and deletes it.
   public final void deleteRange() {
      if (this.editing && this.commitEdit(true)) {
         this.updateScrollBar(this.lineCount + 1);
      }
      Point range = new Point();
      if (!this.askRange(range, Messages.deleteRangeTitle, Messages.deleteRangeDetail)) {
         return;
      }
      if (range.x > 0 && range.y > 0 && range.x <= range.y) {
         if (this.mainWindow.passwordGate.isProtected() && (range.x - 1 <= this.mainWindow.passwordGate.protectedUpTo || range.y - 1 <= this.mainWindow.passwordGate.protectedUpTo)) {
            Toolkit.getDefaultToolkit().beep();
            this.showCannotDeleteMessage();
            return;
         }
         if (range.x > this.lineCount - 1) {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         if (range.y > this.lineCount - 1) {
            range.y = this.lineCount - 1;
         }
         this.deleteLines(range.x - 1, range.y - range.x + 1);
         // the undo history no longer matches the line numbers
         RingBuffer ringBuffer = this.history;
         ringBuffer.head = ringBuffer.tail;
         this.canvas.repaint();
         this.mainWindow.pendingChanges = true;
         return;
      }
      Toolkit.getDefaultToolkit().beep();
   }

   private boolean askRange(Point range, String title, String detail) {
      BaseDialog dialog = new BaseDialog(this.mainWindow, title, true);
      dialog.firstLabel.setText(Messages.firstLabelText);
      dialog.secondLabel.setText(Messages.secondLabelText);
      dialog.messageLabel.setText(detail);
      dialog.messageLabel.setForeground(Colors.red);
      dialog.firstField.setText(String.valueOf(this.currentLine + 1));
      dialog.secondField.setText(String.valueOf(this.currentLine + 1));
      dialog.setVisible(true);
      if (!dialog.accepted) {
         return false;
      }
      try {
         range.x = Integer.parseInt(dialog.firstField.getText());
         range.y = Integer.parseInt(dialog.secondField.getText());
         return true;
      }
      catch (Exception exception) {
         return false;
      }
   }

   // Starts moving the current circuit; the destination is chosen with the cursor afterwards.
   public final void beginCommentEdit() {
      this.commentLine = this.currentLine;
      this.inCommentEdit = true;
      String mesg = new StringBuffer().append(Messages.commentPrefix).append(this.currentLine + 1).append(Messages.commentSuffix).toString();
      this.mainWindow.setMessage(mesg);
   }

   // Ends the move; if accepted, moves the circuit to the current line.
   public final void endCommentEdit(boolean accepted) {
      this.inCommentEdit = false;
      int l = this.currentLine;
      this.mainWindow.clearStatus();
      if (accepted) {
         if (l == this.commentLine) {
            return;
         }
         if (l > this.commentLine) {
            this.insertLines(l, 1);
            this.lines[l] = this.lines[this.commentLine];
            this.deleteLines(this.commentLine, 1);
            this.currentLine = l - 1;
         } else {
            String saved = this.lines[this.commentLine];
            this.deleteLines(this.commentLine, 1);
            this.insertLines(l, 1);
            this.lines[l] = saved;
            this.currentLine = l;
         }
         this.mainWindow.pendingChanges = true;
         this.canvas.repaint();
      }
   }

   public final void cutRange() {
      if (this.resolver.isVisible()) {
         return;
      }
      if (this.editing && this.commitEdit(true)) {
         this.updateScrollBar(this.lineCount + 1);
      }
      Point range = new Point();
      if (!this.askRange(range, Messages.cutRangeTitle, Messages.cutRangeDetail)) {
         return;
      }
      if (this.mainWindow.passwordGate.isProtected() && (range.x - 1 <= this.mainWindow.passwordGate.protectedUpTo || range.y - 1 <= this.mainWindow.passwordGate.protectedUpTo)) {
         Toolkit.getDefaultToolkit().beep();
         this.showCannotDeleteMessage();
         return;
      }
      if (Math.min(range.x, range.y) < 1 || Math.min(range.x, range.y) > this.lineCount - 1) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      int beginning;
      if (range.y >= range.x) {
         beginning = range.x - 1;
         this.clipboardSize = range.y - range.x + 1;
      } else {
         beginning = range.y - 1;
         this.clipboardSize = range.x - range.y + 1;
      }
      if (beginning + this.clipboardSize > this.lineCount - 1) {
         this.clipboardSize = this.lineCount - 1 - beginning;
      }
      this.clipboard = new String[this.clipboardSize];
      for (int i = 0; i < this.clipboardSize; ++i) {
         this.clipboard[i] = this.lines[beginning + i];
      }
      this.deleteLines(beginning, this.clipboardSize);
      // the undo history no longer matches the line numbers
      this.history.head = this.history.tail;
      this.mainWindow.pendingChanges = true;
      this.canvas.repaint();
      Runtime.getRuntime().gc();
   }

   public final void copyRange() {
      if (this.resolver.isVisible()) {
         return;
      }
      if (this.editing) {
         this.commitEdit(true);
      }
      Point range = new Point();
      if (!this.askRange(range, Messages.copyRangeTitle, Messages.copyRangeDetail)) {
         return;
      }
      if (this.mainWindow.passwordGate.isProtected() && (range.x - 1 <= this.mainWindow.passwordGate.protectedUpTo || range.y - 1 <= this.mainWindow.passwordGate.protectedUpTo)) {
         Toolkit.getDefaultToolkit().beep();
         this.showCannotDeleteMessage();
         return;
      }
      if (Math.min(range.x, range.y) < 1 || Math.min(range.x, range.y) > this.lineCount - 1) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      int beginning;
      if (range.y >= range.x) {
         beginning = range.x - 1;
         if (range.y > this.lineCount - 1) {
            range.y = this.lineCount - 1;
         }
         this.clipboardSize = range.y - range.x + 1;
      } else {
         beginning = range.y - 1;
         if (range.x > this.lineCount - 1) {
            range.x = this.lineCount - 1;
         }
         this.clipboardSize = range.x - range.y + 1;
      }
      this.clipboard = new String[this.clipboardSize];
      for (int i = 0; i < this.clipboardSize; ++i) {
         this.clipboard[i] = this.lines[beginning + i];
      }
      Runtime.getRuntime().gc();
   }

   public final void pasteRange() {
      if (this.resolver.isVisible()) {
         return;
      }
      if (this.editing && this.commitEdit(true)) {
         this.updateScrollBar(this.lineCount + 1);
      }
      this.insertLines(this.currentLine, this.clipboardSize);
      for (int i = 0; i < this.clipboardSize; ++i) {
         this.lines[this.currentLine + i] = this.clipboard[i];
      }
      this.mainWindow.pendingChanges = true;
      this.canvas.repaint();
   }

   private static boolean containsWholeWord(String line, String word) {
      int pos;
      if (line.equals("")) {
         return false;
      }
      if (line.charAt(0) == '%') {
         line = line.substring(2);
      }
      while ((pos = line.toLowerCase().indexOf(word.toLowerCase())) >= 0) {
         int end = pos + word.length();
         if ((pos <= 0 || !Character.isLetterOrDigit(line.charAt(pos - 1))) && (end >= line.length() || !Character.isLetterOrDigit(line.charAt(end)))) {
            return true;
         }
         if ((line = line.substring(end)).equals("")) {
            return false;
         }
      }
      return false;
   }

   public final void findAndReplace() {
      int i = -1;
      if (this.findDialog == null) {
         this.findDialog = new FindReplaceDialog(this.mainWindow, "Find & Replace I/O Labels", true);
      }
      while (true) {
         this.findDialog.setVisible(true);
         if (this.findDialog.cancelled) {
            return;
         }
         switch (this.findDialog.action) {
            case 0: {
               return;
            }
            case 1: {
               this.searchText = this.findDialog.findField.getText();
               if (!this.searchText.equals("")) {
                  int n = i + 1;
                  while (true) {
                     if (n >= this.lineCount) {
                        return;
                     }
                     if (EditorPanel.containsWholeWord(this.lines[n], this.searchText)) {
                        this.setCurrentLine(n);
                        i = n;
                        break;
                     }
                     ++n;
                  }
               }
               continue;
            }
            case 2: {
               String text = this.findDialog.replaceField.getText();
               this.searchText = this.findDialog.findField.getText();
               if (!this.searchText.equals("")) {
                  if (i >= 0) {
                     String line = this.lines[i];
                     String target = this.searchText;
                     int pos = line.toLowerCase().indexOf(target.toLowerCase());
                     int end = pos + target.length();
                     String result = pos > 2 && Character.isLetterOrDigit(line.charAt(pos - 1)) ? line : (end < line.length() && Character.isLetterOrDigit(line.charAt(end)) ? line : new StringBuffer().append(line.substring(0, pos)).append(text).append(line.substring(end)).toString());
                     this.lines[i] = result;
                     this.mainWindow.pendingChanges = true;
                  }
                  int n = i;
                  while (true) {
                     if (n >= this.lineCount) {
                        this.setCurrentLine(i);
                        return;
                     }
                     if (n < 0) {
                        n = 0;
                     }
                     if (EditorPanel.containsWholeWord(this.lines[n], this.searchText)) {
                        this.setCurrentLine(n);
                        i = n;
                        break;
                     }
                     ++n;
                  }
               }
               continue;
            }
            default:
               continue;
         }
      }
   }

   // Clears the program to a single empty line and resets the title.
   public final void resetView() {
      if (this.lineCount > 1) {
         for (int i = 1; i < this.lineCount; ++i) {
            this.lines[i] = null;
         }
      }
      this.lines[0] = this.empty;
      this.lineCount = 1;
      this.currentLine = 0;
      this.previousLine = 0;
      this.updateScrollBar(this.lineCount + 1);
      if (TL50.project != null) {
         TL50.project.fileName = Messages.untitledName;
      }
      this.mainWindow.setTitle(new StringBuffer().append(this.mainWindow.productName).append(Messages.untitledName).toString());
      this.setScrollPosition(0, 0);
   }

   // Undoes the last recorded change.
   public final void undo() {
      int line;
      this.commitEdit(true);
      if (this.history.head == this.history.tail) {
         System.out.println(Messages.undoEmptyText);
         return;
      }
      RingBuffer ringBuffer = this.history;
      ringBuffer.head = ringBuffer.head - 1;
      if (ringBuffer.head < 0) {
         ringBuffer.head = 9;
      }
      String previous = ringBuffer.messages[ringBuffer.head];
      line = this.history.values[this.history.head];
      this.history.peekKind();
      if (this.history.peekKind() == 3) {
         this.deleteLines(line, 1);
      } else if (this.history.peekKind() == 1) {
         this.lines[line] = previous;
      }
      this.canvas.repaint();
   }

   // Tools menu: asks for a zoom percentage (50-200) and rescales the cells and circuit fonts to it.
   public final void zoom() {
      InputDialog dialog = new InputDialog(this.mainWindow, Messages.zoomText, true);
      dialog.label.setText("Zoom % (50-200)");
      dialog.inputField.setText(String.valueOf(this.zoom));
      dialog.setVisible(true);
      int percent = dialog.parseValue();
      if (dialog.dismissed || percent < 50 || percent > 200) {
         return;
      }
      this.zoom = percent;
      this.cellWidth = 80 * percent / 100;
      this.rowHeight = 30 * percent / 100;
      int offset = (percent - 100) / 5;
      this.labelFont = new Font(this.labelFont.getName(), 0, 11 + offset);
      this.smallLabelFont = new Font(this.smallLabelFont.getName(), 0, 9 + offset);
      this.cellFont = new Font(this.cellFont.getName(), 0, 11 + offset);
      this.getHAdjustable().setUnitIncrement(this.cellWidth);
      this.mainWindow.repaint();
      this.canvas.repaint();
   }

   // Tools menu: editor options; whether the I/O addresses are shown under the circuit labels.
   public final void showOptions() {
      ConfirmDialog dialog = new ConfirmDialog(this.mainWindow, Messages.optionsText, true);
      dialog.messageLabel.setText("I/O addresses under the labels");
      dialog.firstCheck.setText("Show");
      dialog.secondCheck.setText("Hide");
      dialog.firstCheck.setVisible(true);
      dialog.secondCheck.setVisible(true);
      dialog.firstCheck.setSelected(this.showNumbers);
      dialog.secondCheck.setSelected(!this.showNumbers);
      dialog.setDialogSize(300 * this.zoom / 100, 140 * this.zoom / 100);
      dialog.setVisible(true);
      if (dialog.confirmed) {
         this.setShowNumbers(dialog.firstCheck.isSelected());
      }
   }

   // Tools menu: picks the font family of the circuit labels and comments (Java logical fonts).
   public final void chooseFont() {
      String[] families = {"Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif"};
      String family = this.pickFromList(Messages.fontText, families);
      if (family == null) {
         return;
      }
      this.labelFont = new Font(family, 0, this.labelFont.getSize());
      this.smallLabelFont = new Font(family, 0, this.smallLabelFont.getSize());
      this.cellFont = new Font(family, 0, this.cellFont.getSize());
      this.canvas.repaint();
   }

   // Tools menu: loads another language table <language>_language.txt from the install folder.
   // Texts read from then on use it; the menus keep their labels until the next start.
   public final void chooseLanguage() {
      String[] names = new File(String.valueOf(Messages.installDir)).list();
      if (names == null) {
         names = new String[0];
      }
      Arrays.sort(names);
      String[] languages = new String[names.length];
      int count = 0;
      for (int i = 0; i < names.length; ++i) {
         if (names[i].endsWith("_language.txt")) {
            languages[count++] = names[i].substring(0, names[i].length() - 13);
         }
      }
      if (count == 0) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      String language = this.pickFromList(Messages.languageText, Arrays.copyOf(languages, count));
      if (language == null) {
         return;
      }
      this.mainWindow.language = language;
      Messages.languageFile = new StringBuffer().append(language).append("_language.txt").toString();
      Messages.load();
      TL50.statusBar.repaint();
      this.canvas.repaint();
   }

   // Tools menu: picks the background colour of the circuit area.
   public final void chooseColor() {
      Color chosen = JColorChooser.showDialog(this.mainWindow, Messages.colorText, Colors.mint);
      if (chosen == null) {
         return;
      }
      Colors.mint = chosen;
      this.canvas.setBackground(chosen);
      this.canvas.repaint();
   }

   // Shows the items in a list dialog and returns the one picked, or null.
   private String pickFromList(String title, String[] items) {
      ListDialog dialog = new ListDialog(this.mainWindow, title, true, this.mainWindow.getLocation().x + 180, this.mainWindow.getLocation().y + 100, 180 * this.zoom / 100);
      for (int i = 0; i < items.length; ++i) {
         dialog.addItem(items[i]);
      }
      dialog.list.setSelectedIndex(0);
      dialog.updateBounds();
      dialog.selectedIndex = -1;
      dialog.setVisible(true);
      if (dialog.selectedIndex < 0) {
         return null;
      }
      return items[dialog.selectedIndex];
   }

   public final void mouseWheelMoved(MouseWheelEvent ev) {
      int newVal;
      int wheelRot = ev.getWheelRotation();
      if ((newVal = this.mainWindow.verticalScrollbar.getValue() + wheelRot) > this.mainWindow.verticalScrollbar.getMaximum()) {
         newVal = this.mainWindow.verticalScrollbar.getMaximum();
      } else if (newVal < this.mainWindow.verticalScrollbar.getMinimum()) {
         newVal = this.mainWindow.verticalScrollbar.getMinimum();
      }
      if (this.editing) {
         this.commitEdit(true);
      }
      this.setCurrentLine(newVal);
      this.mainWindow.verticalScrollbar.setValue(newVal);
   }
}

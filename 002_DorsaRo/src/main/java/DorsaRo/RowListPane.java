package DorsaRo;

import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**First level derivation of ScrollPane which contains the RowCanvas instance<br>
 *ScrollPane is used to provide scroll bars. This in turn contains the canvas on
 *which the rows are marked out and the text displayed.
 */
final class RowListPane extends ScrollPane {
  // Labels of the rows
  public String labels[];
  
  // Number associated with each row
  public short numbers[];

  // The Canvas that actually draws the row lines and the row labels
  public RowCanvas rowCanvas;
  
  // Identify current selected row
  public short selectedRow = 0;

  // Number of rows the table contains
  public short rowCount;

  // Flag identifying if numbers are being displayed
  public boolean showNumbers = false;

  // Value associated with each row
  public short values[];
  
  // Count associated with each row
  public short usage[];
  
  // The LabelLookup instance that owns this pane
  private final LabelLookup frame;

  // Handle for the listener that handles scroll bar adjustment events
  private ScrollAdjustmentListener scrollListener =
    new ScrollAdjustmentListener(this);

  private RowMouseAdapter mouseListener = new RowMouseAdapter(this);
  RowKeyAdapter keyListener = new RowKeyAdapter(this);

  // Whether rows of this table may be edited
  boolean enabled = true;
  
  /**
   * rows fixes the size of all four per-row arrays; rowCount never changes after this.
   */
  public RowListPane(LabelLookup main, short rows) {
    super();
    frame = main;
    rowCount = rows;
    labels = new String[rowCount];
    values = new short[rowCount];
    numbers = new short[rowCount];
    usage = new short[rowCount];
    // Empty rows have numbers and values of -1; paint() hides negative numbers.
    clearRows();

    // Add the key listener
    addKeyListener(keyListener);

    // Set up the RowCanvas that draws the rows
    rowCanvas = new RowCanvas(this);

    // Add the canvas to the scroll pane
    invalidate();
    // The canvas is added between invalidate() and validate() so the pane lays it out.
    add(rowCanvas);
    validate();
    // Make the RowCanvas instance just big enough to accommodate the number of
    // rows contained in this scroll pane
    rowCanvas.setBounds(0, 5, frame.baseWidth + 30 * frame.scale / 100,
                        frame.rowHeight * rowCount + 5);
    rowCanvas.addMouseListener(mouseListener);
    rowCanvas.addKeyListener(keyListener);
    setVisible(false);
    // One scroll unit is one row and one block is 20 rows, matching the 20-row paging used by the
    // key handler.
    getVAdjustable().setUnitIncrement(frame.rowHeight);
    getVAdjustable().setBlockIncrement(frame.rowHeight * 20);
    getVAdjustable().addAdjustmentListener(scrollListener);
  }

  /**Initialize the rows so that no text appears in them
    */
  public final void clearRows() {
    for(int i = 0; i < rowCount; i++) {
      labels[i] = Messages.blank;
      usage[i] = 0;
      numbers[i] = -1;
      values[i] = -1;
    }
  }

  /**Handles the insertion and deletion of rows into the row list<p>
    *Rows below the selected row are shifted down (insert) or up (delete). On
    *the custom function table the function definitions are shifted as well.
    *@param code Flag representing the option selected - inserting (0) or
    *deleting (1) a row
    */
  public final void editRows(int code) {
    // Declared outside the loops: after a loop ends, i points at the row left to clear.
    int i;

    // Tab 5 is the custom function table; its CusF names, values and panels are shifted together
    // with the rows.
    switch(code) {
      case 1:
        // Delete row
        if(frame.currentTab == 5) {
          // Test for the existence of a defined CusF
          if(!frame.frame.breakpoints.functions[selectedRow].equals("")) {
            // Issue warning about overwriting the custom functions
            ConfirmDialog dlg = new ConfirmDialog(frame.frame);
            dlg.messageLabel.setText("Warning: Content of CusF #" +
                                      String.valueOf(selectedRow + 1) +
                                      " will be lost.");
            dlg.detailLabel.setText("Proceed?");
            dlg.setModal(true);
            Toolkit.getDefaultToolkit().beep();
            dlg.setVisible(true);
          
            if(!dlg.confirmed) {
              return;
            }
          }
          // Rows up to fixedIndex are locked while the password gate is on; the check runs after
          // the confirmation dialog.
          if(frame.frame.passwordGate.isProtected()) {
            if(selectedRow <= frame.frame.passwordGate.lastLocked) {
              MessageDialog2 err = new MessageDialog2(frame.frame,
                                                "Shifting not allowed",
                                                "This custom funciton cannot be shifted");
              err.setVisible(true);
              return;
            }
          }
        }
        // Move the rows below the reference row up
        for(i = selectedRow; i < rowCount - 1; i++) {
      	  labels[i] = labels[i + 1];
          values[i] = values[i + 1];
          numbers[i] = numbers[i + 1];
          if(frame.currentTab == 5) {
            frame.frame.breakpoints.functions[i] = frame.frame.breakpoints.functions[i + 1];
            frame.frame.breakpoints.cursorPositions[i] = frame.frame.breakpoints.cursorPositions[i + 1];
            frame.frame.breakpoints.breakpoints.retargetLine(i + 1, i);
          }
        }

        // Clear the last row in the list
    	  labels[i] = Messages.blank;
        values[i] = 0;
        numbers[i] = -1;
        
        if(frame.currentTab == 5) {
          // Clear the last custom function definition
          frame.frame.breakpoints.functions[i] = "";

          // After shifting, the custom function view is reset to the first entry.
          frame.frame.breakpoints.sourceEditor.setEditorText(frame.frame.breakpoints.functions[0]);
          frame.frame.breakpoints.currentIndex = 0;
          frame.frame.breakpoints.sourceEditor.setCaret(0);
          frame.frame.breakpoints.populateFunctionLists();
          frame.frame.breakpoints.showFunction(0);
        }
        frame.frame.pendingChanges = true;
        break;

      case 0:
        // Insert a row
        if(frame.currentTab == 5) {
          // Inserting pushes the last CusF off the end, so a defined one there asks for
          // confirmation first.
          if(!frame.frame.breakpoints.functions[rowCount - 1].equals("")) {
            // Issue warning about overwriting the custom functions
            ConfirmDialog dlg = new ConfirmDialog(frame.frame);
            dlg.messageLabel.setText("Warning: Content of CusF #" +
                                      String.valueOf(rowCount) +
                                      " will be lost.");
            dlg.detailLabel.setText("Proceed?");
            dlg.setModal(true);
            Toolkit.getDefaultToolkit().beep();
            dlg.setVisible(true);
            frame.frame.breakpoints.functionsLoaded = false;
          
            if(!dlg.confirmed) {
              return;
            }
          }
          if(frame.frame.passwordGate.isProtected()) {
            if(selectedRow <= frame.frame.passwordGate.lastLocked) {
              MessageDialog2 err = new MessageDialog2(frame.frame,
                                                "Shifting not allowed",
                                                "This custom function cannot be shifted");
              err.setVisible(true);
              return;
            }
          }
        }

        // Move the row list down from the last row to the new row specified
        for(i = rowCount - 1; i > selectedRow; i--) {
      	  labels[i] = labels[i - 1];
          values[i] = values[i - 1];
          numbers[i] = numbers[i - 1];
          if(frame.currentTab == 5) {
            frame.frame.breakpoints.functions[i] = frame.frame.breakpoints.functions[i - 1];
            frame.frame.breakpoints.cursorPositions[i] = frame.frame.breakpoints.cursorPositions[i - 1];
        	  frame.frame.breakpoints.breakpoints.retargetLine(i - 1, i);
        	}
        }
      	labels[i] = Messages.blank;
        values[i] = 0;
        numbers[i] = -1;
        frame.frame.pendingChanges = true;

        if(frame.currentTab == 5) {
          // Clear the custom function where the insertion occurred
          frame.frame.breakpoints.functions[selectedRow] = "";

          frame.frame.breakpoints.currentIndex = 0;
          frame.frame.breakpoints.sourceEditor.setEditorText(frame.frame.breakpoints.functions[0]);
          frame.frame.breakpoints.sourceEditor.setCaret(0);
          frame.frame.breakpoints.populateFunctionLists();
        }
        break;
    }
    TL50.editor.canvas.repaint();
  }

  // Handles a mouse click on the row canvas
  final void handleClick(MouseEvent e) {
    new BitOps();

    try {
      // The row is computed from the canvas y coordinate; the canvas is scrolled inside the pane,
      // so no scroll offset is added here.
      short row = (short)(e.getY() / frame.rowHeight);
      int yOffset = getVAdjustable().getValue();
      if(LabelLookup.isActive(frame) && enabled) {
        if(row == selectedRow) {
          // A click left of baseWidth + 24 falls on the label column; otherwise it falls on the
          // number column.
          if(e.getX() < frame.baseWidth + 24) {
      	    // Mouse clicked within text portion
      	    LabelLookup.setFieldDirty(frame, false);
            if(LabelLookup.isActive(frame) && enabled) {
              frame.editField.setText(labels[selectedRow]);
              // The edit field lies in the dialog's coordinates, so the scroll offset is
              // subtracted and tableTop added.
              frame.editField.setBounds(33,
                                            row * frame.rowHeight -
                                               yOffset +
                                               frame.tableTop,
                                        frame.baseWidth - 6, frame.rowHeight + 7);
              frame.editField.setVisible(true);
              frame.frame.pendingChanges = true;
              frame.editField.requestFocus();
            }
            return;
          } else if(e.getX() < getSize().width && showNumbers) {
            // Mouse clicked within number portion: Modify field size to suit
            LabelLookup.setFieldDirty(frame, true);
            if(numbers[selectedRow] == -1) {
              frame.editField.setText(Messages.blank);
            } else {
      	      frame.editField.setText(String.valueOf(numbers[selectedRow]));
            }
            frame.editField.setBounds(frame.baseWidth + 28,
                                          row * frame.rowHeight -
                                             yOffset +
                                             frame.tableTop,
                                      80 * frame.scale / 100, frame.rowHeight + 7);
            frame.editField.setVisible(true);
            frame.frame.pendingChanges = true;
            frame.editField.requestFocus();
            return;
          }
        } else {
          if(row >= rowCount) {
            return;
          }
          rowCanvas.highlightRow(false);
          selectedRow = row;
          frame.editField.setVisible(false);
          rowCanvas.highlightRow(true);
          frame.tables[frame.currentTab].rowCanvas.requestFocus();
        }
      } else {
        // Not in editing mode: select the clicked row
        if(row >= rowCount) {
          return;
        }
          rowCanvas.highlightRow(false);
          selectedRow = row;
          frame.editField.setVisible(false);
          rowCanvas.highlightRow(true);
        // Confirm the choice and return to the main view
        frame.chooseItem();
        frame.returnToMain();
        if(frame.currentTab == 5 && frame.frame.detailFrame.isVisible()) {
          TL50.editor.redrawAll = true;
          frame.frame.breakpoints.functionsLoaded = false;
          frame.frame.detailFrame.requestFocus();
        }
      }
    } catch(Exception ex) {}
  }
  
  // Accessor method
  static LabelLookup getFrame(RowListPane rowListPane) {
    return rowListPane.frame;
  }
};

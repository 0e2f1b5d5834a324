package DorsaRo;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**KeyAdapter for any RowCanvas on which rows are printed
 */
final class RowKeyAdapter extends KeyAdapter {
  // Handle to the RowListPane instance to which this object is attached
  private final RowListPane pane;

  // Constructor
  RowKeyAdapter(RowListPane parent) {
    this.pane = parent;
  }

  /**Override that reads target keys to control movement of selected item
    *@param ke KeyEvent representing the key the user pressed
    */
  public final void keyPressed(KeyEvent ke) {
    // A character key opens the edit field on the selected row
    if(!ke.isActionKey() &&
        (ke.getKeyChar() != ' ') &&
        (ke.getKeyCode() != KeyEvent.VK_ESCAPE) &&
        (ke.getKeyChar() != '\n')) {
      int yOffset = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
      LabelLookup.setFieldDirty(RowListPane.getFrame(pane), false);
      if(LabelLookup.isActive(RowListPane.getFrame(pane)) && pane.enabled) {
        RowListPane.getFrame(pane).editField.setText(pane.labels[pane.selectedRow]);
        RowListPane.getFrame(pane).editField.setBounds(33,
                                      pane.selectedRow * RowListPane.getFrame(pane).rowHeight -
                                         yOffset +
                                         RowListPane.getFrame(pane).tableTop,
                                      RowListPane.getFrame(pane).baseWidth - 6, RowListPane.getFrame(pane).rowHeight + 7);
        RowListPane.getFrame(pane).editField.setVisible(true);
        RowListPane.getFrame(pane).frame.pendingChanges = true;
        RowListPane.getFrame(pane).editField.requestFocus();
      }
      return;
    }
    int index;
    int yOffset;

    switch(ke.getKeyCode()) {
      case KeyEvent.VK_F1:
        String helpTopic;
        if(LabelLookup.isActive(RowListPane.getFrame(pane))) {
          helpTopic = Messages.ioHelpTopic;
        } else {
          helpTopic = Messages.ioHelpTopicAlt;
        }
        RowListPane.getFrame(pane).frame.helpLoader.showTopic(helpTopic, "iotable");
        return;
      case KeyEvent.VK_ESCAPE:
        RowListPane.getFrame(pane).editing = false;
        RowListPane.getFrame(pane).returnToMain();
        return;
      // Without a return, Enter in editing mode falls through into the VK_DOWN handling.
      case KeyEvent.VK_ENTER:
        // Outside editing mode Enter confirms the choice
        if(!(LabelLookup.isActive(RowListPane.getFrame(pane)) && pane.enabled)) {
          RowListPane.getFrame(pane).chooseItem();
          RowListPane.getFrame(pane).returnToMain();
          return;
        }
        // Otherwise move down like the down arrow
      case KeyEvent.VK_DOWN:
        // Check if there is another item to be selected downwards
        RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].requestFocus();
        if(pane.selectedRow < pane.rowCount - 1) {
          pane.rowCanvas.highlightRow(false);
          pane.selectedRow++;
          pane.rowCanvas.highlightRow(true);
          Dimension viewableSize = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getViewportSize();
          yOffset = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
          // When the new row falls below the viewport, the view scrolls down by 20 rows.
          if(viewableSize.height + yOffset < (pane.selectedRow + 1) * RowListPane.getFrame(pane).rowHeight) {
            RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().setValue(yOffset + 20 * RowListPane.getFrame(pane).rowHeight);
          }
        }
        return;
      case KeyEvent.VK_UP:
        // Check if there is another item to be selected upwards
        RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].requestFocus();
        if(pane.selectedRow > 0) {
          pane.rowCanvas.highlightRow(false);
          pane.selectedRow--;
          pane.rowCanvas.highlightRow(true);
          yOffset = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
          // When the new row falls above the viewport, the view scrolls up by 20 rows.
          if(yOffset > pane.selectedRow * RowListPane.getFrame(pane).rowHeight) {
            RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().setValue(yOffset - 20 * RowListPane.getFrame(pane).rowHeight);
          }
        }
        return;
      case KeyEvent.VK_PAGE_DOWN:
        // Scroll down 1 page
        index = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
        RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().setValue(index + 20 * RowListPane.getFrame(pane).rowHeight);
        return;
      case KeyEvent.VK_PAGE_UP:
        // Scroll up 1 page
        index = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
        RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().setValue(index - 20 * RowListPane.getFrame(pane).rowHeight);
        return;
      case KeyEvent.VK_LEFT:
        RowListPane.getFrame(pane).previousTab();
        return;
      case KeyEvent.VK_RIGHT:
        RowListPane.getFrame(pane).nextTab();
        return;
      case KeyEvent.VK_END:
        // Check if it is OK to try opening the editing field
        if(!LabelLookup.isDirty(RowListPane.getFrame(pane))) {
          if(pane.showNumbers) {
            RowListPane.getFrame(pane).editField.setVisible(false);
            RowListPane.getFrame(pane).showEditField();
          }
        }
        return;
      case KeyEvent.VK_INSERT:
        // Open the picker dialog
        if(LabelLookup.isActive(RowListPane.getFrame(pane)) && pane.enabled) {
          RowListPane.getFrame(pane).showPickerDialog();
        }
        return;
    }
  }

  /**Override that interprets data or invokes other dialogs<br>
    *<u>List of defined keys for RowKeyAdapter</u><br>
    ; " " - Opens the textfield and make it visible
    */
  public final void keyTyped(KeyEvent ke) {
    int yOffset;

    switch(ke.getKeyChar()) {
      case ' ':
        // Open the edit field on the selected row
        yOffset = RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].getVAdjustable().getValue();
        LabelLookup.setFieldDirty(RowListPane.getFrame(pane), false);
        if(LabelLookup.isActive(RowListPane.getFrame(pane)) && pane.enabled) {
          // Reads the row from the current tab's table, not necessarily from this pane.
          RowListPane.getFrame(pane).editField.setText(RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].labels[RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].selectedRow]);
          RowListPane.getFrame(pane).editField.setBounds(33,
                                        RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].selectedRow * RowListPane.getFrame(pane).rowHeight -
                                           yOffset +
                                           RowListPane.getFrame(pane).tableTop,
                                        RowListPane.getFrame(pane).baseWidth - 6, RowListPane.getFrame(pane).rowHeight + 7);
          RowListPane.getFrame(pane).editField.setVisible(true);
          RowListPane.getFrame(pane).frame.pendingChanges = true;
          RowListPane.getFrame(pane).editField.requestFocus();
        }
        return;
    }
  }
}

package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/** Canvas object within the RowListPane to draw rows on
 */
final class RowCanvas extends Canvas {
  // Set until the first paint has reset the scroll position and taken focus
  private boolean needsFocus = true;

  // Handle to the RowListPane instance to which this RowCanvas belongs
  private final RowListPane pane;

  // Constructor
  RowCanvas(RowListPane parent) {
    this.pane = parent;
  }
  
  public final void paint(Graphics g) {
    // Draw a guide for the numbers
    g.drawLine(RowListPane.getFrame(pane).baseWidth + 24, 0,
               RowListPane.getFrame(pane).baseWidth + 24, getSize().height);
    g.drawLine(31, 0, 31, getSize().height);
    g.drawLine(2, 0, 2, getSize().height);
    int yPos = pane.getScrollPosition().y;
    int vPanelHeight = pane.getViewportSize().height;
    // Only rows that overlap the viewport are drawn; one extra row covers a partial row at the
    // bottom.
    int firstIndex = yPos / RowListPane.getFrame(pane).rowHeight;
    int lastIndex = (yPos + vPanelHeight) / RowListPane.getFrame(pane).rowHeight + 1;
    String numString;
    // Keeps lastIndex within the arrays.
    if(lastIndex >= pane.rowCount) {
      lastIndex = pane.rowCount;
    }
    for(int i = firstIndex; i < lastIndex; i++) {
      // Print the number box
      yPos = i * RowListPane.getFrame(pane).rowHeight + 2;

      int xPos = 5;
      numString = String.valueOf(i + 1);

      // Pad the row number with spaces to centre it in the box
      switch(numString.length()) {
        case 1:
          numString = Messages.padding + numString + Messages.padding;
          break;
        case 2:
          numString = Messages.padding + numString;
          break;
      }
      g.setColor(Colors.blackText);
      g.fillRect(xPos, yPos, 25, RowListPane.getFrame(pane).rowHeight - 1);
      g.setFont(RowListPane.getFrame(pane).labelFont);
      g.setColor(Color.white);

      // Adjust yPos to put text in the middle of the box
      yPos += 10;
      g.drawString(numString, xPos + 2, yPos);

      // Reset the color for printing the label text
      g.setColor(Colors.blackText);

      // Font for the label text
      g.setFont(RowListPane.getFrame(pane).editFont);
      g.drawString(pane.labels[i], 41,
                   i * RowListPane.getFrame(pane).rowHeight + RowListPane.getFrame(pane).labelHeight);
      // Print number if it exists
      if(pane.showNumbers && pane.numbers[i] >= 0) {
        g.drawString(String.valueOf(pane.numbers[i]),
                     RowListPane.getFrame(pane).baseWidth + 30,
                     i * RowListPane.getFrame(pane).rowHeight + RowListPane.getFrame(pane).labelHeight);
      }
    }
    // Set the special color for the selected row
    highlightRow(true);
    if(needsFocus) {
      // Moving to 1 and then back to 0 forces an adjustment event, which resets the view to the
      // top.
      pane.getVAdjustable().setValue(1);
      pane.getVAdjustable().setValue(0);
      needsFocus = false;
      requestFocus();
    }
  }
  
  /**Draws the selected row either highlighted or plain
    *@param gr Flag indicating if the selected row is to be drawn as highlighted
    */
  public final void highlightRow(boolean gr) {
    // Draws directly, outside paint(), so highlighting changes right away; paint() calls it to
    // redraw the selection.
    Graphics g = getGraphics();
    if(gr) {
      g.setColor(Color.blue); 
    } else {
      g.setColor(RowListPane.getFrame(pane).bgColor);
    }
    g.fillRect(38, pane.selectedRow * RowListPane.getFrame(pane).rowHeight + 1,
                   RowListPane.getFrame(pane).baseWidth - 16, RowListPane.getFrame(pane).rowHeight);
    g.setFont(RowListPane.getFrame(pane).editFont);
    if(gr) {
      g.setColor(Color.white);
      g.drawString(pane.labels[pane.selectedRow], 41,
                   pane.selectedRow * RowListPane.getFrame(pane).rowHeight + RowListPane.getFrame(pane).labelHeight);
    } else {
      g.setColor(Colors.blackText);
      g.drawString(pane.labels[pane.selectedRow], 41,
                   pane.selectedRow * RowListPane.getFrame(pane).rowHeight + RowListPane.getFrame(pane).labelHeight);
    }
  }
}

package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**Executes actual the actual printing of the circuit
  */
final class CircuitPrinter implements Printable {
  // Handle to the DataDialog instance to which this object belongs
  private final DataDialog state;

  /**
   * Zero-based indices into TL50.editor of the first and last circuit to print; both stay 0 when
   * the matching constructor argument is not positive.
   */
  private int firstPage;
  private int lastPage;
  /**
   * Printer units per layout unit, set by paginate() and applied again by print(), so paginate()
   * must run before any page is printed.
   */
  private float pageScale;
  
  /**Constructor
    *@param page1 First page in range to be printed
    *@param page2 last page in range
    *@param sZoom Zoom percentage level
    *@param dlg The DataDialog instance responsible for layout of the printed pages
    */
  public CircuitPrinter(DataDialog dlg,
                        // Allow for the case when user specifies an illegal range
                        int page1, int page2, int sZoom) {
    this.state = dlg;
    // Clamp the end of the range to the last valid editor index.
    if(page2 >= TL50.editor.lineCount) {
      page2 = TL50.editor.lineCount - 1;
    }
    if(page1 > 0) {
      firstPage = page1 - 1;
    } else {
      page1 = 1;
    }
    // With the password gate on, circuits up to protectedUpTo are excluded; if that leaves an empty
    // range the constructor returns early, so lastPage stays 0 and zoomLevel is not updated.
    if(dlg.parent.passwordGate.isProtected()) {
      if(page1 <= dlg.parent.passwordGate.protectedUpTo + 1) {
        page1 = dlg.parent.passwordGate.protectedUpTo + 2;
        firstPage = page1 - 1;
      }
      if(page2 < page1) {
        return;
      }
    }
    // page2 is one-based, so 5 becomes index 4; a non-positive page2 leaves lastPage at 0.
    if(page2 > 0) {
      lastPage = page2 - 1;
    }
    
    // Validate zoom level
    if(sZoom > 13) {
      sZoom = 13;
    } else if(sZoom < 5) {
      sZoom = 5;
    }
    // Zoom is kept within 5..13 before being stored on the dialog, which paginate() reads back.
    dlg.zoomLevel = sZoom;
  }

  /**Lays out the circuits to be printed into pages
    *@param g2 The Graphics instance for this page
    *@param pg  PageFormat instance defining the limits of the printable
    *@return number of pages in the document
    */
  public final int paginate(Graphics2D g2, PageFormat pg) {
    // Scale factor derived from the zoom level
    double scaleFactor = state.zoomLevel + 1.5;

    // Initialize the scale to fit the standard Frame window size
    float size = (float)(18 + scaleFactor * 60);
    // Modify the scaling to accommodate printer page size
    pageScale = (float)(pg.getImageableWidth() - 18) / size;
    // Page height in layout units. For example, a 500-point imageable height at scale 0.5 gives
    // (500 - 26) / 0.5 = 948.
    state.pageHeight = (int)((pg.getImageableHeight() - 26) / pageScale);

    // Index of the last page started; pageStarts[n] holds the first circuit index of page n.
    int count = 0;
    state.pageStarts[0] = firstPage;
    // While printing is true, layoutCurrent() is only measuring, and print() skips the margin line
    // and element numbers.
    state.printing = true;
    state.column = 0;
    state.row = 0;
    state.maxRow = 0;
    boolean overlapPrev = false;
    // A circuit that overflows the page is laid out again at the top of a new page; overlapPrev
    // stops it from forcing yet another page, so a circuit taller than one page is placed once and
    // not retried forever.
    for(int i = firstPage; i <= lastPage; i++) {
      TL50.editor.loadLineToBuffer(i);
      state.source = TL50.editor.displayBuffer;
      state.column = 0;
      state.layoutCurrent();
      state.row = state.maxRow + 2;
      // Each row is 28 units tall; rowIndex 9 needs (9 + 1) * 28 = 280 units.
      float check = (state.maxRow + 1) * 28;
      if(check > state.pageHeight && !overlapPrev) {
        // Need a new page
        count++;
        state.pageStarts[count] = i;
        state.column = 0;
        state.row = state.maxRow = 0;
        overlapPrev = true;

        // Redo the circuit to be printed
        i--;
      } else {
        overlapPrev = false;
      }
    }
    // The next page starttings one element beyond the final circuit to be printed
    state.pageStarts[count + 1] = lastPage + 1;
    // Clear the measuring flag so that print() draws the full page.
    state.printing = false;

    // Return number of pages required for the document
    return count + 1;
  }
  
  /**Interface method: Necessary for all Printable objects
    *@param graphics The Graphics object to which the image is to drawn
    @param pg PageFormat object defining imageable area of a page
    @param pageIndex Number of page being printed
    */
  public final int print(Graphics graphics, PageFormat pg, int pageIndex) {
    Graphics2D g = (Graphics2D)graphics;
    
    // Set the printing color to black
    g.setPaint(Color.black);

    g.translate(pg.getImageableX(), pg.getImageableY());
    g.scale(pageScale, pageScale);
    // Returning 1 (NO_SUCH_PAGE) ends the print job once pageIndex passes pageCount.
    if(pageIndex > state.pageCount) {
      return 1;
    }
    
    state.graphics = g;
    int startIndex = state.pageStarts[pageIndex];
    // The end bound is the next page's start; paginate() wrote a sentinel lastPage + 1 after the
    // final page.
    int endIndex = state.pageStarts[pageIndex + 1];
    int width = (int)((pg.getImageableWidth() - 18) / pageScale);
    // Calendar MONTH is zero-based, hence the + 1.
    String dateString = "(Date Printed: " + state.date.get(state.date.YEAR) +
      "/" + (state.date.get(state.date.MONTH) + 1) +
      "/" + state.date.get(state.date.DAY_OF_MONTH) +
      ")";
    g.drawString("Page " + (pageIndex + 1) + "   " +
                 TL50.project.fileName +
                 "      " + dateString, 0, 10);
    if(!state.printing) {
      /* Draw a vertical line at the left edge of the printable area of the
         page */
      g.drawLine(18, 26, 18, 26 + state.pageHeight);
    }
    String warning = "--Circuit Longer than page length. Content below this line not printed--";

    // Reset the row position for this page
    state.maxRow = 0;
    state.row = 0;
    // Also bounded by the editor count in case circuits were removed after pagination.
    for(int i = startIndex; i < endIndex && i < TL50.editor.lineCount; i++) {
      TL50.editor.loadLineToBuffer(i);
      state.source = TL50.editor.displayBuffer;
      // Print the element number on the left-hand side
      Point p = new Point();
      p.x = 0 + state.column * 60;
      // The 26-unit header offset matches the margin line drawn above; each slot row is 28 units
      // tall.
      p.y = 26 + (state.row * 28 + 24);
      if(!state.printing) {
        g.setFont(state.numberFont);
        g.drawString(String.valueOf(i + 1), p.x, p.y);
      }
      state.layoutCurrent();
      float check = (state.maxRow + 1) * 28;
      // A circuit taller than the page is drawn anyway; a red note at the page bottom marks where
      // output is cut off.
      if(check > state.pageHeight) {
        // Indicate truncated text
        g.setColor(Color.red);
        g.drawString(warning,
                     (float)(width - g.getFontMetrics().stringWidth(warning)),
                     (float)state.pageHeight);
      }
      state.column = 0;
      state.row = state.maxRow + 2;
    }

    // Return an indication that the page has successfully been rendered
    return PAGE_EXISTS;
  }
}

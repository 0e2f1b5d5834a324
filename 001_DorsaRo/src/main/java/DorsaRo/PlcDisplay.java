/*
 * Draws a PLC monitor screen onto an AWT canvas, scaled so that every coordinate is a design-unit
 * value times frame.scale / 100. The frame's mode picks the view: 0 is the main variable and I/O
 * view, 1 floating point, 2 the DM16 or DM32 register table, 3 the string table and 4 the relay
 * and bit groups. The public setters store text or raise a changed flag and call repaint. paint
 * first redraws the flagged sections, then draws the whole view for the current mode. Values are
 * read from frame.mainFrame.state, a PlayState, and from frame.dialog.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

// Canvas responsible for drawing the PLC variable/data display.
final class PlcDisplay extends Canvas {

  boolean busy;
  /**
   * When true, update lets Canvas clear the area before painting. paint sets it back to false at
   * its end, so one erase covers only the next repaint.
   */
  boolean eraseBackground = false;
  
  /**
   * Change flags, each set by a public setter and read by paint. paint clears each handled flag
   * after the matching section has been redrawn.
   */
  private boolean valuesChanged = false;
  private boolean dateChanged = false;
  private boolean timeChanged = false;
  private boolean dayChanged = false;
  private boolean statusChanged = false;
  private boolean labelsChanged = false;
  
  /**
   * Entries 0 and 3 are rewritten on every drawSoftKeys call to match the current mode. The last
   * entry is never drawn, because the label loop stops one short of the array length.
   */
  private String[] softKeyLabels = {"View DM32[n]", Messages.secondSoftKeyLabel, Messages.thirdSoftKeyLabel, Messages.formatSoftKeyLabel, Messages.fifthSoftKeyLabel, Messages.sixthSoftKeyLabel, "notused"};
  
  /**
   * Layout metrics in pixels, fixed once in the constructor from frame.scale.
   */
  private int bitColumnWidth;
  private int rowPitch;
  private int dataX;
  private int dmColumnWidth;
  private int dmRowHeight;
  private int floatRowHeight;
  private int textRowHeight;
  private int dateY;
  private int valueColumnWidth;
  private int hscColumnWidth;
  private int valueRowY;
  private int adcColumnWidth;
  private int floatColumnWidth;
  
  /**
   * Last texts given to setDate, setTime and setDay, drawn by paint when the matching flag is set.
   */
  private String dateText = "";
  private String timeText = "";
  private String dayText = "";
  
  /**
   * Owner that supplies scale, fonts, mode, paging indices, soft-key column positions and the data
   * sources.
   */
  private final ViewFrame frame;

  /**
   * Each metric is its design value times frame.scale / 100 in integer arithmetic. Multiplying
   * first keeps the precision, e.g. at scale 133, rowPitch = 45 * 133 / 100 = 5985 / 100 = 59.
   * Because frame.scale is read only here, a later scale change does not move these metrics.
   */
  PlcDisplay(ViewFrame frame) {
    this.frame = frame;
    bitColumnWidth = 50 * frame.scale / 100;
    rowPitch       = 45 * frame.scale / 100;
    dataX          = 95 * frame.scale / 100;
    dmColumnWidth  = 45 * frame.scale / 100;
    dmRowHeight    = 14 * frame.scale / 100;
    floatRowHeight = 15 * frame.scale / 100;
    textRowHeight  = 34 * frame.scale / 100;
    dateY          = 185 * frame.scale / 100;
    valueColumnWidth = 96 * frame.scale / 100;
    hscColumnWidth   = 120 * frame.scale / 100;
    valueRowY        = 106 * frame.scale / 100;
    adcColumnWidth   = 53 * frame.scale / 100;
    floatColumnWidth = 120 * frame.scale / 100;
  }

  /**
   * The next repaint draws over the existing pixels.
   */
  public final void disableBackgroundErase() {
    eraseBackground = false;
    repaint();
  }

  /**
   * The next repaint clears the canvas first; paint resets the flag afterwards.
   */
  public final void enableBackgroundErase() {
    eraseBackground = true;
    repaint();
  }

  /**
   * Canvas.update normally clears to the background before painting. Calling paint directly keeps
   * the old pixels, so the partial redraws in paint only overwrite the areas they clear
   * themselves.
   */
  public final void update(Graphics g) {
    if (!eraseBackground) {
      paint(g);
    } else {
      super.update(g);
    }
  }

  // Redraws the sections flagged as changed, then the whole view of the
  // current mode.
  public synchronized final void paint(Graphics g) {
    int i;
    g.setFont(frame.font);

    // The flagged sections run before the full redraw below. Each flag is cleared even when the
    // mode is not 0 and nothing was drawn, so a stale flag cannot fire later in another view.
    if (valuesChanged || dateChanged || timeChanged || dayChanged
                      || statusChanged || labelsChanged) {
      if (valuesChanged) {
        drawDmValues(g);
        valuesChanged = false;
      }
      if (dateChanged) {
        if (frame.mode == 0) {
          g.setFont(frame.boldFont);
          // The box is cleared before the new text is drawn, so a shorter string leaves no
          // remnants of the longer one.
          g.clearRect(38 * frame.scale / 100, dateY - 10, 80 * frame.scale / 100, 12 * frame.scale / 100);
          g.drawString(dateText, 42 * frame.scale / 100, dateY);
        }
        dateChanged = false;
      }
      if (timeChanged) {
        if (frame.mode == 0) {
          g.setFont(frame.boldFont);
          g.clearRect(38 * frame.scale / 100, dateY + 8, 80 * frame.scale / 100, 12 * frame.scale / 100);
          g.drawString(timeText, 42 * frame.scale / 100, dateY + 18 * frame.scale / 100);
        }
        timeChanged = false;
      }
      if (dayChanged) {
        if (frame.mode == 0) {
          g.setFont(frame.boldFont);
          g.clearRect(38 * frame.scale / 100, dateY + 28 * frame.scale / 100, 80 * frame.scale / 100, 12 * frame.scale / 100);
          g.drawString(dayText, 42 * frame.scale / 100, dateY + 36 * frame.scale / 100);
        }
        dayChanged = false;
      }
      // A labels change redraws the status lines, which draws only in mode 0.
      if (labelsChanged) {
        drawStatusLines(g);
        labelsChanged = false;
      }
    }      

    // Modes without a case here only get the flagged sections drawn above.
    switch (frame.mode) {
      case 0:
        frame.setTitle(Messages.mainViewTitle);

        // Keys 0 to 2 are not drawn in the main view.
        drawSoftKeys(g, 3);

        g.setFont(frame.boldFont);
        g.setColor(Colors.variableLabelColor);
        // Letters come from offsets on the five row starts, e.g. column i = 2 gives C, H, M, R, W.
        // Together the rows cover A to Y, and Z sits alone on the sixth line.
        for (i = 0; i < 5; i++) {
          g.drawString("" + (char) (i + 'A') + "=", 3 + i * valueColumnWidth, 12 * frame.scale / 100);
          g.drawString("" + (char) (i + 'F') + "=", 3 + i * valueColumnWidth, 25 * frame.scale / 100);
          g.drawString("" + (char) (i + 'K') + "=", 3 + i * valueColumnWidth, 38 * frame.scale / 100);
          g.drawString("" + (char) (i + 'P') + "=", 3 + i * valueColumnWidth, 51 * frame.scale / 100);
          g.drawString("" + (char) (i + 'U') + "=", 3 + i * valueColumnWidth, 64 * frame.scale / 100);
        }
        g.drawString("Z=", 3, 77 * frame.scale / 100);
        // Three counter labels HSC1 to HSC3, placed one hscColumnWidth apart after an x of 100
        // design units.
        for (i = 0; i < 3; i++)
          g.drawString("HSC" + String.valueOf(i + 1) + "=", 100 * frame.scale / 100 + i * hscColumnWidth, 77 * frame.scale / 100);
        g.setColor(Colors.secondaryTextColor);
        g.drawString("CH#", 20 * frame.scale / 100, 90 * frame.scale / 100);
        g.drawString("ADC 1-8", 3, 105 * frame.scale / 100);
        g.drawString("   9-16", 3, 118 * frame.scale / 100);
        g.drawString("DAC 1-8", 3, 131 * frame.scale / 100);
        g.drawString("   9-16", 3, 144 * frame.scale / 100);
        g.drawString("PWM 1-8", 3, 157 * frame.scale / 100);
        // Channel numbers 1 to 8 head the ADC, DAC and PWM columns.
        for (i = 0; i < 8; i++)
          g.drawString(String.valueOf(i + 1), 84 * frame.scale / 100 + i * adcColumnWidth, 90 * frame.scale / 100);
        
        g.setFont(frame.font);
        g.setColor(Colors.dateLabelColor);
        g.drawString("Date:", 3, dateY);
        g.drawString("Time:", 3, dateY + 18 * frame.scale / 100);
        g.drawString("Day :", 3, dateY + 36 * frame.scale / 100);

        g.setColor(Colors.foregroundColor);
        // Centers the caption on x = 340 design units by subtracting half its pixel width, e.g. a
        // width of 60 at scale 100 gives x = 310.
        i = g.getFontMetrics().stringWidth(Messages.statusBoxCaption);
        g.drawString(Messages.statusBoxCaption, 340 * frame.scale / 100 - i / 2, 179 * frame.scale / 100);

        g.setColor(Colors.foregroundColor);
        // Vertical dividers between the eight channel columns, from the header line down to the
        // bottom of the I/O block.
        for (i = 0; i < 8; i++)
          g.drawLine(60 * frame.scale / 100 + i * adcColumnWidth, 80 * frame.scale / 100, 60 * frame.scale / 100 + i * adcColumnWidth, 165 * frame.scale / 100);
        g.drawLine(0, 80 * frame.scale / 100, getSize().width, 80 * frame.scale / 100);
        g.drawLine(0, 92 * frame.scale / 100, getSize().width, 92 * frame.scale / 100);
        g.drawLine(0, 165 * frame.scale / 100, getSize().width, 165 * frame.scale / 100);
        g.drawLine(60 * frame.scale / 100, 80 * frame.scale / 100, 60 * frame.scale / 100, 148 * frame.scale / 100);
        g.drawLine(170 * frame.scale / 100, 165 * frame.scale / 100, 170 * frame.scale / 100, 240 * frame.scale / 100);
        g.drawRect(0, 0, 487 * frame.scale / 100, 240 * frame.scale / 100);
        // The outline is drawn first and the fill is inset by one pixel on each side, so the
        // outline stays visible around the status box.
        g.drawRoundRect(180 * frame.scale / 100, 182 * frame.scale / 100, 300 * frame.scale / 100, 55 * frame.scale / 100, 10 * frame.scale / 100, 10 * frame.scale / 100);
        g.setColor(Colors.statusBoxColor);
        g.fillRoundRect(181 * frame.scale / 100, 183 * frame.scale / 100, 298 * frame.scale / 100, 53 * frame.scale / 100, 10 * frame.scale / 100, 10 * frame.scale / 100);
        g.setColor(Colors.foregroundColor);
          
        g.setFont(frame.font);

        // Values and status lines are drawn after the static frame so they sit on top of it.
        drawDmValues(g);
        drawStatusLines(g);
        break;

      case 1:
        // Page 0 is the overview with named variables; higher pages list numbered entries.
        if (frame.floatPage == 0) {
          drawFloatTable(g);
        } else {
          drawFloatPage(g);
        }
        break;

      case 2:
        // frame.dm32 chooses between 16-bit cells and 32-bit cells built from register pairs.
        if (!frame.dm32) {
          drawDm16Header(g);
          drawDm16Data(g);
        } else {
          drawDm32Header(g);
          drawDm32Data(g);
        }
        break;

      case 3:
        drawStringTable(g);
        break;

      case 4:
        drawRelays(g);
        break;
    }

    // Any requested background erase has now been used, so later repaints draw incrementally
    // again.
    eraseBackground = false;
  }

  /**
   * first is the index of the first soft key drawn: 0 in the DM views, 1 in the relay, string and
   * float-page views, 3 in the main and float-table views. The label loop reads frame.columnX up
   * to index 6, so columnX needs at least seven entries. The firmware hint appears only in the
   * DM16 view.
   */
  private void drawSoftKeys(Graphics g, int first) {
    int i, width;

    if (first == 0) {
      if (!frame.dm32) {
        g.setColor(Colors.highlightColor);
        g.setFont(frame.softKeyFont);
        g.drawString("For PLC Firmware >= r78", 5, 268 * frame.scale / 100);
      }
    }

    for (i = first; i < frame.columnX.length - 1; i++) {
      g.setColor(Colors.softKeyColor);
      // Each key is as wide as the gap to the next column start, minus 10 pixels of spacing.
      width = frame.columnX[i + 1] - frame.columnX[i] - 10;
      g.fill3DRect(frame.columnX[i], 244 * frame.scale / 100, width, 16 * frame.scale / 100, true);
      g.setColor(Colors.foregroundColor);
    }
    
    g.setFont(frame.softKeyFont);
    
    // Key 0 names the register view that pressing it would switch to.
    if (frame.dm32) {
      softKeyLabels[0] = "View DM[n]";
    } else {
      softKeyLabels[0] = "View DM32[n]";
    }
    
    // Key 3 shows the format the key would switch to, e.g. "Dec" while hex is shown. Modes 0 and 2
    // use hexMode and mode 1 uses floatHex. In other modes the label keeps whatever value it had
    // last.
    if (frame.mode == 0 || frame.mode == 2) {
      if (frame.hexMode) {
        softKeyLabels[3] = "Dec";
      } else {
        softKeyLabels[3] = "Hex";
      }
    } else if (frame.mode == 1) {
      if (frame.floatHex) {
        softKeyLabels[3] = "Dec";
      } else {
        softKeyLabels[3] = "IEEE";
      }
    }
    
    for (i = first; i < softKeyLabels.length - 1; i++) {
      width = g.getFontMetrics().stringWidth(softKeyLabels[i]);
      int columnWidth = frame.columnX[i + 1] - frame.columnX[i] - 10;
      // Centers the label in its key: x = columnX[i] + columnWidth / 2 - width / 2. With columns
      // at 0 and 80 and a text width of 30, columnWidth is 70 and x = 35 - 15 = 20.
      g.drawString(softKeyLabels[i], frame.columnX[i] + columnWidth / 2 - width / 2, 256 * frame.scale / 100);
    }

    // Two arrow triangles share the same three y values. The first points left, with its tip at x
    // 395; the second points right, with its tip at x 465.
    int[] xp = {405 * frame.scale / 100, 395 * frame.scale / 100, 405 * frame.scale / 100}; int[] yp = {247 * frame.scale / 100, 252 * frame.scale / 100, 257 * frame.scale / 100};
    int[] xp2 = {455 * frame.scale / 100, 465 * frame.scale / 100, 455 * frame.scale / 100};
    g.fillPolygon(xp, yp, 3);
    g.fillPolygon(xp2, yp, 3);
  }

  /**
   * Group 0 shows five rows of 16 cells named from frame.groupNames[0..4]. Any other group shows
   * two named rows from groupNames[group * 5 ..], an emEvent row and a 4 by 4 emLInt block.
   * drawValueGrid then fills in the values.
   */
  private void drawRelays(Graphics g) {
    int i;
    int rowY;
    String group;
    PlayState s;

    // Each labelled row holds two lines of eight cells, 45 design units tall.
    rowY = 45 * frame.scale / 100;

    frame.setTitle(Messages.relayViewTitle);

    drawSoftKeys(g, 1);

    g.drawRect(0, 0, getSize().width, 240 * frame.scale / 100);

    g.setColor(Colors.groupLabelColor);
    g.setColor(Colors.highlightColor);
    g.fillRect(dataX - 7, 1, getSize().width - dataX + 7, 15 * frame.scale / 100);

    g.setColor(Colors.highlightTextColor);
    for (i = 0; i < 8; i++)
      g.drawString(String.valueOf(i + 1), dataX + i * bitColumnWidth, 12 * frame.scale / 100);
    g.setColor(Colors.foregroundColor);

    s = null;
    if (frame.group == 0) {
      g.drawLine(88 * frame.scale / 100, 0, 88 * frame.scale / 100, 240 * frame.scale / 100);
      for (i = 0; i < 5; i++) {
        g.setColor(Colors.foregroundColor);
        // The group names for the current page start at index group * 5.
        group = frame.groupNames[i + frame.group * 5];
        g.setColor(Colors.groupLabelColor);
        // An "R2" row is labelled as relays 17 to 32 and gets no separator line above it.
        if (group.equals("R2")) {
          g.drawString("Relay[17-24]", 4, 30 * frame.scale / 100 + i * rowY);
          g.drawString("Relay[25-32]", 4, 49 * frame.scale / 100 + i * rowY);
        } else { 
          g.drawLine(0, 16 * frame.scale / 100 + i * rowY, 488 * frame.scale / 100, 16 * frame.scale / 100 + i * rowY);
          g.drawString(group + "[1-8]", 4, 30 * frame.scale / 100 + i * rowY);
          g.drawString(group + "[9-16]", 4, 49 * frame.scale / 100 + i * rowY);
        }
      }
    } else {  // EM view
      g.setColor(Colors.highlightColor);
      g.fillRect(dataX - 7, 130 * frame.scale / 100, getSize().width - dataX + 7 * frame.scale / 100, 16 * frame.scale / 100);
      g.setColor(Colors.highlightTextColor);
      // Shift has lower precedence than multiplication, so each header is placed at (i *
      // bitColumnWidth) << 1, two bit columns apart.
      for (i = 0; i < 4; i++)
        g.drawString(String.valueOf(i + 1), dataX + (i * bitColumnWidth << 1), 142 * frame.scale / 100);
      g.setColor(Colors.foregroundColor);
      g.drawLine(88 * frame.scale / 100, 0, 88 * frame.scale / 100, 126 * frame.scale / 100);
      g.drawLine(0, 104 * frame.scale / 100, 488 * frame.scale / 100, 104 * frame.scale / 100);
      g.drawLine(0, 126 * frame.scale / 100, 488 * frame.scale / 100, 126 * frame.scale / 100);
      g.drawLine(88 * frame.scale / 100, 142 * frame.scale / 100, 88 * frame.scale / 100, 240 * frame.scale / 100);
      g.drawRect(88 * frame.scale / 100, 130 * frame.scale / 100, getSize().width - 88 * frame.scale / 100, 16 * frame.scale / 100);
      g.drawLine(0, 146 * frame.scale / 100, 88 * frame.scale / 100, 146 * frame.scale / 100);
      for (i = 0; i < 2; i++) {
        g.setColor(Colors.foregroundColor);
        g.drawLine(0, 17 + i * rowY, 488 * frame.scale / 100, 17 + i * rowY);
        group = frame.groupNames[i + frame.group * 5];
        g.setColor(Colors.groupLabelColor);
        g.drawString(group + "[1-8]", 4, 30 * frame.scale / 100 + i * rowY);
        if (group.equals("Reserved")) {
          g.drawString(group, 4, 30 * frame.scale / 100 + i * rowY);
        } else {
          g.drawString(group + "[9-16]", 4, 49 * frame.scale / 100 + i * rowY);
        }
      }
      // The emLInt rows start three row pitches down, below the two named rows and the emEvent
      // row.
      group = "emLInt";
      g.drawString(group + "[1-4]", 4, 35 * frame.scale / 100 + 3 * rowY);
      g.drawString(group + "[5-8]", 4, 54 * frame.scale / 100 + 3 * rowY);
      g.drawString(group + "[9-12]", 4, 73 * frame.scale / 100 + 3 * rowY);
      g.drawString(group + "[13-16]", 4, 92 * frame.scale / 100 + 3 * rowY);
      g.drawString("emEvent[1-4]", 4, 31 * frame.scale / 100 + 2 * rowY);
    }

    drawValueGrid(g);
  }

  /**
   * Fills the relay and bit grid for the current group with values from frame.dialog.valueAt,
   * formatted as words. Group 1 additionally gets its emEvent row and the 16-value emLInt block,
   * which are formatted as full ints.
   */
  private void drawValueGrid(Graphics g) {
    g.setColor(Colors.foregroundColor);
    
    // In group 1, row 2 holds four emEvent values read from cellGroups[7].
    if (frame.group == 1) {
      g.clearRect(dataX, 16 * frame.scale / 100 + 2 * rowPitch, getSize().width - dataX - 2, 16);
      for (int j = 0; j < 4; j++)
        g.drawString(formatWord(frame.dialog.valueAt(frame.cellGroups[7], j)), dataX + j * bitColumnWidth, 31 * frame.scale / 100 + 2 * rowPitch);
    }

    for (int i = 0; i < 5; i++) {
      // Group 1 has only two 16-cell rows; the rows below them use a different layout.
      if (frame.group == 1 && i > 1) break;
      g.clearRect(dataX, 17 * frame.scale / 100 + i * (rowPitch + 1), getSize().width - dataX - 2 * frame.scale / 100, rowPitch - 4 * frame.scale / 100);
      // Row 3 reads cells 16 to 31 of cellGroups[3] instead of cells 0 to 15, matching the upper
      // half of that group.
      if (i == 3) {
        for (int j = 0; j < 8; j++) {
          g.drawString(formatWord(frame.dialog.valueAt(frame.cellGroups[3], j + 16)), dataX + j * bitColumnWidth, 30 * frame.scale / 100 + i * rowPitch);
          g.drawString(formatWord(frame.dialog.valueAt(frame.cellGroups[3], j + 24)), dataX + j * bitColumnWidth, 49 * frame.scale / 100 + i * rowPitch);
        }
      } else {
        for (int j = 0; j < 8; j++) {
          // The cells of row i come from cellGroups[i + group * 5]: indices 0 to 7 on the top line
          // and 8 to 15 on the bottom line.
          g.drawString(formatWord(frame.dialog.valueAt(frame.cellGroups[i + frame.group * 5], j)), dataX + j * bitColumnWidth, 30 * frame.scale / 100 + i * rowPitch);
          g.drawString(formatWord(frame.dialog.valueAt(frame.cellGroups[i + frame.group * 5], j + 8)), dataX + j * bitColumnWidth, 49 * frame.scale / 100 + i * rowPitch);
        }
      }
    }

    // Only group 0 has no emLInt block.
    if (frame.group == 0) return;  
    g.clearRect(dataX, 150 * frame.scale / 100, getSize().width - dataX - 2, (rowPitch << 1) - 4);
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 4; j++) {
        // Cell (i, j) reads index j + i * 4 of value group 16, e.g. row 2, column 1 reads index 9.
        // Columns sit two bit columns apart and rows half a row pitch apart.
        g.drawString(formatInt(frame.dialog.valueAt(16, j + (i << 2))), dataX + (j * bitColumnWidth << 1), 165 * frame.scale / 100 + i * rowPitch / 2);
      }
  }

  /**
   * Draws the DM16 title, soft keys, corner tag, column numbers 1 to 10 and grid lines. It ends
   * with secondaryTextColor set, which drawDm16Data uses for its even row numbers.
   */
  private void drawDm16Header(Graphics g) {
    int i;

    frame.setTitle(Messages.dm16ViewTitle);

    drawSoftKeys(g, 0);

    g.setColor(Color.yellow);
    g.fill3DRect(0, 0, 35 * frame.scale / 100, 12 * frame.scale / 100, true);
    g.setColor(Colors.foregroundColor);
    g.setFont(new Font(Messages.fontName, Font.PLAIN, 10 + Messages.fontSizeOffset));
    g.drawString("DM16", 2, 10 * frame.scale / 100);
    g.setColor(Colors.highlightColor);
    g.fillRect(35 * frame.scale / 100, 0, getSize().width - 35 * frame.scale / 100, 12 * frame.scale / 100);
    g.setColor(Colors.highlightTextColor);
    for (i = 0; i < 10; i++)
      g.drawString("" + (i + 1), 40 * frame.scale / 100 + i * dmColumnWidth, 10 * frame.scale / 100);

    g.setColor(Colors.foregroundColor);
    g.drawLine(0, 12 * frame.scale / 100, 488 * frame.scale / 100, 12 * frame.scale / 100);
    g.drawLine(35 * frame.scale / 100, 0, 35 * frame.scale / 100, 240 * frame.scale / 100);
    g.drawLine(0, 240 * frame.scale / 100, 488 * frame.scale / 100, 240 * frame.scale / 100);

    g.setColor(Colors.secondaryTextColor);
  }

  /**
   * Shows one page of 160 registers as 16 rows of 10. Row numbers are 1-based: dmPage * 160 + i *
   * 10 + 1, e.g. page 2, row 3 is 351. Even rows are drawn in secondaryTextColor and odd rows in
   * foregroundColor. Cells at or beyond frame.count show " - ".
   */
  private void drawDm16Data(Graphics g) {
    int i, j, idx;
    PlayState s;

    g.setFont(frame.font);

    // clear the row number column
    g.clearRect(2, 13 * frame.scale / 100, 30 * frame.scale / 100, 224 * frame.scale / 100);  

    for (i = 0; i < 16; i += 2)
        g.drawString(String.valueOf(frame.dmPage * 160 + i * 10 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
        g.drawString(String.valueOf(frame.dmPage * 160 + i * 10 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);

    // Clears the 10 by 16 cell area; dmRowHeight << 4 is 16 row heights.
    g.clearRect(36 * frame.scale / 100, 14 * frame.scale / 100, dmColumnWidth * 10, dmRowHeight << 4);
    s = frame.mainFrame.state;
    g.setColor(Colors.secondaryTextColor);
    for (i = 0; i < 16; i += 2) {
      for (j = 0; j < 10; j++) {
        if ((idx = frame.dmPage * 160 + i * 10 + j) < frame.count) {
          g.drawString(formatWord(s.shortTable[idx]), 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        } else {
          g.drawString(" - ", 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        }
      }
    }
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
      for (j = 0; j < 10; j++) {
        if ((idx = frame.dmPage * 160 + i * 10 + j) < frame.count) {
          g.drawString(formatWord(s.shortTable[idx]), 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        } else {
          g.drawString(" - ", 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        }
      }

    // The highlight is drawn only when the selected register is on the current page. Its row is
    // offset / 10 and its column is offset % 10, e.g. selected 175 on page 1 gives offset 15, so
    // row 1 and column 5. The y adds one extra row height to clear the header.
    if (frame.selected < (frame.dmPage + 1) * 160 && frame.selected >= (frame.dmPage) * 160) {
      g.setColor(Colors.highlightColor);
      i = dmRowHeight + ((frame.selected - frame.dmPage * 160) / 10 * dmRowHeight);
      j = 38 + ((frame.selected - frame.dmPage * 160) % 10 * dmColumnWidth);
      g.fillRect(j, i - 1, 40 * frame.scale / 100, dmRowHeight);
      g.setColor(Colors.highlightTextColor);
      g.drawString(formatWord(s.shortTable[frame.selected]), j + 2, i + 10);
    }
  }

  /**
   * Same layout as the DM16 header, but with five column numbers, each spanning two DM16 columns.
   */
  private void drawDm32Header(Graphics g) {
    int i;

    frame.setTitle(Messages.dm32ViewTitle);

    drawSoftKeys(g, 0);

    g.setColor(Color.yellow);
    g.fill3DRect(0, 0, 35 * frame.scale / 100, 12 * frame.scale / 100, true);
    g.setColor(Colors.foregroundColor);
    g.setFont(new Font(Messages.fontName, Font.PLAIN, 10 + Messages.fontSizeOffset));
    g.drawString("DM32", 2, 10 * frame.scale / 100);
    g.setColor(Colors.highlightColor);
    g.fillRect(35 * frame.scale / 100, 0, getSize().width - 35 * frame.scale / 100, 12 * frame.scale / 100);
    g.setColor(Colors.highlightTextColor);
    for (i = 0; i < 5; i++)
      g.drawString(String.valueOf(i + 1), 40 * frame.scale / 100 + (i * dmColumnWidth << 1), 10 * frame.scale / 100);

    g.setColor(Colors.foregroundColor);
    g.drawLine(0, 12 * frame.scale / 100, 488 * frame.scale / 100, 12 * frame.scale / 100);
    g.drawLine(35 * frame.scale / 100, 0, 35 * frame.scale / 100, 240 * frame.scale / 100);
    g.drawLine(0, 240 * frame.scale / 100, 488 * frame.scale / 100, 240 * frame.scale / 100);

    g.setColor(Colors.secondaryTextColor);
  }

  /**
   * Reads the same 160-short page as DM16 but shows 80 DM32 values, five per row. Row labels count
   * in 32-bit units: dmPage * 80 + i * 5 + 1, e.g. page 1, row 3 is 96.
   */
  private void drawDm32Data(Graphics g) {
    int i, j, idx;
    PlayState s;

    g.setFont(frame.font);

    // clear the row number column
    g.clearRect(2, 13 * frame.scale / 100, 30 * frame.scale / 100, 224 * frame.scale / 100);  

    for (i = 0; i < 16; i += 2)
        g.drawString(String.valueOf(frame.dmPage * 160 / 2 + i * 10 / 2 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
        g.drawString(String.valueOf(frame.dmPage * 160 / 2 + i * 10 / 2 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);

    g.clearRect(36 * frame.scale / 100, 14 * frame.scale / 100, dmColumnWidth * 10, dmRowHeight << 4);
    s = frame.mainFrame.state;
    g.setColor(Colors.secondaryTextColor);
    for (i = 0; i < 16; i += 2) {
      for (j = 0; j < 10; j += 2) {
        // The high word is at idx and the low word at idx + 1. Masking both with 0xffff stops sign
        // extension, e.g. shorts 1 and -1 give 0x0001FFFF = 131071; unmasked, the OR would give
        // -1.
        if ((idx = frame.dmPage * 160 + i * 10 + j) < frame.count)
          g.drawString(formatInt((s.shortTable[idx] & 0xffff) << 16 | (s.shortTable[idx + 1] & 0xffff)), 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        else
          g.drawString(" - ", 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
      }
    }
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
      for (j = 0; j < 10; j += 2) {
        if ((idx = frame.dmPage * 160 + i * 10 + j) < frame.count) {
          g.drawString(formatInt((s.shortTable[idx] & 0xffff) << 16 | (s.shortTable[idx + 1] & 0xffff)), 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        } else {
          g.drawString(" - ", 40 * frame.scale / 100 + j * dmColumnWidth, 25 * frame.scale / 100 + i * dmRowHeight);
        }
      }

    // The highlight position is computed from the 16-bit register offset, the same way as in DM16,
    // and the value is built from the selected register and the one after it.
    if (frame.selected < (frame.dmPage + 1) * 160 && frame.selected >= (frame.dmPage) * 160) {
      g.setColor(Colors.highlightColor);
      i = dmRowHeight + ((frame.selected - frame.dmPage * 160) / 10 * dmRowHeight);
      j = 38 + ((frame.selected - frame.dmPage * 160) % 10 * dmColumnWidth);
      g.fillRect(j, i - 1, 40 * frame.scale / 100, dmRowHeight);
      g.setColor(Colors.highlightTextColor);
      g.drawString(formatInt((s.shortTable[frame.selected] & 0xffff) << 16 | (s.shortTable[frame.selected + 1] & 0xffff)), j + 2, i + 10);
    }
  }

  /**
   * Shows seven string variables per page, named by letter and dollar sign. The loop stops after Z
   * (index 25), so page 3 shows only V to Z. A string longer than 50 characters is split at
   * character 50 onto a second line.
   */
  private void drawStringTable(Graphics g) {
    int i;

    frame.setTitle(Messages.stringViewTitle);

    drawSoftKeys(g, 1);

    g.setColor(Colors.foregroundColor);
    g.drawLine(30 * frame.scale / 100, 0, 30 * frame.scale / 100, 240 * frame.scale / 100);
    g.drawLine(0, 240 * frame.scale / 100, 488 * frame.scale / 100, 240 * frame.scale / 100);

    g.setColor(Colors.groupLabelColor);
    g.setFont(frame.boldFont);
    g.clearRect(31 * frame.scale / 100, 0, 460 * frame.scale / 100, textRowHeight * 7);
    for (i = 0; i < 7 && frame.labelPage * 7 + i <= 25; i++) {
      g.drawString("" + (char) ('A' + i + frame.labelPage * 7) + "$", 7 * frame.scale / 100, 20 * frame.scale / 100 + i * textRowHeight);
      String label = frame.mainFrame.state.labels[i + frame.labelPage * 7];
      if (label.length() > 50) {
        g.drawString(label.substring(0, 50), 35 * frame.scale / 100, 15 * frame.scale / 100 + i * textRowHeight);
        g.drawString(label.substring(50), 35 * frame.scale / 100, 28 * frame.scale / 100 + i * textRowHeight);
      } else
        g.drawString(label, 35 * frame.scale / 100, 15 * frame.scale / 100 + i * textRowHeight);
    }
  }

  /**
   * y is a vertical offset in design units, scaled here. The title carries the current float
   * format. Column numbers 1 to 5 are spaced 90 design units apart, and secondaryTextColor is left
   * set for the caller.
   */
  private void drawFpHeader(Graphics g, int y) {
    if (frame.floatHex) 
      frame.setTitle(Messages.floatViewTitle + " (IEEE 32-bit HEX)");
    else 
      frame.setTitle(Messages.floatViewTitle + " (Decimal)");

    drawSoftKeys(g, 1);

    g.setColor(Color.yellow);
    g.fill3DRect(0, y * frame.scale / 100, 35 * frame.scale / 100, 12 * frame.scale / 100, true);
    g.setColor(Colors.foregroundColor);
    g.setFont(new Font(Messages.fontName, Font.PLAIN, 10 + Messages.fontSizeOffset));
    g.drawString("FP[x]", 2, (y + 10) * frame.scale / 100);
    g.setColor(Colors.highlightColor);
    g.fillRect(35 * frame.scale / 100, (y + 1) * frame.scale / 100, getSize().width - 35 * frame.scale / 100, 12 * frame.scale / 100);
    g.setColor(Colors.highlightTextColor);
    for (int i = 0; i < 5; i++)
      g.drawString("" + (i + 1), 40 * frame.scale / 100 + i * 90 * frame.scale / 100, (y + 10) * frame.scale / 100);

    g.setColor(Colors.foregroundColor);
    g.drawLine(0, (y + 12) * frame.scale / 100, 488 * frame.scale / 100, (y + 12) * frame.scale / 100);
    g.drawLine(35 * frame.scale / 100, y, 35 * frame.scale / 100, 240 * frame.scale / 100);
    g.drawLine(0, 240 * frame.scale / 100, 488 * frame.scale / 100, 240 * frame.scale / 100);

    g.setColor(Colors.secondaryTextColor);
  }

  /**
   * A pendingCount below 900 shows only the header and a warning. Otherwise, labels A# to X# fill
   * a 4 by 6 grid, e.g. column 2 reads C, G, K, O, S, W, and Y# and Z# share a seventh row. The
   * header is drawn at y 100, above the first numbered entries.
   */
  private void drawFloatTable(Graphics g) {
    int i, rows;

    rows = frame.mainFrame.state.pendingCount;
    if (rows < 900) {
      drawFpHeader(g, 100);

      g.setFont(frame.font);
      g.setColor(Colors.warningColor);
      g.drawString("Floating Point variables NOT AVAILABLE on this PLC.", 50 * frame.scale / 100, 50 * frame.scale / 100);

      return;
    }

    if (frame.floatHex) 
      frame.setTitle(Messages.floatViewTitle + " (IEEE 32-bit HEX)");
    else 
      frame.setTitle(Messages.floatViewTitle + " (Decimal)");

    drawSoftKeys(g, 3);

    g.setFont(frame.font);

    g.setColor(Colors.variableLabelColor);
    for (i = 0; i < 4; i++) {
      g.drawString("" + (char)('A' + i) + "# ", 3 + i * floatColumnWidth, 12 * frame.scale / 100);
      g.drawString("" + (char)('E' + i) + "# ", 3 + i * floatColumnWidth, 26 * frame.scale / 100);
      g.drawString("" + (char)('I' + i) + "# ", 3 + i * floatColumnWidth, 40 * frame.scale / 100);
      g.drawString("" + (char)('M' + i) + "# ", 3 + i * floatColumnWidth, 54 * frame.scale / 100);
      g.drawString("" + (char)('Q' + i) + "# ", 3 + i * floatColumnWidth, 68 * frame.scale / 100);
      g.drawString("" + (char)('U' + i) + "# ", 3 + i * floatColumnWidth, 82 * frame.scale / 100);
    }
    g.drawString("Y# ", 3, 96 * frame.scale / 100);
    g.drawString("Z# ", 3 + floatColumnWidth, 96 * frame.scale / 100);
    g.drawLine(0, 100 * frame.scale / 100, getSize().width, 100 * frame.scale / 100);
    g.drawRect(0, 0, 487 * frame.scale / 100, 240 * frame.scale / 100);

    drawFpHeader(g, 100);

    drawFloatValues(g);
  }

  /**
   * Hex output is the IEEE 754 bit pattern in uppercase without leading zeros, e.g. 1.0f gives
   * 3F800000 and 0.0f gives 0.
   */
  private String formatFloat(float f) {
    if (frame.floatHex) {
      String hex = Integer.toHexString(Float.floatToIntBits(f));
      return hex.toUpperCase();
    } else {
      return String.valueOf(f);
    }
  }

  /**
   * Draws the 26 named values as weights[column + 4 * row], plus weights[24] and weights[25] for Y
   * and Z. Below them it draws floatTable entries 0 to 39 in 8 rows of 5, with row labels 1, 6, 11
   * and so on up to 36. Entries beyond floatTable.length stay blank.
   */
  private void drawFloatValues(Graphics g) {
    int i, j;
    float[] weight;
    
    if (frame.mode != 1) return;

    g.setFont(frame.valueFont);
    g.setColor(Colors.foregroundColor);

    weight = frame.mainFrame.state.weights;
    for (i = 0; i < 4; i++) {
      // Clears each named-value column before redrawing, so shorter numbers leave no trailing
      // digits.
      g.clearRect(24 + i * floatColumnWidth, 1, 74 * frame.scale / 100, 98 * frame.scale / 100);
    }

    for (i = 0; i < 4; i++) {
      g.drawString(formatFloat(weight[i]), 24 * frame.scale / 100 + i * floatColumnWidth, 12 * frame.scale / 100);
      g.drawString(formatFloat(weight[i+ 4]), 24 * frame.scale / 100 + i * floatColumnWidth, 26 * frame.scale / 100);
      g.drawString(formatFloat(weight[i + 8]), 24 * frame.scale / 100 + i * floatColumnWidth, 40 * frame.scale / 100);
      g.drawString(formatFloat(weight[i + 12]), 24 * frame.scale / 100 + i * floatColumnWidth, 54 * frame.scale / 100);
      g.drawString(formatFloat(weight[i + 16]), 24 * frame.scale / 100 + i * floatColumnWidth, 68 * frame.scale / 100);
      g.drawString(formatFloat(weight[i + 20]), 24 * frame.scale / 100 + i * floatColumnWidth, 82 * frame.scale / 100);
    }
    g.drawString(formatFloat(weight[24]), 24 * frame.scale / 100, 96 * frame.scale / 100);
    g.drawString(formatFloat(weight[25]), 24 * frame.scale / 100 + floatColumnWidth, 96 * frame.scale / 100);

    g.setFont(frame.font);

    for (i = 0; i < 8; i += 2)
        g.drawString(String.valueOf(i * 5 + 1), 5, 130 * frame.scale / 100 + i * floatRowHeight);
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 8; i += 2)
        g.drawString(String.valueOf(i * 5 + 1), 5, 130 * frame.scale / 100 + i * floatRowHeight);

    g.clearRect(36 * frame.scale / 100, 120 * frame.scale / 100, 450 * frame.scale / 100, floatRowHeight << 3);
    PlayState s = frame.mainFrame.state;
    g.setColor(Colors.secondaryTextColor);
    g.setFont(frame.valueFont);
    for (i = 0; i < 8; i += 2) {
      for (j = 0; j < 5; j++) {
        int idx = i * 5 + j;
        if (idx < s.floatTable.length) {
          g.drawString(formatFloat(s.floatTable[idx]), 40 * frame.scale / 100 + j * 90 * frame.scale / 100, 130 * frame.scale / 100 + i * floatRowHeight);
        }
      }
    }
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 8; i += 2)
      for (j = 0; j < 5; j++) {
        int idx = i * 5 + j;
        if (idx < s.floatTable.length) {
          g.drawString(formatFloat(s.floatTable[idx]), 40 * frame.scale / 100 + j * 90 * frame.scale / 100, 130 * frame.scale / 100 + i * floatRowHeight);
        }
      }
  }

  /**
   * Page p starts at entry p * 80 - 40, so page 1 starts at 40, just after the 40 entries shown on
   * the overview, and page 2 starts at 120. Its 16 rows of 5 have 1-based labels, e.g. page 1, row
   * 0 is 41. The header and soft keys are drawn even when the warning replaces the values.
   */
  private void drawFloatPage(Graphics g) {
    int i, j, idx;

    drawFpHeader(g, 0);

    int rows = frame.mainFrame.state.pendingCount;
    if (rows < 900) {
      g.setFont(frame.font);
      g.setColor(Colors.warningColor);
      g.drawString("Floating Point variables NOT AVAILABLE on this PLC.", 50 * frame.scale / 100, 120 * frame.scale / 100);

      return;
    }

    if (frame.mode != 1) return;

    g.setFont(frame.font);
    g.setColor(Colors.foregroundColor);
    float[] weight = frame.mainFrame.state.weights;

    for (i = 0; i < 16; i += 2)
        g.drawString(String.valueOf(frame.floatPage * 80 - 40 + i * 5 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
        g.drawString(String.valueOf(frame.floatPage * 80 - 40 + i * 5 + 1), 5, 25 * frame.scale / 100 + i * dmRowHeight);

    g.clearRect(36 * frame.scale / 100, 13 * frame.scale / 100, 450 * frame.scale / 100, dmRowHeight << 4);
    g.setFont(frame.valueFont);
    PlayState s = frame.mainFrame.state;
    g.setColor(Colors.secondaryTextColor);
    g.setFont(frame.valueFont);
    for (i = 0; i < 16; i += 2) {
      for (j = 0; j < 5; j++) {
        if ((idx = frame.floatPage * 80 - 40 + i * 5 + j) < s.floatTable.length) {
          g.drawString(formatFloat(s.floatTable[idx]), 40 * frame.scale / 100 + j * 90 * frame.scale / 100, 25 * frame.scale / 100 + i * dmRowHeight);
        }
      }
    }
    g.setColor(Colors.foregroundColor);
    for (i = 1; i < 16; i += 2)
      for (j = 0; j < 5; j++) {
        if ((idx = frame.floatPage * 80 - 40 + i * 5 + j) < s.floatTable.length) {
          g.drawString(formatFloat(s.floatTable[idx]), 40 * frame.scale / 100 + j * 90 * frame.scale / 100, 25 * frame.scale / 100 + i * dmRowHeight);
        }
      }
  }

  /**
   * Hex shows the full 32-bit two's complement, e.g. -1 gives FFFFFFFF.
   */
  private String formatInt(int n) {
    if (frame.hexMode)
      return Integer.toHexString(n).toUpperCase();
    return String.valueOf(n);
  }

  // In hex mode only the low 16 bits are shown.
  private String formatWord(int n) {
    // In hex mode -1 shows as FFFF, while decimal mode still shows -1 with its sign.
    if (frame.hexMode)
      return Integer.toHexString(n & 0xffff).toUpperCase();
    return String.valueOf(n);
  }

  /**
   * paint then redraws the main-view values; this has no visible effect outside mode 0.
   */
  public final void invalidateValues() {
    valuesChanged = true;
    repaint();
  }

  /**
   * Main view only. counters supplies 26 values, laid out as val[column + 5 * row] for A to Y,
   * e.g. M (column 2, row 2) is val[12], and val[25] is Z. hitCounts supplies three values.
   * adcValues and dacValues each supply 16 values and pwmValues supplies 8. Each cell is cleared
   * before it is redrawn.
   */
  private void drawDmValues(Graphics g) {
    int i;
    PlayState s = frame.mainFrame.state;
    int[] val;

    if (frame.mode != 0) return;

    g.setFont(frame.font);
    g.setColor(Colors.foregroundColor);

    val = s.counters;
    for (i = 0; i < 5; i++) {
      g.clearRect(20 + i * valueColumnWidth, 1, 74 * frame.scale / 100, 65 * frame.scale / 100);
    }

    for (i = 0; i < 5; i++) {
      g.drawString(formatInt(val[i]), 20 * frame.scale / 100 + i * valueColumnWidth, 12 * frame.scale / 100);
      g.drawString(formatInt(val[i + 5]), 20 * frame.scale / 100 + i * valueColumnWidth, 25 * frame.scale / 100);
      g.drawString(formatInt(val[i + 10]), 20 * frame.scale / 100 + i * valueColumnWidth, 38 * frame.scale / 100);
      g.drawString(formatInt(val[i + 15]), 20 * frame.scale / 100 + i * valueColumnWidth, 51 * frame.scale / 100);
      g.drawString(formatInt(val[i + 20]), 20 * frame.scale / 100 + i * valueColumnWidth, 64 * frame.scale / 100);
    }

    g.clearRect(20 * frame.scale / 100, 67 * frame.scale / 100, 74 * frame.scale / 100, 11 * frame.scale / 100);
    g.drawString(formatInt(val[25]), 20 * frame.scale / 100, 77 * frame.scale / 100);

    val = s.hitCounts;
    for (i = 0; i < 3; i++) {
      g.clearRect(138 * frame.scale / 100 + i * hscColumnWidth, 67 * frame.scale / 100, 76 * frame.scale / 100, 11 * frame.scale / 100);
      g.drawString(formatInt(val[i]), 138 * frame.scale / 100 + i * hscColumnWidth, 77 * frame.scale / 100);
    }

    for (i = 0; i < 8; i++) {
      g.clearRect(64 * frame.scale / 100 + i * adcColumnWidth, 93 * frame.scale / 100, adcColumnWidth - 5, 70 * frame.scale / 100);
    }

    for (i = 0; i < 8; i++) {
      g.drawString(formatInt(s.adcValues[i]), 65 * frame.scale / 100 + i * adcColumnWidth, valueRowY);
      g.drawString(formatInt(s.adcValues[i + 8]), 65 * frame.scale / 100 + i * adcColumnWidth, valueRowY + 13 * frame.scale / 100);
      g.drawString(formatInt(s.dacValues[i]), 65 * frame.scale / 100 + i * adcColumnWidth, valueRowY + 27 * frame.scale / 100);
      g.drawString(formatInt(s.dacValues[i + 8]), 65 * frame.scale / 100 + i * adcColumnWidth, valueRowY + 40 * frame.scale / 100);
      g.drawString(formatInt(s.pwmValues[i]), 65 * frame.scale / 100 + i * adcColumnWidth, valueRowY + 54 * frame.scale / 100);
    }
  }

  /**
   * Main view only. The date is built as dateParts[0]/[1]/[2]. The day reads dayNames[dateParts[3]
   * - 1], so dateParts[3] must be between 1 and dayNames.length, e.g. 1 gives dayNames[0] followed
   * by " (1)".
   */
  public final void updateDate() {
    if (frame.mode != 0) return;

    StringBuffer sb = new StringBuffer();
    PlayState s = frame.mainFrame.state;
    sb.append(s.dateParts[0]).append('/');
    sb.append(s.dateParts[1]).append('/');
    sb.append(s.dateParts[2]);
    setDate(sb.toString());

    sb = new StringBuffer();
    sb.append(frame.dayNames[s.dateParts[3] - 1]);
    sb.append(" (").append(s.dateParts[3]).append(')');
    setDay(sb.toString());
  }

  /**
   * Main view only. Joins the three time parts with ':' exactly as they are, adding no padding.
   */
  public final void updateTime() {
    if (frame.mode != 0) return;

    StringBuffer sb = new StringBuffer();
    PlayState s = frame.mainFrame.state;
    sb.append(s.timeParts[0]).append(':');
    sb.append(s.timeParts[1]).append(':');
    sb.append(s.timeParts[2]);
    setTime(sb.toString());
  }

  /**
   * Stores the text for paint to draw into the date slot; the same pattern is used for time and
   * day.
   */
  public final void setDate(String date) {
    dateChanged = true;
    dateText = date;
    repaint();
  }

  public final void setTime(String time) {
    timeChanged = true;
    timeText = time;
    repaint();
  }

  public final void setDay(String day) {
    dayChanged = true;
    dayText = day;
    repaint();
  }

  /**
   * Raises statusChanged and requests a repaint; the full mode-0 redraw includes the status lines.
   */
  public final void setStatus(String status) {
    statusChanged = true;
    repaint();
  }

  /**
   * Makes the next paint redraw the status lines.
   */
  public final void invalidateLabels() {
    labelsChanged = true;
    repaint();
  }

  /**
   * Draws four lines from stringSlots, each over its own strip filled with statusBoxColor so old
   * text is hidden. At scale 100 and i = 2, the strip starts at y 207 and is 13 pixels tall, and
   * the baseline is 219.
   */
  private void drawStatusLines(Graphics g) {
    int y;

    if (frame.mode != 0) return;

    for (int i = 0; i < 4; i++) {
      String status = frame.mainFrame.state.stringSlots[i];
      y = 193 * frame.scale / 100 + i * 13 * frame.scale / 100;
      g.setColor(Colors.statusBoxColor);
      g.setFont(frame.boldFont);
      g.fillRect(186 * frame.scale / 100, 183 * frame.scale / 100 + i * 12 * frame.scale / 100, 190 * frame.scale / 100, 13 * frame.scale / 100);
      g.setColor(Colors.foregroundColor);
      g.drawString(status, 190 * frame.scale / 100, y);
    }
  }
}

/*
 * Renders a multi-view live monitor of PLC memory onto an AWT canvas, choosing the layout from the
 * owning frame's bank value: an overview of variables, counters, analog channels, clock and a
 * message box; a DM16 or DM32 word grid; a string list; or a relay grid. Public refresh and set
 * methods record which region changed in a dirty flag and call repaint(). paint() then redraws
 * just those regions and afterwards draws the full view for the current bank. Values are read from
 * the shared TL50.plcMonitor store and the frame's model. All geometry is scaled by
 * frame.cellWidth as a percentage.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

final class PlcMonitorCanvas extends Canvas
{
  // -----------------------------------------------------------
  // Instance fields
  // -----------------------------------------------------------
  private final FileManager frame;
  boolean ready;
  /**
   * Set by suspend() and cleared by resume() and at the end of every paint(), so a suspend() only
   * forces one background-clearing repaint.
   */
  boolean paused = false;

  /**
   * Set by the public refresh and set methods and tested at the start of paint(), so a repaint can
   * redraw just the changed region instead of the whole layout.
   */
  private boolean staticDirty = false;
  private boolean dateDirty = false;
  private boolean timeDirty = false;
  private boolean dayDirty = false;
  private boolean statusDirty = false;
  private boolean nameBoxDirty = false;

  /**
   * Function-key captions drawn by drawFunctionBar(); entries 0 and 3 are rewritten on every bar
   * draw to match showInfo and forceHeld.
   */
  private String[] labels = { "View DM32[n]", Messages.funcLabel1,
      Messages.funcLabel2, Messages.funcLabel3, Messages.funcLabel4,
      Messages.funcLabel5, "notused" };
  /**
   * Layout sizes scaled from frame.cellWidth once in the constructor, so they reflect the cell
   * width at construction time, while paint code recomputes its other offsets from frame.cellWidth
   * on each call.
   */
  private int columnWidth;
  private int rowHeight;
  private int dataLeft;
  private int cellWidth;
  private int lineHeight;
  private int listRowHeight;
  /**
   * Baseline of the Date line; the Time and Day lines are placed 18 and 36 scaled units below it.
   */
  private int dateY;
  private int groupWidth;
  private int hscSpacing;
  private int staticY;
  private int pitch;
  /**
   * Last clock strings passed to the setters, kept so paint() can draw them when the matching
   * dirty flag is set.
   */
  private String dateText;
  private String timeText;
  private String dayText;

  // -----------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------
  PlcMonitorCanvas(final FileManager monitorFrame)
  {
    frame = monitorFrame;
    // Each size is a percentage of frame.cellWidth with integer truncation, for example cellWidth
    // 150 gives columnWidth 75 and rowHeight 45 * 150 / 100 = 67.
    columnWidth = 50 * frame.cellWidth / 100;
    rowHeight = 45 * frame.cellWidth / 100;
    dataLeft = 95 * frame.cellWidth / 100;
    cellWidth = 45 * frame.cellWidth / 100;
    lineHeight = 14 * frame.cellWidth / 100;
    listRowHeight = 34 * frame.cellWidth / 100;
    dateY = 185 * frame.cellWidth / 100;
    groupWidth = 96 * frame.cellWidth / 100;
    hscSpacing = 120 * frame.cellWidth / 100;
    staticY = 106 * frame.cellWidth / 100;
    pitch = 53 * frame.cellWidth / 100;
    // Start empty so a dirty-flag draw before the first clock update paints nothing, not null.
    dateText = "";
    timeText = "";
    dayText = "";
  }

  // -----------------------------------------------------------
  // Full-repaint request: while set, update() clears the
  // background before painting
  // -----------------------------------------------------------
  public final void resume()
  {
    paused = false;
    repaint();
  }

  public final void suspend()
  {
    // The next update() sees the flag and lets the Canvas default clear the background before
    // painting.
    paused = true;
    repaint();
  }

  // -----------------------------------------------------------
  // AWT callbacks
  // -----------------------------------------------------------
  public final void update(final Graphics graphics)
  {
    // Without the flag, paint() is called directly so the old drawing stays on screen and only the
    // regions cleared by clearRect calls are replaced.
    if (paused) {
      super.update(graphics);
    }
    else
      paint(graphics);
  }

  /**
   * Synchronized on the canvas. The dirty-region pass runs first, then the switch on frame.bank
   * draws the whole current view on top of it.
   */
  public final synchronized void paint(final Graphics graphics)
  {
    final Graphics gfx = graphics;
    gfx.setFont(frame.valueFont);
    // Each changed region is drawn in turn and its flag reset. The date, time and day lines are
    // drawn only on bank 0; on other banks their flags are still reset, so the strings are not
    // kept pending.
    if (staticDirty || dateDirty || timeDirty || dayDirty
        || statusDirty || nameBoxDirty) {
      if (staticDirty) {
        drawStaticValues(graphics);
        staticDirty = false;
      }
      if (dateDirty) {
        if (frame.bank == 0) {
          gfx.setFont(frame.labelFont);
          // The old text is erased first because update() does not clear the background; without
          // it, a shorter new string would leave characters of the old one visible.
          gfx.clearRect(38 * frame.cellWidth / 100,
            dateY - 10, 80 * frame.cellWidth / 100,
            12 * frame.cellWidth / 100);
          gfx.drawString(dateText,
            42 * frame.cellWidth / 100, dateY);
        }
        dateDirty = false;
      }
      if (timeDirty) {
        if (frame.bank == 0) {
          gfx.setFont(frame.labelFont);
          gfx.clearRect(38 * frame.cellWidth / 100,
            dateY + 8, 80 * frame.cellWidth / 100,
            12 * frame.cellWidth / 100);
          gfx.drawString(timeText,
            42 * frame.cellWidth / 100, dateY
                + 18 * frame.cellWidth / 100);
        }
        timeDirty = false;
      }
      if (dayDirty) {
        if (frame.bank == 0) {
          gfx.setFont(frame.labelFont);
          gfx.clearRect(38 * frame.cellWidth / 100,
            dateY + 28 * frame.cellWidth / 100, 80
                * frame.cellWidth / 100,
            12 * frame.cellWidth / 100);
          gfx.drawString(dayText,
            42 * frame.cellWidth / 100, dateY
                + 36 * frame.cellWidth / 100);
        }
        dayDirty = false;
      }
      if (nameBoxDirty) {
        drawNameBox(graphics);
        nameBoxDirty = false;
      }
    }
    int i;
    final Graphics g1 = graphics;
    final FontMetrics fm;
    // Bank values outside 0 to 3 draw nothing beyond the dirty-region pass.
    switch (frame.bank) {
    default:
      break;

    // The overview draws only the Date, Time and Day captions; the clock values themselves appear
    // through the dirty-flag pass when a setter is called.
    case 0: // full overview screen
      frame.setTitle(Messages.titleOverview);
      drawFunctionBar(g1, 3);
      g1.setFont(frame.labelFont);
      g1.setColor(Colors.navy2);
      // Character codes 65 + i through 85 + i give the labels A to Y in five columns of five rows,
      // and they line up with counters[i], counters[i+5] through counters[i+20] in
      // drawStaticValues().
      for (i = 0; i < 5; i++) {
        g1.drawString(
          (new StringBuffer(String.valueOf((char) (65 + i))))
              .append("=").toString(),
          3 + i * groupWidth,
          12 * frame.cellWidth / 100);
        g1.drawString(
          (new StringBuffer(String.valueOf((char) (70 + i))))
              .append("=").toString(),
          3 + i * groupWidth,
          25 * frame.cellWidth / 100);
        g1.drawString(
          (new StringBuffer(String.valueOf((char) (75 + i))))
              .append("=").toString(),
          3 + i * groupWidth,
          38 * frame.cellWidth / 100);
        g1.drawString(
          (new StringBuffer(String.valueOf((char) (80 + i))))
              .append("=").toString(),
          3 + i * groupWidth,
          51 * frame.cellWidth / 100);
        g1.drawString(
          (new StringBuffer(String.valueOf((char) (85 + i))))
              .append("=").toString(),
          3 + i * groupWidth,
          64 * frame.cellWidth / 100);
      }
      // The 26th variable sits alone on the row below, matching counters[25].
      g1.drawString("Z=", 3, 77 * frame.cellWidth / 100);
      // Three HSC captions spaced by hscSpacing; drawStaticValues() puts highs[0..2] next to them
      // at x 138 scaled plus the same spacing.
      for (i = 0; i < 3; i++)
        g1.drawString((new StringBuffer("HSC"))
            .append(String.valueOf(i + 1)).append("=").toString(),
          100 * frame.cellWidth / 100 + i * hscSpacing, 77
              * frame.cellWidth / 100);

      g1.setColor(Colors.brown);
      g1.drawString("CH#", 20 * frame.cellWidth / 100,
        90 * frame.cellWidth / 100);
      g1.drawString("ADC 1-8", 3, 105 * frame.cellWidth / 100);
      g1.drawString("   9-16", 3, 118 * frame.cellWidth / 100);
      g1.drawString("DAC 1-8", 3, 131 * frame.cellWidth / 100);
      g1.drawString("   9-16", 3, 144 * frame.cellWidth / 100);
      g1.drawString("PWM 1-8", 3, 157 * frame.cellWidth / 100);
      // Channel numbers 1 to 8 head the analog columns, one per pitch, and the value rows below
      // use the same pitch.
      for (i = 0; i < 8; i++)
        g1.drawString(String.valueOf(i + 1), 84 * frame.cellWidth / 100 + i
            * pitch, 90 * frame.cellWidth / 100);

      g1.setFont(frame.valueFont);
      g1.setColor(Colors.greenDark2);
      g1.drawString("Date:", 3, dateY);
      g1.drawString("Time:", 3, dateY + 18 * frame.cellWidth / 100);
      g1.drawString("Day :", 3, dateY + 36 * frame.cellWidth / 100);
      g1.setColor(Colors.blackText);
      // The caption is centred on x = 340 scaled, for example a 100 pixel wide caption at
      // cellWidth 100 starts at 340 - 50 = 290.
      fm = g1.getFontMetrics();
      i = fm.stringWidth(Messages.boxCaption);
      g1.drawString(Messages.boxCaption, 340 * frame.cellWidth / 100
          - (i / 2), 179 * frame.cellWidth / 100);
      g1.setColor(Colors.blackText);
      // Eight vertical dividers separate the analog channel columns, one pitch apart, starting at
      // x 60 scaled.
      for (i = 0; i < 8; i++)
        g1.drawLine(60 * frame.cellWidth / 100 + i * pitch,
          80 * frame.cellWidth / 100, 60 * frame.cellWidth / 100 + i
              * pitch, 165 * frame.cellWidth / 100);

      g1.drawLine(0, 80 * frame.cellWidth / 100, getSize().width,
        80 * frame.cellWidth / 100);
      g1.drawLine(0, 92 * frame.cellWidth / 100, getSize().width,
        92 * frame.cellWidth / 100);
      g1.drawLine(0, 165 * frame.cellWidth / 100, getSize().width,
        165 * frame.cellWidth / 100);
      g1
          .drawLine(60 * frame.cellWidth / 100,
            80 * frame.cellWidth / 100, 60 * frame.cellWidth / 100,
            148 * frame.cellWidth / 100);
      g1.drawLine(170 * frame.cellWidth / 100,
        165 * frame.cellWidth / 100, 170 * frame.cellWidth / 100,
        240 * frame.cellWidth / 100);
      // Outer border of the data area; the function bar below it is drawn by drawFunctionBar().
      g1.drawRect(0, 0, 487 * frame.cellWidth / 100,
        240 * frame.cellWidth / 100);
      g1
          .drawRoundRect(180 * frame.cellWidth / 100,
            182 * frame.cellWidth / 100, 300 * frame.cellWidth
                / 100,
            55 * frame.cellWidth / 100,
            10 * frame.cellWidth / 100,
            10 * frame.cellWidth / 100);
      // The fill is inset one pixel and two pixels smaller than the rounded outline, so the
      // outline stays visible around the message-box background.
      g1.setColor(Colors.paleYellow2);
      g1
          .fillRoundRect(181 * frame.cellWidth / 100,
            183 * frame.cellWidth / 100, 298 * frame.cellWidth
                / 100,
            53 * frame.cellWidth / 100,
            10 * frame.cellWidth / 100,
            10 * frame.cellWidth / 100);
      g1.setColor(Colors.blackText);
      g1.setFont(frame.valueFont);
      // The values are redrawn on every full overview paint, not only when staticDirty or
      // nameBoxDirty is set.
      drawStaticValues(g1);
      drawNameBox(g1);
      break;

    case 1: // DM16 / DM32 view
      // showInfo picks the 32-bit view, which pairs words; otherwise each word is shown alone.
      if (!frame.showInfo) {
        drawDm16Header(g1);
        drawDm16Values(g1);
      }
      else {
        drawDm32Header(g1);
        drawDm32Values(g1);
      }
      break;

    case 2: // text list view
      drawTextList(g1);
      break;

    case 3: // relay view
      drawRelayView(g1);
      break;
    }
    // Reset here so a suspend() affects only the one repaint that follows it.
    paused = false;
  }

  // -----------------------------------------------------------
  // Draw the bottom function key bar
  // -----------------------------------------------------------
  private void drawFunctionBar(final Graphics graphics, final int startIdx)
  {
    // The firmware note appears only when the bar starts at index 0 without showInfo, which is the
    // DM16 view.
    if (startIdx == 0 && !frame.showInfo) {
      graphics.setColor(Colors.blue);
      graphics.setFont(frame.smallFont);
      graphics.drawString("For PLC Firmware >= r78",
        5, 268 * frame.cellWidth / 100);
    }
    // One raised button per gap between neighbouring columnX entries, each 10 pixels narrower than
    // its gap, starting at startIdx so views with fewer keys skip the leading buttons.
    for (int i = startIdx; i < frame.columnX.length - 1; i++) {
      graphics.setColor(Colors.lightGray);
      final int width = frame.columnX[i + 1] - frame.columnX[i] - 10;
      graphics.fill3DRect(
        frame.columnX[i],
        244 * frame.cellWidth / 100,
        width,
        16 * frame.cellWidth / 100, true);
      graphics.setColor(Colors.blackText);
    }
    graphics.setFont(frame.smallFont);
    // The first key caption names the other memory view and the fourth names the number format not
    // in use, since forceHeld switches formatInt() and formatWord() to hex.
    if (frame.showInfo) {
      labels[0] = "View DM[n]";
    }
    else {
      labels[0] = "View DM32[n]";
    }
    if (frame.forceHeld) {
      labels[3] = "Dec";
    }
    else {
      labels[3] = "Hex";
    }
    // The loop stops before the last entry, so the seventh caption is never drawn.
    for (int i = startIdx; i < labels.length - 1; i++) {
      int width = graphics.getFontMetrics().stringWidth(labels[i]);
      final int width2 = frame.columnX[i + 1] - frame.columnX[i] - 10;
      // Captions are centred in their button, for example columnX 100 and 200 give width2 90; a 30
      // pixel caption then starts at 100 + 45 - 15 = 130.
      graphics.drawString(
        labels[i],
        frame.columnX[i] + (width2 / 2) - (width / 2),
        256 * frame.cellWidth / 100);
    }
    // page navigation arrows
    final int[] leftPts = {
            405 * frame.cellWidth / 100,
            395 * frame.cellWidth / 100,
            405 * frame.cellWidth / 100
    };
    final int[] topPts = {
            247 * frame.cellWidth / 100,
            252 * frame.cellWidth / 100,
            257 * frame.cellWidth / 100
    };
    final int[] rightPts = {
            455 * frame.cellWidth / 100,
            465 * frame.cellWidth / 100,
            455 * frame.cellWidth / 100
    };
    // Both triangles share the same three y values; the left one has its tip at x 395 pointing
    // left, the right one its tip at 465 pointing right.
    graphics.fillPolygon(leftPts, topPts, 3);
    graphics.fillPolygon(rightPts, topPts, 3);
  }

  // -----------------------------------------------------------
  // Relay view
  // -----------------------------------------------------------
  private void drawRelayView(final Graphics graphics)
  {
    // Vertical step between relay rows, each row holding two text lines.
    final int rowStep = 45 * frame.cellWidth / 100;
    frame.setTitle(Messages.titleRelay);
    drawFunctionBar(graphics, 1);
    graphics.drawRect(0, 0, getSize().width, 240 * frame.cellWidth / 100);
    graphics.setColor(Colors.navy);
    graphics.setColor(Colors.blue);
    // Blue header band over the data columns, with the column numbers 1 to 8 drawn in white on
    // top.
    graphics
        .fillRect(dataLeft - 7, 1, getSize().width - dataLeft + 7,
          15 * frame.cellWidth / 100);
    graphics.setColor(Colors.white);
    int i;
    for (i = 0; i < 8; i++)
      graphics.drawString(String.valueOf(i + 1), dataLeft + i
          * columnWidth, 12 * frame.cellWidth / 100);

    graphics.setColor(Colors.blackText);
    // Page 0 shows five memory names, each with two lines of eight values; page 1 uses a different
    // layout below.
    if (frame.index3 == 0) {
      graphics.drawLine(88 * frame.cellWidth / 100, 0, 88
          * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
      for (i = 0; i < 5; i++) {
        graphics.setColor(Colors.blackText);
        final String s = frame.memoryNames[i + frame.index3 * 5];
        graphics.setColor(Colors.navy);
        // The row named R2 is labelled as relays 17 to 32 and gets no separator line above it;
        // drawDataGrid() fills row 3 with entries 16 to 31 of typeCodes[3] to match.
        if (s.equals("R2")) {
          graphics.drawString("Relay[17-24]", 4, 30
              * frame.cellWidth / 100 + i * rowStep);
          graphics.drawString("Relay[25-32]", 4, 49
              * frame.cellWidth / 100 + i * rowStep);
        }
        else {
          // Separator above each row so the pairs of value lines are visually grouped.
          graphics.drawLine(0, 16 * frame.cellWidth / 100 + i
              * rowStep,
            488 * frame.cellWidth / 100, 16
                * frame.cellWidth / 100 + i * rowStep);
          graphics.drawString((new StringBuffer(String
            .valueOf(s))).append("[1-8]").toString(), 4,
            30 * frame.cellWidth / 100 + i * rowStep);
          graphics.drawString((new StringBuffer(String
            .valueOf(s))).append("[9-16]").toString(), 4,
            49 * frame.cellWidth / 100 + i * rowStep);
        }
      }

    }
    else {
      // A second header band at y 130 scaled heads the four-column emLInt block.
      graphics.setColor(Colors.blue);
      graphics.fillRect(dataLeft - 7, 130 * frame.cellWidth / 100,
        getSize().width - dataLeft + 7 * frame.cellWidth / 100,
        16 * frame.cellWidth / 100);
      graphics.setColor(Colors.white);
      // Multiplication binds tighter than the shift, so the offset is (i * columnWidth) << 1,
      // twice the normal spacing; with columnWidth 50, i = 3 gives 300.
      for (i = 0; i < 4; i++)
        graphics.drawString(String.valueOf(i + 1), dataLeft + (i
            * columnWidth << 1), 142 * frame.cellWidth / 100);

      graphics.setColor(Colors.blackText);
      graphics.drawLine(88 * frame.cellWidth / 100, 0, 88
          * frame.cellWidth / 100, 126 * frame.cellWidth / 100);
      graphics
          .drawLine(0, 104 * frame.cellWidth / 100,
            488 * frame.cellWidth / 100,
            104 * frame.cellWidth / 100);
      graphics
          .drawLine(0, 126 * frame.cellWidth / 100,
            488 * frame.cellWidth / 100,
            126 * frame.cellWidth / 100);
      graphics.drawLine(88 * frame.cellWidth / 100,
        142 * frame.cellWidth / 100, 88 * frame.cellWidth / 100,
        240 * frame.cellWidth / 100);
      graphics.drawRect(88 * frame.cellWidth / 100,
        130 * frame.cellWidth / 100, getSize().width - 88
            * frame.cellWidth / 100,
        16 * frame.cellWidth / 100);
      graphics.drawLine(0, 146 * frame.cellWidth / 100, 88
          * frame.cellWidth / 100, 146 * frame.cellWidth / 100);
      // Page 1 shows only two named rows, taken from memoryNames[5] and [6].
      for (i = 0; i < 2; i++) {
        graphics.setColor(Colors.blackText);
        graphics.drawLine(0, 17 + i * rowStep,
          488 * frame.cellWidth / 100, 17 + i * rowStep);
        final String s = frame.memoryNames[i + frame.index3 * 5];
        graphics.setColor(Colors.navy);
        graphics.drawString((new StringBuffer(String.valueOf(s)))
            .append("[1-8]").toString(), 4, 30
            * frame.cellWidth / 100 + i * rowStep);
        // A name equal to Reserved gets no second [9-16] line.
        if (s.equals("Reserved")) {
          graphics.drawString(s, 4, 30 * frame.cellWidth / 100
              + i * rowStep);
        }
        else {
          graphics.drawString((new StringBuffer(String
            .valueOf(s))).append("[9-16]").toString(), 4,
            49 * frame.cellWidth / 100 + i * rowStep);
        }
      }

      // Four label lines for the 16 emLInt values, four per line, matching the 4 by 4 grid drawn
      // at the end of drawDataGrid().
      final String s = "emLInt";
      graphics.drawString((new StringBuffer(String.valueOf(s)))
          .append("[1-4]").toString(), 4, 35
          * frame.cellWidth / 100 + 3 * rowStep);
      graphics.drawString((new StringBuffer(String.valueOf(s)))
          .append("[5-8]").toString(), 4, 54
          * frame.cellWidth / 100 + 3 * rowStep);
      graphics.drawString((new StringBuffer(String.valueOf(s)))
          .append("[9-12]").toString(), 4, 73
          * frame.cellWidth / 100 + 3 * rowStep);
      graphics.drawString((new StringBuffer(String.valueOf(s)))
          .append("[13-16]").toString(), 4, 92
          * frame.cellWidth / 100 + 3 * rowStep);
      // Label for the four event values that drawDataGrid() draws on the third row when index3 is
      // 1.
      graphics.drawString("emEvent[1-4]", 4, 31
          * frame.cellWidth / 100 + 2 * rowStep);
    }
    // Values are drawn after the labels and grid so their clearRect calls do not erase the lines
    // drawn here.
    drawDataGrid(graphics);
  }

  // -----------------------------------------------------------
  // Relay view data values
  // -----------------------------------------------------------
  private void drawDataGrid(final Graphics graphics)
  {
    graphics.setColor(Colors.blackText);
    // The four emEvent values come from typeCodes[7], positions 0 to 3, on the third row of page
    // 1.
    if (frame.index3 == 1) {
      graphics.clearRect(
        dataLeft,
        16 * frame.cellWidth / 100 + (rowHeight << 1),
        getSize().width - dataLeft - 2, 16);
      for (int i = 0; i < 4; i++)
        graphics.drawString(
          formatWord(frame.model.lookupNumeric(
            frame.typeCodes[7], i)),
          dataLeft + i * columnWidth,
          31 * frame.cellWidth / 100 + (rowHeight << 1));
    }
    for (int i = 0; i < 5; i++) {
      // Page 1 has only two named rows, so rows 2 and above are skipped here.
      if (frame.index3 == 1 && i > 1)
        break;
      // Clears the old numbers of this row before drawing, because the view is painted without a
      // full background clear.
      graphics
          .clearRect(dataLeft,
            17 * frame.cellWidth / 100 + i * (rowHeight + 1),
            getSize().width - dataLeft - 2 * frame.cellWidth
                / 100,
            rowHeight - 4 * frame.cellWidth / 100);
      // Row 3 shows positions 16 to 31 of typeCodes[3], eight on each of its two lines, which
      // matches the Relay[17-24] and Relay[25-32] labels.
      if (i == 3) {
        for (int i2 = 0; i2 < 8; i2++) {
          graphics.drawString(
            formatWord(frame.model
              .lookupNumeric(
                frame.typeCodes[3],
                i2 + 16)),
            dataLeft + i2 * columnWidth,
            30 * frame.cellWidth / 100 + i * rowHeight);
          graphics.drawString(
            formatWord(frame.model
              .lookupNumeric(
                frame.typeCodes[3],
                i2 + 24)),
            dataLeft + i2 * columnWidth,
            49 * frame.cellWidth / 100 + i * rowHeight);
        }
      }
      else {
        // Other rows use the type code at i + index3 * 5, showing positions 0 to 7 on the first
        // line and 8 to 15 on the second.
        for (int i2 = 0; i2 < 8; i2++) {
          graphics.drawString(
            formatWord(frame.model
              .lookupNumeric(
                frame.typeCodes[i
                    + frame.index3
                    * 5], i2)),
            dataLeft + i2 * columnWidth,
            30 * frame.cellWidth / 100 + i * rowHeight);
          graphics
              .drawString(
                formatWord(frame.model
                  .lookupNumeric(
                    frame.typeCodes[i
                        + frame.index3
                        * 5],
                    i2 + 8)),
                dataLeft + i2 * columnWidth,
                49 * frame.cellWidth / 100 + i
                    * rowHeight);
        }

      }
    }

    // The emLInt block exists only on page 1.
    if (frame.index3 == 0)
      return;
    graphics.clearRect(dataLeft, 150 * frame.cellWidth / 100,
      getSize().width - dataLeft - 2, (rowHeight << 1) - 4);
    // Sixteen values read with type code 16 are drawn as a 4 by 4 grid; row i, column i2 reads
    // position i2 + 4 * i, so row 2, column 1 reads position 9.
    for (int i = 0; i < 4; i++) {
      for (int i2 = 0; i2 < 4; i2++)
        graphics
            .drawString(
              formatInt(frame.model.lookupNumeric(16, i2
                  + (i << 2))),
              dataLeft + (i2 * columnWidth << 1),
              165 * frame.cellWidth / 100 + i * rowHeight / 2);
    }
  }

  // -----------------------------------------------------------
  // DM16 data memory view
  // -----------------------------------------------------------
  private void drawDm16Header(final Graphics graphics)
  {
    // Draws the DM16 title, the full function bar, a yellow DM16 tag and a blue header with column
    // numbers 1 to 10.
    frame.setTitle(Messages.titleDm16);
    drawFunctionBar(graphics, 0);
    graphics.setColor(Color.yellow);
    graphics.fill3DRect(0, 0, 35 * frame.cellWidth / 100,
      12 * frame.cellWidth / 100, true);
    graphics.setColor(Colors.blackText);
    // A fresh font is built from the messages settings on each header draw; drawDm16Values()
    // switches back to valueFont.
    graphics.setFont(new Font(Messages.fontName, 0, 10
        + Messages.fontSizeOffset));
    graphics.drawString("DM16", 2, 10 * frame.cellWidth / 100);
    graphics.setColor(Colors.blue);
    graphics.fillRect(35 * frame.cellWidth / 100, 0, getSize().width
        - 35 * frame.cellWidth / 100, 12 * frame.cellWidth / 100);
    graphics.setColor(Colors.white);
    // Column headers are one cellWidth apart, the same spacing as the ten value columns below.
    for (int i = 0; i < 10; i++)
      graphics.drawString(String.valueOf(i + 1), 40
          * frame.cellWidth / 100 + i * cellWidth, 10
          * frame.cellWidth / 100);

    graphics.setColor(Colors.blackText);
    graphics.drawLine(0, 12 * frame.cellWidth / 100,
      488 * frame.cellWidth / 100, 12 * frame.cellWidth / 100);
    graphics.drawLine(35 * frame.cellWidth / 100, 0, 35
        * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.drawLine(0, 240 * frame.cellWidth / 100,
      488 * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.setColor(Colors.brown);
  }

  private void drawDm16Values(final Graphics graphics)
  {
    graphics.setFont(frame.valueFont);
    // Clears the row-label column so numbers from a previous page do not show through.
    graphics.clearRect(2, 13 * frame.cellWidth / 100,
      30 * frame.cellWidth / 100, 224 * frame.cellWidth / 100);
    // Even rows use the brown colour left by the header, odd rows black. Each label is the 1-based
    // index of the row's first word: 160 words per page, 10 per row, so page 2 row 3 shows 2 * 160
    // + 30 + 1 = 351.
    for (int row = 0; row < 16; row += 2)
      graphics.drawString(String.valueOf(frame.index1 * 160 + row
          * 10 + 1), 5, 25 * frame.cellWidth / 100 + row
          * lineHeight);

    graphics.setColor(Colors.blackText);
    for (int row = 1; row < 16; row += 2)
      graphics.drawString(String.valueOf(frame.index1 * 160 + row
          * 10 + 1), 5, 25 * frame.cellWidth / 100 + row
          * lineHeight);

    // Clears the whole 10 by 16 value area; lineHeight << 4 is sixteen line heights.
    graphics.clearRect(36 * frame.cellWidth / 100,
      14 * frame.cellWidth / 100, cellWidth * 10, lineHeight << 4);
    HexParser rootobj2 = TL50.plcMonitor;
    graphics.setColor(Colors.brown);
    for (int row = 0; row < 16; row += 2) {
      for (int col = 0; col < 10; col++) {
        int valIdx;
        // Words at or beyond frame.timerValue are shown as " - ", so the count of valid words
        // limits what is read from wordStore.
        if ((valIdx = frame.index1 * 160 + row * 10 + col) < frame.timerValue)
          graphics
              .drawString(
                formatWord(rootobj2.wordStore[valIdx]),
                40 * frame.cellWidth / 100 + col
                    * cellWidth,
                25 * frame.cellWidth / 100 + row
                    * lineHeight);
        else
          graphics.drawString(" - ", 40 * frame.cellWidth
              / 100 + col * cellWidth, 25
              * frame.cellWidth / 100 + row * lineHeight);
      }
    }

    graphics.setColor(Colors.blackText);
    for (int row = 1; row < 16; row += 2) {
      for (int col = 0; col < 10; col++) {
        int valIdx;
        if ((valIdx = frame.index1 * 160 + row * 10 + col) < frame.timerValue)
          graphics
              .drawString(
                formatWord(rootobj2.wordStore[valIdx]),
                40 * frame.cellWidth / 100 + col
                    * cellWidth,
                25 * frame.cellWidth / 100 + row
                    * lineHeight);
        else
          graphics.drawString(" - ", 40 * frame.cellWidth
              / 100 + col * cellWidth, 25
              * frame.cellWidth / 100 + row * lineHeight);
      }
    }

    // The highlight is drawn only when selectedRow falls on the current page of 160 words.
    if (frame.selectedRow < (frame.index1 + 1) * 160
        && frame.selectedRow >= frame.index1 * 160) {
      graphics.setColor(Colors.blue);
      // The offset within the page gives row by division and column by remainder, so offset 23
      // lands on row 2, column 3, and the selected word is redrawn in white on a blue cell.
      final int highlightY = lineHeight + (frame.selectedRow
          - frame.index1 * 160)
          / 10 * lineHeight;
      final int highlightX = 38 + (frame.selectedRow - frame.index1
          * 160)
          % 10 * cellWidth;
      graphics.fillRect(highlightX, highlightY - 1,
        40 * frame.cellWidth / 100, lineHeight);
      graphics.setColor(Colors.white);
      graphics
          .drawString(formatWord(rootobj2.wordStore[frame.selectedRow]),
            highlightX + 2, highlightY + 10);
    }
  }

  // -----------------------------------------------------------
  // DM32 data memory view (pairs of 16-bit words)
  // -----------------------------------------------------------
  private void drawDm32Header(final Graphics graphics)
  {
    frame.setTitle(Messages.titleDm32);
    drawFunctionBar(graphics, 0);
    graphics.setColor(Color.yellow);
    graphics.fill3DRect(0, 0, 35 * frame.cellWidth / 100,
      12 * frame.cellWidth / 100, true);
    graphics.setColor(Colors.blackText);
    graphics.setFont(new Font(Messages.fontName, 0, 10
        + Messages.fontSizeOffset));
    graphics.drawString("DM32", 2, 10 * frame.cellWidth / 100);
    graphics.setColor(Colors.blue);
    graphics.fillRect(35 * frame.cellWidth / 100, 0, getSize().width
        - 35 * frame.cellWidth / 100, 12 * frame.cellWidth / 100);
    graphics.setColor(Colors.white);
    for (int i = 0; i < 5; i++)
      graphics.drawString(String.valueOf(i + 1), 40
          * frame.cellWidth / 100 + (i * cellWidth << 1),
        10 * frame.cellWidth / 100);

    graphics.setColor(Colors.blackText);
    graphics.drawLine(0, 12 * frame.cellWidth / 100,
      488 * frame.cellWidth / 100, 12 * frame.cellWidth / 100);
    graphics.drawLine(35 * frame.cellWidth / 100, 0, 35
        * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.drawLine(0, 240 * frame.cellWidth / 100,
      488 * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.setColor(Colors.brown);
  }

  private void drawDm32Values(final Graphics graphics)
  {
    graphics.setFont(frame.valueFont);
    graphics.clearRect(2, 13 * frame.cellWidth / 100,
      30 * frame.cellWidth / 100, 224 * frame.cellWidth / 100);
    // Each row holds five 32-bit values, so labels count pairs: page 1 row 2 shows 80 + 10 + 1 =
    // 91.
    for (int row = 0; row < 16; row += 2)
      graphics.drawString(String.valueOf(frame.index1 * 160 / 2
          + row * 10 / 2 + 1), 5,
        25 * frame.cellWidth / 100 + row * lineHeight);

    graphics.setColor(Colors.blackText);
    for (int row = 1; row < 16; row += 2)
      graphics.drawString(String.valueOf(frame.index1 * 160 / 2
          + row * 10 / 2 + 1), 5,
        25 * frame.cellWidth / 100 + row * lineHeight);

    graphics.clearRect(36 * frame.cellWidth / 100,
      14 * frame.cellWidth / 100, cellWidth * 10, lineHeight << 4);
    HexParser rootobj2 = TL50.plcMonitor;
    graphics.setColor(Colors.brown);
    for (int row = 0; row < 16; row += 2) {
      // Column index steps by two words per value, and the x offset col * cellWidth spaces each
      // value over two cell widths.
      for (int col = 0; col < 10; col += 2) {
        int valIdx;
        // The first word is the high half and the next word the low half, each masked to 16 bits,
        // so words 1 and 2 give 65538.
        if ((valIdx = frame.index1 * 160 + row * 10 + col) < frame.timerValue)
          graphics
              .drawString(
                formatInt((rootobj2.wordStore[valIdx] & 0xffff) << 16
                    | rootobj2.wordStore[valIdx + 1] & 0xffff),
                40 * frame.cellWidth / 100 + col
                    * cellWidth,
                25 * frame.cellWidth / 100 + row
                    * lineHeight);
        else
          graphics.drawString(" - ", 40 * frame.cellWidth
              / 100 + col * cellWidth, 25
              * frame.cellWidth / 100 + row * lineHeight);
      }
    }

    graphics.setColor(Colors.blackText);
    for (int row = 1; row < 16; row += 2) {
      for (int col = 0; col < 10; col += 2) {
        int valIdx;
        if ((valIdx = frame.index1 * 160 + row * 10 + col) < frame.timerValue)
          graphics
              .drawString(
                formatInt((rootobj2.wordStore[valIdx] & 0xffff) << 16
                    | rootobj2.wordStore[valIdx + 1] & 0xffff),
                40 * frame.cellWidth / 100 + col
                    * cellWidth,
                25 * frame.cellWidth / 100 + row
                    * lineHeight);
        else
          graphics.drawString(" - ", 40 * frame.cellWidth
              / 100 + col * cellWidth, 25
              * frame.cellWidth / 100 + row * lineHeight);
      }
    }

    // Same page test and position formula as the DM16 view, but the selected word is shown paired
    // with the word after it.
    if (frame.selectedRow < (frame.index1 + 1) * 160
        && frame.selectedRow >= frame.index1 * 160) {
      graphics.setColor(Colors.blue);
      final int highlightY = lineHeight + (frame.selectedRow
          - frame.index1 * 160)
          / 10 * lineHeight;
      final int highlightX = 38 + (frame.selectedRow - frame.index1
          * 160)
          % 10 * cellWidth;
      graphics.fillRect(highlightX, highlightY - 1,
        40 * frame.cellWidth / 100, lineHeight);
      graphics.setColor(Colors.white);
      graphics
          .drawString(
            formatInt((rootobj2.wordStore[frame.selectedRow] & 0xffff) << 16
                | rootobj2.wordStore[frame.selectedRow + 1] & 0xffff),
            highlightX + 2, highlightY + 10);
    }
  }

  // -----------------------------------------------------------
  // String variables A$ .. Z$ view
  // -----------------------------------------------------------
  private void drawTextList(final Graphics graphics)
  {
    // Lists the string variables A$ to Z$, seven per page, with the value column starting right of
    // the divider at x 30 scaled.
    frame.setTitle(Messages.titleTextList);
    drawFunctionBar(graphics, 1);
    graphics.setColor(Colors.blackText);
    graphics.drawLine(30 * frame.cellWidth / 100, 0, 30
        * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.drawLine(0, 240 * frame.cellWidth / 100,
      488 * frame.cellWidth / 100, 240 * frame.cellWidth / 100);
    graphics.setColor(Colors.navy);
    graphics.setFont(frame.labelFont);
    graphics.clearRect(31 * frame.cellWidth / 100, 0,
      460 * frame.cellWidth / 100, listRowHeight * 7);
    // The row limit stops at index 25, the letter Z, so page 3 shows only V$ to Z$ and leaves the
    // remaining two rows empty.
    for (int row = 0; row < 7 && frame.index2 * 7 + row <= 25; row++) {
      graphics.drawString(
        (new StringBuffer(String.valueOf((char) (65 + row
            + frame.index2 * 7))))
            .append("$").toString(),
        7 * frame.cellWidth / 100, 20 * frame.cellWidth / 100
            + row * listRowHeight);
      // The string shown is names[row + index2 * 7], the same index used to build the letter
      // label.
      final String lbl = TL50.plcMonitor.names[row
          + frame.index2 * 7];
      // Text longer than 50 characters is split over two lines at character 50, so a 70 character
      // string shows 50 above and 20 below.
      if (lbl.length() > 50) {
        graphics
            .drawString(lbl.substring(0, 50),
              35 * frame.cellWidth / 100,
              15 * frame.cellWidth / 100 + row
                  * listRowHeight);
        graphics
            .drawString(lbl.substring(50),
              35 * frame.cellWidth / 100,
              28 * frame.cellWidth / 100 + row
                  * listRowHeight);
      }
      else {
        graphics.drawString(lbl,
          35 * frame.cellWidth / 100, 15 * frame.cellWidth
              / 100 + row * listRowHeight);
      }
    }

  }

  // -----------------------------------------------------------
  // Value formatting helpers
  // -----------------------------------------------------------
  private String formatInt(final int v)
  {
    // In hex mode the full 32 bits are shown, so -1 becomes FFFFFFFF; otherwise the signed decimal
    // value is used.
    if (frame.forceHeld) {
      return Integer.toHexString(v).toUpperCase();
    }
    return String.valueOf(v);
  }

  private String formatWord(final int v)
  {
    // Hex output is masked to 16 bits so a negative word such as -1 shows FFFF, while decimal
    // keeps the sign and shows -1.
    if (frame.forceHeld)
      return Integer.toHexString(v & 0xffff).toUpperCase();
    else
      return String.valueOf(v);
  }

  // -----------------------------------------------------------
  // Variables, HSC and analog values on the overview screen
  // -----------------------------------------------------------
  public final void refreshStatic()
  {
    // Only marks the values for redraw; the drawing happens in the next paint().
    staticDirty = true;
    repaint();
  }

  private void drawStaticValues(final Graphics gfx)
  {
    // Values are laid out only for the overview screen, so other banks skip all drawing here.
    if (frame.bank != 0)
      return;
    gfx.setFont(frame.valueFont);
    gfx.setColor(Colors.blackText);
    HexParser rootobj1 = TL50.plcMonitor;
    final int[] counters = rootobj1.counters;
    // Erases the five column blocks of the A to Y values before redrawing them.
    for (int i = 0; i < 5; i++)
      gfx.clearRect(20 + i * groupWidth, 1, 74 * frame.cellWidth / 100,
        65 * frame.cellWidth / 100);

    // Row k of column i shows counters[i + 5k], matching the letters drawn by paint(), so column
    // 2, row 3 shows counters[17], letter R.
    for (int i = 0; i < 5; i++) {
      gfx.drawString(formatInt(counters[i]), 20 * frame.cellWidth / 100
          + i * groupWidth, 12 * frame.cellWidth / 100);
      gfx.drawString(formatInt(counters[i + 5]),
        20 * frame.cellWidth / 100 + i * groupWidth, 25
            * frame.cellWidth / 100);
      gfx.drawString(formatInt(counters[i + 10]),
        20 * frame.cellWidth / 100 + i * groupWidth, 38
            * frame.cellWidth / 100);
      gfx.drawString(formatInt(counters[i + 15]),
        20 * frame.cellWidth / 100 + i * groupWidth, 51
            * frame.cellWidth / 100);
      gfx.drawString(formatInt(counters[i + 20]),
        20 * frame.cellWidth / 100 + i * groupWidth, 64
            * frame.cellWidth / 100);
    }

    // Z gets its own clear and draw on the row shared with the HSC values.
    gfx.clearRect(20 * frame.cellWidth / 100, 67 * frame.cellWidth / 100,
      74 * frame.cellWidth / 100, 11 * frame.cellWidth / 100);
    gfx.drawString(formatInt(counters[25]), 20 * frame.cellWidth / 100,
      77 * frame.cellWidth / 100);

    rootobj1 = TL50.plcMonitor;
    // Each HSC value is cleared and redrawn at the same x as its caption offset, one hscSpacing
    // apart.
    final int[] hscVals = rootobj1.highs;
    for (int i = 0; i < 3; i++) {
      gfx.clearRect(138 * frame.cellWidth / 100 + i * hscSpacing,
        67 * frame.cellWidth / 100, 76 * frame.cellWidth / 100,
        11 * frame.cellWidth / 100);
      gfx.drawString(formatInt(hscVals[i]),
        138 * frame.cellWidth / 100 + i * hscSpacing, 77
            * frame.cellWidth / 100);
    }

    // Clears each analog channel column, five pixels narrower than the pitch so the divider lines
    // drawn by paint() survive.
    for (int i = 0; i < 8; i++)
      gfx.clearRect(64 * frame.cellWidth / 100 + i * pitch,
        93 * frame.cellWidth / 100, pitch - 5, 70 * frame.cellWidth
            / 100);

    HexParser rootobj2 = TL50.plcMonitor;
    // Five value rows per channel from staticY down, aligned under the ADC 1-8, 9-16, DAC 1-8,
    // 9-16 and PWM 1-8 captions: analogs[i] and [i+8], durations[i] and [i+8], then pulses[i].
    for (int i = 0; i < 8; i++) {
      gfx.drawString(formatInt(rootobj2.analogs[i]), 65
          * frame.cellWidth / 100 + i * pitch, staticY);
      gfx.drawString(formatInt(rootobj2.analogs[i + 8]), 65
          * frame.cellWidth / 100 + i * pitch, staticY + 13
          * frame.cellWidth / 100);
      gfx.drawString(formatInt(rootobj2.durations[i]), 65
          * frame.cellWidth / 100 + i * pitch, staticY + 27
          * frame.cellWidth / 100);
      gfx.drawString(formatInt(rootobj2.durations[i + 8]), 65
          * frame.cellWidth / 100 + i * pitch, staticY + 40
          * frame.cellWidth / 100);
      gfx.drawString(formatInt(rootobj2.pulses[i]), 65
          * frame.cellWidth / 100 + i * pitch, staticY + 54
          * frame.cellWidth / 100);
    }

  }

  // -----------------------------------------------------------
  // Refresh date, day and time lines
  // -----------------------------------------------------------
  public final void updateDate()
  {
    // Clock strings are only built on the overview screen.
    if (frame.bank != 0)
      return;
    // Joins dateParts[0], [1] and [2] with slashes.
    setDateText((new StringBuffer())
        .append(
          String.valueOf(TL50.plcMonitor.dateParts[0]))
        .append("/")
        .append(
          String.valueOf(TL50.plcMonitor.dateParts[1]))
        .append("/")
        .append(
          String.valueOf(TL50.plcMonitor.dateParts[2]))
        .toString());
    // dateParts[3] is used 1-based to pick the day name, so 3 selects dayNames[2], and the number
    // itself is shown in brackets after the name.
    setDayText((new StringBuffer())
        .append(
          frame.dayNames[TL50.plcMonitor.dateParts[3] - 1])
        .append(" (")
        .append(
          TL50.plcMonitor.dateParts[3])
        .append(")").toString());
  }

  public final void updateTime()
  {
    if (frame.bank != 0)
      return;
    // Joins timeParts[0], [1] and [2] with colons, without zero padding, so 9, 5 and 7 show as
    // 9:5:7.
    setTimeText((new StringBuffer())
        .append(
          String.valueOf(TL50.plcMonitor.timeParts[0]))
        .append(":")
        .append(
          String.valueOf(TL50.plcMonitor.timeParts[1]))
        .append(":")
        .append(
          String.valueOf(TL50.plcMonitor.timeParts[2]))
        .toString());
  }

  public final void setDateText(final String dateStr)
  {
    // The flag is set before the text and both before repaint(), so the next paint() clears the
    // old line and draws the new string.
    dateDirty = true;
    dateText = dateStr;
    repaint();
  }

  public final void setTimeText(final String timeStr)
  {
    timeDirty = true;
    timeText = timeStr;
    repaint();
  }

  public final void setDayText(final String dayStr)
  {
    dayDirty = true;
    dayText = dayStr;
    repaint();
  }

  // -----------------------------------------------------------
  // Marks the status line dirty; the given text is not used
  // -----------------------------------------------------------
  public final void refreshStatus(final String statusMsg)
  {
    // The status flag only takes part in the paint() test for whether any region changed.
    statusDirty = true;
    repaint();
  }

  // -----------------------------------------------------------
  // Four-line message box on the overview screen
  // -----------------------------------------------------------
  public final void refreshNameBox()
  {
    // Marks the four message lines for redraw in the next paint().
    nameBoxDirty = true;
    repaint();
  }

  private void drawNameBox(final Graphics gfx)
  {
    // The box exists only on the overview screen.
    if (frame.bank != 0)
      return;
    for (int i = 0; i < 4; i++) {
      final String labelStr = TL50.plcMonitor.labels[i];
      gfx.setColor(Colors.paleYellow2);
      gfx.setFont(frame.labelFont);
      // Each line's strip is refilled with the box colour before its text is drawn, so shorter new
      // text does not leave old characters behind.
      gfx.fillRect(186 * frame.cellWidth / 100, 183
          * frame.cellWidth / 100 + i * 12 * frame.cellWidth / 100, 190
          * frame.cellWidth / 100, 13 * frame.cellWidth / 100);
      gfx.setColor(Colors.blackText);
      gfx.drawString(labelStr, 190 * frame.cellWidth / 100, 193
          * frame.cellWidth / 100 + i * 13 * frame.cellWidth / 100);
    }

  }
}

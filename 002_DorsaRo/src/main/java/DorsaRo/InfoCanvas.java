/*
 * Draws the PLC information panel of the ProgressIndicator dialog: the target model, five I/O
 * limits, the custom function count, and the program, data and file-space sizes from the monitor's
 * defaults array, followed by optional error text and a footer. Every coordinate is scaled by the
 * owner dialog's scale percentage. errorText and footerText are set from outside, and the next
 * paint or repaintNow picks them up.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

final class InfoCanvas extends Canvas
{
  /**
   * Kept from the most recent paint call because drawErrorText reads it, so drawErrorText must
   * only run after paint has set it.
   */
  private Graphics graphics;

  String errorText = "";
  public String footerText = "";
  private final ProgressIndicator owner;

  InfoCanvas(ProgressIndicator dialog)
  {
    owner = dialog;
  }

  /**
   * Coordinates are laid out for scale 100; each one is multiplied by owner.scale and then divided
   * by 100 with integer truncation. With fontSizeOffset 2 the scale is 110, so the box at 40,25
   * lands at 44,27 (27.5 truncated).
   */
  public final void paint(Graphics graphics_)
  {
     graphics = graphics_;

     graphics.setFont(new java.awt.Font(Messages.labelFontName, Font.PLAIN, 12 + Messages.fontSizeOffset));
     graphics.setColor(getBackground());
     graphics.fillRect(0, 0, getSize().width, getSize().height);
     graphics.setColor(Color.white);
     // Fills a white band across the full width, 230 scaled units high, on top of the background
     // fill.
     graphics.fillRect(0, 0, getSize().width, (230 * owner.scale)/100);
     graphics.setColor(Colors.lightBlue4);
     graphics.fillRect((40 * owner.scale)/100 , (25 * owner.scale)/100, (270 * owner.scale)/100, (186 * owner.scale)/100);
     graphics.setColor(Color.black);
     graphics.drawRect((40 * owner.scale)/100 , (25 * owner.scale)/100, (270 * owner.scale)/100, (186 * owner.scale)/100);
     graphics.drawString("Target PLC Model: " + owner.owner.transfer.model, (80 * owner.scale)/100, (20 * owner.scale)/100);

     graphics.drawString("I/O Limits:",  (60 * owner.scale)/100,  (42 * owner.scale)/100);
     // Rows 0 to 4 pair Messages.ioTypeNames with defaults at the same index, stepping 18 scaled
     // units down from y 42, so the last row is at 114. The CusFn row uses 90 units plus two
     // pixels, placing it just below where a sixth row would fall.
     for(int idx = 0; idx < 5; idx++)
     {
        graphics.drawString(Messages.ioTypeNames[idx], (120 * owner.scale)/100, (42 * owner.scale)/100 + idx * (18 * owner.scale)/100);
        graphics.drawString(" =  " + TL50.plcMonitor.defaults[idx], (220 * owner.scale)/100, (42 * owner.scale)/100 + idx * (18 * owner.scale)/100);
     }
     graphics.drawString("CusFn", (120 * owner.scale)/100, (42 * owner.scale)/100 + (90 * owner.scale)/100 + 2);
     // defaults is read at indices 0 to 7 and 9, so it needs at least ten entries. Index 9 is
     // shown in K.
     graphics.drawString(" =  " + TL50.plcMonitor.defaults[6], (220 * owner.scale)/100, (42 * owner.scale)/100 + (90 * owner.scale)/100 + 2);

     graphics.drawString("Max Program Size", (60 * owner.scale)/100, (165 * owner.scale)/100);
     graphics.drawString(" =  " + TL50.plcMonitor.defaults[5], (200 * owner.scale)/100, (165 * owner.scale)/100);

     graphics.drawString("Max Data EEPROM", (60 * owner.scale)/100, (182 * owner.scale)/100);
     graphics.drawString(" =  " + TL50.plcMonitor.defaults[7], (200 * owner.scale)/100, (182 * owner.scale)/100);

     graphics.drawString("Total File Space", (60 * owner.scale)/100, (199 * owner.scale)/100);
     graphics.drawString(" =  " + TL50.plcMonitor.defaults[9] + "K", (200 * owner.scale)/100, (199 * owner.scale)/100);
     // Separator at y 143 splits the I/O limit rows from the memory size rows beneath.
     graphics.drawLine((40 * owner.scale)/100 , (143 * owner.scale)/100, (310 * owner.scale)/100, (143 * owner.scale)/100);

     // The error strip (y 208 to 228) is painted before the footer, whose baseline is at 225, so
     // footer text stays on top where the two overlap.
     if(!errorText.equals("")) drawErrorText();
     graphics.drawString(footerText, (20 * owner.scale)/100, (225 * owner.scale)/100);
  }

  private final void drawErrorText()
  {
     Graphics graphics = this.graphics;
     graphics.setColor(Color.white);
     graphics.fillRect((40 * owner.scale)/100 , (208 * owner.scale)/100, (270 * owner.scale)/100, (20 * owner.scale)/100);
     graphics.setColor(Color.black);
     graphics.drawString(errorText, (50 * owner.scale)/100, (220 * owner.scale)/100);
  }

  public final void repaintNow()
  {
    // Paints at once on the component's current graphics instead of queuing a repaint, so new text
    // is drawn before this call returns.
    paint(getGraphics());
  }
}

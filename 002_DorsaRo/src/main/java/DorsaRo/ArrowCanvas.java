package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the left and right tab arrows, one in each 20-pixel box at the two ends of a strip
 * baseWidth + 40 wide.
 */
final class ArrowCanvas extends Canvas {
  // Handle to the LabelLookup instance to which this object belongs
  private final LabelLookup frame;

  // Constructor
  public ArrowCanvas(LabelLookup parent) {
    super();
    this.frame = parent;

    // Listen for clicks on the arrows
    addMouseListener(new ArrowClickListener(this));
  }

  /**Provide the content of the Canvas
    */
  public final void paint(Graphics g) {
    int[] xPoints = new int[3];
    int[] yPoints = new int[3];

    // Blank out the background by drawing a rectangle
    g.setColor(Colors.beige);
    g.fillRect (0, 0, 20, 21);
    g.fillRect (frame.baseWidth + 20, 0, 20, 21);

    // Draw a retangular frame around the arrows
    g.setColor(Colors.blackText);
    g.drawRect (0, 0, 20, 21);
    g.drawRect(frame.baseWidth + 20, 0, 20, 21);

    // Draw an arrow pointing left
    xPoints[0] = 4;
    // The left arrow's tip is at x 4 and its base at x 13, spanning y 5 to 15.
    xPoints[2] = xPoints[1] = xPoints[0] + 9;
    yPoints[0] = 10;
    yPoints[1] = yPoints[0] - 5;
    yPoints[2] = yPoints[0] + 5;
    g.setColor(Color.red);
    g.fillPolygon(xPoints, yPoints, 3);
    // Draw an arrow pointing right
    xPoints[0] = xPoints[2] =
      frame.baseWidth + 27;
    xPoints[1] = xPoints[0] + 9;
    yPoints[1] = 10;
    yPoints[0] = yPoints[1] - 5;
    yPoints[2] = yPoints[1] + 5;
    g.setColor(Color.red);
    g.fillPolygon(xPoints, yPoints, 3);
  }

  // Accessor method
  static LabelLookup getFrame(ArrowCanvas arrowCanvas) {
    return arrowCanvas.frame;
  }
}

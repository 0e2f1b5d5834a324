/*
 * Draws a strip with two red triangle buttons and hands mouse presses on it to ArrowClickHandler,
 * which switches the editor's pane. The left button sits at x 0 and the right one sits just past
 * the editor's label width. The handler reads the editor back through the static getEditor
 * accessor.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class ArrowBarCanvas
extends Canvas {
    private final FunctionEditor editor;

    public ArrowBarCanvas(FunctionEditor editor) {
        this.editor = editor;
        this.addMouseListener(new ArrowClickHandler(this));
    }

    public final void paint(Graphics graphics) {
        int[] xPoints = new int[3];
        int[] yPoints = new int[3];
        graphics.setColor(Colors.buttonFill);
        graphics.fillRect(0, 0, 20, 21);
        // The second button starts at labelWidth + 20, so with a labelWidth of 100 it spans x 120
        // to 140.
        graphics.fillRect(this.editor.labelWidth + 20, 0, 20, 21);
        graphics.setColor(Colors.text);
        graphics.drawRect(0, 0, 20, 21);
        graphics.drawRect(this.editor.labelWidth + 20, 0, 20, 21);
        // left-pointing arrow
        xPoints[0] = 4;
        xPoints[2] = xPoints[1] = xPoints[0] + 9;
        yPoints[0] = 10;
        yPoints[1] = yPoints[0] - 5;
        yPoints[2] = yPoints[0] + 5;
        graphics.setColor(Color.red);
        graphics.fillPolygon(xPoints, yPoints, 3);
        // right-pointing arrow
        xPoints[0] = xPoints[2] = this.editor.labelWidth + 27;
        xPoints[1] = xPoints[0] + 9;
        yPoints[1] = 10;
        yPoints[0] = yPoints[1] - 5;
        yPoints[2] = yPoints[1] + 5;
        graphics.setColor(Color.red);
        graphics.fillPolygon(xPoints, yPoints, 3);
    }

    static FunctionEditor getEditor(ArrowBarCanvas arrowBarCanvas) {
        return arrowBarCanvas.editor;
    }
}

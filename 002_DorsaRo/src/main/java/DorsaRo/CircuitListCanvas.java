/*
 * Draws the circuit table: a header row, then five rows, each with a blue rounded box numbered 1
 * to 5, the entry's value and its label. The values and labels are read from the dialog's entries
 * array on every paint, and all coordinates are scaled by dialog.scale/100.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

final class CircuitListCanvas extends Canvas
{
    private final CircuitDialog dialog;

    public CircuitListCanvas(CircuitDialog circuitdialog)
    {
        dialog = circuitdialog;
    }

    public final void paint(Graphics g)
    {
        Graphics g1 = this.getGraphics();
        // Top-left of the first box; each later row is placed relative to this point.
        Point point = new Point((15 * dialog.scale) / 100, (60 * dialog.scale) / 100);
        g1.setColor(Color.black);
        g1.drawString(Messages.numberHeader, (15 * dialog.scale) / 100, (15 * dialog.scale) / 100);
        g1.drawString("Circuit #", (80 * dialog.scale) / 100, (15 * dialog.scale) / 100);
        g1.drawString(Messages.labelHeader, (160 * dialog.scale) / 100, (15 * dialog.scale) / 100);
        for(int i = 0; i < 5; i++)
        {
            g1.setColor(Color.blue);
            // Rows are cellSize+5 apart: at scale 100 the box side is 17, so row i starts at y
            // 60+22i and row 2 starts at 104.
            g1.fillRoundRect(point.x, point.y + (i * (dialog.cellSize + 5)), dialog.cellSize, dialog.cellSize, 5, 5);
            g1.setColor(Color.black);
            g1.drawRoundRect(point.x, point.y + (i * (dialog.cellSize + 5)), dialog.cellSize, dialog.cellSize, 5, 5);
            g1.setColor(Color.white);
            // The baseline sits 13 scaled units below the box top, which puts the digit inside the
            // box; the value and label on the same row share this baseline.
            g1.drawString(String.valueOf(i + 1), point.x + (5 * dialog.scale) / 100, point.y + (13 * dialog.scale) / 100 + (i * (dialog.cellSize + 5)));
            g1.setColor(Color.black);
            g1.drawString(String.valueOf(dialog.entries[i].value), (85 * dialog.scale) / 100, point.y + (13 * dialog.scale) / 100 + (i * (dialog.cellSize + 5)));
            g1.drawString(dialog.entries[i].label, (165 * dialog.scale) / 100, point.y + (13 * dialog.scale) / 100 + (i * (dialog.cellSize + 5)));
        }

    }
}

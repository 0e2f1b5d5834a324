/*
 * Selects a circuit when a box in the canvas's left column is pressed, then loads that entry into
 * the fields.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CircuitMouseAdapter extends MouseAdapter
{
    private final CircuitDialog dialog;

    CircuitMouseAdapter(CircuitDialog circuitdialog)
    {
        dialog = circuitdialog;
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
        int x = mouseevent.getX();
        int y = mouseevent.getY();
        if(x >= 15 && x < 32)
        {
            // The click is tested against fixed pixel values, not scaled ones. With cellSize 17
            // the rows are 22 apart, so y=104 gives (104-60)/22 = 2, which is the third circuit.
            int row = (y - 60) / (dialog.cellSize + 5);
            // ignore clicks above or below the row of boxes
            if(row >= 0 && row < dialog.entries.length)
            {
                dialog.circuitChoice.select(row);
                dialog.loadSelectedEntry();
            }
        }
    }
}

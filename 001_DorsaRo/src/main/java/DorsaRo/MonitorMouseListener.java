/*
 * Maps clicks in the monitor window to MonitorFrame actions. Below y = 220, the x position picks
 * one of eight button columns from frame.columnX. Above that row, only the top-left corner
 * responds, by opening the jump dialog. A right click turns the paging columns into jumps to the
 * first or last page.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MonitorMouseListener extends MouseAdapter
{
    private final MonitorFrame frame;

    MonitorMouseListener(MonitorFrame frame)
    {
        super();
        this.frame = frame;
    }

    public final void mousePressed(MouseEvent me)
    {
        int x = me.getX();
        int y = me.getY();
        int rightButton;
        // A mask equal to 4 (InputEvent.BUTTON3_MASK) counts as the right button, and any added
        // modifier key makes the click count as left.
        if (me.getModifiers() == 4)
        {
            rightButton = 1;
        } else
        {
            rightButton = 0;
        }
        frame.canvas.enableBackgroundErase();

        if (y > 220)
        {
            int col; //col is the found index for the column
            // The loop stops at the first column whose bounds strictly contain x. At scale 100, x
            // = 100 lies between 96 and 152, so col is 1 and the page goes back. A click on a
            // boundary or left of 10 runs col to 8, which no case handles.
            for (col = 0; col < frame.columnX.length - 1; col++)
            {
                if (x > frame.columnX[col] && x < frame.columnX[col + 1])
                {
                    break;
                }
            }
            switch (col)
            {
                case 0:
                    frame.toggleFlagB();
                    return;

                case 1:
                    if (rightButton != 0)
                    {
                        frame.resetIndex();
                        return;
                    }
                    frame.decrementIndex();
                    return;

                case 2:
                    if (rightButton != 0)
                    {
                        frame.setIndexMax();
                        return;
                    }
                    frame.incrementIndex();
                    return;

                case 3:
                    frame.toggleFlagA();
                    return;

                case 4:
                    frame.showEditDialog();
                    return;

                case 5:
                    frame.closeWindow();
                    return;

                case 6:
                    frame.moveSelectionLeft();
                    return;

                case 7:
                    frame.moveSelectionRight();
                    return;
            }
        } else
        {
            // Outside the button row, only clicks left of x 35 and above y 12 do anything.
            if (x < 35 && y < 12)
            {
                frame.showJumpDialog();
            }
        }
    }
}

/*
 * Turns key presses in the monitor window into MonitorFrame calls. The first switch handles
 * single-action keys and returns. Only keys it does not return on reach the second switch, which
 * does paging. Codes are KeyEvent VK values: 27 Escape, 37 and 39 the arrows, 67 to 74 the letters
 * C, D, E, H and J, and 112 F1.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//keyboard handler for variable monitor window
final class MonitorKeyListener extends KeyAdapter
{
    private final MonitorFrame frame;

    MonitorKeyListener(MonitorFrame frame)
    {
        super();
        this.frame = frame;
    }

    public final void keyPressed(KeyEvent ae)
    {
        switch (ae.getKeyCode())
        {
            case 27:
                frame.setVisible(false);
                return;

            case 39:
                frame.moveSelectionRight();
                return;

            case 37:
                frame.moveSelectionLeft();
                return;

            case 67:
                frame.closeWindow();
                return;

            case 68:
                // D and H preset toggleA before toggleFlagA flips it, so on focus 0 or 2, D leaves
                // toggleA false and H leaves it true.
                frame.toggleA = true;
                frame.toggleFlagA();
                return;

            case 69:
                frame.showEditDialog();
                return;

            case 72:
                frame.toggleA = false;
                frame.toggleFlagA();
                return;

            case 74:
                // J opens the jump dialog only on focus 1, then reaches the second switch, which
                // has no case for it.
                if (frame.focusKind == 1)
                {
                    frame.showJumpDialog();
                }
                break;

            case 112:
                //help
                HelpViewer viewer;
                (viewer = new HelpViewer(TL50.helpOwner, false, frame.app)).showTopic(Messages.helpFile, "viewvariable");
                return;
        }

        switch (ae.getKeyCode())
        {

            case 33:
                //pg up
                if (ae.getModifiers() == 2)
                {
                    frame.resetIndex();
                    return;
                }
                frame.decrementIndex();
                return;

            case 34:
                //pg dn
                if (ae.getModifiers() == 2)
                {
                    frame.setIndexMax();
                    return;
                }
                frame.incrementIndex();
        }

    }
}

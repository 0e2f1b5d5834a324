/*
 * Hides the monitor frame through hideFrame when its close box is used, and flags its canvas for a
 * full repaint whenever the window is activated.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//variable monitor window listener
final class MonitorWindowListener extends WindowAdapter
{
    private final MonitorFrame frame;

    MonitorWindowListener(MonitorFrame frame)
    {
        super();
        this.frame = frame;
    }

    public final void windowClosing(WindowEvent ae)
    {
        Object source;
        if ((source = ae.getSource()) == frame)
        {
            frame.hideFrame();
        }
    }

    public final void windowActivated(WindowEvent ae)
    {
        frame.canvas.enableBackgroundErase();
    }
}

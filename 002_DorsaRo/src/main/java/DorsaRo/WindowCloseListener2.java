/*
 * When the user closes the detail frame, this asks the owning panel to close its define dialog;
 * close requests from other windows are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter
{
    private final BreakpointPanel owner;

    WindowCloseListener2(BreakpointPanel panel)
    {
        this.owner = panel;
    }

    public final void windowClosing(WindowEvent event)
    {
        Object source;
        if ((source = event.getSource()) == this.owner.mainWindow.detailFrame)
        {
            this.owner.closeDefineDialog();
        }
    }
}

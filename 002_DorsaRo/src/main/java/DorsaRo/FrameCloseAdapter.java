/*
 * When the main frame's close box is used, this calls showStayTuned on the frame; the source check
 * ignores closing events from any other window.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseAdapter extends WindowAdapter
{
    private final TL50 frame;

    FrameCloseAdapter(TL50 mainframe)
    {
        frame = mainframe;
    }

    public final void windowClosing(WindowEvent windowevent)
    {
        Object obj;
        if ((obj = windowevent.getSource()) == frame)
        {
            frame.showStayTuned();
        }
    }
}

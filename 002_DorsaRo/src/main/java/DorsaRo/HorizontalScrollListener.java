/*
 * Converts the frame's horizontal scrollbar value, counted in cells, into a pixel offset on the
 * editor: value 3 with cellWidth 40 scrolls to 120. The editor is taken from TL50.editor at
 * construction.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class HorizontalScrollListener implements AdjustmentListener
{
    private EditorPanel scrolled;
    private final TL50 frame;

    HorizontalScrollListener(TL50 mainframe)
    {
        frame = mainframe;
        scrolled = TL50.editor;
    }

	
	
	
	
	
	
	public final void adjustmentValueChanged(AdjustmentEvent adjustmentevent)
    {
        scrolled.getHAdjustable().setValue(frame.horizontalScrollbar.getValue() * scrolled.cellWidth);
    }
}

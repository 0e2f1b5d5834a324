/*
 * Moves the editor's current line to the vertical scrollbar's value, committing any open edit with
 * true before the line changes. The editor is taken from TL50.editor at construction.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class VerticalScrollListener implements AdjustmentListener
{
    private EditorPanel scrolled;

    VerticalScrollListener(TL50 mainframe)
    {
        scrolled = TL50.editor;
    }

	
	
	
	
	
	public final void adjustmentValueChanged(AdjustmentEvent adjustmentevent)
    {
        if(scrolled.editing)
        {
            scrolled.commitEdit(true);
        }
        scrolled.setCurrentLine(adjustmentevent.getValue());
    }
}

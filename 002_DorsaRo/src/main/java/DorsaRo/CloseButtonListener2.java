/*
 * Forwards a Close button click to SearchEngine.onCloseClicked for the frame passed to the
 * constructor, which then hides that frame.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener2
    implements ActionListener
{
    private final SearchEngine dialog;

    CloseButtonListener2(SearchEngine dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent e)
    {
        SearchEngine.onCloseClicked(dialog, e);
    }
}

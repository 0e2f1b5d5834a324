/*
 * Passes the visitor Enabled checkbox's action events to SearchEngine.onVisitorEnabledToggled,
 * along with the frame supplied to the constructor.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VisitorEnabledListener
    implements ActionListener
{
    private final SearchEngine dialog;

    VisitorEnabledListener(SearchEngine dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent e)
    {
        SearchEngine.onVisitorEnabledToggled(dialog, e);
    }
}

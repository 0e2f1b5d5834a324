/*
 * Passes the user field's action event, raised when Enter is pressed in it, to
 * SearchEngine.onUserFieldAction with the owning frame.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserFieldActionListener
    implements ActionListener
{
    private final SearchEngine dialog;

    UserFieldActionListener(SearchEngine dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent e)
    {
        SearchEngine.onUserFieldAction(dialog, e);
    }
}

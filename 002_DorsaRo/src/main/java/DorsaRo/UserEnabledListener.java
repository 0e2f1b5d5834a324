/*
 * Passes the user Enabled checkbox's action events to SearchEngine.onUserEnabledToggled, together
 * with the frame given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserEnabledListener
    implements ActionListener
{
    private final SearchEngine dialog;

    UserEnabledListener(SearchEngine dialog1)
    {
        dialog = dialog1;
    }

    public final void actionPerformed(ActionEvent e)
    {
        SearchEngine.onUserEnabledToggled(dialog, e);
    }
}

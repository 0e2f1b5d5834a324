/*
 * Calls close on the Simulation window when its close box is used; the source check ignores
 * closing events from any other window.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OwnerWindowCloseAdapter extends WindowAdapter
{
    private final Simulation owner;

    OwnerWindowCloseAdapter(Simulation owner1)
    {
        owner = owner1;
    }

    public final void windowClosing(WindowEvent windowevent)
    {
        Object obj;
        if ((obj = windowevent.getSource()) == owner)
        {
            owner.close();
        }
    }
}

/*
 * A Runnable that shows a new DataCapture window owned by a fresh JFrame.
 */
package DorsaRo;

import javax.swing.JFrame;

final class DataCaptureLauncher implements Runnable
{

    public final void run()
    {
        (new DataCapture(new JFrame(), true)).setVisible(true);
    }
}

/*
 * Runnable that brings the given main frame to the front when it is run.
 */
package DorsaRo;

final class FrontRunner implements Runnable
{
    private final TL50 frame;

    FrontRunner(TL50 mainframe)
    {
        frame = mainframe;
    }

    public final void run()
    {
        frame.toFront();
    }
}

package DorsaRo;

/**
 * The simulator engine behind TL50.toolBar (nothing shows it as a bar): it owns the ladder
 * interpreter and, through it, the custom-function runtime.
 */
final class ToolBar
{
    private final CodeRunner runner;
    IoHandler ioHandler;

    ToolBar(TL50 owner)
    {
        runner = new CodeRunner(owner);
        ioHandler = runner.handler;
    }

    /** One scan of the compiled ladder program, custom functions included. */
    final void run()
    {
        runner.run();
    }

    /** One clock step of the simulation: a scan, then the custom-function interrupts due. */
    final void update()
    {
        run();
        ioHandler.serviceInterrupts();
    }
}

package DorsaRo;

/**
 * The simulator engine behind TL50.toolBar (nothing shows it as a bar): it owns the ladder
 * interpreter and, through it, the custom-function runtime.
 */
final class ToolBar
{
    private final CodeRunner runner;
    private final CommPort compiler;
    IoHandler ioHandler;

    ToolBar(TL50 owner)
    {
        runner = new CodeRunner(owner);
        ioHandler = runner.handler;
        compiler = owner.commPort;
    }

    /**
     * One scan of the compiled ladder program, custom functions included. It holds the compiler,
     * whose request is synchronized, so a compile never rewrites the code under a running scan;
     * after a failed compile (codeLen 0) there is no program to scan.
     */
    final void run()
    {
        synchronized (compiler)
        {
            if (compiler.codeLen > 0)
                runner.run();
        }
    }

    /** One clock step of the simulation: a scan, then the custom-function interrupts due. */
    final void update()
    {
        // The lock is reentrant, so run() taking it again inside is fine. Holding it across both
        // steps keeps a compile from coming between the scan and the interrupts.
        synchronized (compiler)
        {
            run();
            // Checked again because without compiled code there is nothing to service.
            if (compiler.codeLen > 0)
                ioHandler.serviceInterrupts();
        }
    }
}

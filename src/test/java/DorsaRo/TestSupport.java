package DorsaRo;

import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Shared by the tests: the main window, built once per test JVM the way TL50.main builds it (the
 * program keeps its parts in static fields, so there is one window), and the stand-in PLC server.
 */
final class TestSupport {

    static File installDir;
    private static TL50 window;

    // A print in a loop that a test leaves running (a simulator scan once filled 15 GB) stops at
    // 1 MB of output; a whole run prints some 20 kB.
    static {
        System.setOut(capped(System.out));
        System.setErr(capped(System.err));
    }

    static PrintStream capped(PrintStream to) {
        return new PrintStream(new OutputStream() {
            // 1 << 20 = 1,048,576 bytes.
            long left = 1 << 20;

            @Override
            public void write(int b) {
                // A single byte goes through the array write so that the cap and the lock apply.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                if (left <= 0) return;
                // A write that crosses the cap is cut to the bytes left; the cast cannot overflow,
                // since the value is at most len.
                to.write(b, off, (int) Math.min(len, left));
                // left goes to zero or below only once, so the notice prints once; later writes
                // return above.
                if ((left -= len) <= 0) to.println("\n[no more output: over 1 MB]");
            }

            @Override
            public void flush() {
                to.flush();
            }
        }, true);
    }

    /** The main window, built through TL50's start path; the start-up Open dialog is cancelled. */
    static synchronized TL50 mainWindow() throws Exception {
        if (window == null) {
            installDir = Files.createTempDirectory("tl50").toFile();
            Messages.installDir = installDir.getPath() + File.separator;
            Messages.languageFile = "en_language.txt";
            Messages.load();
            // The start-up Open chooser is cancelled once it has shown for a while: a cancel that
            // comes before its modal loop has started would leave main waiting on a hidden dialog.
            Thread closer = new Thread(() -> {
                try {
                    long seen = 0;
                    while (true) {
                        boolean showing = false;
                        for (Window w : Window.getWindows()) {
                            // seen marks when a chooser was first seen showing; it resets once
                            // none shows.
                            if (w.isShowing() && fileChooser(w) != null) {
                                showing = true;
                                if (seen == 0) seen = System.currentTimeMillis();
                                else if (System.currentTimeMillis() - seen > 500)
                                    SwingUtilities.invokeLater(() -> fileChooser(w).cancelSelection());
                            }
                        }
                        if (!showing) seen = 0;
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    // the window is built
                }
            });
            // A daemon thread does not keep the JVM alive.
            closer.setDaemon(true);
            closer.start();
            String[] args = {};
            System.setProperty("my.app.files.dir", Messages.installDir);
            TL50.main(args);
            closer.interrupt();
            // The last TL50 in the window list is kept; if none is found, window stays null and
            // the next call builds again.
            for (Window w : Window.getWindows()) if (w instanceof TL50) window = (TL50) w;
        }
        return window;
    }

    /**
     * Runs action once, on the event thread, on the first showing window that matches, once it has
     * shown for a moment (a modal dialog closed before its wait loop starts would never return).
     */
    static Thread onWindow(Predicate<Window> match, Consumer<Window> action) {
        Thread t = new Thread(() -> {
            try {
                Window seen = null;
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && match.test(w)) {
                            // Acts only on a second sighting of the same window, one sleep later;
                            // a different matching window restarts the wait.
                            if (w == seen) {
                                SwingUtilities.invokeLater(() -> action.accept(w));
                                return;
                            }
                            seen = w;
                        }
                    }
                    // The action runs about 250 ms after the window first shows.
                    Thread.sleep(seen == null ? 50 : 250);
                }
            } catch (InterruptedException e) {
                // the caller no longer waits for this window
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits until done holds (each test's own timeout bounds the wait). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean()) Thread.sleep(20);
    }

    /** Puts the rungs in the editor as the project loader does (a blank line follows the last); on the event thread. */
    static void putRungs(String... rungs) {
        for (int i = 0; i < rungs.length; i++) TL50.editor.lines[i] = rungs[i];
        // lines needs at least rungs.length + 1 slots; lineCount counts the blank line.
        TL50.editor.lines[rungs.length] = "";
        TL50.editor.lineCount = rungs.length + 1;
    }

    static JFileChooser fileChooser(Window w) {
        // Only direct children of a JDialog's content pane are searched.
        if (!(w instanceof JDialog)) return null;
        for (java.awt.Component c : ((JDialog) w).getContentPane().getComponents())
            if (c instanceof JFileChooser) return (JFileChooser) c;
        return null;
    }

    /** Starts stubs/PlcServer.java on a free loopback port serving folder; returns the process and its port. */
    static Object[] startStub(File folder) throws Exception {
        int port;
        // Port 0 gives a free port, and the socket is closed so the stub can bind it.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "stubs/PlcServer.java", String.valueOf(port), folder.getPath())
                .redirectErrorStream(true).redirectOutput(new File(folder, "stub.log")).start();
        // Polls for up to 20 s, 200 ms apart.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Index 0 is the Process and index 1 the port, as an Integer.
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { return new Object[] {p, port}; }
            catch (java.io.IOException e) { Thread.sleep(200); }
        }
        // The process is stopped before the throw so it does not outlive the test.
        p.destroy();
        throw new IllegalStateException("stand-in server did not start");
    }
}

/*
 * Opens the input stream of the session's current HTTP connection on its own thread, so
 * Connection.exchange can wait for it with a limit. run stores the reader; getReader polls every
 * 100 ms and gives up after 50 polls, about five seconds, returning null. If opening the stream
 * fails, the error is printed and the reader stays null.
 */
package DorsaRo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class ResponseReader extends Thread {
    private final Connection session;
    private BufferedReader reader = null;

    ResponseReader(Connection connection) {
        this.session = connection;
    }

    public final BufferedReader getReader() {
        int attempts = 0;
        try {
            while (this.reader == null) {
                ++attempts;
                if (attempts > 50) {
                    return null;
                }
                Thread.sleep(100L);
            }
            return this.reader;
        }
        catch (Exception e) {
            System.err.println(e);
            return null;
        }
    }

    @Override
    public final void run() {
        try {
            this.reader = new BufferedReader(new InputStreamReader(this.session.connection.getInputStream()));
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }
}

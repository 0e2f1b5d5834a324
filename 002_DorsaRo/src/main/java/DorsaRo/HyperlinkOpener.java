/*
 * Opens activated hyperlinks. When no browser path is configured, the default browser helper is
 * used; otherwise the configured program is launched with the URL as its argument.
 */
package DorsaRo;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener {
    private final BreakpointPanel owner;

    HyperlinkOpener(BreakpointPanel panel) {
        this.owner = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
        URL url = hyperlinkEvent.getURL();
        // Only ACTIVATED events act, so hover ENTERED and EXITED events do nothing.
        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            System.out.println(new StringBuffer("URL=").append(url).toString());
            if (this.owner.mainWindow.startupFile.equals("")) {
                BrowserAndTextUtils.openBrowser(url.toString());
            } else {
                try {
                    // The browser path and the URL are passed as separate arguments, so spaces in
                    // either are kept intact.
                    Runtime.getRuntime().exec(new String[]{this.owner.mainWindow.startupFile, url.toString()});
                } catch (Exception exc) {
                    // Any failure to start the process, such as a missing executable, ends in an
                    // error dialog that names the configured path.
                    BrowserAndTextUtils.showException(this.owner.mainWindow, new StringBuffer("Browser \"").append(this.owner.mainWindow.startupFile).append("\" not found!").toString(), "Please verify browser path settings stored in \"config.tl6\"");
                }
            }
        }
    }
}

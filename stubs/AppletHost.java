/*
 * AppletHost: a plain stand-in for the web browser that hosts the applet start DorsaRo.TLlauncher.
 * It is not a browser: it gives the applet the "user.language" parameter and a code base and
 * document base pointing at the stand-in server (stubs/PlcServer.java), then calls init() as a
 * browser does once the page is loaded. Pages the program asks the browser to show (the help
 * pages) are handed to the desktop's browser.
 *
 *   java -cp <built classes> stubs/AppletHost.java [host:port] [language]
 *
 * The defaults are 127.0.0.1:9080 and en; start the stand-in server on that port first.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import DorsaRo.TLlauncher;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {
    final URL base;
    final String language;
    final Applet applet = new TLlauncher();
    final Map<String, InputStream> streams = new HashMap<>();

    AppletHost(URL base, String language) {
        this.base = base;
        this.language = language;
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1:9080";
        AppletHost page = new AppletHost(new URL("http://" + host + "/"), args.length > 1 ? args[1] : "en");
        page.applet.setStub(page);
        page.applet.init();
        page.applet.start();
    }

    // AppletStub: what the page gives the applet.
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return name.equals("user.language") ? language : null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext: what the browser does for the applet.
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /**
     * This stub gives null for every name, even for the applet it hosts, unlike a browser, which
     * finds an applet of the page by its name.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            System.out.println("cannot show " + url + ": " + e);
        }
    }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { streams.put(key, stream); }
    public InputStream getStream(String key) { return streams.get(key); }
    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}

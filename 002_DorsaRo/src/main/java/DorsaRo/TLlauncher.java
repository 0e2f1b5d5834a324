package DorsaRo;

import java.applet.Applet;

/** The applet that starts up DorsaRo. */
public class TLlauncher extends Applet {

    private TLlauncher loader;

    /**
     * The window is kept so init can reuse it, or replace it when autoSave is false.
     */
    private TL50 mainWindow;    

    /** Starts up the main TL50 window */
    public void init() {
        setLayout(null);
        setSize(200, 50);
        loader = new TLlauncher();
        loader.setVisible(true);

        TLlauncher applet = this;
        
        // Get the language setting from the applet parameter
        String lang = getParameter("user.language");
        // The language file name is built from the applet parameter, so a missing parameter gives
        // "null_language.txt".
        Messages.languageFile = lang + "_language.txt";
        Messages.loadLanguage(applet);
        if(applet.mainWindow == null) applet.mainWindow = new TL50(applet);
        if(!applet.mainWindow.autoSave) {
            // Recreate the main window
            applet.mainWindow.dispose();
            applet.mainWindow = new TL50(applet);
        }
        applet.mainWindow.language = lang;
        
        // If checkOnline fails, the helper launcher is stopped and destroyed and the window is
        // never shown.
        if(!applet.mainWindow.checkOnline(true)) {
            applet.loader.stop();
            applet.loader.destroy();
        } else {
            applet.mainWindow.setVisible(true);
        }
    }

}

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

        // Get the language setting from the applet parameter
        String lang = getParameter("user.language");
        // The language file name is built from the applet parameter, so a missing parameter gives
        // "null_language.txt".
        Messages.languageFile = lang + "_language.txt";
        Messages.loadLanguage(this);
        if(this.mainWindow == null) this.mainWindow = new TL50(this);
        if(!this.mainWindow.autoSave) {
            // Recreate the main window
            this.mainWindow.dispose();
            this.mainWindow = new TL50(this);
        }
        this.mainWindow.language = lang;
        
        // If checkOnline fails, the helper launcher is stopped and destroyed and the window is
        // never shown.
        if(!this.mainWindow.checkOnline(true)) {
            this.loader.stop();
            this.loader.destroy();
        } else {
            this.mainWindow.setVisible(true);
        }
    }

}

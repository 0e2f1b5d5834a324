package DorsaRo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.syntax.jedit.SyntaxStyle;

/** A number of static helper methods used by DorsaRo. */
public class BrowserAndTextUtils {

    /** Opens the supplied URL in the web browser. */
    public static void openBrowser(String url) {
        // The launch method is chosen by OS name; on other systems the first browser that "which"
        // finds is used.
        String os = System.getProperty("os.name");
        try {
            if(os.startsWith("Mac OS")) {
                Class fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL",
                    new Class[] {String.class});
                openURL.invoke(null, new Object[] {url});
                return;
            } else if(os.startsWith("Windows")) {
                // The URL is joined into one command string, so a URL containing spaces is split
                // into several arguments.
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
                return;
            } else {
                // Browsers list. Try them all to see if they exist on this machine
                String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
                String browser = null;
                // The loop stops at the first browser found, so the order of the list sets the
                // preference.
                for(int count = 0; count < browsers.length && browser == null; count++) {
                    if(Runtime.getRuntime().exec(new String[]{"which", browsers[count]}).waitFor() == 0) {
                        browser = browsers[count];
                    }
                }
                if(browser != null) {
                    Runtime.getRuntime().exec(new String[]{browser, url});
                } else {
                    throw new Exception("Could not find web browser");
                }
                return;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error attempting to launch web browser" + ":\n" + e.getLocalizedMessage());
            return;
        }
    }

    /** Plays a short beep */
    public static void playBeep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** Shows an exception window with the specified exception information. */
    public static void showException(Frame mainFrame, String device, String message) {
        MessageDialog2 dialog = new MessageDialog2(mainFrame, true, "Java Exception", device, message, "");
        dialog.setVisible(true);
    }

    /** Creates the array of text styles; the colour of index 2 is read from Messages */
    public static SyntaxStyle[] createStyles() {
        SyntaxStyle[] styles = new SyntaxStyle[11];
        int bkColour;
        try {
            // The colour is parsed as hex RGB, and a missing or bad value falls back to green.
            bkColour = Integer.parseInt(Messages.styleColourHex, 16);
        } catch (Exception e) {
            bkColour = 0x008800;
        }
        // Index 0 is never filled, so it stays null.
        styles[1] = new SyntaxStyle(Color.black, true, false);
        styles[2] = new SyntaxStyle(new Color(bkColour), true, false);
        styles[6] = new SyntaxStyle(Color.black, false, true);
        styles[7] = new SyntaxStyle(Color.blue, false, false);
        styles[8] = new SyntaxStyle(new Color(0xff8000), false, false);
        styles[3] = new SyntaxStyle(new Color(0x990033), false, false);
        styles[4] = new SyntaxStyle(new Color(0x990033), false, true);
        styles[5] = new SyntaxStyle(new Color(0x990033), false, true);
        styles[9] = new SyntaxStyle(Color.black, false, false);
        styles[10] = new SyntaxStyle(Color.red, false, false);
        return styles;
    }


    // Routines for matching brackets.

    /** Given a document and a supplied position, this works out which bracket
     on the left or right side of the current position matches the bracket at the
     current position. */
    public static int findMatchingBracket(Document doc, int where) throws BadLocationException {
        // This returns -1 for an empty document, for a position that is not a bracket, and when no
        // match is found.
        if(doc.getLength() == 0) return -1;
        char initialBracket = doc.getText(where, 1).charAt(0);
        char matchingBracket = 0;
        boolean goLeft = true;
        switch(initialBracket) {
        case '{':
            matchingBracket = '}';
            goLeft = false;
            break;
        case '}':
            matchingBracket = '{';
            goLeft = true;
            break;
        case '[':
            matchingBracket = ']';
            goLeft = false;
            break;
        case ']':
            matchingBracket = '[';
            goLeft = true;
            break;
        case '(':
            matchingBracket = ')';
            goLeft = false;
            break;
        case ')':
            matchingBracket = '(';
            goLeft = true;
            break;
        default:
            return -1;
        }
        
        // Left
        if(goLeft) {
            // The depth starts at 1 for the bracket at where; a nested bracket of the same kind
            // adds one and a partner removes one, and depth 0 is the match.
            int num = 1;
            
            // Get the string representation
            String toScan = doc.getText(0, where);

            // Check it
            for(int count = where - 1; count >= 0; count--) {
                char ch = toScan.charAt(count);
                if(ch == initialBracket) num++;
                else if(ch == matchingBracket) {
                    num--;
                    if(num == 0) {
                        // We've found the matching bracket
                        return count;
                    }
                }
            }

        // Right
        } else {
            int num = 1;

            // Get the string representation
            where++;
            int maxLength = doc.getLength() - where;
            String toScan = doc.getText(where, maxLength);

            // Check it
            for(int count = 0; count < maxLength; count++) {
                char ch = toScan.charAt(count);
                if(ch == initialBracket) num++;
                else if(ch == matchingBracket) {
                    num--;
                    if(num == 0) {
                        // We've found the matching bracket
                        return count + where;
                    }
                }
            }
        }

        return -1;
    }
    
    /** Returns the start of the word before lineOffset; characters in
     noWordSep count as word characters. */
    public static int findWordStart(String line, int lineOffset, String noWordSep) {
        int wordStart = 0;

        // lineOffset must be at least 1; the character before it decides whether a word or a run
        // of separators is being selected.
        char ch = line.charAt(lineOffset - 1);
        if(noWordSep == null) {
            noWordSep = "";
        }
        boolean selectNoLetter = (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1);

        for(int i = lineOffset - 1; i >= 0; i--) {
            ch = line.charAt(i);
            // The scan stops where the character class changes; if it never changes, the word
            // starts at 0.
            if(selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1)) {
                wordStart = i + 1;
                break;
            }
        }

        return wordStart;
    }

    /** Returns the end of the word at lineOffset; characters in noWordSep
     count as word characters. */
    public static int findWordEnd(String line, int lineOffset, String noWordSep) {
        int wordEnd = line.length();

        // lineOffset must be less than the line length; if the class never changes, the end is the
        // line length.
        char ch = line.charAt(lineOffset);
        if(noWordSep == null) {
            noWordSep = "";
        }
        boolean selectNoLetter = (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1);

        for(int i = lineOffset; i < line.length(); i++) {
            ch = line.charAt(i);
            if(selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1)) {
                wordEnd = i;
                break;
            }
        }

        return wordEnd;
    }

}

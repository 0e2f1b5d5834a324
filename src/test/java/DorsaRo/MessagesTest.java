/*
 * Checks that Messages.load reads a UTF-16 language file from installDir and changes only the
 * static message fields that the file names, and that a missing file changes nothing. These fields
 * are static and every test shares them, so the five that load touches here are saved before each
 * test and restored after it. Later tests therefore see the defaults again.
 */
package DorsaRo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String exitText;
    private int fontSizeOffset;
    private String[] typeNames;
    private String installDir;
    private String languageFile;

    @Before
    public void keepDefaults() {
        exitText = Messages.exitText;
        fontSizeOffset = Messages.fontSizeOffset;
        typeNames = Messages.typeNames;
        installDir = Messages.installDir;
        languageFile = Messages.languageFile;
    }

    @After
    public void restoreDefaults() {
        Messages.exitText = exitText;
        Messages.fontSizeOffset = fontSizeOffset;
        Messages.typeNames = typeNames;
        Messages.installDir = installDir;
        Messages.languageFile = languageFile;
    }

    /** A language file's values replace the defaults it names; other members keep theirs. */
    @Test
    public void languageFileReplacesDefaults() throws Exception {
        try (Writer w = new OutputStreamWriter(
                new FileOutputStream(new File(folder.getRoot(), "de_language.txt")), "UTF-16")) {
            // The text holds a key followed by spaces before the equals sign, a line with no
            // equals sign, and a comma-separated list. The asserts require the first to parse and
            // the second to be passed over. The list must fill typeNames from index 0, with the
            // space after the comma dropped.
            w.write("ExitText = Beenden\r\nno value here\r\nfontSizeOffset=2\r\ntypeNames=Eingang, Ausgang\r\n");
        }
        // This is read before load so that the last assert can show that a member the file does
        // not name keeps its value.
        String newText = Messages.newText;
        // installDir is joined directly to the file name, so it needs the trailing separator.
        Messages.installDir = folder.getRoot().getPath() + File.separator;
        Messages.languageFile = "de_language.txt";
        Messages.load();
        assertEquals("Beenden", Messages.exitText);
        assertEquals(2, Messages.fontSizeOffset);
        assertEquals("Ausgang", Messages.typeNames[1]);
        // Index 5 lies past the two names the file gives, so it must still match the saved
        // default.
        assertEquals(typeNames[5], Messages.typeNames[5]);
        assertEquals(newText, Messages.newText);
    }

    /** Without the language file the defaults stand. */
    @Test
    public void missingFileLeavesDefaults() {
        Messages.installDir = folder.getRoot().getPath() + File.separator;
        Messages.languageFile = "xx_language.txt";
        Messages.load();
        assertEquals(exitText, Messages.exitText);
        // This compares with 0 rather than the saved value, so it relies on the default offset
        // being 0.
        assertEquals(0, Messages.fontSizeOffset);
    }
}

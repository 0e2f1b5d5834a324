/*
 * Runs the program's start paths and its project-file commands (new, open, save, save as, reopen
 * last, the view password, older formats, the server file service, exit) on one shared main
 * window. Menu items that open modal dialogs are clicked only after an answer thread is started
 * with the Steps for those dialogs; answered() then checks that every Step ran. fill and nameAs
 * set up the shared static project, and tidy resets protection, pending changes and open modal
 * windows after each test. Starts that need fresh static state run in a separate JVM through
 * inOwnJvm, with a time limit and answers of their own.
 */
package DorsaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The starts (J1-J3) and the project files (J4-J12): new, open, save, the file service, the view password, exit. */
public class StartAndFilesTest {

    /**
     * The shared main window and a temporary folder for project files, both made once for the
     * class.
     */
    static TL50 w;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        w = TestSupport.mainWindow();
        dir = Files.createTempDirectory("v1files").toFile();
    }

    /**
     * Leaves no protection, no unsaved-change flag and no modal window for the next test.
     */
    @After
    public void tidy() {
        w.passwordGate.setProtected(false);
        w.pendingChanges = false;
        for (Window x : Window.getWindows()) {
            if (!x.isShowing()) continue;
            // a notice (such as a locked custom function's) is closed as its OK button does, so no
            // other class's answer takes it
            if (x instanceof MessageDialog2) ((MessageDialog2) x).actionPerformed(null);
            else if (x instanceof Dialog && ((Dialog) x).isModal()) x.dispose();
        }
    }

    // ---- helpers ----

    record Step(Predicate<Window> match, Consumer<Window> act) {}

    /**
     * A Step that matches any window of the class, subclasses included.
     */
    static Step on(Class<?> type, Consumer<Window> act) {
        return new Step(type::isInstance, act);
    }

    /** Answers, in order, the dialogs a path opens: each step acts, on the event thread, on the first showing window it matches. */
    static Thread answer(Step... steps) {
        // For each Step in order, polls every 50 ms until a showing window matches. The scan does
        // not stop at the first match, so the last matching window in getWindows order is taken.
        Thread t = new Thread(() -> {
            try {
                for (Step s : steps) {
                    Window found = null;
                    while (found == null) {
                        Thread.sleep(50);
                        for (Window x : Window.getWindows()) if (x.isShowing() && s.match().test(x)) found = x;
                    }
                    Window f = found;
                    Thread.sleep(200); // lets the modal dialog enter its wait loop first
                    // The action runs on the event thread, where the modal dialog's own loop picks
                    // it up.
                    SwingUtilities.invokeLater(() -> s.act().accept(f));
                    // Waits up to 10 × 50 = 500 ms for the window to close, so the next Step does
                    // not match the same window while it is still showing.
                    for (int i = 0; i < 10 && f.isShowing(); i++) Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // the test gave up waiting
            }
        });
        // A daemon thread, so an answerer still waiting does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Chooses a menu item as the user does: its handler runs on the event thread. */
    static void click(JMenuItem item) throws Exception {
        // Blocks until the handler returns, including any modal dialog it opens; that is why
        // answer must be started first.
        SwingUtilities.invokeAndWait(item::doClick);
    }

    static void pause(int ms) {
        try {
            // On interrupt the thread's interrupt flag is set again for the caller.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void answered(Thread t) throws InterruptedException {
        // Three seconds after the click returns; a thread still alive means one of its windows
        // never showed.
        t.join(3000);
        assertFalse("a dialog the path should open did not show", t.isAlive());
    }

    static Step choose(File f) {
        // Matches any window where TestSupport.fileChooser finds a chooser, then selects the file
        // and approves it as the chooser's own button would.
        return new Step(x -> TestSupport.fileChooser(x) != null, x -> {
            JFileChooser c = TestSupport.fileChooser(x);
            c.setSelectedFile(f);
            c.approveSelection();
        });
    }

    /** Presses the button labelled text, or fires an AWT button or text field as Enter does. */
    static void press(Container c, String text) {
        for (Component x : c.getComponents()) {
            // Swing button labels are trimmed before comparing and AWT labels are not. Every
            // matching button in the tree is pressed, not only the first.
            if (x instanceof AbstractButton && ((AbstractButton) x).getText().trim().equals(text)) ((AbstractButton) x).doClick();
            else if (x instanceof Button && ((Button) x).getLabel().equals(text)) fire(x);
            else if (x instanceof Container) press((Container) x, text);
        }
    }

    static void fire(Component c) {
        // Any component that is not a Button is cast to TextField. Its listeners are called
        // directly, with an empty command string.
        ActionListener[] ls = c instanceof Button ? ((Button) c).getActionListeners() : ((TextField) c).getActionListeners();
        for (ActionListener l : ls) l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
    }

    static List<TextField> fields(Container c, List<TextField> found) {
        // Collects text fields depth-first in component order, so indexes follow the dialog's
        // layout.
        for (Component x : c.getComponents()) {
            if (x instanceof TextField) found.add((TextField) x);
            else if (x instanceof Container) fields((Container) x, found);
        }
        return found;
    }

    /** Enters text in an InputDialog and presses Enter. */
    static Consumer<Window> type(String text) {
        // Fires the input field as Enter does after setting its text.
        return x -> {
            ((InputDialog) x).inputField.setText(text);
            fire(((InputDialog) x).inputField);
        };
    }

    /** A project with a circuit, its I/O labels, a named custom function and a #define. */
    static void fill() throws Exception {
        // Cleared before New, as tidy does, so New finds no unsaved work.
        w.pendingChanges = false;
        click(w.newItem);
        SwingUtilities.invokeAndWait(StartAndFilesTest::putContent);
    }

    static void putContent() {
        // One circuit: the second line is set to Messages.blank, and lineCount counts only the
        // first.
        TL50.editor.lines[0] = "Motor=Start";
        TL50.editor.lines[1] = Messages.blank;
        TL50.editor.lineCount = 1;
        // Labels go to table 0, table 1 and table 5, each at index 0; assertFilled reads them
        // back.
        TL50.labelLookup.setEntry(0, 0, "Start", -1);
        TL50.labelLookup.setEntry(1, 0, "Motor", -1);
        TL50.labelLookup.setEntry(5, 0, "Init", -1);
        // Custom function 0 gets a two-line program that the file formats must carry unchanged.
        w.breakpoints.setFunctionText(0, "DM[1] = 5\nIF DM[1] > 3 THEN A$ = \"hi\" ENDIF\n");
        w.breakpoints.defineDialog.table.setValueAt("SPEED", 0, 1);
        w.breakpoints.defineDialog.table.setValueAt("DM[2]", 0, 2);
    }

    static void assertFilled() {
        assertEquals(1, TL50.editor.lineCount);
        assertEquals("Motor=Start", TL50.editor.lines[0]);
        assertEquals("Start", TL50.labelLookup.tables[0].labels[0]);
        assertEquals("Motor", TL50.labelLookup.tables[1].labels[0]);
        assertEquals("Init", TL50.labelLookup.tables[5].labels[0]);
        assertEquals("DM[1] = 5\nIF DM[1] > 3 THEN A$ = \"hi\" ENDIF\n", w.breakpoints.functions[0]);
        assertEquals("SPEED", w.breakpoints.defineDialog.table.getValueAt(0, 1));
        assertEquals("DM[2]", w.breakpoints.defineDialog.table.getValueAt(0, 2));
    }

    static void assertEmpty() {
        // After New the project is untitled, with one blank line, no label and empty function
        // text.
        assertEquals(Messages.untitledName, TL50.project.fileName);
        assertEquals(1, TL50.editor.lineCount);
        assertEquals(Messages.blank, TL50.labelLookup.tables[0].labels[0]);
        assertEquals(Messages.emptyText, w.breakpoints.functions[0]);
    }

    static String text(File f) throws Exception {
        // Project files are read as UTF-16, the encoding the save paths write.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16);
    }

    // ---- starts ----

    @Test(timeout = 30000)
    public void mainStartBuildsTheWiredWindow() throws Exception {
        assertTrue(w.isShowing());
        // Six menus and 51 items wired to MenuActionListener; items with other listeners are not
        // counted.
        assertEquals(6, w.getJMenuBar().getMenuCount());
        assertTrue(TL50.editor.isShowing() && w.statusBar.isShowing());
        assertTrue(w.verticalScrollbar.isShowing() && w.horizontalScrollbar.isShowing());
        int wired = 0;
        for (int m = 0; m < w.getJMenuBar().getMenuCount(); m++)
            for (Component item : w.getJMenuBar().getMenu(m).getMenuComponents())
                if (item instanceof JMenuItem)
                    for (ActionListener l : ((JMenuItem) item).getActionListeners())
                        if (l instanceof MenuActionListener) wired++;
        assertEquals(51, wired);
        boolean numbers = TL50.editor.showNumbers;
        // gotoItem flips showNumbers; the second click restores it for the other tests.
        click(w.gotoItem);
        assertEquals(!numbers, TL50.editor.showNumbers);
        click(w.gotoItem);
    }

    // ---- project files ----

    /** Names the project as if it had been opened from f. */
    static void nameAs(File f) {
        // The folder keeps a trailing separator and the name its extension, as an open would leave
        // them.
        TL50.project.dir = f.getParent() + File.separator;
        TL50.project.fileName = f.getName();
        TL50.project.sourceType = 2;
    }

    @Test(timeout = 30000)
    public void newProjectClearsEverything() throws Exception {
        fill();
        nameAs(new File(dir, "any.PC6"));
        click(w.newItem);
        assertEmpty();
        // New also empties the define table, so its first name cell reads null.
        assertEquals(null, w.breakpoints.defineDialog.table.getValueAt(0, 1));
    }

    @Test(timeout = 30000)
    public void savedProjectOpensWithTheSameContent() throws Exception {
        File f = new File(dir, "saved.PC6");
        // An earlier file under the same name lets the save show where it keeps the old content.
        Files.write(f.toPath(), "older".getBytes(StandardCharsets.UTF_16));
        fill();
        nameAs(f);
        click(w.saveItem);
        assertTrue(text(f).contains("Motor=Start"));
        // Saving over saved.PC6 first keeps the old contents as backup001.PC6 in the same folder.
        assertEquals("older", text(new File(dir, "backup001.PC6")).trim());
        click(w.newItem);
        assertEmpty();
        Thread t = answer(choose(f));
        click(w.openItem);
        answered(t);
        assertFilled();
        // Opening records the full path of the chosen file.
        assertEquals(f.getPath(), TL50.project.currentPath);
    }

    @Test(timeout = 30000)
    public void saveAsWritesTheChosenFileAndKeepsItsName() throws Exception {
        fill();
        // The chosen name has no extension; the save adds .PC6 and keeps that name.
        Thread t = answer(choose(new File(dir, "other")));
        click(w.saveAsItem);
        answered(t);
        assertEquals("other.PC6", TL50.project.fileName);
        assertTrue(text(new File(dir, "other.PC6")).contains("Motor=Start"));
    }

    @Test(timeout = 30000)
    public void viewPasswordEncryptsTheFileAndIsAskedForToUnlock() throws Exception {
        File f = new File(dir, "locked.PC6");
        fill();
        nameAs(f);
        // The path through printItem shows a notice, then the password form, a confirmation and a
        // final notice, answered in that order. The form's first two fields get the password and
        // the next three get "1".
        Thread t = answer(on(MessageDialog2.class, x -> press(x, "OK")),
                on(PasswordGate.class, x -> {
                    List<TextField> in = fields((Container) x, new ArrayList<>());
                    in.get(0).setText("secret");
                    in.get(1).setText("secret");
                    in.get(2).setText("1");
                    in.get(3).setText("1");
                    in.get(4).setText("1");
                    press((Container) x, "OK");
                }),
                on(ConfirmDialog.class, x -> ((ConfirmDialog) x).okButton.doClick()),
                on(MessageDialog2.class, x -> press(x, "OK")));
        click(w.printItem);
        answered(t);
        assertTrue(w.passwordGate.isProtected());
        String s = text(f);
        // The saved file starts with the *EncryptedPC7* marker, and neither the circuit, the
        // function text nor the password appears in plain text.
        assertTrue(s.startsWith("*EncryptedPC7*"));
        assertFalse(s.contains("Motor") || s.contains("DM[1]") || s.contains("secret"));

        click(w.newItem);
        assertFalse(w.passwordGate.isProtected());
        t = answer(choose(f));
        click(w.openItem);
        answered(t);
        assertFilled();
        assertTrue(w.passwordGate.isProtected());
        // Opening the file restores the content and the protection, with protectedUpTo back at 0.
        assertEquals(0, w.passwordGate.protectedUpTo);

        // Unlocking asks for the password again until the right one is given
        t = answer(on(InputDialog.class, type("wrong")),
                new Step(x -> x instanceof InputDialog && Messages.wrongPasswordText.equals(((InputDialog) x).hintLabel.getText()), type("secret")));
        click(w.printItem);
        answered(t);
        assertFalse(w.passwordGate.isProtected());
    }

    @Test(timeout = 30000)
    public void reopenLastSwapsWithTheCurrentFile() throws Exception {
        File empty = new File(dir, "empty.PC6"), full = new File(dir, "full.PC6");
        click(w.newItem);
        nameAs(empty);
        click(w.saveItem);
        fill();
        nameAs(full);
        click(w.saveItem);
        // pathItem opens lastFile and puts the file that was current into lastFile, so two clicks
        // swap back.
        TL50.project.lastFile = empty.getPath();
        click(w.pathItem);
        assertEquals("empty.PC6", TL50.project.fileName);
        assertEquals(Messages.blank, TL50.labelLookup.tables[0].labels[0]);
        assertEquals(full.getPath(), TL50.project.lastFile);
        click(w.pathItem);
        assertFilled();
    }

    @Test(timeout = 30000)
    public void aFailedReopenKeepsTheCurrentFile() throws Exception {
        File f = new File(dir, "current.PC6");
        fill();
        nameAs(f);
        click(w.saveItem);
        // A path that was never written, so the reopen fails.
        TL50.project.lastFile = new File(dir, "gone.PC6").getPath();
        click(w.pathItem);
        assertFilled();
        assertEquals("current.PC6", TL50.project.fileName);
        // A failed reopen leaves the name, folder and content of the current file as they were.
        assertEquals(f.getParent() + File.separator, TL50.project.dir);
    }

    @Test(timeout = 30000)
    public void olderFormatsOpenAndOlderProtectionIsRefused() throws Exception {
        fill();
        Thread t = answer(choose(new File(dir, "old.PC3")));
        click(w.saveAsItem);
        answered(t);
        // The .PC3 extension selects the older format, which is read back as bytes in ISO-8859-1.
        String old = new String(Files.readAllBytes(new File(dir, "old.PC3").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(old.startsWith("DorsaRo Ver 3.0\u001a\n0,Start\n"));
        click(w.newItem);
        t = answer(choose(new File(dir, "old.PC3")));
        click(w.openItem);
        answered(t);
        assertEquals("Motor=Start", TL50.editor.lines[0]);
        assertEquals("Motor", TL50.labelLookup.tables[1].labels[0]);
        assertEquals("DM[1] = 5\nIF DM[1] > 3 THEN A$ = \"hi\" ENDIF\n", w.breakpoints.functions[0]);

        File locked = new File(dir, "locked6.PC6");
        // A file with the *EncryptedPC6* marker, which the open refuses with a notice.
        Files.write(locked.toPath(), "*EncryptedPC6*\n0123abcd\n".getBytes(StandardCharsets.UTF_16));
        t = answer(choose(locked), on(MessageDialog2.class, x -> press(x, "OK")));
        click(w.openItem);
        answered(t);
        assertFalse(w.passwordGate.isProtected());
        // After the refusal the project is untitled and empty, with no protection.
        assertEquals(Messages.untitledName, TL50.project.fileName);
        assertEquals(Messages.blank, TL50.editor.lines[0]);
    }

    // ---- the server's file service ----

    static Step logOn(int port) {
        return on(ConnectionDialog.class, x -> {
            ConnectionDialog d = (ConnectionDialog) x;
            d.localRadio.setSelected(true);
            d.hostField.setText("127.0.0.1:" + port);
            d.ipField.setText("user");
            d.portField.setText("pass");
            d.okButton.doClick();
        });
    }

    static Step browse(Consumer<FileBrowserDialog> act) {
        return on(FileBrowserDialog.class, x -> act.accept((FileBrowserDialog) x));
    }

    @Test(timeout = 30000)
    public void fileServiceSavesAndOpensAProject() throws Exception {
        File folder = Files.createTempDirectory("v1server").toFile();
        // TestSupport.startStub gives the process and its port, serving files from the given
        // folder.
        Object[] stub = TestSupport.startStub(folder);
        try {
            int port = (Integer) stub[1];
            fill();
            // closeFileItem logs on and then shows the file browser, where a name typed and
            // confirmed saves the project to the server folder.
            Thread t = answer(logOn(port), browse(b -> {
                b.nameField.setText("net");
                fire(b.okButton);
            }));
            click(w.closeFileItem);
            answered(t);
            assertTrue(text(new File(folder, "net.PC6")).contains("Motor=Start"));

            click(w.newItem);
            t = answer(logOn(port), browse(b -> {
                // The first entry in the browser is the file just saved; its name is copied to the
                // name field before OK.
                b.entryList.select(0);
                b.nameField.setText(b.entryList.getSelectedItem());
                fire(b.okButton);
            }));
            // closeItem takes the same log-on and browser path to open the project.
            click(w.closeItem);
            answered(t);
            assertFilled();
            assertEquals("net.PC6", TL50.project.fileName);

            // Save now goes back to the server
            TL50.editor.lines[0] = "Lamp=Start";
            // After an open from the server, Save writes back to the server copy.
            click(w.saveItem);
            assertTrue(text(new File(folder, "net.PC6")).contains("Lamp=Start"));
        } finally {
            ((Process) stub[0]).destroy();
        }
    }

    @Test(timeout = 30000)
    public void fileBrowserMakesAndDeletesFoldersAndAMissingFileLoadsNothing() throws Exception {
        File folder = Files.createTempDirectory("v1server").toFile();
        Object[] stub = TestSupport.startStub(folder);
        try {
            int port = (Integer) stub[1];
            fill();
            List<String> seen = new ArrayList<>();
            // New folder asks for a name in an InputDialog. The browser that shows next lists sub/
            // and the log file; deleting sub/ is confirmed; then a missing name is opened, which
            // gives a notice.
            Thread t = answer(logOn(port), browse(b -> fire(b.newFolderButton)), on(InputDialog.class, type("sub")),
                    browse(b -> {
                        seen.add(String.join(",", b.entryList.getItems()));
                        b.entryList.select(0);
                        fire(b.deleteButton);
                    }),
                    on(ConfirmDialog.class, x -> ((ConfirmDialog) x).okButton.doClick()),
                    browse(b -> {
                        seen.add(String.join(",", b.entryList.getItems()));
                        b.nameField.setText("missing.PC6");
                        fire(b.okButton);
                    }),
                    on(MessageDialog2.class, x -> press(x, "OK")));
            click(w.closeItem);
            answered(t);
            // Folders are listed with a trailing slash and before files.
            assertEquals(List.of("sub/,stub.log", "stub.log"), seen);
            assertFalse(new File(folder, "sub").exists());
            // A missing file loads nothing, so the filled project stays.
            assertFilled();
        } finally {
            ((Process) stub[0]).destroy();
        }
    }

    // ---- exit ----

    @Test(timeout = 30000)
    public void exitAsksFirstAndWritesTheSettings() throws Exception {
        File config = new File(TestSupport.installDir, "config.tl6");
        File last = new File(dir, "last.PC6");
        // The settings file is deleted so the test sees it written again.
        config.delete();
        w.pendingChanges = false;
        nameAs(last);
        Thread t = answer(on(ExitDialog.class, x -> ((ExitDialog) x).cancelButton.doClick()));
        click(w.exitItem);
        answered(t);
        // Even with the exit cancelled, the settings are written with the current file as
        // LastFile1, and the window stays open.
        assertTrue(text(config).contains("LastFile1=" + last.getPath()));
        assertTrue(w.isShowing());

        // Closing the window takes the same way
        config.delete();
        t = answer(on(ExitDialog.class, x -> ((ExitDialog) x).cancelButton.doClick()));
        // WINDOW_CLOSING goes through the same exit dialog.
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        answered(t);
        assertTrue(config.exists() && w.isShowing());
    }

    // ---- the other starts ----

    @Test(timeout = 30000)
    public void dataCaptureMainShowsItsForm() throws Exception {
        List<String> shown = new ArrayList<>();
        Thread t = answer(on(DataCapture.class, x -> {
            shown.add(x.getClass().getName());
            x.dispose();
        }));
        // Called on the test thread. The answer Step disposes the form once it shows and records
        // its class.
        DataCapture.main(new String[0]);
        answered(t);
        assertEquals(List.of("DorsaRo.DataCapture"), shown);
    }

    @Test(timeout = 40000)
    public void appletStartOpensTheWindowLoggedOn() throws Exception {
        File folder = Files.createTempDirectory("v1server").toFile();
        File host = Files.createTempDirectory("v1host").toFile();
        String cp = System.getProperty("java.class.path");
        // Compiles stubs/AppletHost.java with the system compiler into a fresh folder; a result of
        // 0 means it compiled.
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-nowarn", "-d", host.getPath(), "-cp", cp, "stubs/AppletHost.java"));
        Object[] stub = TestSupport.startStub(folder);
        try {
            // The child gets the server address and "en"; its output is searched for the line
            // AppletPage prints.
            String log = inOwnJvm(cp + File.pathSeparator + host, AppletPage.class, "127.0.0.1:" + stub[1], "en");
            assertTrue(log, log.contains("applet window shown, online=true, local open=false"));
        } finally {
            ((Process) stub[0]).destroy();
        }
    }

    @Test(timeout = 40000)
    public void mainStartOpensTheChosenProjectThenTheArgument() throws Exception {
        // first.PC6 is saved empty and arg.PC6 with the filled project, so the log shows which one
        // ended up open.
        File first = new File(dir, "first.PC6"), f = new File(dir, "arg.PC6");
        click(w.newItem);
        nameAs(first);
        click(w.saveItem);
        fill();
        nameAs(f);
        click(w.saveItem);
        String log = inOwnJvm(System.getProperty("java.class.path"), MainPage.class, f.getPath(),
                Files.createTempDirectory("v1inst") + File.separator, first.getPath());
        assertTrue(log, log.contains("opened Motor=Start from arg.PC6 after " + first.getPath()));
    }

    /** Runs a start in a JVM of its own (the program keeps its parts in static fields) and returns its output. */
    static String inOwnJvm(String cp, Class<?> main, String... args) throws Exception {
        // The child uses the java launcher of the running JVM.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "java", "-cp", cp, main.getName()));
        command.addAll(List.of(args));
        // Error output is merged into standard output so a failure in the child appears in the
        // returned log.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads until the child closes its output, which happens when it exits.
        String log = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return log;
    }

    /**
     * Ends the child JVM with status 2 after 25 s, under the 40 s test timeout, so a child whose
     * window is never answered still exits.
     */
    static void limit() {
        Thread limit = new Thread(() -> {
            pause(25000);
            System.exit(2);
        });
        limit.setDaemon(true);
        limit.start();
    }

    /** TL50.main with a project file (args[0]) as argument; args[2] is picked in the start-up Open dialog. */
    public static class MainPage {
        public static void main(String[] args) throws Exception {
            limit();
            // The answer thread must run before TL50.main, which shows the start-up Open dialog.
            answer(choose(new File(args[2])));
            // The program's files folder is taken from the my.app.files.dir property, set before
            // the start.
            System.setProperty("my.app.files.dir", args[1]);
            TL50.main(new String[] {args[0]});
            System.out.println("opened " + TL50.editor.lines[0] + " from " + TL50.project.fileName + " after " + TL50.project.lastFile);
            // Exits explicitly, since the program's windows would otherwise keep the JVM running.
            System.exit(0);
        }
    }

    /** The page of stubs/AppletHost, with the log-on answered. */
    public static class AppletPage {
        public static void main(String[] args) throws Exception {
            limit();
            answer(on(ConnectionDialog.class, x -> {
                ConnectionDialog d = (ConnectionDialog) x;
                d.ipField.setText("user");
                d.portField.setText("pass");
                // idField gets "01" in addition to the two log-on fields that logOn fills.
                d.idField.setText("01");
                d.okButton.doClick();
            }));
            // AppletHost is compiled during the test and is not on the compile class path, so its
            // main is called by reflection.
            Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object) args);
            // Prints one line for each showing main window, with its online state and whether the
            // local Open item is enabled.
            for (Window x : Window.getWindows())
                if (x instanceof TL50 && x.isShowing())
                    System.out.println("applet window shown, online=" + ((TL50) x).connection.isOnline()
                            + ", local open=" + ((TL50) x).openItem.isEnabled());
            System.exit(0);
        }
    }
}

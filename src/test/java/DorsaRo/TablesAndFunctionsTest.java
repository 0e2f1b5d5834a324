/*
 * Drives the label tables, the #Define table, the custom-function editor and the clear commands
 * through the main window's menu items, handlers and dialogs, then checks the tables, the stored
 * function texts and the compiler's output. Every test begins from File > New on the event thread,
 * because the label picker and editor are static on TL50 and keep their contents between tests. A
 * dialog that a step opens is answered by a watcher thread from TestSupport.onWindow, which must
 * be started before the step runs on the event thread.
 */
package DorsaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.Segment;

import org.junit.Before;
import org.junit.Test;
import org.syntax.jedit.tokenmarker.Token;

/** J21-J25: the I/O label tables, the #Define table, the custom-function editor, clearing functions and breakpoints. */
public class TablesAndFunctionsTest {

    /**
     * The main window, fetched again before each test.
     */
    private TL50 w;

    /** Each test starts from File > New. */
    @Before
    public void newProject() throws Exception {
        w = TestSupport.mainWindow();
        SwingUtilities.invokeAndWait(() -> {
            // The pending-changes flag is cleared before New is clicked, so New starts from a
            // project with no unsaved changes.
            w.pendingChanges = false;
            w.newItem.doClick();
        });
    }

    /** Runs body on the event thread while the first window that matches gets action. */
    private static void answering(Predicate<Window> match, Consumer<Window> action, Runnable body) throws Exception {
        // Started before body, so the watcher is already looking when body opens the window it
        // must answer.
        Thread answer = TestSupport.onWindow(match, action);
        try {
            SwingUtilities.invokeAndWait(body);
        } finally {
            // Interrupted once body has returned or thrown, so it does not outlive this step.
            answer.interrupt();
        }
    }

    /** Picks the table from the tab list and starts typing on its first row, as the user does. */
    private static void startTyping(int tab) {
        LabelLookup t = TL50.labelLookup;
        // The tab change is handed to the handler as the ItemEvent the tab list would send for
        // item tab; after it, currentTab names the pane used below.
        t.onTabChanged(new ItemEvent(t.tabChoice, ItemEvent.ITEM_STATE_CHANGED, t.tabChoice.getItem(tab), ItemEvent.SELECTED));
        RowListPane pane = t.tables[t.currentTab];
        pane.selectedRow = 0;
        // Any letter key on the selected row starts editing it; the event goes straight to the
        // pane's listener.
        pane.keyListener.keyPressed(new KeyEvent(pane.rowCanvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    }

    /** Replaces the text of the open edit field and presses Enter. */
    private static void enter(String text) {
        LabelLookup t = TL50.labelLookup;
        t.editField.setText(text);
        // Every key listener of the edit field gets the Enter press, so whatever one of them
        // stores the row sees it.
        for (KeyListener l : t.editField.getKeyListeners())
            l.keyPressed(new KeyEvent(t.editField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    private static void pickDefineMenu(ScrollTablePanel table, String command) {
        // Every popup element is taken as a project MenuItem, and each one whose action command
        // matches is clicked.
        for (MenuElement e : table.popupMenu.getSubElements())
            if (((MenuItem) e).getActionCommand().equals(command)) ((MenuItem) e).doClick();
    }

    private static File defineFile(String text) throws Exception {
        // A fresh temporary directory per call keeps the fixed name defines.txt from clashing
        // between tests.
        File f = new File(Files.createTempDirectory("defines").toFile(), "defines.txt");
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    /** ImportTable with the reset confirmed and f chosen in the file dialog; reserved-name errors are closed. */
    private void importDefines(File f) throws Exception {
        // Import first asks to reset the table, then shows a file dialog, and shows a message for
        // each refused name; all three watchers run for the whole import.
        Thread confirm = TestSupport.onWindow(x -> x instanceof ConfirmDialog, x -> ((ConfirmDialog) x).okButton.doClick());
        Thread error = TestSupport.onWindow(x -> x instanceof MessageDialog2, x -> x.setVisible(false));
        answering(x -> x instanceof FileDialog, x -> {
            ((FileDialog) x).setDirectory(f.getParent());
            ((FileDialog) x).setFile(f.getName());
            // Hiding the file dialog ends its wait with the chosen directory and file already set.
            x.setVisible(false);
        }, () -> pickDefineMenu(w.breakpoints.defineDialog, "ImportTable"));
        confirm.interrupt();
        error.interrupt();
        SwingUtilities.invokeAndWait(() -> w.breakpoints.defineDialog.setVisible(false));
    }

    @Test(timeout = 30000)
    public void j21LabelsTypedInTheTableAreWhatTheCompilerFinds() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            w.replaceItem.doClick();
            LabelLookup t = TL50.labelLookup;
            assertTrue(t.isVisible());
            startTyping(0);
            // The space in "Start 1" is stored so that "start_1" finds it below, at input address
            // 0.
            enter("Start 1");
            startTyping(1);
            enter("Lamp");
            startTyping(3);
            enter("Delay");
            // On the timers tab a second Enter after the name sets the row's number, 50, which is
            // read back from timersTable.numbers[0].
            enter("50");
            for (int tab = 6; tab >= 0; tab--)
                t.onTabChanged(new ItemEvent(t.tabChoice, ItemEvent.ITEM_STATE_CHANGED, t.tabChoice.getItem(tab), ItemEvent.SELECTED));
        });
        // Each table's scroll pane reports its first layout later, and the report shows the dialog again;
        // all tables have been shown, so no report comes after the dialog is closed.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            LabelLookup t = TL50.labelLookup;
            t.tables[t.currentTab].keyListener.keyPressed(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
            assertFalse(t.isVisible());
        });
        IntHolder type = new IntHolder();
        // lookupAddress returns the address and puts the table's type letter in the holder; the
        // lower-case name and "DELAY" show that the lookup ignores case.
        assertEquals(0, w.commPort.lookupAddress("start_1", type));
        assertEquals('I', type.value);
        assertEquals(0, w.commPort.lookupAddress("DELAY", type));
        assertEquals('T', type.value);
        assertEquals(50, TL50.labelLookup.timersTable.numbers[0]);
        TL50.editor.lines[0] = "Lamp=Start_1";
        TL50.editor.lines[1] = "";
        TL50.editor.lineCount = 2;
        // The circuit is set straight in the editor's lines; the compile request returns 1, the
        // result compileFunction also requires.
        assertEquals(1, w.commPort.request(0));
    }

    /** A label already used in any table, or in the #Define table, is refused with a message. */
    @Test(timeout = 30000)
    public void duplicateLabelIsRefused() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Start goes into table 2 at row 5, and SPEED into column 1 (the name column) of the
            // #Define table's first row.
            TL50.labelLookup.setEntry(2, 5, "Start", -1);
            w.breakpoints.defineDialog.table.setValueAt("SPEED", 0, 1);
        });
        // A one-element array, so the lambda can count the messages.
        int[] shown = {0};
        Predicate<Window> message = x -> x instanceof MessageDialog2;
        Consumer<Window> close = x -> { shown[0]++; x.setVisible(false); };
        // START and speed differ in case from the stored names, yet both are refused, each with
        // one message.
        answering(message, close, () -> assertFalse(TL50.labelLookup.isLabelUnique("START")));
        answering(message, close, () -> assertFalse(TL50.labelLookup.isLabelUnique("speed")));
        assertEquals(2, shown[0]);
        assertTrue(TL50.labelLookup.isLabelUnique("Stop"));
    }

    @Test(timeout = 30000)
    public void j22ImportDefineTableFromTextFile() throws Exception {
        // After a header line starting with #, each line is row number, name and value split by
        // tabs; row numbers count from 1, so row 1 lands in index 0 and row 3 in index 2.
        importDefines(defineFile("# name\tvalue\n1\tLIMIT\t100\n3\tSPEED\tDM[2]\n"));
        ScrollTablePanel table = w.breakpoints.defineDialog;
        IntHolder row = new IntHolder();
        assertEquals("100", table.findLabel("limit", row));
        assertEquals(0, row.value);
        assertEquals("DM[2]", table.findLabel("SPEED", row));
        assertEquals(2, row.value);
        // Row 2 of the file is absent, so index 1 is still null.
        assertNull(table.rows[1]);
    }

    /** A reserved word is not taken as a name, and a line that does not start with a row number ends the import. */
    @Test(timeout = 30000)
    public void badDefineImportLinesAreRefused() throws Exception {
        // IF is refused as reserved and GOOD goes to index 1; the line starting "not a row" stops
        // reading, so LATE on row 4 is never imported.
        importDefines(defineFile("1\tIF\t5\n2\tGOOD\t7\nnot a row\tX\t1\n4\tLATE\t9\n"));
        ScrollTablePanel table = w.breakpoints.defineDialog;
        IntHolder row = new IntHolder();
        assertEquals("", table.findLabel("IF", row));
        assertEquals("7", table.findLabel("GOOD", row));
        // An unknown name gives address -1, and findLabel gives an empty string.
        assertEquals(-1, w.commPort.lookupAddress("LATE", row));
        assertEquals("", table.findLabel("LATE", row));
    }

    /** A #Define name used in a custom function compiles to the same code as its value. */
    @Test(timeout = 30000)
    public void defineNameCompilesToItsValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TL50.labelLookup.setEntry(0, 0, "In1", -1);
            w.breakpoints.defineDialog.table.setValueAt("LIMIT", 0, 1);
            w.breakpoints.defineDialog.table.setValueAt("123", 0, 2);
            // The circuit calls function 1, so the compile includes the function text set in
            // compileFunction.
            TL50.editor.lines[0] = "%KFn_#1=In1";
            TL50.editor.lines[1] = "";
            TL50.editor.lineCount = 2;
        });
        String withDefine = compileFunction("DM[1] = LIMIT\n");
        String withValue = compileFunction("DM[1] = 123\n");
        // Both strings come from Arrays.toString, where an empty slice is "[]"; over 10 characters
        // means real code was made, so the equality below is not two empty slices.
        assertTrue(withValue.length() > 10);
        assertEquals(withValue, withDefine);
    }

    private String compileFunction(String source) throws Exception {
        SwingUtilities.invokeAndWait(() -> w.breakpoints.sourceEditor.setEditorText(source));
        assertEquals(1, w.commPort.request(0));
        // The function's code is read from code starting at commPort.codeLen, for runState.codeLen
        // entries.
        int start = w.commPort.codeLen;
        return java.util.Arrays.toString(java.util.Arrays.copyOfRange(w.commPort.code, start, start + w.commPort.runState.codeLen));
    }

    @Test(timeout = 30000)
    public void j23FunctionTypedInTheEditorIsHighlightedAndCompiles() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TL50.labelLookup.setEntry(0, 0, "In1", -1);
            TL50.editor.lines[0] = "%KFn_#1=In1";
            TL50.editor.lines[1] = "";
            TL50.editor.lineCount = 2;
        });
        // the editor's first showing brings a notice; its OK button also clears the flag that holds back the PLC status messages
        answering(x -> x instanceof MessageDialog2, x -> ((MessageDialog2) x).actionPerformed(null), () -> w.markItem.doClick());
        SwingUtilities.invokeAndWait(() -> w.breakpoints.sourceEditor.setEditorText("A = 5\nIF A > 3 THEN DM[1] = A * 2 ENDIF ' done\n"));
        assertTrue(w.detailFrame.isVisible());
        Segment line = new Segment();
        Token[] marked = new Token[1];   // marked on the event thread, where the text area's painting uses the same marker
        SwingUtilities.invokeAndWait(() -> {
            w.breakpoints.sourceEditor.getLineText(1, line);
            marked[0] = w.breakpoints.sourceEditor.getTokenMarker().markTokens(line, 1);
        });
        Token token = marked[0];
        assertEquals(Token.KEYWORD1, token.id);
        assertEquals(2, token.length);
        answering(x -> x instanceof ContactCountDialog && ((ContactCountDialog) x).isModal(),
                x -> ((ContactCountDialog) x).okButton.doClick(), () -> w.runItem.doClick());
        assertEquals("A = 5\nIF A > 3 THEN DM[1] = A * 2 ENDIF ' done\n", w.breakpoints.functions[0]);
        assertTrue(w.commPort.runState.codeLen > 1);
        SwingUtilities.invokeAndWait(() -> w.detailFrame.setVisible(false));
    }

    /** Renaming a function changes its label and the entry both function lists show for it. */
    @Test(timeout = 30000)
    public void renameShowsTheNewNameInTheFunctionLists() throws Exception {
        answering(x -> x instanceof InputDialog, x -> {
            ((InputDialog) x).inputField.setText("Pump");
            ((InputDialog) x).confirm();
        }, () -> w.breakpoints.handleCommand("renameFn"));
        // Table 5 holds the custom-function labels.
        assertEquals("Pump", TL50.labelLookup.tables[5].labels[0]);
        // Function list entries read number, dash, name; function 2 has no name, so it shows "2-".
        assertEquals("1-Pump", w.breakpoints.functionCombo.getItemAt(1));
        assertEquals("2-", w.breakpoints.functionCombo.getItemAt(2));
    }

    /** Help on a word that has no help page describes the word in the help pane instead. */
    @Test(timeout = 30000)
    public void keywordHelpWithoutAPageDescribesTheWord() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            w.breakpoints.setFunctionText(0, "A = 5\nSpeed = A + 3\n");
            // "A = 5\n" is 6 characters, so offsets 6 to 11 select "Speed" on the second line.
            w.breakpoints.sourceEditor.selectRange(6, 11);
            for (MenuElement e : w.breakpoints.sourceEditor.getRightClickPopup().getSubElements())
                if (((JMenuItem) e).getActionCommand().equals("helpMenuItem")) ((JMenuItem) e).doClick();
        });
        // Gives the help pane time to be filled before it is read.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            JEditorPane help = helpPane(w.breakpoints);
            assertTrue(help.getText(), help.getText().startsWith("Speed"));
            assertTrue(help.getText(), help.getText().contains("Usage: CusFn # 1"));
        });
    }

    /**
     * Depth-first search of the component tree; returns the first JEditorPane found, or null when
     * there is none.
     */
    private static JEditorPane helpPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JEditorPane) return (JEditorPane) child;
            if (child instanceof Container && helpPane((Container) child) != null) return helpPane((Container) child);
        }
        return null;
    }

    /** Inserting a row in the custom-function table shifts the functions below it down; only the last is lost. */
    @Test(timeout = 30000)
    public void insertedFunctionRowShiftsTheFunctionsBelow() throws Exception {
        LabelLookup t = TL50.labelLookup;
        SwingUtilities.invokeAndWait(() -> {
            t.onTabChanged(new ItemEvent(t.tabChoice, ItemEvent.ITEM_STATE_CHANGED, t.tabChoice.getItem(5), ItemEvent.SELECTED));
            RowListPane pane = t.tables[t.currentTab];
            // With N rows, function 0 and function N-2 are set; after inserting at row 0 they
            // should sit at 1 and N-1, and the function at N-1 is dropped.
            w.breakpoints.setFunctionText(0, "DM[1] = 0\n");
            w.breakpoints.setFunctionText(pane.rowCount - 2, "DM[1] = 1\n");
            pane.selectedRow = 0;
            // editRows(0) inserts an empty function at the selected row 0.
            pane.editRows(0);
        });
        int last = t.tables[t.currentTab].rowCount - 1;
        assertEquals("", w.breakpoints.functions[0]);
        assertEquals("DM[1] = 0\n", w.breakpoints.functions[1]);
        assertEquals("DM[1] = 1\n", w.breakpoints.functions[last]);
    }

    @Test(timeout = 30000)
    public void j24ClearRangeOfFunctions() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Functions 0 to 3 each get their own text, so cleared and kept ones can be told
            // apart.
            for (int i = 0; i < 4; i++) w.breakpoints.setFunctionText(i, "DM[1] = " + i + "\n");
        });
        // The range 2 to 3 counts from 1, so Clear empties indexes 1 and 2 and leaves 0 and 3.
        answering(x -> x instanceof BaseDialog, x -> {
            ((BaseDialog) x).firstField.setText("2");
            ((BaseDialog) x).secondField.setText("3");
            ((BaseDialog) x).okButton.doClick();
        }, () -> w.selectAllItem.doClick());
        assertEquals("DM[1] = 0\n", w.breakpoints.functions[0]);
        assertEquals("", w.breakpoints.functions[1]);
        assertEquals("", w.breakpoints.functions[2]);
        assertEquals("DM[1] = 3\n", w.breakpoints.functions[3]);
    }

    @Test(timeout = 30000)
    public void j25ClearAllBreakpoints() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            w.breakpoints.setFunctionText(0, "A = 1\nB = 2\n");
            // "A = 1\n" is 6 characters, so caret 6 is on the second line, index 1, where the
            // breakpoint toggles on.
            w.breakpoints.sourceEditor.setCaret(6);
            w.breakpoints.handleCommand("toggleBPButton");
        });
        assertTrue(w.breakpoints.hasBreakpoint(1));
        // insertItem clears all breakpoints after its ConfirmDialog is answered with OK.
        answering(x -> x instanceof ConfirmDialog, x -> ((ConfirmDialog) x).okButton.doClick(), () -> w.insertItem.doClick());
        assertFalse(w.breakpoints.hasBreakpoint(1));
    }
}

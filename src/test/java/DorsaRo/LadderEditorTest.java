package DorsaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The ladder editor's jobs (J14-J20, J26-J28) driven through the main window's own handlers. */
public class LadderEditorTest {

    private TL50 frame;
    private EditorPanel ed;

    @Before
    public void newProject() throws Exception {
        frame = TestSupport.mainWindow();
        ed = TL50.editor;
        edt(() -> {
            frame.pendingChanges = false;
            frame.newItem.doClick();
            TL50.labelLookup.setEntry(0, 0, "Start", -1);
            TL50.labelLookup.setEntry(1, 0, "Lamp", -1);
        });
    }

    /** Leaves a clean, unprotected project with no pending changes for the other test classes. */
    @After
    public void leaveClean() throws Exception {
        edt(() -> {
            frame.passwordGate.setProtected(false);
            frame.pendingChanges = false;
            frame.newItem.doClick();
        });
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Presses a key on the ladder canvas, as the keyboard does. */
    private void key(int code, char ch) throws Exception {
        edt(() -> ed.canvas.dispatchEvent(new KeyEvent(ed.canvas, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, code, ch)));
    }

    /** Picks row 0 of table tab (0 inputs, 1 outputs) in the label picker when it shows. */
    private static Thread pick(int tab) {
        return TestSupport.onWindow(w -> w == TL50.labelLookup, w -> {
            TL50.labelLookup.currentTab = tab;
            TL50.labelLookup.tables[tab].selectedRow = 0;
            TL50.labelLookup.chooseItem();
            TL50.labelLookup.returnToMain();
        });
    }

    /** Answers the first showing window of the given class, on the event thread. */
    private static <T extends Window> Thread answer(Class<T> type, java.util.function.Consumer<T> action) {
        return TestSupport.onWindow(type::isInstance, w -> action.accept(type.cast(w)));
    }

    private static Thread answerRange(int first, int last) {
        return answer(BaseDialog.class, d -> {
            d.firstField.setText(String.valueOf(first));
            d.secondField.setText(String.valueOf(last));
            d.okButton.doClick();
        });
    }

    private static Thread answerNumber(String text) {
        return answer(InputDialog.class, d -> {
            d.inputField.setText(text);
            d.confirm();
        });
    }

    /** Circuit 1 "Lamp=Start" (contact Start, coil Lamp) typed with the keys; editing ends on circuit 2. */
    private void typeCircuit() throws Exception {
        key(KeyEvent.VK_SPACE, ' ');
        pick(0);
        key(KeyEvent.VK_1, '1');
        pick(1);
        key(KeyEvent.VK_7, '7');
        key(KeyEvent.VK_ENTER, '\n');
        key(KeyEvent.VK_ESCAPE, (char) 27);
    }

    /** J14: a double click starts editing, key 1 adds a contact, the strip's coil button a coil, key 0 an
     * interlock picked from the instruction list below it; Enter stores the circuit. */
    @Test(timeout = 30000)
    public void keysStripAndMouseBuildACircuit() throws Exception {
        edt(() -> ed.canvas.dispatchEvent(new MouseEvent(ed.canvas, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, 30, 10, 2, false, MouseEvent.BUTTON1)));
        assertTrue(ed.editing);
        pick(0);
        key(KeyEvent.VK_1, '1');
        pick(1);
        KeypadCanvas strip = TL50.statusBar;
        int x = 110 + 3 * strip.keyWidth + 5;
        edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, x, 10, 1, false, MouseEvent.BUTTON1)));
        answer(OptionDialog.class, d -> { d.list.setSelectedIndex(8); d.setVisible(false); d.saveSelection(); });
        key(KeyEvent.VK_0, '0');
        key(KeyEvent.VK_ENTER, '\n');
        assertEquals("Lamp|%EILock=Start", ed.lines[0]);
        assertEquals(2, ed.lineCount);
        assertEquals(1, ed.currentLine);
    }

    /** J15: Edit, Undo Circuit Edit drops the open edit of a circuit; Undo (Ctrl+Z) steps back the last change. */
    @Test(timeout = 30000)
    public void undoDropsEditAndCtrlZStepsBack() throws Exception {
        typeCircuit();
        edt(() -> ed.setCurrentLine(0));
        key(KeyEvent.VK_SPACE, ' ');
        pick(0);
        key(KeyEvent.VK_2, '2');
        assertEquals("Lamp=Start*/Start", String.valueOf(ed.editBuffer, 0, 17));
        edt(() -> frame.undoItem.doClick());
        assertEquals("Lamp=Start", ed.lines[0]);
        assertTrue(!ed.editing);
        key(KeyEvent.VK_SPACE, ' ');
        pick(0);
        key(KeyEvent.VK_2, '2');
        key(KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals("Lamp=Start*/Start", ed.lines[0]);
        edt(() -> frame.redoItem.doClick());
        assertEquals("Lamp=Start", ed.lines[0]);
    }

    /** J16: copy circuit 1 (range dialog), paste it at circuit 2, then cut circuit 1. */
    @Test(timeout = 30000)
    public void copyPasteAndCutCircuits() throws Exception {
        typeCircuit();
        answerRange(1, 1);
        edt(() -> frame.copyItem.doClick());
        edt(() -> ed.setCurrentLine(1));
        edt(() -> frame.pasteItem.doClick());
        assertEquals(3, ed.lineCount);
        assertEquals("Lamp=Start", ed.lines[1]);
        answerRange(1, 1);
        edt(() -> frame.cutItem.doClick());
        assertEquals(2, ed.lineCount);
        assertEquals("Lamp=Start", ed.lines[0]);
        assertEquals("", ed.lines[1]);
    }

    private void popup(String command) throws Exception {
        edt(() -> {
            for (java.awt.Component c : ed.circuitMenu.getComponents())
                if (c instanceof MenuItem && command.equals(((MenuItem) c).getActionCommand())) ((MenuItem) c).doClick();
        });
    }

    /** J17: Ctrl+F shows the circuit menu; insert a circuit and a comment, move, delete through its items. */
    @Test(timeout = 30000)
    public void circuitMenuInsertsMovesAndDeletes() throws Exception {
        typeCircuit();
        edt(() -> frame.findItem.doClick());
        assertTrue(ed.circuitMenu.isVisible());
        edt(() -> { ed.circuitMenu.setVisible(false); ed.setCurrentLine(0); });
        popup("InsertCircuit");
        key(KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals("", ed.lines[0]);
        assertEquals("Lamp=Start", ed.lines[1]);
        answer(MessageDialog.class, d -> { d.textArea.setText("note"); d.actionPerformed(new ActionEvent(d, 0, "okButton")); });
        popup("InsertComment");
        assertEquals("$note\u00fe", ed.lines[0]);
        edt(() -> ed.setCurrentLine(2));
        popup("MoveCircuit");
        edt(() -> ed.setCurrentLine(0));
        key(KeyEvent.VK_ENTER, '\n');
        assertEquals("Lamp=Start", ed.lines[0]);
        assertEquals("$note\u00fe", ed.lines[1]);
        answerRange(1, 1);
        popup("DelCircuit");
        assertEquals("$note\u00fe", ed.lines[0]);
        assertEquals(3, ed.lineCount);
    }

    /** J18: the circuit menu's Find Label item finds a label (first Replace) and replaces it (second). */
    @Test(timeout = 30000)
    public void findLabelReplacesIt() throws Exception {
        typeCircuit();
        answer(FindReplaceDialog.class, d -> {
            d.findField.setText("Start");
            d.replaceField.setText("Stop");
            d.replaceButton.doClick();
            answer(FindReplaceDialog.class, again -> again.replaceButton.doClick());
        });
        popup("FindLabelName");
        assertEquals("Lamp=Stop", ed.lines[0]);
    }

    /** J19: Ctrl+G asks a circuit number and moves there. */
    @Test(timeout = 30000)
    public void goToCircuit() throws Exception {
        typeCircuit();
        typeCircuit();
        answerNumber("2");
        edt(() -> frame.findNextItem.doClick());
        assertEquals(1, ed.currentLine);
    }

    /** J20: tag circuit 2 in quick tag slot 1, then the strip's slot 1 button jumps to it. */
    @Test(timeout = 30000)
    public void quickTagJumps() throws Exception {
        typeCircuit();
        typeCircuit();
        edt(() -> ed.setCurrentLine(0));
        KeypadCanvas strip = TL50.statusBar;
        answer(CircuitDialog.class, d -> {
            java.util.List<TextField> fields = new java.util.ArrayList<>();
            for (java.awt.Component c : ((java.awt.Container) d.getComponent(0)).getComponents())
                if (c instanceof TextField) fields.add((TextField) c);
            fields.get(0).setText("2");
            fields.get(1).setText("motor");
            d.applyButton.dispatchEvent(new ActionEvent(d.applyButton, ActionEvent.ACTION_PERFORMED, ""));
            d.dismiss();
        });
        int tagLabel = 110 + 6 * (strip.keySize + 3) + 2;
        edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, tagLabel, 10, 1, false, MouseEvent.BUTTON1)));
        assertEquals(2, frame.aboutBox.entries[0].value);
        edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, 112, 10, 1, false, MouseEvent.BUTTON1)));
        assertEquals(1, ed.currentLine);
    }

    /** J26: Set TAB Width stores the width the comment editor uses. */
    @Test(timeout = 30000)
    public void setTabWidth() throws Exception {
        int before = frame.tabWidth;
        answerNumber("8");
        edt(() -> frame.deleteItem.doClick());
        assertEquals(8, frame.tabWidth);
        frame.tabWidth = before;
    }

    /** J27: F3 shows or hides the I/O addresses under the circuit labels. */
    @Test(timeout = 30000)
    public void f3TogglesAddresses() throws Exception {
        boolean before = ed.showNumbers;
        edt(() -> frame.gotoItem.doClick());
        assertEquals(!before, ed.showNumbers);
        edt(() -> frame.gotoItem.doClick());
        assertEquals(before, ed.showNumbers);
    }

    /** J37: a full-redraw request (canvas.markDirty, made on each live I/O update) reaches the next paint,
     * which draws the divider in the text colour, not in the colour the paint's Graphics starts with. */
    @Test(timeout = 30000)
    public void fullRedrawRequestReachesThePaint() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            ed.canvas.markDirty();
            java.awt.Graphics g = image.getGraphics();
            g.setColor(java.awt.Color.gray);
            ed.canvas.paint(g);
        });
        assertEquals(Colors.blackText.getRGB(), image.getRGB(ed.leftMargin, 20));
    }

    /** J28: Tools, Zoom rescales the circuit cells. */
    @Test(timeout = 30000)
    public void toolsZoom() throws Exception {
        answerNumber("150");
        edt(() -> frame.zoomItem.doClick());
        assertEquals(120, ed.cellWidth);
        answerNumber("100");
        edt(() -> frame.zoomItem.doClick());
        assertEquals(80, ed.cellWidth);
    }

    /** A new project starts with an empty undo history: Ctrl+Z brings back nothing of the old one. */
    @Test(timeout = 30000)
    public void newProjectHasNothingToUndo() throws Exception {
        typeCircuit();
        edt(() -> { frame.pendingChanges = false; frame.newItem.doClick(); });
        edt(() -> frame.redoItem.doClick());
        assertEquals("", ed.lines[0]);
        assertEquals(1, ed.lineCount);
    }

    /**
     * The range dialog: first above last deletes nothing; a last past the end stops at the last circuit, for a
     * delete and for a cut, which leaves the project changed.
     */
    @Test(timeout = 30000)
    public void deleteRangeBounds() throws Exception {
        typeCircuit();
        typeCircuit();
        answerRange(2, 1);
        popup("DelCircuit");
        assertEquals(3, ed.lineCount);
        answerRange(2, 9);
        popup("DelCircuit");
        assertEquals(2, ed.lineCount);
        assertEquals("Lamp=Start", ed.lines[0]);
        assertEquals("", ed.lines[1]);
        edt(() -> ed.setCurrentLine(1));
        typeCircuit();
        edt(() -> frame.pendingChanges = false);
        answerRange(2, 9);
        edt(() -> frame.cutItem.doClick());
        assertEquals(2, ed.lineCount);
        assertEquals("Lamp=Start", ed.lines[0]);
        assertTrue(frame.pendingChanges);
    }

    /** Circuits under the view password cannot be cut: a message says so and the circuit stays. */
    @Test(timeout = 30000)
    public void protectedCircuitsCannotBeCut() throws Exception {
        typeCircuit();
        typeCircuit();
        edt(() -> { frame.passwordGate.setProtected(true); frame.passwordGate.protectedUpTo = 0; });
        answerRange(1, 2);
        Thread shown = answer(MessageDialog2.class, d -> d.actionPerformed(null));
        edt(() -> frame.cutItem.doClick());
        shown.join(5000);
        assertTrue(!shown.isAlive());
        assertEquals(3, ed.lineCount);
        assertEquals("Lamp=Start", ed.lines[0]);
    }
}

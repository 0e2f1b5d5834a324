package DorsaRo;

import static DorsaRo.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** J30-J35: the ladder and custom-function compilers, the .CO5 file, the simulator and its windows. */
public class CompileAndSimulateTest {

    /** DM[1] = DM[1] + 1 as the custom-function compiler writes it, ended by its return. */
    static final short[] INCREMENT_DM1 = {1, 0, 1, 0x56, 1, 0, 1, 0x56, 1, 0, 1, (byte) 0x82, (byte) 0xA6, (byte) 0x9B};

    /**
     * Shared by all tests and set again by each call to program().
     */
    static TL50 w;
    static HexParser m;

    /** A new project: In1, In2, Out1, Out2, T1 (preset 2), C1 (preset 3), custom function #1 "Count". */
    static void program(String function, String... rungs) throws Exception {
        w = TestSupport.mainWindow();
        m = TL50.plcMonitor;
        SwingUtilities.invokeAndWait(() -> {
            TL50.labelLookup.refreshTables();
            TL50.labelLookup.setEntry(0, 0, "In1", -1);
            TL50.labelLookup.setEntry(0, 1, "In2", -1);
            TL50.labelLookup.setEntry(1, 0, "Out1", -1);
            TL50.labelLookup.setEntry(1, 1, "Out2", -1);
            // The last argument is the preset, and -1 is given for entries without one.
            TL50.labelLookup.setEntry(3, 0, "T1", 2);
            TL50.labelLookup.setEntry(4, 0, "C1", 3);
            TL50.labelLookup.setEntry(5, 0, "Count", -1);
            w.breakpoints.clearAllFunctions();
            // Index 0 is custom function #1, the one %KCount calls.
            w.breakpoints.setFunctionText(0, function);
            TestSupport.putRungs(rungs);
        });
    }

    /** Compiles silently (as the simulator does) and resets the simulated PLC. */
    static void compileAndReset() throws Exception {
        // request returns 1 for a successful compile; the error test expects 0.
        SwingUtilities.invokeAndWait(() -> assertEquals(1, w.commPort.request(0)));
        m.resetFrom(1);
        // Cleared so a test can see it set by a run-time error or by the Run/Pause button.
        m.running = false;
    }

    static void scans(int n) {
        // Each call is one scan only, without the interrupt step of ToolBar.update.
        for (int i = 0; i < n; i++) w.toolBar.run();
    }

    static boolean out(int n) {
        // Row 1 holds the outputs, where program() places Out1 and Out2.
        return m.isOn(1, n);
    }

    /** Stops the simulator and closes the custom-function editor that a compile error opens. */
    @After
    public void closeSimulator() throws Exception {
        // w is null until a test has called program().
        if (w != null && TL50.monitorWindow.isVisible())
            SwingUtilities.invokeAndWait(() -> TL50.monitorWindow.stopMonitoring());
        if (w != null && w.detailFrame.isVisible())
            SwingUtilities.invokeAndWait(() -> w.detailFrame.setVisible(false));
    }

    /** J30: Compile (runItem) turns the rungs and the custom function into code; the count report is confirmed. */
    @Test(timeout = 30000)
    public void compileLadderAndCustomFunction() throws Exception {
        program("DM[1] = DM[1] + 1\n", "Out1=In1", "%KCount=In1");
        // Started before the compile because the count report is modal and would block
        // invokeAndWait until it is confirmed.
        Thread answer = TestSupport.onWindow(x -> x instanceof ContactCountDialog && ((Dialog) x).isModal(),
                x -> ((ContactCountDialog) x).confirm());
        SwingUtilities.invokeAndWait(() -> w.requestDataRead());
        answer.interrupt();
        CommPort c = w.commPort;
        // contact In1 (32, byte 0), coil Out1 (64, byte 32); contact In1, call custom function 1 (192, 0); end
        assertArrayEquals(new short[] {32, 0, 64, 32, 32, 0, 192, 0, 0xF8, 0xF8}, Arrays.copyOf(c.code, c.codeLen));
        // Custom function 1 starts at offset 0 of the function code, which follows the ladder
        // code.
        assertEquals(0, c.runState.lineOffsets[0]);
        assertArrayEquals(INCREMENT_DM1, Arrays.copyOfRange(c.code, c.codeLen, c.codeLen + c.runState.codeLen));
        assertEquals(2, c.dialog.number);
    }

    /**
     * J30: an unknown contact name and a custom-function syntax error each stop the compile and are shown; a
     * circuit with no '=' is refused.
     */
    @Test(timeout = 30000)
    public void compileErrorsAreReported() throws Exception {
        program("A = 1\n", "Out1=Nobody");
        String[] shown = new String[1];
        Thread answer = TestSupport.onWindow(x -> x instanceof ContactCountDialog && ((Dialog) x).isModal(), x -> {
            shown[0] = ((ContactCountDialog) x).firstLine;
            ((ContactCountDialog) x).confirm();
        });
        // 0 means the compile stopped.
        SwingUtilities.invokeAndWait(() -> assertEquals(0, w.commPort.request(0)));
        answer.interrupt();
        assertTrue(shown[0], shown[0].contains("Nobody"));

        program("A = 1\nB = (2 +\n", "%KCount=In1");
        SwingUtilities.invokeAndWait(() -> assertEquals(0, w.commPort.request(0)));
        // The empty task runs after the events queued by the failed compile, so the editor is open
        // by then.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(w.detailFrame.isVisible());
        assertEquals(1, w.breakpoints.sourceEditor.caretLine());

        program("", "Out1|Out2");
        answer = TestSupport.onWindow(x -> x instanceof ContactCountDialog && ((Dialog) x).isModal(),
                x -> ((ContactCountDialog) x).confirm());
        SwingUtilities.invokeAndWait(() -> assertEquals(0, w.commPort.request(0)));
        answer.interrupt();
    }

    /** J31: Compile to .CO5 writes the header, the custom-function offsets, the presets and the code. */
    @Test(timeout = 30000)
    public void compileToCo5File() throws Exception {
        program("DM[1] = DM[1] + 1\n", "T1=In1", "%KCount=In1");
        File dir = Files.createTempDirectory("co5").toFile();
        Thread answer = TestSupport.onWindow(x -> x instanceof ContactCountDialog && ((Dialog) x).isModal(),
                x -> ((ContactCountDialog) x).confirm());
        // Filling in the dialog and hiding it ends the modal FileDialog with that file chosen.
        Thread save = TestSupport.onWindow(x -> x instanceof FileDialog, x -> {
            ((FileDialog) x).setDirectory(dir.getPath() + File.separator);
            ((FileDialog) x).setFile("t.CO5");
            x.setVisible(false);
        });
        SwingUtilities.invokeAndWait(() -> w.downloadProgram());
        answer.interrupt();
        save.interrupt();
        // ISO-8859-1 maps every byte to a character, so reading the file cannot fail on decoding.
        List<String> lines = Files.readAllLines(new File(dir, "t.CO5").toPath(), StandardCharsets.ISO_8859_1);
        assertEquals("TL5 Compiled Code", lines.get(0));
        assertEquals("CHECKSUM=" + Connection.hexLong(w.commPort.computeChecksum()), lines.get(1));
        assertEquals("FIRMWARE>=0001", lines.get(2));
        // 000A is 10, the ten ladder code bytes in the 05:0000 line below.
        assertEquals("01:000A", lines.get(3));
        assertEquals("02:00" + "0000".repeat(8), lines.get(4));
        // T1's preset of 2.
        assertTrue(lines.contains("03:000002"));
        assertTrue(lines.contains("05:0000200080002000C000F8F8"));
        // These bytes are the first ten values of INCREMENT_DM1.
        assertTrue(lines.contains("05:000101000156010001560100"));
        assertEquals("06:0" + w.project.fileName.substring(0, 5), lines.get(lines.size() - 10));
    }

    /** J32: the ladder scans set the output and run the custom function on the simulated memory. */
    @Test(timeout = 30000)
    public void simulatorScansLadderAndCustomFunction() throws Exception {
        program("DM[1] = DM[1] + 1\nIF DM[1] >= 3 THEN\n  SETIO Out2\nENDIF\n", "Out1=In1", "%KCount=In1");
        compileAndReset();
        m.writeValue(0, 0, 1);
        // Each scan adds 1 to DM[1], so by the third scan it reaches 3 and SETIO Out2 runs.
        scans(3);
        assertTrue(out(0));
        assertTrue(out(1));
        // Index 0 of row 0 is DM[1].
        assertEquals(3, w.toolBar.ioHandler.lookupNumeric(0, 0));
        m.writeValue(0, 0, 0);
        // With In1 off the function is not called, so DM[1] stays at 3 while Out1 drops.
        scans(2);
        assertFalse(out(0));
        assertEquals(3, w.toolBar.ioHandler.lookupNumeric(0, 0));
    }

    /** Statements joined by a colon on one line both run. */
    @Test(timeout = 30000)
    public void statementsJoinedByAColonBothRun() throws Exception {
        program("DM[1] = 1:DM[2] = 2\n", "%KCount=In1");
        compileAndReset();
        m.writeValue(0, 0, 1);
        scans(1);
        assertEquals(1, w.toolBar.ioHandler.lookupNumeric(0, 0));
        assertEquals(2, w.toolBar.ioHandler.lookupNumeric(0, 1));
    }

    /** Counters count the rising edges of their input down to 0, then their contact turns on. */
    @Test(timeout = 30000)
    public void counterCountsRisingEdges() throws Exception {
        program("", "C1=In2", "Out2=C1");
        compileAndReset();
        for (int i = 0; i < 3; i++) {
            m.writeValue(0, 1, 1);
            scans(2);
            // Preset 3 counts down 2, 1, 0 over three rising edges, and Out2 turns on only at 0.
            assertEquals(2 - i, m.counterValues[0]);
            assertEquals(i == 2, out(1));
            // Dropping the input lets the next pass give a new rising edge.
            m.writeValue(0, 1, 0);
            scans(1);
        }
    }

    /** A custom function dividing by zero stops the simulation and is reported. */
    @Test(timeout = 30000)
    public void customFunctionRunTimeErrorPauses() throws Exception {
        program("A = 10 / B\nC = 1\n", "%KCount=In1");
        compileAndReset();
        m.writeValue(0, 0, 1);
        scans(1);
        assertTrue(m.running);
        // C is counters[2]. "C = 1" follows the division and never runs, so C stays 0.
        assertEquals(0, m.counters[2]);
        assertEquals(java.awt.Color.red, TL50.monitorWindow.toggleButton.getBackground());
    }

    /**
     * J32: Simulate (Keep Inputs) runs the scans on the clock (the timer times out), and choosing it again
     * while it runs restarts the simulator instead of hanging the window.
     */
    @Test(timeout = 30000)
    public void simulateKeepInputsRunsAndRestarts() throws Exception {
        program("DM[1] = DM[1] + 1\n", "T1=In1", "Out2=T1", "%KCount=In1");
        compileAndReset();
        m.writeValue(0, 0, 1);
        SwingUtilities.invokeAndWait(() -> w.openMonitorAt(2));
        assertTrue(TL50.monitorWindow.isVisible());
        assertEquals(1, m.mode);
        // Out2 on shows that T1 timed out, and wordStore[0] above 0 shows that the function ran.
        await(() -> out(1) && m.wordStore[0] > 0);
        SwingUtilities.invokeAndWait(() -> w.openMonitorAt(2));
        // Cleared so the scans after the restart must raise it again.
        m.wordStore[0] = 0;
        await(() -> m.wordStore[0] > 0);
        // Keep Inputs: In1 stays on through the restart.
        assertTrue(m.isOn(0, 0));
    }

    /** J33: Reset Simulator clears inputs, outputs, timers and data memory. */
    @Test(timeout = 30000)
    public void resetSimulatorClearsState() throws Exception {
        program("DM[1] = 5\n", "Out1=In1", "T1=In1", "%KCount=In1");
        compileAndReset();
        m.writeValue(0, 0, 1);
        scans(1);
        assertTrue(out(0));
        SwingUtilities.invokeAndWait(() -> TL50.refreshMonitor());
        assertFalse(m.isOn(0, 0));
        assertFalse(out(0));
        assertEquals(-1, m.timerValues[0]);
        assertEquals(0, m.wordStore[0]);
    }

    /**
     * J34: in the I/O window (Simulate (No Reset)) a right click toggles an input, the Run/Pause button
     * pauses, Escape closes.
     */
    @Test(timeout = 30000)
    public void ioWindowTogglesInputPausesAndCloses() throws Exception {
        program("", "Out1=In1");
        compileAndReset();
        SwingUtilities.invokeAndWait(() -> w.openMonitorAt(0));
        Debugger d = TL50.monitorWindow;
        Component inputs = null;
        for (Component c : d.getComponents())
            if (c instanceof LadderScrollPane && ((LadderScrollPane) c).column == 0) inputs = ((LadderScrollPane) c).canvas;
        Component canvas = inputs;
        // META_MASK with BUTTON3 is a right click at (5, 3), which toggles input 0.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
                0, MouseEvent.META_MASK, 5, 3, 1, false, MouseEvent.BUTTON3)));
        assertTrue(m.isOn(0, 0));
        // Scans now run on the clock, not in this thread, so the test waits for them.
        await(() -> out(0));
        SwingUtilities.invokeAndWait(() -> d.toggleButton.doClick());
        assertTrue(m.running);
        SwingUtilities.invokeAndWait(() -> d.toggleButton.doClick());
        assertFalse(m.running);
        SwingUtilities.invokeAndWait(() -> d.showButton.dispatchEvent(new KeyEvent(d.showButton, KeyEvent.KEY_PRESSED,
                0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(d.isVisible());
        // Closing the window also returns the mode to 0.
        assertEquals(0, m.mode);
    }

    /** J35 offline: Set Value in the variable window writes DM and string variables of the simulator. */
    @Test(timeout = 30000)
    public void variableWindowSetsValues() throws Exception {
        program("", "Out1=In1");
        compileAndReset();
        FileManager f = TL50.fileManager;
        for (String entry : new String[] {"DM[10]=1234", "B$=\"Hello\"", "C=-7"}) {
            Thread answer = TestSupport.onWindow(x -> x instanceof InputDialog, x -> {
                ((InputDialog) x).inputField.setText(entry);
                ((InputDialog) x).confirm();
            });
            SwingUtilities.invokeAndWait(() -> f.enterValue());
            answer.interrupt();
        }
        // DM numbering starts at 1, so DM[10] is at index 9.
        assertEquals(1234, m.wordStore[9]);
        assertEquals("Hello", m.names[1]);
        // C is counters[2], the same slot the division test reads.
        assertEquals(-7, m.counters[2]);
    }
}

/*
 * Drives the shared TL50 main window against a PLC server stub process that runs in a temporary
 * folder. The tests cover log-on and log-off, the online monitor, opening the project the PLC
 * names, program and .CO5 transfers, PLC passwords, breakpoints, ID change, reboot and the
 * variable window. All tests share one window and one stub. start logs off any earlier session,
 * and online() logs on before a test only when no session is open, so a test that logs off leaves
 * the next one to reconnect. Modal dialogs are answered by registering a TestSupport.onWindow
 * watcher before the action that opens them, because an invokeAndWait call that shows a modal
 * dialog does not return until the dialog is closed.
 */
package DorsaRo;

import static DorsaRo.TestSupport.await;
import static java.nio.charset.StandardCharsets.UTF_16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J35 (online) to J43: log-on, monitoring, the project in the PLC, transfers, breakpoints, PLC ID, reboot. */
public class OnlineTest {

    /**
     * These are shared by every test: the stub process, its folder (where the stub also writes
     * stub.log), the host:port it listens on, and the application window.
     */
    static Process stub;
    static File folder;
    static String host;
    static TL50 w;

    @BeforeClass
    public static void start() throws Exception {
        w = TestSupport.mainWindow();
        folder = Files.createTempDirectory("v5plc").toFile();
        // startStub returns the process and its port in an Object array, and the port is appended
        // to the loopback address.
        Object[] s = TestSupport.startStub(folder);
        stub = (Process) s[0];
        host = "127.0.0.1:" + s[1];
        // Any session left by an earlier test class is closed, so the first online() logs on to
        // this stub.
        if (w.connection.isOnline()) w.connection.logOff();
    }

    /** Logs off, stops the stand-in and hides the I/O table that a refused log-on brings up. */
    @AfterClass
    public static void stop() throws Exception {
        if (w.connection.isOnline()) w.connection.logOff();
        stub.destroy();
        SwingUtilities.invokeAndWait(() -> TL50.labelLookup.setVisible(false));
    }

    /** Logged on to the stand-in, PLC ID 01 answering, at access level 1. */
    @Before
    public void online() {
        // A cancel flag left set by one test is cleared so that it does not reach the next.
        w.transfer.cancelled = false;
        // This reads the field directly. While a session is open the rest is skipped, so the
        // dialog settings below take effect only after some test has logged off.
        if (w.connection.online) return;
        w.connection.dialog.localRadio.setSelected(true);
        w.connection.dialog.setHost(host);
        w.connection.dialog.setId("01");
        w.connection.deviceId = 1;
        // pollStatus(1) must return true. A failed log-on fails the test before its body runs.
        assertTrue(w.connection.pollStatus(1));
    }

    /** A new project with In1 and Out1, the given rungs and custom function #1. */
    static void program(String function, String... rungs) throws Exception {
        // This runs on the event thread because it edits the label tables, the functions and the
        // rungs. Clearing pendingChanges last marks the new project as unchanged.
        SwingUtilities.invokeAndWait(() -> {
            TL50.labelLookup.refreshTables();
            // These define the In1 and Out1 labels that the tests' rungs refer to.
            TL50.labelLookup.setEntry(0, 0, "In1", -1);
            TL50.labelLookup.setEntry(1, 0, "Out1", -1);
            w.breakpoints.clearAllFunctions();
            // Slot 0 holds custom function #1.
            w.breakpoints.setFunctionText(0, function);
            TestSupport.putRungs(rungs);
            w.pendingChanges = false;
        });
    }

    /** Answers the next showing modal dialog of the given type. */
    static void answer(Class<? extends Dialog> type, java.util.function.Consumer<Dialog> action) {
        // Only modal dialogs match, so a non-modal window of the same class is ignored.
        TestSupport.onWindow(x -> type.isInstance(x) && ((Dialog) x).isModal(), x -> action.accept((Dialog) x));
    }

    /** Closes the message of the given title when it shows; join() waits for that. */
    static Thread titled(String title) {
        // The title must match exactly, so other messages are left alone. actionPerformed(null)
        // closes the matching message without a real click.
        return TestSupport.onWindow(x -> x instanceof MessageDialog2 && ((Dialog) x).getTitle().equals(title),
            x -> ((MessageDialog2) x).actionPerformed(null));
    }

    /**
     * This helper and the three below it register their answer first, so each must be called
     * before the invokeAndWait that opens its dialog.
     */
    static void yes() {
        answer(ConfirmDialog.class, x -> ((ConfirmDialog) x).okButton.doClick());
    }

    static void continueCompile() {
        answer(ContactCountDialog.class, x -> ((ContactCountDialog) x).okButton.doClick());
    }

    /**
     * The directory needs a trailing separator. Hiding the FileDialog ends its modal wait, and the
     * application then reads the directory and file set here.
     */
    static void chooseFile(String name) {
        answer(FileDialog.class, x -> {
            ((FileDialog) x).setDirectory(folder.getPath() + File.separator);
            ((FileDialog) x).setFile(name);
            x.setVisible(false);
        });
    }

    /**
     * Searches depth first through nested containers for the first editable JTextField, and
     * returns null when there is none.
     */
    static JTextField editableField(Container c) {
        for (Component k : c.getComponents()) {
            JTextField f = k instanceof JTextField && ((JTextField) k).isEditable() ? (JTextField) k
                : k instanceof Container ? editableField((Container) k) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** J36: the log-on dialog's host:port, user, password and ID reach the server; the same menu item logs off. */
    @Test(timeout = 30000)
    public void logOnThroughTheDialogAndOff() throws Exception {
        // The test starts offline so that connectOrWarn opens the connection dialog instead of
        // logging off.
        w.connection.logOff();
        TestSupport.onWindow(x -> x == w.connection.dialog, x -> {
            ConnectionDialog d = w.connection.dialog;
            d.localRadio.setSelected(true);
            d.hostField.setText(host);
            d.idField.setText("01");
            // In this dialog ipField carries the user name and portField the password, as the
            // stub.log check below shows.
            d.ipField.setText("operator");
            d.portField.setText("secret");
            d.okButton.doClick();
        });
        SwingUtilities.invokeAndWait(w::connectOrWarn);
        assertTrue(w.connection.online);
        assertEquals(Messages.onlineConnectedText, w.onlineItem.getText());
        String log = new String(Files.readAllBytes(new File(folder, "stub.log").toPath()));
        // The stub logs the password in the form dialog.encode produces, so the check compares
        // with that encoding and not with the plain text.
        assertTrue(log, log.contains("log-on by operator, password line " + w.connection.dialog.encode("secret")));

        // While online, the same action logs off and shows a notice. The watcher starts first
        // because the notice holds the invokeAndWait call until it is closed.
        Thread notice = titled(Messages.connectedNoticeTitle);
        SwingUtilities.invokeAndWait(w::connectOrWarn);
        notice.join();
        assertFalse(w.connection.isOnline());
        assertEquals(Messages.onlineText, w.onlineItem.getText());
    }

    /** J36: an ID no PLC answers to is reported and leaves the PLC offline. */
    @Test(timeout = 30000)
    public void wrongPlcIdIsReported() throws Exception {
        w.connection.logOff();
        TestSupport.onWindow(x -> x == w.connection.dialog, x -> {
            w.connection.dialog.localRadio.setSelected(true);
            w.connection.dialog.hostField.setText(host);
            // No PLC answers to ID 05, so checkOnline must fail and raise a StatusDialog.
            w.connection.dialog.idField.setText("05");
            w.connection.dialog.okButton.doClick();
        });
        // Lambdas can capture only effectively final locals, so one-element arrays carry the title
        // and the result out of them.
        String[] title = new String[1];
        TestSupport.onWindow(x -> x instanceof StatusDialog, x -> { title[0] = ((Dialog) x).getTitle(); ((StatusDialog) x).actionPerformed(null); });
        boolean[] on = new boolean[1];
        SwingUtilities.invokeAndWait(() -> on[0] = w.checkOnline(true));
        // The title is read only after the watcher has stored it.
        await(() -> title[0] != null);
        assertFalse(on[0]);
        assertFalse(w.connection.online);
        // The title must end with the ID that was tried; this checks only its last digit.
        assertTrue(title[0], title[0].endsWith("5"));
        // Logging off here makes the next online() reconnect with ID 01.
        w.connection.logOff();
    }

    /** J37: the PLC's inputs show in the online monitor, no custom function is named while none runs, and a paused PLC is reported. */
    @Test(timeout = 30000)
    public void onlineMonitorShowsPlcInputsAndStatus() throws Exception {
        TL50.project.fileName = "M37.PC6";
        // The raw query strings go to the PLC unchanged. The finally block sends queries that undo
        // this test's changes, so later tests find the stub as it was before.
        w.connection.query("WVS010301");
        SwingUtilities.invokeAndWait(w::openMonitorMenu);
        try {
            assertTrue(TL50.monitorWindow.isVisible());
            // Mask 4 is bit 2 of the first input word. It must reach the monitor's copy before the
            // title is checked.
            await(() -> (TL50.plcMonitor.inputBits[0] & 4) != 0);
            // The one-second wait lets later polls run before the title is checked.
            Thread.sleep(1000);
            assertFalse(TL50.monitorWindow.getTitle(), TL50.monitorWindow.getTitle().contains("Fn #"));
            Thread paused = titled(Messages.plcStatusTitle);
            w.connection.query("C2");
            paused.join();
        } finally {
            SwingUtilities.invokeAndWait(TL50.monitorWindow::stopMonitoring);
            // Monitoring is stopped on the event thread, and the test waits for the poll thread to
            // end so that no poll overlaps the clean-up queries.
            await(() -> !w.transfer.pollThread.thread.isAlive());
            w.connection.query("C1");
            w.connection.query("WVS010300");
        }
    }

    /** J34 online: with the write box ticked, a right click on input 2 sets it in the PLC, as the next poll shows. */
    @Test(timeout = 30000)
    public void monitorClickWritesPlcInput() throws Exception {
        TL50.project.fileName = "M34.PC6";
        SwingUtilities.invokeAndWait(w::openMonitorMenu);
        try {
            LadderScrollPane inputs = PrintAndHelpTest.find(TL50.monitorWindow, LadderScrollPane.class, null);
            SwingUtilities.invokeAndWait(() -> {
                TL50.monitorWindow.enableBox.setState(true);
                // This is a button-3 press with META_MASK at x 5 and y one row height plus 2. With
                // a row height of 20, y is 22, which falls inside the second row (index 1).
                inputs.canvas.dispatchEvent(new MouseEvent(inputs.canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.META_MASK,
                    5, inputs.rowHeight + 2, 1, false, MouseEvent.BUTTON3));
            });
            await(() -> (TL50.plcMonitor.inputBits[0] & 2) != 0);
            // The value is read back from the PLC directly, not only from the monitor's copy.
            assertEquals("RI02*", w.connection.query("RI00"));
        } finally {
            SwingUtilities.invokeAndWait(() -> { TL50.monitorWindow.enableBox.setState(false); TL50.monitorWindow.stopMonitoring(); });
            await(() -> !w.transfer.pollThread.thread.isAlive());
            // Puts the stub's inputs back after the monitor is stopped.
            w.connection.query("WI0000");
        }
    }

    /** J38: the project named in the PLC is loaded from the server. */
    @Test(timeout = 30000)
    public void projectInPlcLoadedFromServer() throws Exception {
        // The server copy is written as UTF-16 bytes in the project format. Its rung is Out1=In1,
        // unlike the Out1=Out1 loaded next, so the final assert shows that the server copy was
        // opened.
        Files.write(new File(folder, "P38.PC6").toPath(), ("\u00f8\u00f5DorsaRo Ver 5.0\n~\n~\n~\n~\n~\nOut1=In1\n\n~END_CIRCUIT~\n\n"
            + "~END_CUSTFN~\n~END_CUSTFNLABEL~\n~END_QUICKTAGS~\n~END_DEFINES~\n~END_BREAKPOINTS~\n").getBytes(UTF_16));
        program("", "Out1=Out1");
        TL50.project.fileName = "P38.PC6";   // transferred under its file name, as J39 leaves it
        w.confirmAction = true;
        // writeHeader records this file name in the PLC. The name is then reset to untitled, so
        // opening must take the name from the PLC.
        assertTrue(w.transfer.writeHeader());
        TL50.project.fileName = Messages.untitled;
        // Accepting loads the server's copy. The next test takes the dismiss button instead, which
        // picks a local file.
        answer(ConfirmDialog2.class, x -> ((ConfirmDialog2) x).acceptButton.doClick());
        SwingUtilities.invokeAndWait(() -> w.openProjectDialog());
        assertEquals("P38.PC6", TL50.project.fileName);
        assertEquals("Out1=In1", TL50.editor.lines[0]);
    }

    /** J38: choosing the local file makes a server project local, so Save writes that file. */
    @Test(timeout = 30000)
    public void projectInPlcOpenedLocallySavesLocally() throws Exception {
        File local = new File(Files.createTempDirectory("v5local").toFile(), "L38.PC6");
        Files.write(local.toPath(), ("\u00f8\u00f5DorsaRo Ver 5.0\n~\n~\n~\n~\n~\nOut1=In1\n\n~END_CIRCUIT~\n\n"
            + "~END_CUSTFN~\n~END_CUSTFNLABEL~\n~END_QUICKTAGS~\n~END_DEFINES~\n~END_BREAKPOINTS~\n").getBytes(UTF_16));
        program("", "Out1=Out1");
        TL50.project.fileName = "L38.PC6";
        w.confirmAction = true;
        assertTrue(w.transfer.writeHeader());
        TL50.project.sourceType = 1;
        answer(ConfirmDialog2.class, x -> ((ConfirmDialog2) x).dismissButton.doClick());   // "Open Local File"
        // Choosing the local file then shows a file chooser, which is answered with the temporary
        // L38.PC6.
        TestSupport.onWindow(x -> TestSupport.fileChooser(x) != null, x -> {
            TestSupport.fileChooser(x).setSelectedFile(local);
            TestSupport.fileChooser(x).approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> w.openProjectDialog());
        assertTrue(w.getTitle(), w.getTitle().endsWith("(Source: Local Disk)"));
        SwingUtilities.invokeAndWait(w::saveProject);
        // Save must have rewritten the local file. The proof is a section marker that the file
        // written above did not contain.
        assertTrue(new String(Files.readAllBytes(local.toPath()), UTF_16).contains("~END_LASTIPADDR~"));
    }

    /** J39: the compiled program reaches the PLC, whose checksum then equals the program's. */
    @Test(timeout = 30000)
    public void transferProgram() throws Exception {
        program("", "Out1=In1");
        TL50.project.fileName = "T39.PC6";
        w.confirmAction = true;
        // Each watcher matches only its own dialog class, so both can be registered in any order
        // before renameFile opens them.
        yes();
        continueCompile();
        SwingUtilities.invokeAndWait(w::renameFile);
        // The transfer keeps running after invokeAndWait returns. Its status display's action
        // button becoming visible marks the end.
        await(() -> w.transfer.statusDisplay != null && w.transfer.statusDisplay.actionButton.isVisible());
        // Connection.hexLong formats the program's checksum in the form that the PLC's VK reply
        // carries.
        assertEquals("VK" + Connection.hexLong(w.commPort.computeChecksum()) + "*", w.connection.query("VK"));
        SwingUtilities.invokeAndWait(w.transfer.statusDisplay.actionButton::doClick);
    }

    /** J39, J40: above access level 1 a transfer is refused before anything is sent. */
    @Test(timeout = 30000)
    public void transferRefusedAboveAccessLevel1() throws Exception {
        // The access level is raised before renameFile, and the finally block restores level 1
        // even when the wait fails.
        w.setAccessLevel("2");
        try {
            Thread refused = titled(Messages.unsupportedTitle);
            SwingUtilities.invokeAndWait(w::renameFile);
            refused.join();
        } finally {
            w.setAccessLevel("1");
        }
    }

    /** J40: a .CO5 file made by File > Compile to .CO5 is transferred and checked against the PLC. */
    @Test(timeout = 30000)
    public void transferCo5File() throws Exception {
        program("A = 1\n", "Out1=In1");
        TL50.project.fileName = "T40.PC6";
        continueCompile();
        // This answers the save dialog of downloadProgram, which writes T40.CO5 into the stub
        // folder.
        chooseFile("T40.CO5");
        SwingUtilities.invokeAndWait(w::downloadProgram);
        String sum = "";
        // The CHECKSUM= line of the .CO5 file is what the PLC must report afterwards. substring(9)
        // drops the nine-character prefix.
        for (String l : Files.readAllLines(new File(folder, "T40.CO5").toPath()))
            if (l.startsWith("CHECKSUM=")) sum = l.substring(9);
        w.connection.query("CZ0000");
        // The confirmation and the file choice are queued before transferCo5 opens them.
        yes();
        chooseFile("T40.CO5");
        SwingUtilities.invokeAndWait(w::transferCo5);
        // Completion is marked by the close button rather than the action button used in
        // transferProgram.
        await(() -> w.transfer.statusDisplay != null && w.transfer.statusDisplay.closeButton.isVisible());
        assertEquals("VK" + sum + "*", w.connection.query("VK"));
        SwingUtilities.invokeAndWait(w.transfer.statusDisplay.closeButton::doClick);
    }

    /** J39, J40: a PLC password is asked for before a transfer, a wrong one asked again. */
    @Test(timeout = 30000)
    public void plcPasswordAskedUntilRight() throws Exception {
        // A second server is started from stubs/PlcServer.java with the current JVM's launcher,
        // the same folder, and abc as a third argument, which the answers below treat as the
        // correct password.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        int port;
        // Binding port 0 gets a free port from the operating system. The socket is then closed so
        // the new server can bind that port.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        Process locked = new ProcessBuilder(java, "stubs/PlcServer.java", "" + port, folder.getPath(), "abc").start();
        try {
            // Retries every 200 ms until the server accepts a connection. The test timeout bounds
            // this loop.
            while (true) {
                try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { break; }
                catch (java.io.IOException e) { Thread.sleep(200); }
            }
            w.connection.logOff();
            // The session is logged off first so that pollStatus logs on to the locked server at
            // the new host.
            w.connection.dialog.setHost("127.0.0.1:" + port);
            assertTrue(w.connection.pollStatus(1));
            String[] hints = new String[2];
            // The second answer is registered inside the first, after xyz is confirmed, so it
            // catches the retry dialog and not the first one.
            answer(InputDialog.class, x -> {
                hints[0] = ((InputDialog) x).hintLabel.getText();
                ((InputDialog) x).inputField.setText("xyz");
                ((InputDialog) x).confirm();
                answer(InputDialog.class, y -> {
                    hints[1] = ((InputDialog) y).hintLabel.getText();
                    ((InputDialog) y).inputField.setText("abc");
                    ((InputDialog) y).confirm();
                });
            });
            assertTrue(w.transfer.authenticate());
            assertEquals(Messages.passwordHint, hints[0]);
            assertEquals(Messages.passwordRetry, hints[1]);
        } finally {
            // Logs off the locked server. The next online() resets the host, so it reconnects to
            // the shared stub.
            w.connection.logOff();
            locked.destroy();
        }
    }

    /** J41: a breakpoint set in the custom-function editor is uploaded to the PLC, and cleared again. */
    @Test(timeout = 30000)
    public void breakpointSetUploadedAndCleared() throws Exception {
        program("A = 1\nB = 2\n", "%KFn_#1=In1");
        // Request, checksum, version read and InitSequenceThread.run() are all called directly on
        // this thread. Calling run() instead of start() makes the init sequence finish before the
        // next line.
        assertEquals(1, w.commPort.request(-1));
        w.commPort.computeChecksum();
        assertTrue(w.transfer.readVersionInfo());
        new InitSequenceThread(w.transfer).run();   // the program is in the PLC (as J39 leaves it)
        SwingUtilities.invokeAndWait(() -> {
            w.transfer.statusDisplay.setVisible(false);
            // Offset 6 is the start of the second line, because "A = 1\n" is six characters long.
            w.breakpoints.sourceEditor.setCaret(6);
            w.breakpoints.actionPerformed(new ActionEvent(w.breakpoints, 0, "toggleBPButton"));
            w.breakpoints.breakpointCheck.doClick();
        });
        // entries[0] holds the one breakpoint set above, and its address must be non-negative.
        int address = w.breakpoints.breakpoints.entries[0].address;
        assertTrue(address >= 0);
        // Connection.formatWord writes the address in the form the PLC reply uses.
        assertEquals("BPr" + Connection.formatWord(address) + "*", w.connection.query("BPr02"));
        SwingUtilities.invokeAndWait(() -> w.breakpoints.actionPerformed(new ActionEvent(w.breakpoints, 0, "toggleBPButton")));
        // A second toggle clears the breakpoint, and the PLC then replies with FFFF for that slot.
        assertEquals("BPrFFFF*", w.connection.query("BPr02"));
        // Resets the upload state so that later tests start without it.
        SwingUtilities.invokeAndWait(() -> w.breakpoints.setUploaded(false));
    }

    /** J42: PLC information shows the model; Change ID gives the PLC a new ID and logs off. */
    @Test(timeout = 30000)
    public void plcInformationAndChangeId() throws Exception {
        String[] model = new String[1];
        // The model is captured while the dialog is open, and then Change ID opens the hex input.
        answer(DownloadDialog.class, x -> { model[0] = w.transfer.model; ((DownloadDialog) x).changeIdButton.doClick(); });
        TestSupport.onWindow(x -> x instanceof HexInputDialog, x -> {
            // The entry box is found by searching the dialog's components for an editable text
            // field.
            editableField((HexInputDialog) x).setText("02");
            ((HexInputDialog) x).okButton.doClick();
        });
        SwingUtilities.invokeAndWait(w::showDiagnostics);
        // Change ID ends the session, so the test waits for the log-off.
        await(() -> !w.connection.isOnline());
        assertEquals("STUB PLC99 stand-in", model[0]);
        // The status reply must carry the 02 entered above.
        assertEquals("IR02", w.connection.readStatus());
        // The two clean-up queries are sent under ID 2, and the connection then returns to ID 1
        // for later tests.
        w.connection.deviceId = 2;
        w.connection.query("IW01");
        w.connection.query("CL01");
        w.connection.deviceId = 1;
    }

    /** J43: the PLC is rebooted, which leaves it running. */
    @Test(timeout = 30000)
    public void rebootPlc() throws Exception {
        // C2 is sent first so that the C3 reply differs before the reboot. After the reboot, C3
        // must return C30000*.
        w.connection.query("C2");
        assertEquals("C30100*", w.connection.query("C3"));
        yes();
        SwingUtilities.invokeAndWait(w::rebootPlc);
        assertEquals("C30000*", w.connection.query("C3"));
    }

    /** J35 online: values entered in the variable window are written to the PLC and read back; the poll shows DM. */
    @Test(timeout = 30000)
    public void variableWindowOnline() throws Exception {
        // Mode 2 holds only for this test, and the finally block resets it to 0.
        TL50.plcMonitor.mode = 2;
        FileManager f = TL50.fileManager;
        try {
            for (String entry : new String[] {"DM[10]=1234", "C=77", "B$=\"Hi\""}) {
                // The loop variable is a fresh effectively final local on each pass. Each lambda
                // therefore types its own entry into the InputDialog that enterValue opens.
                answer(InputDialog.class, x -> { ((InputDialog) x).inputField.setText(entry); ((InputDialog) x).confirm(); });
                SwingUtilities.invokeAndWait(f::enterValue);
            }
            // DM[10] is read back through readRegister(0, 9), one below the DM index, and C is
            // read back from data word 2.
            assertEquals(1234, w.transfer.readRegister(0, 9));
            assertEquals(77, w.transfer.readDataWord(2));
            assertEquals("\nCurrent Value (retrieved from PLC) = \"Hi\"", f.describeName("B$"));
            // A value is written straight to the PLC. The window, shown with bank 1 and index 0,
            // must then poll it into wordStore[4] as 99.
            w.connection.query("WVD00050063");
            f.bank = 1;
            f.index1 = 0;
            SwingUtilities.invokeAndWait(() -> f.setVisible(true));
            await(() -> TL50.plcMonitor.wordStore[4] == 99);
        } finally {
            SwingUtilities.invokeAndWait(() -> f.setVisible(false));
            f.bank = 0;
            TL50.plcMonitor.mode = 0;
        }
    }
}

/*
 * Exercises the PLC settings windows of the main window against a PLC server stub: Ethernet
 * options, advanced settings, extra accounts, analog calibration and the data-memory tool. Most
 * tests write values, blank or reset the fields, read the values back from the PLC and compare
 * them, so a pass shows the values went through the PLC and did not just stay in the widgets.
 * start points the connection dialog at the stub with ID 01 and no proxy, and logOn reopens the
 * session before each test at access level 1. The helpers at the end find buttons by label and
 * answer the window that a click opens. The dialogs' fields are reached through static getters and
 * changed on the event thread.
 */
package DorsaRo;

import static DorsaRo.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J44-J48: the PLC's Ethernet settings, advanced settings, extra users, analog calibration and data memory, against the stand-in PLC. */
public class PlcSettingsTest {

    static Process stub;
    static File folder;
    static TL50 w;

    @BeforeClass
    public static void start() throws Exception {
        w = TestSupport.mainWindow();
        folder = Files.createTempDirectory("plcsettings").toFile();
        Object[] s = TestSupport.startStub(folder);
        stub = (Process) s[0];
        if (w.connection.isOnline()) w.connection.logOff();
        w.connection.deviceId = 1;
        // With the proxy off and the local radio on, logOn connects directly to the stub's
        // loopback port.
        w.connection.dialog.proxyCheckBox.setSelected(false);
        w.connection.dialog.localRadio.setSelected(true);
        w.connection.dialog.setHost("127.0.0.1:" + s[1]);
        w.connection.dialog.setId("01");
    }

    @AfterClass
    public static void stop() {
        if (w.connection.isOnline()) w.connection.logOff();
        stub.destroy();
    }

    @Before
    public void logOn() {
        // A cancel flag left set by an earlier test is cleared.
        w.transfer.cancelled = false;
        // Calibration threads end with a log-off, so the session is reopened here when it is
        // closed.
        if (!w.connection.isOnline()) w.connection.logOn();
        // Level 1 permits every operation these tests use. accessLevelRefusals raises the level
        // and then puts it back.
        w.setAccessLevel("1");
    }

    /** J44: the Ethernet settings saved to the PLC come back on Retrieve. */
    @Test(timeout = 30000)
    public void ethernetSettingsSavedAndRetrieved() throws Exception {
        OptionsDialog d = w.optionsDialog;
        // Factory defaults fill every field before three are changed. The port is never typed, yet
        // the later assert expects 9080 back from the PLC.
        click(button(d, Messages.factoryDefaultText));
        SwingUtilities.invokeAndWait(() -> {
            OptionsDialog.getIpAddressField(d).setText("10.1.2.3");
            OptionsDialog.getNodeNameField(d).setText("Press7");
            OptionsDialog.getAccessLevelCombo(d).setSelectedIndex(1);
        });
        // Save asks for confirmation and then writes in the background until the status label ends
        // with Done!.
        clickAndAnswer(button(d, Messages.saveText), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> OptionsDialog.getStatusLabel(d).getText().endsWith("Done!"));
        SwingUtilities.invokeAndWait(() -> {
            // The fields are blanked, the port included, so the asserts after retrieve can pass
            // only on values read from the PLC.
            OptionsDialog.getIpAddressField(d).setText("");
            OptionsDialog.getNodeNameField(d).setText("");
            OptionsDialog.getFserverPortField(d).setText("");
            OptionsDialog.getAccessLevelCombo(d).setSelectedIndex(0);
        });
        retrieve();
        assertEquals("10.1.2.3", OptionsDialog.getIpAddressField(d).getText());
        assertEquals("Press7", OptionsDialog.getNodeNameField(d).getText());
        assertEquals("9080", OptionsDialog.getFserverPortField(d).getText());
        assertEquals(1, OptionsDialog.getAccessLevelCombo(d).getSelectedIndex());
    }

    /** J45: the advanced settings, opened from the Ethernet dialog, are saved and read back; "Update avg" opens the calibration. */
    @Test(timeout = 30000)
    public void advancedSettingsSavedAndRetrieved() throws Exception {
        click(button(w.optionsDialog, Messages.advancedConfigText));
        SettingsDialog s = w.settingsDialog;
        assertTrue(s.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            // The second call with the same arguments resets the changed fields, so the values
            // checked after the retrieve must come from the PLC.
            SettingsDialog.restoreFactoryDefaults(s, null);
            SettingsDialog.getTrustedIp2Field(s).setText("192.168.7.9");
            SettingsDialog.getAdcCalCh3Field(s).setText("-25");
            SettingsDialog.getMovingAvgField(s).setText("5");
            SettingsDialog.getMobdusYesRadio(s).setSelected(true);
            SettingsDialog.getRebootCheckBox(s).setSelected(false);
        });
        clickAndAnswer(button(s, Messages.saveParametersLabel), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> SettingsDialog.getStatusLabel(s).getText().endsWith("Done!"));
        SwingUtilities.invokeAndWait(() -> SettingsDialog.restoreFactoryDefaults(s, null));
        clickAndAnswer(button(s, Messages.retrieveParametersLabel), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> SettingsDialog.getStatusLabel(s).getText().endsWith("Done!"));
        assertEquals("192.168.7.9", SettingsDialog.getTrustedIp2Field(s).getText());
        assertEquals("-25", SettingsDialog.getAdcCalCh3Field(s).getText());
        assertEquals("5", SettingsDialog.getMovingAvgField(s).getText());
        assertTrue(SettingsDialog.getMobdusYesRadio(s).isSelected());
        // Update avg must open the diagnostics dialog. Both windows are then hidden so that later
        // tests start without them.
        click(button(s, Messages.updateAvgLabel));
        assertTrue(w.diagnosticsDialog.isVisible());
        SwingUtilities.invokeAndWait(() -> { w.diagnosticsDialog.setVisible(false); s.setVisible(false); });
    }

    /** J46: the USER and VISITOR accounts of the "More" window are saved with the Ethernet settings and read back. */
    @Test(timeout = 30000)
    public void extraUsersSavedAndRetrieved() throws Exception {
        OptionsDialog d = w.optionsDialog;
        retrieve();
        // More opens the accounts window, held in w.searchEngine.
        click(button(d, "More"));
        SearchEngine u = w.searchEngine;
        assertTrue(u.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            u.userField.setText("op:secret");
            u.userEnabledBox.setSelected(true);
            u.visitorField.setText("guest:1");
            u.visitorEnabledBox.setSelected(false);
        });
        clickAndAnswer(button(d, Messages.saveText), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> OptionsDialog.getStatusLabel(d).getText().endsWith("Done!"));
        // Each field and box is set to the opposite of what was saved, so every assert below
        // depends on the retrieve.
        SwingUtilities.invokeAndWait(() -> {
            u.userField.setText("");
            u.userEnabledBox.setSelected(false);
            u.visitorField.setText("");
            u.visitorEnabledBox.setSelected(true);
        });
        retrieve();
        assertEquals("op:secret", u.userField.getText());
        assertTrue(u.userEnabledBox.isSelected());
        assertEquals("guest:1", u.visitorField.getText());
        assertFalse(u.visitorEnabledBox.isSelected());
        SwingUtilities.invokeAndWait(() -> u.setVisible(false));
    }

    /** J47: an ADC calibration writes its offset registers; SETDAC & Read shows the DAC value; a DAC calibration writes its offset. */
    @Test(timeout = 30000)
    public void analogCalibration() throws Exception {
        // showMapWindow opens the calibration panel, which is held in w.diagnosticsDialog.
        w.showMapWindow();
        CalibrationPanel p = w.diagnosticsDialog;
        SwingUtilities.invokeAndWait(() -> CalibrationPanel.getAdcField1(p).setText("1100"));
        clickAndAnswer(button(p, Messages.calibrateAdcText), ConfirmDialog.class, x -> x.okButton.doClick());
        // awaitDone also waits for the log-off that ends the calibration thread, which is why the
        // session is reopened before the registers are read.
        awaitDone(p, Messages.calibrationWriteMessage);
        w.connection.logOn();
        // channel 1 read 1000 against 1100 expected: +1000/10000, high byte then low byte
        assertEquals(1000, (w.settingsDialog.readRegister(568) << 8) + w.settingsDialog.readRegister(569));
        // The second register pair of channel 1 is expected to stay 0.
        assertEquals(0, w.settingsDialog.readRegister(571));

        SwingUtilities.invokeAndWait(() -> CalibrationPanel.getDacInput1Field(p).setText("2000"));
        click(button(p, Messages.setDacReadText));
        await(() -> CalibrationPanel.getMessageLabel(p).getText().contains(Messages.readbackDoneMessage));
        // The stub must read back exactly the 2000 written.
        assertEquals("2000", CalibrationPanel.getMeasuredDacField1(p).getText());

        SwingUtilities.invokeAndWait(() -> CalibrationPanel.getMeasuredDacField1(p).setText("1900"));
        clickAndAnswer(button(p, Messages.calibrateDacText), ConfirmDialog.class, x -> x.okButton.doClick());
        awaitDone(p, Messages.writingOffsetsMessage);
        w.connection.logOn();
        // The measured 1900 gives 10000 * 100 / 1900 = 526 in integer arithmetic, stored as high
        // byte 2 and low byte 14 (2 * 256 + 14 = 526).
        assertEquals(10000 * 100 / 1900, (w.settingsDialog.readRegister(600) << 8) + w.settingsDialog.readRegister(601));
        SwingUtilities.invokeAndWait(() -> p.setVisible(false));
    }

    /** J48: DM words and strings written to the PLC are read and dumped back, then round-trip through a CSV file. */
    @Test(timeout = 30000)
    public void dataMemoryWrittenReadDumpedAndKeptInCsv() throws Exception {
        w.showHelpWindow();
        HelpDialog h = w.helpDialog;
        SwingUtilities.invokeAndWait(() -> {
            h.formatCombo.setSelectedIndex(0);
            h.statusLabel.setText("");
            // The left pane takes address,value words. The right pane takes $address,text strings.
            h.leftText.setText("1,1234\n2,-7\n");
            h.rightText.setText("$1,hello world\n");
        });
        clickAndAnswer(h.sendButton, ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> h.statusLabel.getText().endsWith(Messages.writeDoneMessage));

        SwingUtilities.invokeAndWait(() -> { h.leftText.setText(""); h.rightText.setText(""); });
        // Read asks for an address range in a DataTypeDialog, and 1 to 2 covers both words
        // written.
        clickAndAnswer(h.readButton, DataTypeDialog.class, x -> range(x, "1", "2"));
        await(() -> !h.leftText.getText().isEmpty());
        assertEquals("1,1234\n2,-7\n", h.leftText.getText());
        // Dump asks for its range through a BaseDialog, and 1 to 1 covers the one string.
        clickAndAnswer(h.dumpButton, BaseDialog.class, x -> range(x, "1", "1"));
        await(() -> !h.rightText.getText().isEmpty());
        assertEquals("$1,hello world\n", h.rightText.getText());

        File csv = new File(folder, "data.csv");
        // Because the type is Window, clickAndAnswer matches only a window that holds a file
        // chooser.
        clickAndAnswer(h.saveButton, Window.class, x -> choose(x, csv));
        SwingUtilities.invokeAndWait(() -> { h.leftText.setText(""); h.rightText.setText(""); });
        clickAndAnswer(h.importButton, Window.class, x -> choose(x, csv));
        assertEquals("1,1234\n2,-7\n", h.leftText.getText());
        assertEquals("$1,hello world\n", h.rightText.getText());
        // Format 1 shows the same words as 16-bit &H hex: 1234 is &H04D2, and -7 in two's
        // complement is &HFFF9.
        SwingUtilities.invokeAndWait(() -> h.formatCombo.setSelectedIndex(1));
        assertEquals("1,&H04D2\n2,&HFFF9\n", h.leftText.getText());
        SwingUtilities.invokeAndWait(() -> h.setVisible(false));
    }

    /** J48: a DataFlash byte (address above 65536) is written and read back, and MR/MW are left on page 0 for the settings. */
    @Test(timeout = 30000)
    public void dataFlashByteRoundTripLeavesPageZero() throws Exception {
        w.showHelpWindow();
        HelpDialog h = w.helpDialog;
        // Register 556 is compared before and after the write and the read to show they left it
        // unchanged.
        int accessRegister = w.optionsDialog.readRegister(556);
        SwingUtilities.invokeAndWait(() -> {
            h.formatCombo.setSelectedIndex(0);
            h.statusLabel.setText("");
            // 65537 is above 65536. The read over 65537 to 65538 must still return only the one
            // line written.
            h.leftText.setText("65537,90\n");
            h.rightText.setText("");
        });
        clickAndAnswer(h.sendButton, ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> h.statusLabel.getText().endsWith(Messages.writeDoneMessage));
        assertEquals(accessRegister, w.optionsDialog.readRegister(556));
        SwingUtilities.invokeAndWait(() -> h.leftText.setText(""));
        clickAndAnswer(h.readButton, DataTypeDialog.class, x -> range(x, "65537", "65538"));
        await(() -> !h.leftText.getText().isEmpty());
        assertEquals("65537,90\n", h.leftText.getText());
        assertEquals(accessRegister, w.optionsDialog.readRegister(556));
        SwingUtilities.invokeAndWait(() -> h.setVisible(false));
    }

    /** The access level the server grants: above 1 refuses the Ethernet settings, above 2 the data memory tool. */
    @Test(timeout = 30000)
    public void accessLevelRefusals() throws Exception {
        OptionsDialog d = w.optionsDialog;
        try {
            w.setAccessLevel("2");
            // The watcher is started before the click. join(5000) bounds the wait, and isAlive
            // shows whether the error message arrived.
            Thread refused = TestSupport.onWindow(x -> x instanceof MessageDialog2 && Messages.errorTitle.equals(((Dialog) x).getTitle()),
                    x -> ((MessageDialog2) x).actionPerformed(null));
            clickAndAnswer(button(d, Messages.retrieveText), ConfirmDialog.class, x -> x.okButton.doClick());
            refused.join(5000);
            assertFalse(refused.isAlive());

            w.setAccessLevel("3");
            HelpDialog h = w.helpDialog;
            SwingUtilities.invokeAndWait(() -> h.leftText.setText(""));
            // At level 3 the read must be refused before its range dialog shows. The
            // DataTypeDialog watcher is still alive after the denial and a 500 ms pause, and it is
            // then interrupted.
            Thread asked = TestSupport.onWindow(x -> x instanceof DataTypeDialog, x -> ((DataTypeDialog) x).cancelButton.doClick());
            Thread denied = TestSupport.onWindow(x -> x instanceof MessageDialog2 && Messages.accessDeniedTitle.equals(((Dialog) x).getTitle()),
                    x -> ((MessageDialog2) x).actionPerformed(null));
            click(h.readButton);
            denied.join(5000);
            assertFalse(denied.isAlive());
            Thread.sleep(500);
            assertTrue(asked.isAlive());
            asked.interrupt();
        } finally {
            w.setAccessLevel("1");
        }
    }

    /**
     * Bad entries stop a save before anything is written, and a running PLC runs on: an IP octet above 255, a data
     * line that is not "address,value".
     */
    @Test(timeout = 30000)
    public void invalidEntriesStopTheWrite() throws Exception {
        OptionsDialog d = w.optionsDialog;
        // Register 524 is captured so that the test can show the rejected save wrote nothing
        // there.
        int octet = d.readRegister(524);
        // This query sets the PLC state that the final C3 reply must still show.
        w.connection.query("C1");
        SwingUtilities.invokeAndWait(() -> OptionsDialog.getIpAddressField(d).setText("10.1.300.4"));
        clickAndAnswer(button(d, Messages.saveText), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> Messages.invalidOctetText.equals(OptionsDialog.getStatusLabel(d).getText()));
        assertEquals(octet, d.readRegister(524));
        await(() -> "C30000*".equals(w.connection.query("C3")));

        HelpDialog h = w.helpDialog;
        // The value x on the second line is not a number. The ConfirmDialog watcher still being
        // alive afterwards shows the confirmation never opened.
        SwingUtilities.invokeAndWait(() -> { h.leftText.setText("1,12\n2,x\n"); h.rightText.setText(""); });
        Thread confirm = TestSupport.onWindow(x -> x instanceof ConfirmDialog, x -> ((ConfirmDialog) x).cancelButton.doClick());
        click(h.sendButton);
        await(() -> Messages.invalidLineText.equals(h.statusLabel.getText()));
        assertTrue(confirm.isAlive());
        confirm.interrupt();
    }

    static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clicks the button on the event thread and runs answer on the window of the given type that it opens. */
    static <T extends Window> void clickAndAnswer(AbstractButton b, Class<T> type, Consumer<T> answer) throws Exception {
        // For type Window the extra check limits the match to windows that hold a file chooser,
        // and for other types the class check alone decides. The watcher is started before the
        // click, and join waits until the answer has run.
        Thread t = TestSupport.onWindow(x -> type.isInstance(x) && (type != Window.class || TestSupport.fileChooser(x) != null),
                x -> answer.accept(type.cast(x)));
        click(b);
        t.join();
    }

    /** Retrieve in the Ethernet dialog, confirmed, until the read thread is done. */
    static void retrieve() throws Exception {
        OptionsDialog d = w.optionsDialog;
        clickAndAnswer(button(d, Messages.retrieveText), ConfirmDialog.class, x -> x.okButton.doClick());
        await(() -> OptionsDialog.getStatusLabel(d).getText().endsWith("Done!"));
    }

    /** Waits for "message ... Done." and the log-off that ends a calibration thread. */
    static void awaitDone(CalibrationPanel p, String message) throws InterruptedException {
        // The label must contain the message, any spaces, then doneSuffix trimmed, and both parts
        // are quoted so they match literally. The log-off must also have happened.
        await(() -> CalibrationPanel.getMessageLabel(p).getText().matches(".*" + Pattern.quote(message) + " *" + Pattern.quote(Messages.doneSuffix.trim()) + ".*")
                && !w.connection.isOnline());
    }

    /**
     * Fills both range fields with the given text and confirms.
     */
    static void range(BaseDialog r, String from, String to) {
        r.firstField.setText(from);
        r.secondField.setText(to);
        r.okButton.doClick();
    }

    static void choose(Window chooserDialog, File f) {
        javax.swing.JFileChooser c = TestSupport.fileChooser(chooserDialog);
        c.setSelectedFile(f);
        c.approveSelection();
    }

    /**
     * Searches depth first through nested containers for the first button whose text equals the
     * label exactly, and returns null when none matches.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }
}

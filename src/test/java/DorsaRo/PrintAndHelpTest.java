/*
 * Drives the print dialog, the export menus, the help windows, the about box and splash, and the
 * Chinese-text dialog through their real AWT and Swing windows on the one shared main window. A
 * dialog that would block is opened with invokeLater. The test then polls with await and showing
 * until the window is up, and acts on parts located by find. Threads from TestSupport.onWindow are
 * given a match and an action for the modal windows that the code under test opens itself. Because
 * every test shares the window and its dialogs, the teardown hides what is left open and restores
 * the print fields and view protection.
 */
package DorsaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Print with preview (J51), help pages (J53), about box and splash (J54), Chinese text (J29). */
public class PrintAndHelpTest {

    /**
     * Runs after each test so the next test finds no leftover dialog and the print fields at the
     * values that range() and the assertions expect.
     */
    @After
    public void closeOwnDialogsAndResetPrintFields() throws Exception {
        TL50 f = TestSupport.mainWindow();
        // All window and field changes run on the event thread, because they touch live AWT and
        // Swing components.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                // The charset dialog is closed through its own cancel; the print, preview and info
                // dialogs are only hidden, so they can be shown again later.
                if (w instanceof CharsetSelectDialog) ((CharsetSelectDialog) w).cancel();
                else if (w instanceof PrintPreviewDialog || w instanceof PrintDialog || w instanceof InfoDialog)
                    w.setVisible(false);
            }
            // Start 1, zoom 13 and kind index 0 are the values the tests rely on when they do not
            // set them.
            DataDialog.getStartField(f.dataDialog).setText("1");
            ((PrintDialog) f.dataDialog.dialog).zoomField.setText("13");
            ((PrintDialog) f.dataDialog.dialog).getComboBox().select(0);
        });
        // Protection is set outside the event-thread block, matching how the tests themselves set
        // it.
        f.passwordGate.setProtected(false);
    }

    /** J51: the print dialog previews a two-circuit program on one page and prints it to a file. */
    @Test(timeout = 30000)
    public void previewAndPrintTwoCircuits() throws Exception {
        // Two one-rung circuits, the first one current.
        TL50 f = program("Y1=X1", "Y2=X2*X3");
        PrintDialog dialog = openPrintDialog(f);
        // Opening the dialog fills To with the circuit count, 2 here, and the value label shows
        // the same count.
        assertEquals("2", dialog.getValueLabel().getText());
        assertEquals("2", f.dataDialog.endField.getText());

        // Browse opens the preview; invokeLater keeps the test thread free to poll for it instead
        // of waiting on the click.
        SwingUtilities.invokeLater(DataDialog.getBrowseButton(f.dataDialog)::doClick);
        PrintPreviewDialog preview = await(() -> showing(PrintPreviewDialog.class));
        // One-element arrays carry results out of event-thread lambdas.
        String[] page = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            page[0] = find(preview, Label.class, null).getText();
            PagePreviewPanel panel = find(preview, PagePreviewPanel.class, null);
            // Paints the preview into an offscreen image so the page drawing runs without a
            // screen; any exception it throws fails invokeAndWait.
            panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            find(preview, AbstractButton.class, Messages.closeText).doClick();
        });
        // Two short circuits fit on one page.
        assertEquals("Page 1/1", page[0]);

        // The platform print job on a file-backed (PostScript) print service
        File out = File.createTempFile("print", ".ps");
        // The PostScript output goes to a temporary file that is removed when the JVM exits.
        out.deleteOnExit();
        try (FileOutputStream os = new FileOutputStream(out)) {
            PrinterJob job = PrinterJob.getPrinterJob();
            // The first factory that turns a pageable job into PostScript supplies a service that
            // writes to the open stream.
            job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(os));
            // Lays out the same Book the dialog prints, on the job's default page.
            Book book = dialog.layoutPages(job.defaultPage());
            assertEquals(1, book.getNumberOfPages());
            job.setPageable(book);
            job.print();
        }
        // ISO-8859-1 maps each byte to one char, so the PostScript header and page markers can be
        // searched as text.
        String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
        assertTrue(ps.startsWith("%!PS"));
        // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one is exactly
        // the number of "%%Page: " markers; one page gives two pieces.
        assertEquals(1, ps.split("%%Page: ", -1).length - 1);

        // Print through the dialog: the platform's print dialog (here: no print service) is
        // cancelled, and the dialog stays open with no error
        Thread closer = TestSupport.onWindow(w -> w instanceof Dialog && w != dialog && ((Dialog) w).isModal(),
                w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        // OK starts printing. The closer thread sends WINDOW_CLOSING to whichever other modal
        // dialog appears, and so cancels the platform's print dialog.
        SwingUtilities.invokeAndWait(DataDialog.getOkButton(f.dataDialog)::doClick);
        // Stops the closer so it cannot act on a dialog from a later test.
        closer.interrupt();
        assertTrue(dialog.isShowing());
        // A single space in the status label is the no-error state.
        assertEquals(" ", DataDialog.getStatusLabel(f.dataDialog).getText());
    }

    /** A view-protected circuit is left out of the print; a range From > To lays out no circuit. */
    @Test(timeout = 30000)
    public void printRangeSkipsProtectedCircuitsAndEmptyRanges() throws Exception {
        // Three circuits, so that protection can remove one of them.
        TL50 f = program("Y1=X1", "Y2=X2", "Y3=X3");
        PrintDialog dialog = openPrintDialog(f);
        // protectedUpTo 0 with protection on leaves the first circuit out of the layout, so the
        // one page starts at index 1.
        f.passwordGate.setProtected(true);
        f.passwordGate.protectedUpTo = 0;
        PageFormat format = new PageFormat();
        Book book = range(f, dialog, "1", "3", format);
        assertEquals(1, book.getNumberOfPages());
        assertEquals(1, f.dataDialog.pageStarts[0]);
        // Circuits 1 to 1 are all protected: nothing is laid out
        range(f, dialog, "1", "1", format);
        // Equal first and second page starts mean the page covers no circuit.
        assertEquals(f.dataDialog.pageStarts[0], f.dataDialog.pageStarts[1]);
        f.passwordGate.setProtected(false);
        // With protection off, From 3 and To 2 still give a page that starts and ends at the same
        // place.
        range(f, dialog, "3", "2", format);
        assertEquals(f.dataDialog.pageStarts[0], f.dataDialog.pageStarts[1]);
    }

    /** A long program is split into pages, each starting where the last one ended. */
    @Test(timeout = 30000)
    public void longProgramIsSplitIntoPages() throws Exception {
        // Sixty rungs, Y1=X1 to Y60=X60, which is more than one page holds at zoom 13.
        String[] rungs = new String[60];
        for (int i = 0; i < rungs.length; i++) rungs[i] = "Y" + (i + 1) + "=X" + (i + 1);
        TL50 f = program(rungs);
        PrintDialog dialog = openPrintDialog(f);
        PageFormat format = new PageFormat();
        int pages = range(f, dialog, "1", "60", format).getNumberOfPages();
        assertTrue(pages > 1);
        // pageStarts holds pages+1 boundaries. Each one is strictly above the one before, so no
        // page is empty or laid out twice.
        for (int p = 0; p < pages; p++) assertTrue(f.dataDialog.pageStarts[p] < f.dataDialog.pageStarts[p + 1]);
        // The last boundary equals the circuit count, so the pages together reach the end of the
        // range.
        assertEquals(60, f.dataDialog.pageStarts[pages]);
        // A larger zoom number draws smaller, so fewer pages; zoom is held within 5 to 13
        assertTrue(range(f, dialog, "1", "60", format, "5").getNumberOfPages() > pages);
        // Zoom 99 lays out like 13, and the stored zoomLevel is 13, which shows the entry is
        // clamped and not rejected.
        assertEquals(pages, range(f, dialog, "1", "60", format, "99").getNumberOfPages());
        assertEquals(13, f.dataDialog.zoomLevel);
    }

    /** J52: the #Define table's Export menu writes the table as tab-separated UTF-16 text. */
    @Test(timeout = 30000)
    public void defineTableExportWritesTabSeparatedText() throws Exception {
        // The #Define table of the shared window; its model rows are numbered from zero.
        ScrollTablePanel table = TestSupport.mainWindow().breakpoints.defineDialog;
        SwingUtilities.invokeAndWait(() -> {
            // Row 998 gets name MAXV in column 1 and value 100 in column 2. The export numbers
            // rows from one, so it appears as row 999.
            table.tableModel.setValueAt("MAXV", 998, 1);
            table.tableModel.setValueAt("100", 998, 2);
        });
        // A fresh temporary directory holds the export; the name has no extension, because the
        // export adds ".txt".
        File out = new File(Files.createTempDirectory("export").toFile(), "defines");
        // The saver answers the save FileDialog as a user would: it sets the directory, with a
        // trailing separator, and the file name, then hides the dialog so the export goes on.
        Thread saver = TestSupport.onWindow(w -> w instanceof FileDialog, w -> {
            ((FileDialog) w).setDirectory(out.getParent() + File.separator);
            ((FileDialog) w).setFile(out.getName());
            w.setVisible(false);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Finds the popup entry by its action command, not by its label.
                for (Component c : table.popupMenu.getComponents())
                    if (c instanceof MenuItem && "ExportTable".equals(((MenuItem) c).getActionCommand()))
                        ((MenuItem) c).doClick();
            });
        } finally {
            // In a finally block, so the saver stops and the row is cleared even if the click
            // throws.
            saver.interrupt();
            SwingUtilities.invokeAndWait(() -> {
                // An editor left open on the table could write its value back over the clearing,
                // so it is cancelled first.
                if (table.table.isEditing()) table.table.getCellEditor().cancelCellEditing();
                table.tableModel.setValueAt("", 998, 2);
                table.tableModel.setValueAt(" ", 998, 1);
            });
        }
        // The export appends ".txt" and writes UTF-16; the decoder uses the byte-order mark.
        String text = new String(Files.readAllBytes(new File(out.getPath() + ".txt").toPath()), "UTF-16");
        // The header row comes first, and row 999 holds the name and value from model row 998,
        // tab-separated.
        assertTrue(text, text.startsWith("#\t#Define Name\tValue\n") && text.contains("\n999\tMAXV\t100\n"));
    }

    /** J52: File > Print..., kind I/O Labels, OK exports the label tables as text. */
    @Test(timeout = 30000)
    public void printDialogExportsIoLabels() throws Exception {
        TL50 f = TestSupport.mainWindow();
        SwingUtilities.invokeAndWait(() -> {
            // The tables are refreshed first, so the two entries are the only labels set by this
            // test.
            TL50.labelLookup.refreshTables();
            // setEntry takes the table, the index within it and the label; Start2 goes to table 0
            // at index 1, and Lamp1 to table 1 at index 0.
            TL50.labelLookup.setEntry(0, 1, "Start2", -1);
            TL50.labelLookup.setEntry(1, 0, "Lamp1", -1);
        });
        PrintDialog dialog = openPrintDialog(f);
        File out = new File(Files.createTempDirectory("export").toFile(), "labels");
        Thread saver = TestSupport.onWindow(w -> w instanceof FileDialog, w -> {
            ((FileDialog) w).setDirectory(out.getParent() + File.separator);
            ((FileDialog) w).setFile(out.getName());
            w.setVisible(false);
        });
        SwingUtilities.invokeAndWait(() -> {
            Choice kinds = dialog.getComboBox();
            kinds.select(1);
            // Choice.select does not fire an ItemEvent, so the event is sent by hand to switch the
            // dialog to the labels kind before OK.
            kinds.dispatchEvent(new ItemEvent(kinds, ItemEvent.ITEM_STATE_CHANGED, kinds.getItem(1), ItemEvent.SELECTED));
            DataDialog.getOkButton(f.dataDialog).doClick();
        });
        saver.interrupt();
        String text = new String(Files.readAllBytes(new File(out.getPath() + ".txt").toPath()), "UTF-16");
        // Row n lists entry n-1 of each table in its own column. Lamp1 (table 1, index 0) is in
        // row 1, third column after an empty first column, and Start2 (table 0, index 1) is in row
        // 2, second column.
        assertTrue(text, text.contains("\n1\t\tLamp1\t") && text.contains("\n2\tStart2\t"));
        // After a successful export the status label shows the exportWrittenText message.
        assertEquals(Messages.exportWrittenText, DataDialog.getStatusLabel(f.dataDialog).getText());
    }

    /** J53: Help Contents hands the page to the browser; with none here, the failure is reported. */
    @Test(timeout = 30000)
    public void helpContentsReportsThatThePageCannotBeShown() throws Exception {
        TL50 f = TestSupport.mainWindow();
        // An empty browser path means no browser is configured, so openContent takes the default
        // launch, which fails here.
        f.startupFile = "";
        String[] message = new String[1];
        // The closer records the message of the first window holding a JOptionPane and disposes
        // it, which lets openContent return.
        Thread closer = TestSupport.onWindow(w -> find(w, JOptionPane.class, null) != null, w -> {
            message[0] = String.valueOf(find(w, JOptionPane.class, null).getMessage());
            w.dispose();
        });
        f.openContent();
        closer.interrupt();
        assertTrue(message[0], message[0].startsWith("Error attempting to launch web browser"));
    }

    /** F1 in the ladder editor (not editing a rung) shows the editor help text; Close closes it. */
    @Test(timeout = 30000)
    public void f1ShowsContextHelp() throws Exception {
        TL50 f = program("Y1=X1");
        // F1 is sent straight to the editor canvas while no rung is being edited.
        SwingUtilities.invokeAndWait(() -> TL50.editor.canvas.dispatchEvent(new KeyEvent(TL50.editor.canvas,
                KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(f.helpLoader.isShowing());
        // The help window's TextArea holds the helpContentsPage text.
        assertEquals(Messages.helpContentsPage, find(f.helpLoader, java.awt.TextArea.class, null).getText());
        SwingUtilities.invokeAndWait(f.helpLoader.closeButton::doClick);
        assertFalse(f.helpLoader.isShowing());
    }

    /** A browser path set in config.tl6 that cannot be started is reported by name. */
    @Test(timeout = 30000)
    public void missingConfiguredBrowserIsReported() throws Exception {
        TL50 f = TestSupport.mainWindow();
        // A path that cannot be started, so showTopic reports it by name.
        f.startupFile = "/nonexistent/browser";
        String[] shown = new String[1];
        Thread closer = TestSupport.onWindow(w -> w instanceof MessageDialog2, w -> {
            // text() gathers every label and button string in the window, newline-separated, so
            // the message can be matched anywhere in it.
            shown[0] = text((Container) w);
            w.dispose();
        });
        try {
            f.helpLoader.showTopic("tbasic/tbasic");
        } finally {
            // Restores the empty path even if showTopic throws, because the window is shared with
            // the other tests.
            f.startupFile = "";
            closer.interrupt();
        }
        assertTrue(shown[0], shown[0].contains("Browser \"/nonexistent/browser\" not found!"));
    }

    /** J54: the about box (Controller menu) and the splash (Help menu) show the AboutPanel; Escape closes them. */
    @Test(timeout = 30000)
    public void aboutBoxAndSplashShowTheAboutPanel() throws Exception {
        TL50 f = TestSupport.mainWindow();
        // The about box blocks its caller, so it is opened with invokeLater and waited for.
        SwingUtilities.invokeLater(f::showAbout);
        InfoDialog about = await(() -> showing(InfoDialog.class));
        escapeOnLink(about);
        assertFalse(about.isShowing());

        // The splash is opened with invokeAndWait, so it does not block. It is then told apart
        // from the about box as a showing window that is not an InfoDialog but holds an
        // AboutPanel.
        SwingUtilities.invokeAndWait(f::showSplash);
        Window splash = await(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !(w instanceof InfoDialog) && find(w, AboutPanel.class, null) != null) return w;
            return null;
        });
        escapeOnLink(splash);
        assertFalse(splash.isShowing());
    }

    /** J29: Chinese text becomes the TBASIC escaped bytes of GB2312 (simplified) or BIG5 (traditional). */
    @Test(timeout = 30000)
    public void chineseTextBecomesEscapedString() throws Exception {
        TL50 f = TestSupport.mainWindow();
        SwingUtilities.invokeLater(f::inputChineseText);
        CharsetSelectDialog d = await(() -> showing(CharsetSelectDialog.class));
        // The same two characters give different escaped bytes under the simplified and the
        // traditional charset.
        assertEquals("\\D6\\D0\\CE\\C4", convert(d, "中文", false));
        assertEquals("\\A4\\A4\\A4\\E5", convert(d, "中文", true));
        // Cancel closes the dialog opened by inputChineseText.
        SwingUtilities.invokeAndWait(d.cancelButton::doClick);
    }

    /** Text that is not Chinese has too few encoded bytes and is refused. */
    @Test(timeout = 30000)
    public void nonChineseTextIsRefused() throws Exception {
        TL50 f = TestSupport.mainWindow();
        SwingUtilities.invokeLater(f::inputChineseText);
        CharsetSelectDialog d = await(() -> showing(CharsetSelectDialog.class));
        // Two ASCII characters give too few encoded bytes, and the dialog answers with an error
        // string instead of escaped bytes.
        assertEquals("Error: Must be 简体中文字句", convert(d, "ab", false));
        SwingUtilities.invokeAndWait(d.cancelButton::doClick);
    }

    // ---- helpers

    /** The main window with the rungs in its editor, the first one current. */
    private static TL50 program(String... rungs) throws Exception {
        TL50 f = TestSupport.mainWindow();
        SwingUtilities.invokeAndWait(() -> {
            // putRungs runs on the event thread with the cursor reset, so no event can see rungs
            // without a valid current line.
            TestSupport.putRungs(rungs);
            TL50.editor.currentLine = 0;
        });
        return f;
    }

    /** File > Print... */
    private static PrintDialog openPrintDialog(TL50 f) throws Exception {
        // showLineNumber is the call that opens the PrintDialog; the helper waits until that
        // dialog shows.
        SwingUtilities.invokeLater(f::showLineNumber);
        return await(() -> showing(PrintDialog.class));
    }

    private static Book range(TL50 f, PrintDialog dialog, String from, String to, PageFormat format) throws Exception {
        // 13 is the default zoom that the teardown restores.
        return range(f, dialog, from, to, format, "13");
    }

    private static Book range(TL50 f, PrintDialog dialog, String from, String to, PageFormat format, String zoom)
            throws Exception {
        Book[] book = new Book[1];
        // The fields are set and the pages laid out in one event-thread task, so layoutPages reads
        // exactly the values just entered.
        SwingUtilities.invokeAndWait(() -> {
            DataDialog.getStartField(f.dataDialog).setText(from);
            f.dataDialog.endField.setText(to);
            dialog.zoomField.setText(zoom);
            book[0] = dialog.layoutPages(format);
        });
        return book[0];
    }

    /** Presses Convert with the text and charset; returns the result once the dialog shows again. */
    private static String convert(CharsetSelectDialog d, String text, boolean traditional) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the result field first means a non-empty result after OK comes from this
            // conversion.
            d.secondField.setText("");
            d.firstField.setText(text);
            d.traditionalBox.setSelected(traditional);
            // For simplified text the checkbox labelled "Simplified 简体" is also ticked, so the
            // choice does not rest on the traditional box alone.
            if (!traditional) find(d, javax.swing.JCheckBox.class, "Simplified 简体").setSelected(true);
        });
        // OK may hide the dialog and show it again, so it runs later while the test polls for the
        // dialog to show with a result.
        SwingUtilities.invokeLater(d.okButton::doClick);
        return await(() -> d.isShowing() && !d.secondField.getText().isEmpty() ? d.secondField.getText() : null);
    }

    private static void escapeOnLink(Window w) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Escape goes to the first button inside the AboutPanel, the part that has keyboard
            // focus in the box.
            AbstractButton link = find(find(w, AboutPanel.class, null), AbstractButton.class, null);
            link.dispatchEvent(new KeyEvent(link, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /**
     * Polls every 50 ms with no limit of its own; each test's timeout ends a wait that never
     * succeeds.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        while (true) {
            T t = probe.call();
            if (t != null) return t;
            Thread.sleep(50);
        }
    }

    private static <T extends Window> T showing(Class<T> type) {
        // Returns the first showing window of the class, in Window.getWindows order, or null.
        for (Window w : Window.getWindows()) if (w.isShowing() && type.isInstance(w)) return type.cast(w);
        return null;
    }

    /** The first component of the type (with the text, if given) inside c. */
    static <T> T find(Component c, Class<T> type, String text) {
        // Depth-first: the component itself is checked before its children. With a text given,
        // text(c) must match it exactly.
        if (type.isInstance(c) && (text == null || text.equals(text(c)))) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, text);
                if (t != null) return t;
            }
        return null;
    }

    private static String text(Component c) {
        // Buttons, AWT text components and both label kinds give their own text.
        if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
        if (c instanceof java.awt.TextComponent) return ((java.awt.TextComponent) c).getText();
        if (c instanceof Label) return ((Label) c).getText();
        if (c instanceof javax.swing.JLabel) return ((javax.swing.JLabel) c).getText();
        // Any other component gives the texts of its children, each followed by a newline, so a
        // container with labels "A" and "B" yields "A\nB\n". A leaf with no text yields "".
        StringBuilder all = new StringBuilder();
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) all.append(text(child)).append('\n');
        return all.toString();
    }
}

/*
 * Key handler for the custom-function source editor. Every key press first updates the caret
 * status, and then special keys are dispatched. Deletions and Enter adjust breakpoint positions
 * according to the editor's line delta, Escape closes the editor, Ctrl and function keys navigate
 * or open tools, and F8 builds a read-only listing of compiled addresses. Handled keys that break
 * out of the switch trigger an editor refresh.
 */
package DorsaRo;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class EditorKeyListener extends KeyAdapter
{

    private final BreakpointPanel owner;

    public EditorKeyListener(BreakpointPanel panel)
    {
        this.owner = panel;
    }

    /**
     * Key handler for the source editor text area.
     * Handles function key and Ctrl shortcuts, Escape to close editor,
     * and Backspace/Delete/Enter for breakpoint position tracking.
     */
    public final void keyPressed(KeyEvent event)
    {
        // This runs before the filter, so every key, including ordinary typing, updates the caret
        // status.
        this.owner.updateCaretStatus();
        // Besides the usual special keys, Backspace and Delete are let through here. Ctrl combined
        // with Shift gives modifier mask 3 and is skipped.
        if (event.isActionKey() || event.getKeyChar() == ' ' || event.getKeyChar() == '\u001b' || event.getKeyChar() == '\n' || event.getModifiers() == 2 || event.getKeyChar() == '\b' || event.getKeyChar() == '\u007f')
        {
            switch (event.getKeyCode())
            {
                case 8:  // Notify breakpoint manager of backspace so it can adjust positions
                case 127:
                    // A delta of -1 moves later breakpoints up by one line. A delta below -1 uses
                    // the block shift, which also disables breakpoints inside the removed lines. A
                    // delta of 0 leaves all positions unchanged.
                    if (this.owner.sourceEditor.lineDelta == -1) {this.owner.mainWindow.breakpoints.breakpoints.decrementPositions();}
                    if (this.owner.sourceEditor.lineDelta < -1) {this.owner.mainWindow.breakpoints.breakpoints.shiftPositions();}
                    break;

                case 10: // Notify breakpoint manager of Enter key for position updates
                    // Positions move only when Enter actually added lines, so an edit with no
                    // change in line count leaves breakpoints alone.
                    if (this.owner.sourceEditor.lineDelta > 0) {this.owner.mainWindow.breakpoints.breakpoints.incrementPositions();}
                    break;

                case 27: // ESC - close source editor and return to function list
                {
                    // The current function is reselected before the frame is hidden. Its index is
                    // then copied into the label table's selected row, narrowed to short, so
                    // indexes above 32767 would wrap.
                    this.owner.selectFunction(this.owner.currentIndex);
                    this.owner.mainWindow.detailFrame.setVisible(false);
                    TL50 frame = this.owner.mainWindow;
                    TL50.labelLookup.tables[5].selectedRow = (short) this.owner.currentIndex;

                    if (this.owner.viewDialog != null) {this.owner.viewDialog.setVisible(false);}
                    break;
                }

                case 78: // Ctrl+N - jump to next function
                    this.owner.nextFunction();
                    break;

                case 66: // Ctrl+B - jump to previous function
                    this.owner.previousFunction();
                    break;

                case 90: // Ctrl+Z - undo last edit
                    // Any exception from undo is printed to standard output and swallowed, and the
                    // refresh below still runs.
                    try
                    {
                        this.owner.undoManager.undo();
                    }
                    catch (Exception e)
                    {
                        System.out.println(e);
                    }
                    break;

                case 114: // F3 - trigger Find dialog
                    this.owner.handleCommand("findButton");
                    break;

                case 112: // F1 - keyword help lookup
                    this.owner.showKeywordHelp();
                    break;

                // Unlisted keys return without refreshing the editor. Because every case ends in a
                // break or a return, the position of this label among the cases has no effect.
                default:
                    return;

                case 121: // F10 - refresh monitor window while monitoring
                {
                    TL50 frame = this.owner.mainWindow;
                    // The refresh happens only when the monitor mode is nonzero.
                    if (TL50.plcMonitor.mode != 0)
                    {
                        TL50 frame1 = this.owner.mainWindow;
                        TL50.monitorWindow.refresh();
                    }
                    break;
                }

                case 120: // F9 - show file manager
                {
                    TL50 frame = this.owner.mainWindow;
                    TL50.fileManager.setVisible(true);
                    TL50 frame1 = this.owner.mainWindow;
                    TL50.fileManager.requestFocus();
                    break;
                }

                case 119: // F8 - open read-only listing of the function with compiled addresses
                    // An existing dialog is disposed and replaced by a new one with the same
                    // bounds, so the window keeps its place while its content is rebuilt from
                    // scratch.
                    if (this.owner.viewDialog == null)
                    {
                        this.owner.viewDialog = new JDialog(this.owner.mainWindow.detailFrame);
                        this.owner.viewDialog.setBounds(300, 50, 500, 600);
                    }
                    else
                    {
                        Rectangle bounds = this.owner.viewDialog.getBounds();
                        this.owner.viewDialog.dispose();
                        this.owner.viewDialog = new JDialog(this.owner.mainWindow.detailFrame);
                        this.owner.viewDialog.setBounds(bounds);
                    }

                    this.owner.viewArea = new JTextArea();
                    this.owner.viewArea.addKeyListener(this.owner.textKeyHandler);
                    this.owner.viewArea.setSize(this.owner.viewDialog.getBounds().width, this.owner.viewDialog.getBounds().height);
                    this.owner.viewArea.setEditable(false);
                    this.owner.viewArea.setFont(new Font(Messages.fontName, 0, 11 + Messages.fontSizeOffset));
                    // The tabSize document property sets tab expansion in the read-only area to
                    // the main window's tab width.
                    this.owner.viewArea.getDocument().putProperty("tabSize", new Integer(this.owner.mainWindow.tabWidth));
                    this.owner.viewScroll = new JScrollPane(this.owner.viewArea);
                    this.owner.viewDialog.getContentPane().add(this.owner.viewScroll);
                    this.owner.viewDialog.setTitle(new StringBuffer("Listing of Custom Function #").append(String.valueOf(this.owner.currentIndex + 1)).toString());
                    // This points the run state at the current function and then issues
                    // request(-1); the loop below reads lineAddr after that call.
                    this.owner.mainWindow.commPort.runState.traceLine = this.owner.currentIndex;
                    this.owner.mainWindow.commPort.request(-1);

                    int lineCount = this.owner.countLines(this.owner.currentIndex);
                    int i = 0;
                    String s = "";

                    this.owner.viewArea.setText("");
                    // Trimming drops surrounding whitespace, and the appended newline makes sure
                    // the last line also ends in one, so indexOf finds every line.
                    String s1 = new StringBuffer().append(this.owner.functions[this.owner.currentIndex].trim()).append("\n").toString();
                    int index = 0;
                    int indexOf;

                    // Each pass cuts off one line, and the loop stops at the line count or when no
                    // newline remains, whichever comes first.
                    for (; index < lineCount && (indexOf = s1.indexOf(10)) != -1; s1 = s1.substring(indexOf + 1))
                    {
                        String s2;
                        // A zero address prints as four blanks instead of a formatted word, so
                        // lines without an address show an empty address column before the bar.
                        if (this.owner.mainWindow.commPort.runState.lineAddr[index] == 0)
                        {
                            s2 = "    ";
                        }
                        else
                        {
                            Connection connection = this.owner.mainWindow.connection;
                            s2 = Connection.formatWord(this.owner.mainWindow.commPort.runState.lineAddr[index]);
                        }

                        s = new StringBuffer().append(s).append(s2).append(" | ").append(s1.substring(0, indexOf)).append("\n").toString();
                        ++index;
                    }

                    this.owner.viewArea.setText(s);
                    this.owner.viewArea.setCaretPosition(0);
                    this.owner.viewDialog.setVisible(true);
                    // F8 returns instead of breaking, so the listing path skips the editor refresh
                    // below.
                    return;
            }

            // Every handled case that breaks reaches this refresh.
            this.owner.sourceEditor.refresh(true);
        }
    }
}

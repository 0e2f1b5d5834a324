package DorsaRo;

import java.util.Arrays;

/**
 * Holds exactly eight breakpoint slots. Every loop below hard-codes 8, so the array length must
 * stay 8. A slot's line field holds the function index and position holds the line within that
 * function.
 */
public final class BreakpointTable
{
    Record[] entries;
    int      current;
    private int threshold;
    private final BreakpointPanel owner;

    public BreakpointTable(BreakpointPanel panel)
    {
        this.owner = panel;
        this.entries = new Record[8];
        this.current = 0;
        // Lowest firmwareVersion that checkReadyToRun accepts. It is also appended to the
        // firmwareTooOld message.
        this.threshold = 78;

        for (int i = 0; i < 8; i++)
        {
            this.entries[i] = new Record(panel);
        }

        // Resets every slot to disabled with -1 fields, since Record leaves position at 0.
        clearAll();
    }

    /**
     * Sorts the breakpoint entries array so that enabled entries come first;
     * the two earlier sorts decide the order among equal entries.
     */
    public final void sortEntries()
    {
        // Arrays.sort on objects is stable, so the last sort is the primary key and earlier sorts
        // only break ties. Reordering these three calls changes the result.
        Arrays.sort(this.entries, new SecondFieldComparator(this.owner));
        Arrays.sort(this.entries, new FirstFieldComparator(this.owner));
        Arrays.sort(this.entries, new EnabledFirstComparator(this.owner));
    }

    /**
     * Formats one breakpoint entry as a CSV string: slot,lineHex,positionHex.
     * Returns empty string if the entry is disabled.
     */
    final String describeEntry(int index)
    {
        String s = "";

        // Index is the slot number, which after sortEntries follows the sorted order.
        if (this.entries[index].enabled)
        {
            s = s + String.valueOf(index) + ",";
            Connection connection = this.owner.mainWindow.connection;
            s = s + Connection.formatWord(this.entries[index].line) + ",";
            Connection connection1 = this.owner.mainWindow.connection;
            s = s + Connection.formatWord(this.entries[index].position);
        }

        return s;
    }

    /**
     * Finds an enabled breakpoint whose register address matches the given PLC address.
     * Returns the slot index, or -1 if not found.
     */
    final int findByAddress(int address)
    {
        // Returns the lowest matching slot if several share an address.
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled && this.entries[i].address == address)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns true if any breakpoint slot is enabled.
     */
    final boolean hasEntries()
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any enabled breakpoint exists on the given function line.
     */
    final boolean containsLine(int line)
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled && this.entries[i].line == line)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds an enabled breakpoint matching both line and position.
     * Returns the slot index, or -1 if not found.
     */
    final int findEntry(int line, int position)
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled && this.entries[i].line == line && this.entries[i].position == position)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Validates that all enabled breakpoints have valid register addresses.
     * If any entry has a negative address, opens its editor and reports it.
     * Returns false if a missing address was found.
     */
    final boolean checkAddresses()
    {
        for (int i = 0; i < 8; i++)
        {
            // An address of -1 is the cleared state, meaning the breakpoint was never resolved.
            // Checking stops at the first such slot.
            if (this.entries[i].enabled && this.entries[i].address < 0)
            {
                this.owner.openBreakpointEditor(i);
                TL50 frame = this.owner.mainWindow;
                TL50.beep2();
                this.owner.setHelpText(Messages.unresolvedBreakpoint);
                // Drops the current highlight so the editor opened for this slot is not shown as
                // stopped.
                this.owner.breakpointLine = -1;
                return false;
            }
        }

        return true;
    }

    /**
     * Disables the breakpoint at the given line and position.
     * Returns 1 if this was the currently highlighted breakpoint, 0 if it was another one,
     * and -1 if no such breakpoint exists.
     */
    final int removeEntry(int line, int position)
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled && this.entries[i].line == line && this.entries[i].position == position)
            {
                int wasCurrent;
                // The breakpointLine/breakpointFunction pair compares crosswise because position
                // is the line within the function and line is the function index.
                if (this.owner.breakpointLine == this.entries[i].position && this.owner.breakpointFunction == this.entries[i].line)
                {
                    wasCurrent = 1;
                }
                else
                {
                    wasCurrent = 0;
                }

                // Only the first matching slot is cleared; a duplicate would survive.
                this.entries[i].line = -1;
                this.entries[i].position = -1;
                this.entries[i].address = -1;
                this.entries[i].enabled = false;
                return wasCurrent;
            }
        }

        return -1;
    }

    /**
     * Clears all breakpoints belonging to the specified function line.
     */
    final void clearLine(int line)
    {
        for (int i = 0; i < 8; i++)
        {
            if (this.entries[i].enabled && this.entries[i].line == line)
            {
                this.entries[i].line = -1;
                this.entries[i].position = -1;
                this.entries[i].address = -1;
                this.entries[i].enabled = false;
            }
        }
    }

    /**
     * Disables all breakpoint entries.
     */
    final void clearAll()
    {
        for (int i = 0; i < 8; i++)
        {
            this.entries[i].enabled = false;
            this.entries[i].line = -1;
            this.entries[i].position = -1;
            this.entries[i].address = -1;
        }
    }

    /**
     * Sends BPe00 to the PLC. If it answers, shows the status message and,
     * when the PLC is stopped, offers to resume run via confirmation dialog.
     */
    final void resetState()
    {
        String s;
        // An empty reply means the PLC did not answer, and nothing else is done.
        if (!(s = this.owner.mainWindow.connection.query("BPe00")).equals(""))
        {
            this.owner.setHelpText(Messages.breakpointStopMessage);
            ConfirmDialog dialog = new ConfirmDialog(this.owner.mainWindow);
            // The dialog is built but shown only when the transfer reports the PLC stopped.
            if (!this.owner.mainWindow.transfer.isStepping())
            {
                return;
            }

            dialog.setTitle("PLC Stopped At A Breakpoint");
            dialog.messageLabel.setText("PLC stopped but no breakpoint available");
            dialog.detailLabel.setText("Do you want it to resume run?");
            dialog.setModal(true);
            dialog.requestFocus();
            dialog.setVisible(true);
            if (dialog.confirmed)
            {
                // Resume is sent only on confirmation.
                this.owner.mainWindow.connection.query("C1");
            }
        }
    }

    /**
     * Increments the position of all enabled breakpoints for the current function
     * that are at or after the current cursor position. Called when a line is inserted.
     */
    final void incrementPositions()
    {
        int changed = 0;
        int caret = this.owner.sourceEditor.caretLine();
        String s;
        int lineOffset;

        // With text on the caret line, a breakpoint one line above also moves. For example, with
        // caret 5 a breakpoint at 4 becomes 5; if the line is empty it stays at 4.
        if ((s = this.owner.sourceEditor.lineTextAt(caret)).equals(""))
        {
            lineOffset = 0;
        }
        else
        {
            lineOffset = 1;
        }

        for (int j = 0; j < 8; j++)
        {
            if (this.entries[j].enabled && this.entries[j].line == this.owner.currentIndex && caret <= this.entries[j].position + lineOffset)
            {
                this.entries[j].position++;
                changed = 1;
            }
        }

        // The PLC is re-queried only when a slot actually moved and the connection is online.
        if (changed != 0 && this.owner.mainWindow.connection.online)
        {
            this.owner.mainWindow.breakpoints.breakpoints.resetState();
        }

        // Any position change invalidates breakpoint mode, so the checkbox is always cleared.
        this.owner.mainWindow.breakpoints.breakpointCheck.setSelected(false);
    }

    /**
     * Decrements the position of all enabled breakpoints for the current function
     * that are after the current cursor position. Called when a line is deleted.
     */
    final void decrementPositions()
    {
        int caret = this.owner.sourceEditor.caretLine();
        int changed = 0;

        for (int j = 0; j < 8; j++)
        {
            // The test is strict, so a breakpoint on the caret line itself keeps its position.
            // With caret 3, a breakpoint at 4 becomes 3.
            if (this.entries[j].enabled && this.entries[j].line == this.owner.currentIndex && caret < this.entries[j].position)
            {
                this.entries[j].position--;
                changed = 1;
            }
        }

        if (changed != 0 && this.owner.mainWindow.connection.online)
        {
            this.owner.mainWindow.breakpoints.breakpoints.resetState();
        }

        this.owner.mainWindow.breakpoints.breakpointCheck.setSelected(false);
    }

    /**
     * Adjusts breakpoint positions after a block of lines is deleted.
     * Breakpoints within the deleted range are disabled; those after are shifted.
     */
    final void shiftPositions()
    {
        int caret = this.owner.sourceEditor.caretLine();
        // lineDelta is negative for a deletion, so shift is the number of lines removed. For
        // example, caret 10 with lineDelta -3 clears positions 11 to 13, moves 14 to 11, and
        // leaves 10 and below.
        int shift = -this.owner.sourceEditor.lineDelta;
        int changed = 0;

        for (int j = 0; j < 8; j++)
        {
            if (this.entries[j].enabled && this.entries[j].line == this.owner.currentIndex)
            {
                if (this.entries[j].position > caret && this.entries[j].position <= caret + shift)
                {
                    this.entries[j].enabled = false;
                    this.entries[j].position = -1;
                    this.entries[j].line = -1;
                    this.entries[j].address = -1;
                    changed = 1;
                }
                else if (this.entries[j].position > caret + shift)
                {
                    this.entries[j].position -= shift;
                    changed = 1;
                }
            }
        }

        if (changed != 0 && this.owner.mainWindow.connection.online)
        {
            this.owner.mainWindow.breakpoints.breakpoints.resetState();
        }

        this.owner.mainWindow.breakpoints.breakpointCheck.setSelected(false);
    }

    /**
     * Retargets breakpoints from one function line to another.
     */
    final void retargetLine(int line, int newLine)
    {
        int changed = 0;
        for (int j = 0; j < 8; j++)
        {
            // Line here is a function index, not a source line.
            if (this.entries[j].enabled && this.entries[j].line == line)
            {
                this.entries[j].line = newLine;
                changed = 1;
            }
        }

        if (changed != 0 && this.owner.mainWindow.connection.online)
        {
            this.owner.mainWindow.breakpoints.breakpoints.resetState();
        }

        this.owner.mainWindow.breakpoints.breakpointCheck.setSelected(false);
    }

    /**
     * Pre-flight check before entering breakpoint mode. Verifies:
     * 1. firmware version is at least the threshold
     * 2. the control address reported matches the expected one
     * 3. all eight breakpoint addresses are written to the PLC (BPw)
     * 4. the PLC answers BPe02
     */
    final boolean checkReadyToRun()
    {
        // Must run first so that firmwareVersion and programChecksum read below are current.
        this.owner.mainWindow.transfer.readVersionInfo();
        TL50 frame = this.owner.mainWindow;
        int plcValue = TL50.plcMonitor.firmwareVersion;
        int commValue = this.owner.mainWindow.commPort.computeChecksum();
        String s = new StringBuffer().append(Messages.firmwareTooOld).append(this.threshold).toString();

        if (plcValue < this.threshold)
        {
            this.owner.setHelpText(s);
            TL50 frame1 = this.owner.mainWindow;
            TL50.beep2();
            this.owner.breakpointCheck.setSelected(false);
            return false;
        }

        TL50 frame1 = this.owner.mainWindow;
        if (commValue != TL50.plcMonitor.programChecksum)
        {
            String message = Messages.addressMismatch;
            this.owner.setHelpText(message);
            TL50 frame2 = this.owner.mainWindow;
            TL50.beep2();
            this.owner.breakpointCheck.setSelected(false);
            return false;
        }

        for (int index = 0; index < 8; index++)
        {
            StringBuffer buffer = new StringBuffer("BPw");
            Connection connection = this.owner.mainWindow.connection;
            // Slots 0..7 are addressed as hex2 of 2..9.
            StringBuffer buffer1 = buffer.append(Connection.hexByte(index + 2));
            Connection connection1 = this.owner.mainWindow.connection;
            // Disabled slots are written too, carrying their -1 address.
            String command = buffer1.append(Connection.formatWord(this.entries[index].address)).toString();
            String reply;
            // The first unanswered write aborts without help text and leaves the later slots
            // unwritten.
            if ((reply = this.owner.mainWindow.connection.query(command)).equals(""))
            {
                return false;
            }
        }

        String s1;
        if (!(s1 = this.owner.mainWindow.connection.query("BPe02")).equals(""))
        {
            this.owner.setHelpText(Messages.breakpointModeOn);
            return true;
        }

        return false;
    }
}

/*
 * A fixed-size AWT window that shows and edits controller memory through a PlcDisplay canvas, with
 * key, mouse and window listeners calling back into its navigation and edit methods. focusKind (0
 * to 4) picks the panel that paging acts on, and each panel keeps its own page index. When
 * runtime.mode is 2, a page change pulls fresh data through app.plc before the canvas is flagged
 * for a full repaint. Showing the window binds the simulator model, refreshes state and turns PLC
 * monitoring on, and hiding turns monitoring off. Edits and value lookups feed typed text, ended
 * with '\0', into the editor's BasicCompiler and dispatch on the token kind it reports.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

public final class MonitorFrame extends Frame
{
    TL50 app;
    /**
     * Selected panel, 0 through 4. moveSelectionLeft and moveSelectionRight keep it in that range,
     * and the paging, toggle and jump methods branch on it.
     */
    int focusKind = 0;
    private MonitorKeyListener keyListener = new MonitorKeyListener(this);
    private MonitorMouseListener mouseListener = new MonitorMouseListener(this);
    final String[] dayNames = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    VariableModel model;
    /**
     * Display names paired by position with memoryTypes below; both arrays have ten entries.
     */
    public String[] memoryNames = {"Input", "Output", "Relay", "R2", "TimerBit", "CtrBit", "emInt", "emEvent",
            "emLInt", "DM"};
    /**
     * Percentage scale for all window geometry. A sizeStep of 0 gives 100, and a sizeStep of 2
     * gives 110, so the 488-pixel base width becomes 488 * 110 / 100 = 536.
     */
    final int scale = Messages.sizeStep * 5 + 100;

    public int[] memoryTypes = {1, 2, 3, 3, 4, 5, 15, 17, 16, 0};
    int plcMode;

    /**
     * Set once addNotify has grown the frame by its insets, so a later addNotify does not grow it
     * a second time.
     */
    private boolean sizeApplied = false;

    boolean toggleA = false;
    boolean toggleB = false;
    boolean toggleC = false;
    PlcDisplay canvas = new PlcDisplay(this); //how everything gets drawn
    int dmIndex;
    int ctrIndex;
    int emIndex;
    int inputIndex;
    /**
     * Font sizes grow with Messages.sizeStep, one point per step, in line with the geometry scale.
     */
    Font mainFont = new Font(Messages.fontName, Font.PLAIN, 11 + Messages.sizeStep);
    Font listFont = new Font(Messages.fontName, Font.PLAIN, 11 + Messages.sizeStep);
    Font smallFont = new Font(Messages.smallFontName, Font.PLAIN, 9 + Messages.sizeStep);
    Font narrowFont = new Font("Arial Narrow", Font.PLAIN, 11 + Messages.sizeStep);

    //x boundaries of the bottom button columns
    final int[] columnX = {10, 96 * scale / 100, 152 * scale / 100, 208 * scale / 100, 264 * scale / 100, 320 * scale
            / 100, 376 * scale / 100, 432 * scale / 100, 488 * scale / 100};
    /**
     * Zero-based entry chosen in the jump dialog; it stays -1 until a jump is accepted.
     */
    int editIndex = -1;
    /**
     * Created on the first edit and reused afterwards, so its size and layout changes are applied
     * only once.
     */
    private PasswordDialog entryDialog;

    public MonitorFrame(TL50 app)
    {
        this.app = app;
        // A null layout lets the canvas keep the exact bounds set below; addNotify later shifts it
        // by the frame insets.
        setLayout(null);

        //Scales window size according to the size step
        setBounds(190, 0, 488 * scale / 100, 274 * scale / 100);
        setResizable(false);
        add(canvas);
        canvas.setBackground(Colors.monitorBackground);
        // The canvas covers the same scaled area as the window content, which is 488 x 274 at
        // scale 100.
        canvas.setBounds(0, 0, 488 * scale / 100, 274 * scale / 100);

        // Both the canvas and the frame get the same listener objects, so events go to the same
        // handlers whichever component receives them.
        canvas.addKeyListener(keyListener);
        canvas.addMouseListener(mouseListener);
        addKeyListener(keyListener);
        addWindowListener(new MonitorWindowListener(this));
        addMouseListener(mouseListener);
    }

    //when making visible, repaint immediately and enter or exit monitor mode
    public final void setVisible(boolean k)
    {
        //register model
        if (k)
        {
            // The model is taken from the simulator on the first show only and kept for later
            // shows.
            if (model == null)
            {
                model = app.simulator.model;
            }
            // Both canvas flags are set before repaint() so the paint it requests sees them.
            canvas.busy = true;
            canvas.eraseBackground = true;
            canvas.repaint();
        }

        if (k)
        {
            // Mode 2 refreshes everything through app.plc, and any other mode refreshes the
            // runtime copy instead. plcMode is read from status[8] after that refresh so it
            // reflects the refreshed state.
            int plcType = TL50.runtime.mode;
            if (plcType == 2)
            {
                app.plc.refreshAll();
            } else
            {
                TL50.runtime.refresh();
            }
            plcMode = TL50.runtime.status[8];
            if (TL50.runtime.mode == 2)
            {
                // Monitoring is switched on only in mode 2, while hiding switches it off in every
                // mode.
                app.plc.setMonitoring(true);
            }
        } else
        {
            app.plc.setMonitoring(false);
        }
        // super.setVisible runs last, after the refresh, so the window appears with data that was
        // just read.
        super.setVisible(k);
    }

    public final void addNotify()
    {
        // The content size is read before super.addNotify, and insets are taken after it, once the
        // native peer exists. The frame is then enlarged by the insets: 20-pixel top and 4-pixel
        // side insets turn 488 x 274 into 496 x 298.
        Dimension size = getSize();
        super.addNotify();
        if (sizeApplied)
        {
            return;
        }
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component[] components = getComponents();
        // Each child is shifted right and down by the insets so the canvas placed at (0,0) lands
        // inside the borders and title bar.
        for (int i = 0; i < components.length; i++)
        {
            Point location;
            (location = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(location);
        }
        sizeApplied = true;
    }

    final void hideFrame()
    {
        setVisible(false);
    }

    final void applyFloatValue()
    {
        // Float pages are read only in mode 2. A firmwareVersion below 900 leaves the page unread
        // and reports this in the title bar.
        if (TL50.runtime.mode == 2)
        {
            int value;
            if ((value = TL50.runtime.firmwareVersion) < 900)
            {
                setTitle("Floating Point Not Available on  this PLC");
                return;
            }
            // Page 0 uses readFirstFloatPage, and every later page uses readFloatPage.
            if (inputIndex == 0)
            {
                app.plc.readFirstFloatPage();
            } else
            {
                app.plc.readFloatPage();
            }
            canvas.enableBackgroundErase();
        }
    }

    private void syncWord()
    {
        // This sync and the counter and EM syncs below do nothing outside mode 2, so offline
        // paging only changes the index and repaints.
        if (TL50.runtime.mode == 2)
        {
            app.plc.readDmPage();
            canvas.enableBackgroundErase();
        }
    }

    private void syncCounter()
    {
        if (TL50.runtime.mode == 2)
        {
            app.plc.readCounterPage();
            canvas.enableBackgroundErase();
        }
    }

    private void syncOutput()
    {
        // Only the second EM page (emIndex 1) triggers a read, and page 0 is shown without a
        // fetch.
        if (emIndex != 1)
        {
            return;
        }
        if (TL50.runtime.mode == 2)
        {
            app.plc.readEmPage();
            canvas.enableBackgroundErase();
        }
    }

    final void showJumpDialog()
    {
        PasswordDialog jumpDialog;
        (jumpDialog = new PasswordDialog(TL50.mainWindow, "Jump To DM[x]", true)).promptLabel.setText("Jump To index #");
        jumpDialog.hintLabel.setText("Tip: Can also use <J> key");
        jumpDialog.setVisible(true);
        // A cancel leaves every index unchanged.
        if (jumpDialog.cancelled)
        {
            return;
        }
        int index;
        // The typed number is one-based, and pages hold 160 entries, so index = (n - 1) / 160 must
        // be 0 to 24. For example, 500 gives editIndex 499 and page 499 / 160 = 3, while 4001
        // gives page 25 and is ignored.
        if ((index = (jumpDialog.intValue() - 1) / 160) >= 0 && index < 25)
        {
            editIndex = jumpDialog.intValue() - 1;
            dmIndex = index;
            syncWord();
            canvas.enableBackgroundErase();
            return;
        }
    }

    final void resetIndex()
    {
        // Ctrl+Page Up and a right click on the back column land here. The focused panel's index
        // goes to its first page, and focus 0 has no index, so it only repaints.
        if (focusKind == 1)
        {
            inputIndex = 0;
        } else if (focusKind == 2)
        {
            dmIndex = 0;
        } else if (focusKind == 3)
        {
            ctrIndex = 0;
        } else if (focusKind == 4)
        {
            emIndex = 0;
        }
        canvas.enableBackgroundErase();
    }

    final void setIndexMax()
    {
        // Sets the focused panel's index to 11, 24, 3 or 1 for focus 1 to 4.
        if (focusKind == 1)
        {
            inputIndex = 11;
        } else if (focusKind == 2)
        {
            dmIndex = 24;
        } else if (focusKind == 3)
        {
            ctrIndex = 3;
        } else if (focusKind == 4)
        {
            emIndex = 1;
        }
        canvas.enableBackgroundErase();
    }

    final void decrementIndex()
    {
        // This focus-1 test stands apart from the else-if chain but cannot overlap it, because the
        // chain only tests focus 2 to 4. Each index stops at 0, and a refresh runs only when the
        // index actually moved.
        if (focusKind == 1 && inputIndex > 0)
        {
            inputIndex--;
            applyFloatValue();
        }
        if (focusKind == 2)
        {
            if (dmIndex > 0)
            {
                dmIndex--;
                syncWord();
            }
        } else if (focusKind == 3)
        {
            if (ctrIndex > 0)
            {
                ctrIndex--;
                syncCounter();
            }
        } else if (focusKind == 4 && emIndex > 0)
        {
            emIndex--;
            syncOutput();
        }
        canvas.enableBackgroundErase();
    }

    final void incrementIndex()
    {
        // On the way up, inputIndex stops at 12, dmIndex at 24 and ctrIndex at 3, and emIndex can
        // only move from 0 to 1.
        if (focusKind == 1 && inputIndex < 12)
        {
            inputIndex++;
            applyFloatValue();
        }
        if (focusKind == 2)
        {
            if (dmIndex < 24)
            {
                dmIndex++;
                syncWord();
            }
        } else if (focusKind == 3)
        {
            if (ctrIndex < 3)
            {
                ctrIndex++;
                syncCounter();
            }
        } else if (focusKind == 4 && emIndex <= 0)
        {
            emIndex++;
            syncOutput();
        }
        canvas.enableBackgroundErase();
    }

    final void toggleFlagA()
    {
        // Focus 1 flips toggleC, and focus 0 or 2 flips toggleA. Focus 3 or 4 changes neither flag
        // but still repaints.
        if (focusKind == 1)
        {
            toggleC = !toggleC;
        } else if (focusKind == 0 || focusKind == 2)
        {
            toggleA = !toggleA;
        }
        canvas.enableBackgroundErase();
    }

    final void toggleFlagB()
    {
        // toggleB flips only while the DM panel (focus 2) is selected.
        if (focusKind != 2)
        {
            return;
        }
        toggleB = !toggleB;
        canvas.enableBackgroundErase();
    }

    final void closeWindow()
    {
        setVisible(false);
    }

    final void showEditDialog()
    {
        // Editing is open when not in mode 2. In mode 2 it is open only at securityLevel 2 or
        // below, and otherwise a details dialog reports no access.
        if (TL50.runtime.mode != 2 || app.securityLevel <= 2)
        {
            if (entryDialog == null)
            {
                entryDialog = new PasswordDialog(this, Messages.editVariableTitle, true);
                entryDialog.setSize(250, entryDialog.getSize().height);
                entryDialog.inputField.setBounds(20, 24, 210, 24);
                entryDialog.hintLabel.setSize(210, 24);
            }
            entryDialog.hintLabel.setText("E.g. DM[10]=1234 or A$=\"Hello\"");

            // Each break below leaves only the switch, so a rejected entry opens the dialog again.
            // Only an empty entry, a cancel or a completed write returns.
            while (true)
            {
                entryDialog.setVisible(true);
                if (entryDialog.text.equals("") || entryDialog.cancelled)
                {
                    return;
                }

                // The typed text gets a '\0' appended so the parser's scans stop at its end. The
                // editor's compiler instance is shared, so its source is replaced here.
                BasicCompiler parser;
                (parser = this.app.editor.compiler).source = new StringBuffer().append(entryDialog.text).append('\0').toString()
                        .toCharArray();
                parser.advance(0);

                // Kinds handled are 1 for an integer variable, 3 for a name from varKinds with a
                // bracketed address, 4 for a string variable and 5 for a float variable. Any other
                // kind matches no case, and the dialog reopens without a beep.
                int kind = parser.peekTokenKind();
                IntHolder intHolder = new IntHolder();
                FloatValue floatHolder = new FloatValue(0.0F);
                switch (kind)
                {
                    // The letter at pos is upper-cased and reduced by 'A' (65), so "b=7" stores 7
                    // in intVars[1]. advance(1) then steps past that single letter.
                    case 1:
                        //an integer variable was typed
                        int index = Character.toUpperCase(parser.source[parser.pos]) - 65;
                        parser.advance(1);
                        parser.skipSpaceAndComments();

                        if (parser.source[parser.pos] != '=')
                        {
                            Toolkit.getDefaultToolkit().beep();
                            break;
                        }
                        //we have a variable followed by an "="
                        //now get the value
                        parser.advance(1);
                        parser.skipSpaceAndComments();

                        if (!parser.parseNumberLiteral(intHolder))
                        {
                            Toolkit.getDefaultToolkit().beep();
                            break;
                        }

                        //all set
                        TL50.runtime.intVars[index] = intHolder.value;
                        // In mode 2 the value is also sent as "WVI", followed by the variable
                        // letter and PlcLink.encodeValue of the number.
                        if (TL50.runtime.mode == 2)
                        {
                            app.plc.link.sendCommand(new StringBuffer("WVI").append((char) (index + 65))
                                    .append(PlcLink.encodeValue(intHolder.value)).toString());
                        }
                        return;

                    case 3:
                        //start searching variable name
                        int kindIndex = 0;
                        // varKinds is scanned in order until matchKeyword accepts one. Every break
                        // inside, including the final one, leaves the scan and reaches the beep,
                        // so only a full assignment returns.
                        while (kindIndex < parser.varKinds.length)
                        {
                            if (!parser.matchKeyword(parser.varKinds[kindIndex]))
                            {
                                kindIndex++;
                                continue;
                            }
                            parser.skipSpaceAndComments();
                            if (parser.source[parser.pos] == '[')
                            {
                                parser.advance(1);
                                parser.skipSpaceAndComments();

                                if (!parser.parseNumberLiteral(intHolder))
                                {
                                    break;
                                }
                                int address = intHolder.value;
                                int limit;
                                // kindIndex 19 allows addresses 1 to 1000, and other kinds allow 1
                                // up to their model array length, halved for kinds 1 to 5. A
                                // 512-cell kind-3 array accepts 1 to 256, while 0 or 257 beeps.
                                // Addresses are one-based, hence address - 1 on each store.
                                if (kindIndex == 19)
                                {
                                    limit = 1000;
                                } else
                                {
                                    limit = app.simulator.model.memory[kindIndex].length;
                                }
                                if (kindIndex > 0 && kindIndex < 6)
                                {
                                    limit /= 2;
                                }
                                if (address <= 0 || address > limit)
                                {
                                    break;
                                }
                                if (parser.source[parser.pos] != ']')
                                {
                                    break;
                                }
                                //get the value
                                parser.advance(1);
                                parser.skipSpaceAndComments();
                                if (parser.source[parser.pos] != '=')
                                {
                                    break;
                                }
                                parser.advance(1);
                                parser.skipSpaceAndComments();
                                // kindIndex 19 takes a float, stored in runtime.floatMemory and
                                // sent to the PLC as its raw bits from floatToIntBits. Every other
                                // kind takes an integer stored through model.setValue.
                                if (kindIndex == 19)
                                {
                                    if (!parser.parseFloatToken(floatHolder))
                                    {
                                        break;
                                    }
                                    TL50.runtime.floatMemory[address - 1] = floatHolder.value;
                                    if (TL50.runtime.mode == 2)
                                    {
                                        app.plc.writeMemory(kindIndex, address - 1, Float.floatToIntBits(floatHolder.value));
                                    }
                                    return;
                                }

                                //regular value
                                if (!parser.parseNumberLiteral(intHolder))
                                {
                                    break;
                                }
                                app.simulator.model.setValue(kindIndex, address - 1, intHolder.value);
                                if (TL50.runtime.mode == 2)
                                {
                                    app.plc.writeMemory(kindIndex, address - 1, intHolder.value);
                                }
                                return;
                            }
                            break;
                        }
                        Toolkit.getDefaultToolkit().beep();
                        break;

                    case 4:
                        //string variable
                        int index2 = Character.toUpperCase(parser.source[parser.pos]) - 65;
                        // advance(2) steps over the letter and the one character after it, the '$'
                        // in the hint's A$, before looking for '='.
                        parser.advance(2);
                        parser.skipSpaceAndComments();
                        if (parser.source[parser.pos] != '=')
                        {
                            Toolkit.getDefaultToolkit().beep();
                        } else
                        {
                            //maybe a good variable definition
                            parser.advance(1); //now get the string
                            parser.skipSpaceAndComments();
                            String str = parser.readQuoted(intHolder, false);
                            // readQuoted leaving -1 in intHolder.value is taken as a bad string
                            // and beeps.
                            if (intHolder.value == -1)
                            {
                                Toolkit.getDefaultToolkit().beep();
                                break;
                            }
                            TL50.runtime.stringVars[index2] = str; //now save it
                            if (TL50.runtime.mode == 2)
                            {
                                // In mode 2 the string is sent as "WV$", followed by the letter
                                // and the string text unencoded.
                                app.plc.link.sendCommand(new StringBuffer("WV$").append((char) (index2 + 65))
                                        .append(str).toString());
                            }
                            return;
                        }
                        break;

                    case 5:
                        //float variable
                        int index3 = Character.toUpperCase(parser.source[parser.pos]) - 65;
                        parser.advance(2);
                        parser.skipSpaceAndComments();
                        if (parser.source[parser.pos] != '=')
                        {
                            Toolkit.getDefaultToolkit().beep();
                        } else
                        {
                            parser.advance(1); /*maybe a good variable definition*/
                            parser.skipSpaceAndComments();
                            if (!parser.parseFloatToken(floatHolder))
                            {
                                Toolkit.getDefaultToolkit().beep();
                                break;
                            }
                            TL50.runtime.floatVars[index3] = floatHolder.value;
                            if (TL50.runtime.mode == 2)
                            {
                                // Float variables go to the PLC as "WV#", followed by the letter
                                // and the float's bit pattern passed through encodeValue.
                                app.plc.link.sendCommand(new StringBuffer("WV#").append((char) (index3 + 65))
                                        .append(PlcLink.encodeValue(Float.floatToIntBits(floatHolder.value))).toString());
                            }
                            return;
                        }
                        break;
                }
            }
        } else
        {
            DetailsDialog detailsDialog;
            (detailsDialog = new DetailsDialog(this, true, Messages.noAccessTitle, Messages.noAccessMessage,
                    Messages.noAccessDetail, "")).setModal(false);
            detailsDialog.setVisible(true);
            return;
        }
    }

    final void moveSelectionLeft()
    {
        // Moving left stops at 0. Landing on focus 2, 3 or 4 syncs that panel's page, while 0 and
        // 1 only repaint.
        if (focusKind > 0)
        {
            focusKind--;
            canvas.enableBackgroundErase();
            if (focusKind != 1)
            {
                if (focusKind == 2)
                {
                    syncWord();
                    return;
                }
                if (focusKind == 3)
                {
                    syncCounter();
                    return;
                }
                if (focusKind == 4)
                {
                    syncOutput();
                }
            }
        }
    }

    final void moveSelectionRight()
    {
        // Moving right stops at 4, with the same per-panel sync as moving left.
        if (focusKind < 4)
        {
            focusKind++;
            canvas.enableBackgroundErase();
            if (focusKind == 2)
            {
                syncWord();
                return;
            }
            if (focusKind == 3)
            {
                syncCounter();
                return;
            }
            if (focusKind == 4)
            {
                syncOutput();
            }
        }
    }

    final String describeBit(String kind, int index)
    {
        // The live state is read only while app.connection is online, and offline the result is an
        // empty string.
        if (app.connection.isOnline())
        {
            String off;
            if (app.plc.readBit(kind, index))
            {
                off = "ON";
            } else
            {
                off = "OFF";
            }
            return new StringBuffer("\nCurrent Value (retrieved from PLC) = ").append(off).toString();
        }
        return "";
    }

    final String describeVariable(String kind)
    {
        // Follows the edit dialog's parse path but only reads, using tokenKind(false) and
        // matchWord instead of peekTokenKind and matchKeyword. Online values come from the PLC,
        // and offline ones from the simulator model or runtime arrays. Any exception inside the
        // switch is printed and yields "".
        BasicCompiler parser;
        (parser = app.editor.compiler).source = new StringBuffer().append(kind).append('\0').toString().toCharArray();

        parser.advance(0);
        int typeCode = parser.tokenKind(false);
        IntHolder intHolder = new IntHolder();

        try
        {
            switch (typeCode)
            {
                // Kind 0 returns a fixed not-supported line without any lookup.
                case 0:
                    return
                            new StringBuffer("\nFloating point variable:").append(kind).append("is not supported on this PLC").toString();

                case 1:
                    // Online reads go through app.plc.readIntVar, and offline ones show
                    // runtime.intVars under the last-value label.
                    int index = Character.toUpperCase(parser.source[parser.pos]) - 65;
                    if (app.connection.isOnline())
                    {
                        StringBuffer text =
                                new StringBuffer("\nCurrent Value (retrieved from PLC) = ").append(String.valueOf(app.plc.readIntVar(index)));
                        return text.toString();
                    }
                    StringBuffer text1 = new StringBuffer("\nLast Value (simulated or monitored) = ");
                    return text1.append(String.valueOf(TL50.runtime.intVars[index])).toString();

                case 3:
                    //start searching variable name
                    int kindIndex = 0;
                    while (kindIndex < parser.varKinds.length)
                    {
                        if (!parser.matchWord(parser.varKinds[kindIndex]))
                        {
                            kindIndex++;
                            continue;
                        }
                        parser.skipSpaceAndComments();
                        if (parser.source[parser.pos] == '[')
                        {
                            parser.advance(1);
                            parser.skipSpaceAndComments();
                            if (!parser.parseNumberLiteral(intHolder))
                            {
                                break;
                            }
                            int address = intHolder.value;
                            int limit;
                            // Kinds 19 and 20 both read float memory. The address is mapped by
                            // model.mapFloatAddress, the limit becomes 1100 and kindIndex becomes
                            // 19, so the later float branches serve both. The bounds check applies
                            // to the mapped address.
                            if (kindIndex == 19 || kindIndex == 20)
                            {
                                //float memory: map the address
                                limit = 1100;
                                address = app.simulator.model.mapFloatAddress(address);
                                kindIndex = 19;
                            } else
                            {
                                limit = app.simulator.model.memory[kindIndex].length;
                            }
                            if (kindIndex > 0 && kindIndex < 6)
                            {
                                limit /= 2;
                            }
                            if (address <= 0 || address > limit)
                            {
                                break;
                            }
                            // Unlike editing, nothing after ']' is read, so the closing bracket
                            // alone ends the name.
                            if (parser.source[parser.pos] != ']')
                            {
                                break;
                            }
                            //it's after ]
                            if (app.connection.isOnline())
                            {
                                if (kindIndex == 19 || kindIndex == 20)
                                {
                                    StringBuffer floatText =
                                            new StringBuffer("\nCurrent Value (retrieved from PLC) = ").append(String.valueOf(app.plc.readFloatMemory(address - 1)));
                                    return floatText.toString();
                                }
                                StringBuffer memoryText =
                                        new StringBuffer("\nCurrent Value (retrieved from PLC) = ").append(String.valueOf(app.plc.readMemory(kindIndex, address - 1)));
                                return memoryText.toString();
                            }
                            //or not attached to PLC
                            if (kindIndex != 19)
                            {
                                StringBuffer lastText = new StringBuffer("\nLast Value (simulated or monitored) = ");
                                return lastText.append(String.valueOf(app.simulator.model.getValue(kindIndex, address - 1))).toString();
                            }
                            StringBuffer lastFloatText =
                                    new StringBuffer("\nLast Value (simulated or monitored) = ");
                            return lastFloatText.append(String.valueOf(TL50.runtime.floatMemory[address - 1])).toString();
                        }
                        break;
                    }
                    Toolkit.getDefaultToolkit().beep();
                    return "";

                case 4:
                    int index2 = Character.toUpperCase(parser.source[parser.pos]) - 65;
                    if (app.connection.isOnline())
                    {
                        StringBuffer stringText = new StringBuffer("\nCurrent Value (retrieved from PLC) = \"");
                        // The reply to "RV$" plus the letter has its first three characters and
                        // its last character dropped. For example, a 10-character reply keeps
                        // characters 3 to 8.
                        String string = app.plc.link.sendCommand(new StringBuffer("RV$").append((char) (index2 + 65)).toString());
                        return stringText.append(string.substring(3, string.length() - 1)).append("\"").toString();
                    }
                    StringBuffer lastStringText =
                            new StringBuffer("\nLast Value (simulated or monitored) =  \"");
                    return lastStringText.append(TL50.runtime.stringVars[index2]).append("\"").toString();

                case 5:
                    int index3 = Character.toUpperCase(parser.source[parser.pos]) - 65;
                    if (app.connection.isOnline())
                    {
                        StringBuffer floatVarText =
                                new StringBuffer("\nCurrent Value (retrieved from PLC) = ").append(String.valueOf(app.plc.readFloatVar(index3)));
                        return floatVarText.toString();
                    }
                    StringBuffer lastFloatVarText = new StringBuffer("\nLast Value (simulated or monitored) = ");
                    return lastFloatVarText.append(String.valueOf(TL50.runtime.floatVars[index3])).toString();
            }
        } catch (Exception e)
        {
            System.out.println(e);
        }
        return "";
    }
}

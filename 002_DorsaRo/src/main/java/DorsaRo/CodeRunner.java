/*
 * Interprets a program of two-entry instructions (opcode, then operand) from the shared code
 * array, running one scan per call to run() and updating the bit banks, timer and counter tables
 * held by the monitor object. The opcode's upper bits choose the operation and its low three bits
 * a bit number. Load, AND, OR, push and pop instructions build a stack of logic results in flags,
 * with the current result in bit 0. That result then drives bit writes, timers, counters and
 * IoHandler actions. Edge instructions each take the next slot of bits in program order, so both
 * the enabled and disabled branches advance bitPos for the same instructions. A scan ends at the
 * end instruction (group 0x1F), at an unknown group, or when the monitor's running flag is found
 * set before an instruction.
 */
package DorsaRo;

public final class CodeRunner {
    /* Instruction Flow: */
    private int opcode, arg;

    /* Program Control: */
    private short[] code;
    /**
     * Index of the next code entry to read; each instruction uses two entries, and a jump sets it
     * to arg << 11.
     */
    private int codeIndex;
    /**
     * Stays true until a scan first reaches the end instruction with execution enabled; meanwhile
     * a falling-edge output (0x0E) records its edge bit without pulsing, so a result that starts
     * off does not fire on the first scan.
     */
    private boolean firstPass = true;
    /**
     * Stack of logic results: bit 0 is the current result, pushes (0x04, 0x05, 0x1C) shift left
     * and the pop-and-combine instructions 0x06/0x07 shift right; cleared at the start of each
     * scan.
     */
    private int flags;

    /* Edge-detection bit storage: */
    private byte[] bits = new byte[32];
    /**
     * Next edge slot in bits; 32 bytes give 256 slots, and the index restarts at 0 each scan so a
     * given edge instruction reuses the same slot.
     */
    private short bitPos;

    private BitOps bitOps = new BitOps();

    /**
     * Bit within a byte, 0-7: the opcode's low three bits, or index % 8 for counter, timer-flag
     * and one-shot instructions.
     */
    private int bitNum;
    private CommPort state;
    private HexParser memory;
    private TL50 frame;

    /**
     * running becomes false when 0x16 sees a false result, sending later instructions to the
     * disabled branch; halted copies the monitor's running flag before each instruction.
     */
    private boolean running,	halted;
    /**
     * Performs the numbered actions of 0x18 and 0x19 and reports the unknown-opcode error.
     */
    IoHandler handler;

    /**
     * The code array reference is taken once here, so this runner keeps reading the array it was
     * built with.
     */
    public CodeRunner(TL50 frame) {
        this.frame = frame;
        state = frame.commPort;
        code = state.code;
        memory = frame.plcMonitor;
        handler = new IoHandler(frame);
    }

    /**
     * Executes one scan from entry 0; synchronized, so concurrent calls on one runner take turns.
     */
    public final synchronized void run() {
        flags = 0;
        // Execution is enabled again at every scan start, so a disable from 0x16 lasts at most
        // until the end instruction or 0x17.
        running = true;
        codeIndex = 0;
        bitPos = 0;

        for(;;) {
            // Checked before every instruction, so a stop request ends the scan as soon as the
            // current instruction finishes.
            halted = frame.plcMonitor.running;

            /* IF we're supposed to stop, then stop: */
            if (halted) return;

            /* While disabled (see 0x16), outputs are reset until opcode 0x17 re-enables execution: */
            if (!running) {
                opcode = nextCodeByte();
                arg = nextCodeByte();

                bitNum = opcode & 7;
                switch (opcode >> 3) {
                    // Plain output is forced off.
                    case 0x08:
                        clearDBit();

                        break;
                    // Pulse output is forced off and its edge bit cleared; bitPos still advances
                    // so later edge instructions keep their slots.
                    case 0x0C:
                        clearDBit();
                        bits[bitPos/8] &= bitOps.clearBitMasks[bitPos%8];
                        bitPos++;

                        break;
                    // Falling-edge output treats the result as off: with its edge bit already set
                    // the output is cleared, otherwise the edge bit is set and the output turns
                    // on, as in the enabled branch when the result drops.
                    case 0x0E:
                        if ((bits[bitPos/8] & bitOps.bitMasks[bitPos%8]) != 0) {
                            clearDBit();
                        } else {
                            bits[bitPos/8] |= bitOps.bitMasks[bitPos%8];
                            setDBit();
                        }

                        bitPos++;

                        break;
                    // Timer is stopped: value -1 and its bankH bit cleared.
                    case 0x10:
                        opcode = arg;
                        storeShort(opcode, -1);
                        clearHBit(opcode/8, opcode%8);

                        break;
                    // Counters lose their edge memory (K bit, or L bit for 0x13), so the next true
                    // result after re-enabling counts as a new edge; counter values are kept.
                    case 0x11:
                    case 0x12:
                    case 0x13:
                        int oper;

                        oper = opcode >> 3;
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;

                        if (oper != 0x13) {
                            clearKBit();
                        } else {
                            clearLBit();
                        }
                        break;
                    case 0x17:
                        running = true;
                        break;
                    // The one-shot action is re-armed by clearing its M bit.
                    case 0x19:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;
                        clearMBit();
                        break;
                    // Jumps are still taken while disabled.
                    case 0x1D:
                        codeIndex = (arg << 11);
                        break;
                    // Ends the scan like the enabled end instruction, except that firstPass is
                    // left unchanged.
                    case 0x1F:
                        codeIndex = 0;
                        clearAllFree();
                        return;
                    // The edge contact consumes its slot without touching it, keeping slot
                    // numbering aligned.
                    case 0x1C:
                        bitPos++;
                        break;
                    default: // Other instructions are skipped.
                        break;
                }
            } else {
                // Opcode 0x43, for example, decodes as group 0x08 acting on bit 3 of the byte
                // chosen by arg.
                opcode = nextCodeByte();
                arg = nextCodeByte();

                bitNum = opcode & 7;
                switch (opcode >> 3) {
                    // AND: the result stays true only if the operand is true. Operands below 0xE0
                    // address a bit (see testDBit). From 0xE0 up, the operand is true when counter
                    // value bitNum equals arg & 0x1F; for example, arg 0xE5 compares with 5.
                    case 0x00:
                        if (arg < 0xE0) {
                            if ((flags & 1) != 0) {
                                if (testDBit())
                                    break;
                            }
                            flags &= 0xFE;

                            break;

                        } else {
                            if ((flags & 1) != 0) {
                                if (loadO(bitNum) == (arg & 0x1F))
                                    break;
                            }
                            flags &= 0xFE;

                            break;
                        }
                    // AND NOT: the result survives only if the operand is false.
                    case 0x01:
                        if(arg < 0xE0) {
                            if ((flags& 1) != 0) {
                                if (!testDBit()) break;
                            }
                            flags &= 0xFE;
                            break;
                        } else {
                            if ((flags& 1) != 0) {
                                if (loadO(bitNum) != (arg&0x1F)) break;
                            }
                            flags &= 0xFE;
                            break;
                        }
                    // OR: an off result is set when the operand is true.
                    case 0x02:
                        if (arg < 0xE0) {
                            if ((flags& 1) == 0) {
                                if (testDBit()) flags |= 1;
                            }
                            break;
                        } else {
                            if ((flags& 1) == 0) {
                                if (loadO(bitNum) == (arg&0x1F)) flags |= 1;
                            }
                            break;
                        }
                    // OR NOT: an off result is set when the operand is false.
                    case 0x03:
                        if (arg < 0xE0) {
                            if ((flags& 1) == 0) {
                                if (!testDBit()) flags |= 1;
                            }
                            break;
                        } else {
                            if ((flags& 1) == 0) {
                                if (loadO(bitNum) != (arg&0x1F)) flags |= 1;
                            }
                            break;
                        }
                    // Push: earlier results move up and the operand becomes the new current
                    // result.
                    case 0x04:
                        flags = flags<<1;
                        if (arg < 0xE0) {
                            if (testDBit()) flags |= 1;
                            break;
                        } else {
                            if (loadO(bitNum) == (arg&0x1F)) flags |= 1;
                            break;
                        }
                    // Push the negated operand.
                    case 0x05:
                        flags = flags<<1;
                        if (arg < 0xE0) {
                            if (!testDBit()) flags |= 1;
                            break;
                        } else {
                            if (loadO(bitNum) != (arg&0x1F)) flags |= 1;
                            break;
                        }
                    // Pop and AND: the popped result, saved in opcode, is combined into the one
                    // below it. flags 0b11 pops 1 and leaves 1; flags 0b10 pops 0 and clears the
                    // new top.
                    case 0x06:
                        opcode = flags&1;
                        flags = flags>>1;
                        if ((flags& 1) != 0) {
                            if (opcode == 0) {
                                flags &= 0xFE;
                            }
                        }
                        break;
                    // Pop and OR: the new top is set if it or the popped result was set.
                    case 0x07:
                        opcode = flags&1;
                        flags = flags>>1;
                        if ((flags& 1) == 0) {
                            if (opcode != 0) flags |= 1;
                        }
                    break;
                    // Output follows the result.
                    case 0x08:
                        if ((flags & 1) != 0) {
                            setDBit();
                        } else {
                            clearDBit();
                        }
                        break;
                    // Output is the inverse of the result.
                    case 0x09:
                        if ((flags & 1) != 0) {
                            clearDBit();
                        } else {
                            setDBit();
                        }
                        break;
                    // Latching set and reset: only a true result changes the bit.
                    case 0x0A:
                        if ((flags & 1) != 0)
                            setDBit();
                        break;
                    case 0x0B:
                        if ((flags & 1) != 0)
                            clearDBit();
                        break;
                    // Rising-edge pulse, on for one scan. Trace: scan 1 with the result on and the
                    // slot clear turns the output on and sets the slot. On scan 2, still on, the
                    // output goes off. The slot clears only once the result is off, re-arming it.
                    case 0x0C:
                        if ((bits[bitPos/8] & bitOps.bitMasks[bitPos%8]) == 0) {
                            if ((flags & 1) != 0) {
                                // Turn on the output and set the edge bit.
                                setDBit();
                                bits[bitPos/8] |= bitOps.bitMasks[bitPos%8];
                            }
                        } else {
                            // Turn off the output bit.
                            clearDBit();
                            // IF the RLO is off, clear the edge bit.
                            if ((flags & 1) == 0) {
                                bits[bitPos/8] &= bitOps.clearBitMasks[bitPos%8];
                            }
                        }
                        bitPos++;
                        break;
                    // Falling-edge pulse, the mirror of 0x0C: the slot is set on a scan where the
                    // result is off, pulsing the output unless this is the first scan. The slot is
                    // cleared when the result is on again.
                    case 0x0E:
                        if ((bits[bitPos/8] & bitOps.bitMasks[bitPos%8]) == 0) {
                            if ((flags & 1) == 0) {
                                if (!firstPass)
                                    setDBit();
                                bits[bitPos/8] |= bitOps.bitMasks[bitPos%8];
                            }
                        } else {
                            // Turn off the output bit.
                            clearDBit();
                            // IF the RLO is on, clear the edge bit.
                            if ((flags & 1) != 0) {
                                bits[bitPos/8] &= bitOps.clearBitMasks[bitPos%8];
                            }
                        }
                        bitPos++;
                        break;
                    // Timer with index opcode. A true result starts an idle timer (value below 0)
                    // from its preset and leaves a running one alone. A false result stops a
                    // running one by storing -1 and clearing its bankH bit.
                    case 0x10:
                        opcode = arg;
                        if ((flags & 1) != 0) {
                            if (loadShort(opcode) < 0)
                                storeShort(opcode, memory.timerPresets[opcode]);
                        } else {
                            if (loadShort(opcode) >= 0) {
                                storeShort(opcode, -1);
                                clearHBit(opcode/8, opcode%8);
                            }
                        }

                        break;
                    // Down counter that stops at 0. arg and bitNum become index / 8 and index % 8
                    // for its flag bits, and the K bit remembers the last result so only a
                    // false-to-true change counts. Preset 3 from -1: the first edge loads 3 and
                    // decrements to 2, and the third edge reaches 0 and sets I. Later edges do
                    // nothing until 0x15 resets it.
                    case 0x11:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;

                        if ((flags & 1) != 0) {
                            if (!isKBit()) {
                                setKBit();
                                if(loadO(opcode) != 0) {
                                    if (loadO(opcode) < 0) {
                                        storeO(opcode, loadQ(opcode));
                                    }
                                    loadO(opcode);
                                    storeO(opcode, loadO(opcode)- 1);
                                    if (loadO(opcode) == 0)
                                        setIBit();
                                }
                            }
                        } else {
                            clearKBit();
                        }
                        break;
                    case 0x12:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;

                        if ((flags & 1) != 0) {
                            if (!isKBit()) {
                                setKBit();
                                if (loadO(opcode) < 0) {
                                    storeO(opcode, loadQ(opcode)- 1);
                                } else {
                                    if(loadO(opcode) == 0) {
                                        storeO(opcode, loadQ(opcode));
                                        if ((flags & 1) != 0)
                                            setIBit();
                                    } else {
                                        storeO(opcode, loadO(opcode)- 1);
                                        clearIBit();
                                    }
                                }
                            }
                        } else {
                            clearKBit();
                        }
                        break;
                    case 0x13:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;

                        if ((flags & 1) != 0) {
                            if (!isLBit()) {
                                setLBit();
                                if (loadO(opcode) < 0) {
                                    storeO(opcode, 0);
                                }
                                if(loadO(opcode) >= loadQ(opcode)) {
                                    storeO(opcode, 0);
                                    setIBit();
                                } else {
                                    storeO(opcode, loadO(opcode)+ 1);
                                    clearIBit();
                                }
                            }
                        } else {
                            clearLBit();
                        }
                        break;
                    case 0x15:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;

                        if ((flags & 1) != 0) {
                            storeO(opcode, -1);
                            clearIBit();
                        }
                        break;
                    // Enables or disables the remaining instructions of this scan from the current
                    // result.
                    case 0x16:
                        if ((flags & 1) != 0) {
                            running = true;
                        } else {
                            running = false;
                        }
                        break;
                    case 0x17:
                        break;
                    // Level-triggered action: execute(arg) runs on every scan whose result is
                    // true.
                    case 0x18:
                        if ((flags & 1) != 0) {
                            handler.execute(arg);
                            if (halted) return;
                        }
                        break;
                    // Edge-triggered action: the M bit for this index makes execute run once per
                    // false-to-true change of the result.
                    case 0x19:
                        opcode = arg;
                        arg = opcode / 8;
                        bitNum = opcode%8;
                        if ((flags & 1) != 0) {
                            if (!isMBit()) {
                                setMBit();
                                handler.execute(opcode);
                            }
                            if (halted) return;
                        } else {
                            clearMBit();
                        }
                        break;
                    case 0x1A:
                        if ((flags & 1) != 0) {
                            frame.plcMonitor.resetFrom(1);
                            memory.clockFlags[0] = 1;
                            memory.clockFlags[1] = 0;
                        }
                        break;
                    // Splits the operand: operand / 8 is stored as the value of counter bitNum
                    // (operand % 8), and a stored 0 sets bit bitNum of counterBits[0]. For
                    // example, operand 0x1A stores 3 into counter 2.
                    case 0x1B:
                        opcode = arg;
                        arg = opcode/8;
                        bitNum = opcode%8;
                        if ((flags & 1) != 0) {
                            storeO(bitNum, arg);
                            if (arg == 0)
                                setIBit();
                        }
                        break;
                    // Pushes a rising-edge contact: using the next edge slot, the new result is
                    // true only on the first scan that the operand (bit or counter compare, as in
                    // 0x00) is true. A false operand re-arms the slot.
                    case 0x1C:
                        flags = flags<<1;
                        if (arg < 0xE0) {
                            if (testDBit()) {
                                if ((bits[bitPos/8] & bitOps.bitMasks[bitPos%8]) == 0) {
                                    bits[bitPos/8] |= bitOps.bitMasks[bitPos%8];
                                    flags |= 1;
                                } else {
                                    flags &= 0xFE;
                                }
                            } else {
                                bits[bitPos/8] &= bitOps.clearBitMasks[bitPos%8];
                                flags &= 0xFE;
                            }
                            bitPos++;
                        } else {
                            if (loadO(bitNum) == (arg&0x1F)) {
                                if ((bits[bitPos/8] & bitOps.bitMasks[bitPos%8]) == 0) {
                                    bits[bitPos/8] |= bitOps.bitMasks[bitPos%8];
                                    flags |= 1;
                                } else {
                                    flags &= 0xFE;
                                }
                            } else {
                                bits[bitPos/8] &= bitOps.clearBitMasks[bitPos%8];
                                flags &= 0xFE;
                            }
                            bitPos++;
                        }
                        break;
                    // codeIndex counts entries, so operand 2 continues at entry 4096.
                    case 0x1D:
                        codeIndex = (arg << 11);
                        break;
                    // End of scan: sets timer done bits, rewinds to entry 0 and ends the first
                    // pass.
                    case 0x1F:
                        clearAllFree();
                        codeIndex = 0;
                        firstPass = false;
                        return;
                    default: // Unrecognized OPCODE
                        // Reports error 19 through the handler and abandons the rest of the scan.
                        handler.reportError(19);
                        return;
                }
            }
        }
    }

    /* PRIVATE INNER WORKER FUNCTIONS: */

    /** Execution Flow Helpers: */
    private void clearAllFree() {
        // Sets the bankH bit of each timer whose value is exactly 0; idle (-1) and running timers
        // are left alone. bankH.length << 3 is the number of timers covered, e.g. 8 bytes cover
        // timers 0-63.
        for (int i = 0; i < (memory.bankH.length << 3); i++) {
            if (loadShort(i) == 0)
                memory.bankH[i/8] |= bitOps.bitMasks[i%8];
        }
    }
    /**
     * Past the end of the code array this logs and returns the end instruction, so a scan that
     * runs off the end stops there.
     */
    private int nextCodeByte() {
        try {
            return (int) code[codeIndex++];
        } catch (Exception ex) {
            System.out.println("error at get_codeinc()");
            // 0xF8 >> 3 is 0x1F, the end group.
            return 0xF8;
        }
    }

    /* D - BANKS */
    private void setDBit() {
        // arg / 32 picks a 32-byte bank and arg % 32 the byte. Banks 4 and 5 (arg 128-191) go
        // through memory.setBit with a flat bit index; e.g. arg 130, bit 5 gives (2 << 3) + 5 =
        // 21.
        int bankNum = arg / 32;
        if (bankNum != 4 && bankNum != 5) {
            memory.banks[bankNum][arg%32] |= bitOps.bitMasks[bitNum];
        } else {
            memory.setBit(((arg-128)<<3)+bitNum);
        }
    }
    private void clearDBit() {
        // Same addressing as setDBit.
        int bankNum = arg / 32;
        if (bankNum != 4 && bankNum != 5) {
            memory.banks[bankNum][arg%32] &= bitOps.clearBitMasks[bitNum];
        } else {
            memory.clearBit(((arg-128)<<3)+bitNum);
        }
    }
    private boolean testDBit() {
        // Banks 4 and 5 are read as one 64-byte array in banks[4]; e.g. arg 165 is bank 5 byte 5,
        // read from banks[4][37].
        int bankNum = arg / 32;
        int bankOffset = arg % 32;

        if (bankNum == 5) {
            if ((memory.banks[4][bankOffset+32] & bitOps.bitMasks[bitNum]) != 0) {
                return true;
            }
        } else {
            if ((memory.banks[bankNum][bankOffset] & bitOps.bitMasks[bitNum]) != 0) {
                return true;
            }
        }
        return false;
    }

    /* NUMBERS - N */
    private void storeShort(int offset, int value) {
        // Stored as shorts; -1 marks an idle timer for 0x10.
        memory.timerValues[offset] = (short) value;
    }

    private short loadShort(int offset) {
        return memory.timerValues[offset];
    }

    /* H Bank and other flags */
    private void clearHBit(int byteToUse, int bitToUse) {
        // One done bit per timer: timer n is byte n / 8, bit n % 8.
        memory.bankH[byteToUse] &= bitOps.clearBitMasks[bitToUse];
    }

    /* NUMBERS - O */
    private void storeO(int offset, int value) {
        // -1 is the idle state that 0x15 sets.
        memory.counterValues[offset] = (short) value;
    }

    private short loadO(int offset) {
        return memory.counterValues[offset];
    }

    /* NUMBERS - Q */
    private short loadQ(int offset) {
        return memory.counterPresets[offset];
    }

    /* I Bank and other flags: */
    private void clearIBit() {
        // The I, K, L and M helpers use arg as the byte and bitNum as the bit, so callers first
        // set arg = index / 8 and bitNum = index % 8.
        memory.counterBits[arg] &= bitOps.clearBitMasks[bitNum];
    }

    private void setIBit() {
        memory.counterBits[arg] |= bitOps.bitMasks[bitNum];
    }

    // K flags storage
    private void clearKBit() {
        memory.counterAux[arg] &= bitOps.clearBitMasks[bitNum];
    }

    private void setKBit() {
        memory.counterAux[arg] |= bitOps.bitMasks[bitNum];
    }

    private boolean isKBit() {
        if ((memory.counterAux[arg] & bitOps.bitMasks[bitNum]) != 0)
            return true;
        return false;
    }

    // L flags storage
    private void clearLBit() {
        memory.counterShadow[arg] &= bitOps.clearBitMasks[bitNum];
    }

    private boolean isLBit() {
        return ((memory.counterShadow[arg] & bitOps.bitMasks[bitNum]) != 0);
    }

    private void setLBit() {
        memory.counterShadow[arg] |= bitOps.bitMasks[bitNum];
    }

    // M flag storage:
    private void clearMBit() {
        memory.sessionFlags[arg] &= bitOps.clearBitMasks[bitNum];
    }

    private boolean isMBit() {
        return ((memory.sessionFlags[arg] & bitOps.bitMasks[bitNum]) != 0);
    }

    private void setMBit() {
        memory.sessionFlags[arg] |= bitOps.bitMasks[bitNum];
    }
}

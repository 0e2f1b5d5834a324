/*
 * Interprets a compiled program as pairs of code entries (opcode word, operand) and applies each
 * one to the shared PLC state reached through TL50.plc: cells, counters, limits, flags, latches,
 * overrides and weights. run() executes one scan from pc 0 until an end instruction, an unknown
 * opcode or a stop request. The opcode is word>>3 and the low three bits choose a bit. data works
 * as a bit stack whose bit 0 is the current logic result. The edge instructions each take the next
 * bit of ram in program order, so that order must stay the same from scan to scan. Function-block
 * instructions hand off to FunctionRunner.
 */
package DorsaRo;

public final class Cpu
{
  private short flipIndex;               // next bit in ram used by the edge instructions
  /**
   * 32 bytes give 256 edge bits; the bit at flipIndex lives in byte flipIndex/8 under mask
   * flipIndex%8.
   */
  private byte[] ram = new byte[32];
  private boolean toggle = true;         // true until the first complete scan has ended
  private boolean stop;
  int pc;
  /**
   * Ops 4, 5 and 28 push by shifting left; ops 6 and 7 pop by shifting right and combining with
   * the new top.
   */
  private int data;                      // logic stack, bit 0 is the current result
  private boolean enabled;               // false while instructions are skipped until op 23
  private TL50 main;
  private CompiledProgram program;
  private short[] code;
  private BitOps bitOps = new BitOps();
  private int address;
  private int bit;
  private int word;
  private PlcState plc;
  FunctionRunner box;
  
  /**
   * The code array and the state object are fetched once here, and every later scan uses these
   * references.
   */
  public Cpu(TL50 main)
  {
     this.main = main;
     program = main.program;
     code = program.code;
     plc = TL50.plc;
     box = new FunctionRunner(main);
  } // the constructor

  public final synchronized void run()
  {
    // Each scan restarts the stack, the enable state, pc and the edge index. ram and toggle are
    // not reset, so edge memory and the first-scan marker carry over between scans.
    data = 0;
    enabled = true;
    pc = 0;
    flipIndex = 0;
    
    do
    {
      // The stop request is polled before every instruction; returning here skips fillWeights and
      // leaves the scan unfinished.
      stop = TL50.plc.stopRequested;
      if (stop)
         return;
      
      // While disabled, outputs and latches are only reset. flipIndex still advances for each edge
      // instruction, so later edge bits keep their slots.
      if (!enabled)
      {
        // only the reset side of the instructions is carried out here
        word = getNextByte();
        address = getNextByte();

        // Example: word 67 gives opcode 67>>3 = 8 and bit 67&7 = 3.
        bit = (word & 7);
                    
        switch (word >> 3)
        {
          case 8:  clearCell();
                   break;

          case 12: clearCell();
                   // Clearing the edge bit here means the instruction starts from a fresh edge
                   // once execution is enabled again.
                   ram[flipIndex / 8] &= bitOps.clearMask[flipIndex % 8];
                   flipIndex++; break;

          case 14: if ((ram[flipIndex / 8] & bitOps.setMask[flipIndex % 8]) != 0)
                     clearCell();
                   else
                   {
                     ram[flipIndex / 8] |= bitOps.setMask[flipIndex % 8];
                     putCell();
                   }
                   flipIndex++; break;

          case 16: word = address;
                   setOverride(word, -1);
                   clearWeight(word / 8, word % 8);
                   break;

          case 17:
          case 18:
          case 19: {
                   // For ops 17 to 19 the operand is split into a byte address (operand/8) and a
                   // bit (operand%8). Clearing the latch lets the next true input count again.
                   int op = word >> 3;
                   word = address;
                   address = word / 8;
                   bit = word % 8;
                   if (op == 19) clearRegH();
                   else clearLatch();
                   break;
                   }

          case 23: enabled = true; break;

          case 25: word = address;
                   address = word / 8;
                   bit = word % 8;
                   clearRegI();
                   break;

          case 28: flipIndex++; break;

          // The jump target is operand<<11, so operand 2 continues at code index 4096.
          case 29: pc = address << 11;
                   break; // jumpto[a]

          // Reaching the end instruction completes the scan even while disabled, so the weight
          // bits are still refreshed.
          case 31: fillWeights();
                   pc = 0;
                   return;

          default: break;
        } // end switch
      }
      else
      {
        word = getNextByte();
        address = getNextByte();

        bit = (word & 7);

        // addresses from 224 up compare a counter with the step number in the low 5 bits
        switch (word >> 3)
        {
          case 0:
               // With bit 2 and address 229, the condition is counters[2] == 5.
               if (address < 224)
               {
                  // Ops 0 and 1 AND a cell or counter test into the top of the stack. Unless both
                  // the top and the test are true, the top is cleared.
                  if ((data&1) != 0)
                  {
                    if (getCell())
                    {
                      data |= 1;
                      break;
                    }
                  }
               }
               else
               {
                  if ((data&1) != 0)
                    if (getCounter(bit) == (address & 31))
                    {
                      data |= 1;
                      break;
                    }
               }
               data &= 0xfe; break;

          case 1:
               if (address < 224)
               {
                  if ((data&1) != 0)
                    if (!getCell()) 
                    {
                      data |= 1;
                      break;
                    }
               }
               else
               {
                  if ((data&1) != 0)
                    if (getCounter(bit) != (address & 31))
                    {
                      data |= 1;
                      break;
                    }
                  
                }
                data &= 0xfe; break;

          case 2:
               // Ops 2 and 3 OR the test into the top of the stack; a top that is already 1 stays
               // 1.
               if (address < 224)
               {
                  if ((data&1) == 0)
                    if (getCell())
                      data |= 1;
               }
               else
               {
                  if ((data&1) == 0)
                    if (getCounter(bit) == (address & 31))
                      data |= 1;
               }
               break;

          case 3:
               if (address < 224) 
               {
                  if ((data&1) == 0)
                     if (!getCell())
                        data |= 1;
               }
               else
               {
                  if ((data&1) == 0)
                     if (getCounter(bit) != (address & 31))
                        data |= 1;
               }
               break;

          case 4:
               // Ops 4 and 5 push the test result (op 5 inverted) as a new top of stack.
               data <<= 1; 
               if (address < 224)
               {
                 if (getCell()) data |= 1;
               }
               else if (getCounter(bit) == (address & 31)) data |= 1;
               break;

          case 5:
               data <<= 1; 
               if (address < 224)
               {
                 if (!getCell()) data |= 1;
               }
               else if (getCounter(bit) != (address & 31)) data |= 1;
               break;

          case 6:
               // Op 6 pops the top and ANDs it into the new top. With a top of 0 over a 1, the
               // result is 0.
               word = (data&1);
               data >>= 1;
               if ((data&1) != 0)
                  if (word == 0)  data &= 0xfe; 
               break;

          case 7:
               // Op 7 pops the top and ORs it into the new top.
               word = (data&1);
               data >>= 1;
               if ((data&1) == 0)
                  if (word != 0)  data |= 1;
               break;

          // Op 8 copies the top to the cell, op 9 copies its inverse, op 10 only sets and op 11
          // only resets.
          case 8: if ((data&1) != 0) putCell();
                  else clearCell(); break;

          case 9: if ((data&1) != 0) clearCell();
                  else putCell(); break;
                          
          case 10: if ((data&1) != 0) putCell();
                   break;

          case 11: if ((data&1) != 0) clearCell();
                   break;

          // Rising-edge pulse. On a scan where the top turns 1 the cell is set and the edge bit
          // marked; the next scan clears the cell. The edge bit is unmarked only once the top is 0
          // again, so there is one pulse per rising edge.
          case 12: if ((ram[flipIndex / 8] & bitOps.setMask[flipIndex % 8]) == 0)
                   {
                     if ((data&1) != 0) 
                     {
                        putCell(); 
                        ram[flipIndex / 8] |= bitOps.setMask[flipIndex % 8];
                     } 
                   } 
                   else
                   {
                     clearCell();
                     if ((data&1) == 0)
                        ram[flipIndex / 8] &= bitOps.clearMask[flipIndex % 8];
                   }
                   flipIndex++; break;

          // Falling-edge pulse, the mirror of op 12. A top of 0 sets the cell and marks the edge
          // bit, but toggle suppresses that pulse during the first scan, when the input may simply
          // start low.
          case 14: if ((ram[flipIndex / 8] & bitOps.setMask[flipIndex % 8]) == 0)
                   {
                     if ((data&1) == 0) 
                     {
                        if (!toggle)
                           putCell();
                        ram[flipIndex / 8] |= bitOps.setMask[flipIndex % 8];
                     } 
                   } 
                   else
                   {
                     clearCell();
                     if ((data&1) != 0)
                        ram[flipIndex / 8] &= bitOps.clearMask[flipIndex % 8];
                   }
                   flipIndex++; break;

          case 16: word = address;
                   if ((data&1) != 0)
                   {
                      // When the top is true, an inactive override (negative) is loaded from
                      // overrideDefaults. When it is false, an active override is reset to -1 and
                      // its weight bit cleared. fillWeights later sets the weight bit of any
                      // override equal to 0.
                      if (getOverride(word) < 0) setOverride(word, plc.overrideDefaults[word]);
                   } else
                     if (getOverride(word) >= 0)
                     {
                        setOverride(word, -1);
                        clearWeight(word / 8, word % 8);
                     }
                   break;

          case 17: word = address;
                   // Down counter driven by a rising edge through the latch. The counter index is
                   // the whole operand. A negative counter is first reloaded from its limit, then
                   // decremented, and reaching 0 sets the flag. With limit 3 and counter -1,
                   // successive edges give 2, 1 and then 0 with the flag; a zero counter is left
                   // alone.
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                      if (!isLatched())
                      {
                         setLatch();
                         if (getCounter(word) != 0)
                         {
                            if (getCounter(word) < 0) setCounter(word, getLimit(word));
                            setCounter(word, getCounter(word) - 1);

                            if (getCounter(word) == 0)
                               setFlag();
                         }
                      }
                   }
                   else clearLatch();
                   break;

          case 18: word = address;
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                     if ( !isLatched())
                     {
                        setLatch();
                        // Cyclic down counter. With limit 2 and counter -1, successive edges give
                        // 1, 0, and then a reload to 2 with the flag set.
                        short limit = getLimit(word);
                        if (getCounter(word) < 0) setCounter(word, limit - 1);
                        else if (getCounter(word) == 0) 
                        {
                          setCounter(word, limit);
                          if ((data&1) != 0) setFlag();
                        } 
                        else 
                        {
                          setCounter(word, getCounter(word) - 1);
                          clearFlag(); 
                        }
                     }
                   }
                   else clearLatch();
                   break;

          case 19: word = address;
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                     // Up counter using its own upLatches edge memory. It counts from 0 up to the
                     // limit and then wraps to 0 with the flag set. With limit 2, edges give 1, 2
                     // and then 0 with the flag.
                     if ((plc.upLatches[address] & bitOps.setMask[bit]) == 0)
                     {
                         plc.upLatches[address] |= bitOps.setMask[bit];
                         if (getCounter(word) < 0)
                            setCounter(word, 0);
                         short limit = getLimit(word);
                         if (getCounter(word) >= limit)
                         {
                            setCounter(word, 0);
                            setFlag();
                         }
                         else 
                         {
                            setCounter(word, getCounter(word) + 1);
                            clearFlag();
                         }
                     }
                   } else clearRegH();
                   break;

          case 21: word = address;
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                     // -1 marks the counter as unset, and the counter instructions above treat a
                     // negative value as a restart.
                     setCounter(word, -1);
                     clearFlag();
                   }
                   break;

          // A false top disables execution, and the disabled branch runs until an op 23 re-enables
          // it; in enabled mode op 23 does nothing.
          case 22: if ((data&1) != 0) enabled = true; else enabled = false; break;

          case 23: break;

          case 24: if ((data&1) != 0)
                   {
                     // Op 24 runs the function block on every scan where the top is true; op 25
                     // below runs it only once per rising edge, remembered in functionLatches.
                     box.run(address);
                     if (stop) return;
                   }
                   break;

          case 25: word = address;
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                     if ((plc.functionLatches[address] & bitOps.setMask[bit]) == 0)
                     {
                        plc.functionLatches[address] |= bitOps.setMask[bit];
                        box.run(word);
                     }
                     if (stop) return;
                     break;
                   } else clearRegI();
                     break;

          case 26: if ((data&1) != 0)
                   {
                      TL50.plc.setStatus(1); 
                      plc.status[0] = 1;
                      plc.status[1] = 0; }
                   break;

          case 27: word = address;
                   address = word / 8;
                   bit = word % 8;
                   if ((data&1) != 0)
                   {
                     // When the top is true, the operand's byte part is stored in the counter
                     // indexed by its bit part, and the flag is set when that value is 0.
                     setCounter(bit, address);
                     if (address == 0) setFlag();
                   }
                   break;

          case 28: data <<= 1;
                   // Pushes a one-scan pulse on the rising edge of the test. The new top is 1 only
                   // on the scan where the test turns true, and the edge bit is cleared whenever
                   // the test is false.
                   if ((address < 224) ? getCell() : (getCounter(bit) == (address & 31)))
                   {
                      if ((ram[flipIndex / 8] & bitOps.setMask[flipIndex % 8]) == 0)
                      {
                         ram[flipIndex / 8] |= bitOps.setMask[flipIndex % 8];
                         data |= 1;
                      }
                      else
                      {
                        data &= 0xfe;
                      }
                   }
                   else
                   {
                      ram[flipIndex / 8] &= bitOps.clearMask[flipIndex % 8];
                      data &= 0xfe;
                   }
                   flipIndex++; break;

          case 29: pc = address << 11;
                   break; // jumpto[a]

          case 31: fillWeights();
                   pc = 0;
                   // After the first complete scan, toggle is false, which lets op 14 emit
                   // falling-edge pulses.
                   toggle = false;
                   return;

         default: 
                 // An unknown opcode reports error 19 and abandons the scan, so fillWeights is not
                 // run.
                 box.reportError(19);
                 return;

        } // end switch
      } // end else
    } while (true);// end while
  } // end run

  /**
   * The value is narrowed to short when stored.
   */
  private void setCounter(int a, int val)
  {
     plc.counters[a] = (short)val;
  } // end setcounter

  private short getCounter(int a)
  {
     return(plc.counters[a]);
  } // end getcounter

  private short getLimit(int a)
  {
     return(plc.limits[a]);
  } // end getlimit

  private void clearFlag()
  {
     plc.flags[address] &= bitOps.clearMask[bit];
  } // end clearflag

  private void setFlag()
  {
     plc.flags[address] |= bitOps.setMask[bit];
  } // end setflag

  private void clearLatch()
  {
     plc.latches[address] &= bitOps.clearMask[bit];
  } // end clearlatch

  private void setLatch()
  {
     plc.latches[address] |= bitOps.setMask[bit];
  } // end setlatch

  private boolean isLatched()
  {
     return ((plc.latches[address]&bitOps.setMask[bit]) != 0);
  } // end islatched

  private void clearRegH()
  {
     plc.upLatches[address] &= bitOps.clearMask[bit];
  } // end clearregh

  private void clearRegI()
  {
     plc.functionLatches[address] &= bitOps.clearMask[bit];
  } // end clearregi

  private int getNextByte()
  {
    // Each instruction takes two consecutive entries, the opcode word first and then its operand.
    return(code[pc++]);
  } // end getnextbyte


  // groups 4 and 5 are changed through the state object
  private void putCell()
  {
    int group;
    // Groups 4 and 5 go through the state object with a linear bit index (address-128)*8+bit,
    // because - binds tighter than <<. Address 130 with bit 1 gives 17.
    if ((group=address/32) != 4 && group != 5)
      plc.cells[group][address%32] |= bitOps.setMask[bit];
    else
      plc.setCell((address-128<<3) + bit);
  } // end putcell

  private void clearCell()
  {
    int group = address/32;
    if (group != 4 && group != 5)
      plc.cells[group][address%32] &= bitOps.clearMask[bit];
    else 
      plc.clearCell((address-128<<3) + bit); 
  } // end clearcell


  private boolean getCell()
  {
     boolean look = false;
     int group = address/32;
     int j = address%32;
     // Group 5 is read from row 4 at offset 32+j, so address 165 reads cells[4][37].
     if (group == 5)
     {
       if ((plc.cells[4][32+j] & bitOps.setMask[bit]) != 0)
          look = true;
     }
     else
     if ((plc.cells[group][j] & bitOps.setMask[bit]) != 0)
         look = true;
     return(look);
  } // end getcell

   private void setOverride(int bb,int val)
   {
      plc.overrides[bb] = (short) val;
   } // end setoverride

   private short getOverride (int bb)
   {
      return(plc.overrides[bb]);
   } // end getoverride

   private void clearWeight(int bb,int q)
   {
      plc.weights[bb] &= bitOps.clearMask[q]; 
   } // end clearweight

   // sets the weight bit of every entry whose override has reached zero
   private void fillWeights()
   {
      int bb;
      int ww;
      int www;
      for (bb=0; bb < (plc.weights.length << 3); bb++)
      {
         if ((getOverride(bb) == 0))
         {
           ww=bb/8;
           www=bb%8;
           plc.weights[ww] |= bitOps.setMask[www];
          }
      }
    } // end fillweights
  
} // end class cpu

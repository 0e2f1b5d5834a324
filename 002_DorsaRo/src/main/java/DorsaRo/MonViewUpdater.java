/*
 * Polls the controller every 200 ms on its own thread, which the constructor starts, and refreshes
 * whichever bank the file manager shows. Bank 0 reads the controller clock into the canvas's time,
 * date and day fields and then monitors variables. Banks 1, 2 and 3 (the last only when index3 is
 * 1) read data memory, flags or registers and then resume the canvas. The loop ends when
 * stopRequested is set or the controller reports stopped, and each read is skipped once stopped is
 * set.
 */
package DorsaRo;

final class MonViewUpdater implements Runnable {
   boolean stopRequested;
   Thread thread;
   private TL50 frame;
   private final CommandSender controller;

   MonViewUpdater(CommandSender controller, TL50 frame) {
      this.controller = controller;
      this.stopRequested = false;
      this.frame = frame;
      this.thread = new Thread(this, "MonViewVariable Thread");
      this.thread.setPriority(5);
      this.thread.start();
   }

   public final void run() {
      while(!this.stopRequested) {
         if(this.controller.stopped) {
            return;
         }

         if(TL50.fileManager.bank == 0) {
            CommandSender sender;
            String reply;
            // A reply equal to commError skips the clock update but still lets variable monitoring
            // run.
            if(!this.controller.stopped && !(sender = this.controller).stopped && !(reply = sender.app.connection.query("RR05120008")).equals(Messages.commError)) {
               // the reply carries time, date and day of week as 4-digit hex fields
               try {
                  // Characters 4 to 16 give three fields joined with colons and characters 20 to
                  // 32 give three joined with slashes; characters 16 to 20 are not used.
                  String time = new StringBuffer().append(String.valueOf(HexParser.hexShort(reply.substring(4, 8)))).append(":")
                        .append(String.valueOf(HexParser.hexShort(reply.substring(8, 12)))).append(":")
                        .append(String.valueOf(HexParser.hexShort(reply.substring(12, 16)))).toString();
                  TL50.fileManager.canvas.setTimeText(time);
                  String date = new StringBuffer().append(String.valueOf(HexParser.hexShort(reply.substring(20, 24)))).append("/")
                        .append(String.valueOf(HexParser.hexShort(reply.substring(24, 28)))).append("/")
                        .append(String.valueOf(HexParser.hexShort(reply.substring(28, 32)))).toString();
                  TL50.fileManager.canvas.setDateText(date);
                  int dayOfWeek;
                  // Only values 1 to 7 index dayNames: 3 shows dayNames[2] followed by (3), and
                  // other values leave the day text unchanged.
                  if((dayOfWeek = HexParser.hexShort(reply.substring(32, 36))) > 0 && dayOfWeek <= 7) {
                     String day = new StringBuffer().append(TL50.fileManager.dayNames[dayOfWeek - 1]).append(" (").append(dayOfWeek).append(")").toString();
                     TL50.fileManager.canvas.setDayText(day);
                  }
               } catch (Exception e) {
                  System.out.println(new StringBuffer().append("Exception at monDateTime:").append(e).toString());
               }
            }

            if(!this.controller.stopped) {
               this.controller.monitorVariables();
            }
         } else {
            if(TL50.fileManager.bank == 1) {
               if(!this.controller.stopped) {
                  this.controller.monitorDataMemory();
               }
            } else if(TL50.fileManager.bank == 2) {
               if(!this.controller.stopped) {
                  this.controller.monitorFlags();
               }
            } else if(TL50.fileManager.bank == 3 && TL50.fileManager.index3 == 1 && !this.controller.stopped) {
               this.controller.monitorEmIntRegs();
            }

            // Checked again so that a stop requested during the read skips resuming the canvas.
            if(this.stopRequested) {
               return;
            }

            TL50.fileManager.canvas.resume();
         }

         try {
            Thread.sleep(200L);
         } catch (Exception e) {
            BrowserAndTextUtils.showException(this.frame, "Exception at MonVV", e.toString());
         }
      }

   }
}

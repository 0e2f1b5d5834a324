/*
 * Polls the controller's I/O state on a priority-7 thread that the constructor starts. Each pass
 * waits 200 ms and sends six framed requests in one batch: XA, Xm and Xu with the monitor window's
 * two ranges, then XB, XVI and RN. It then feeds each reply in order to the PLC monitor and
 * refreshes the monitor window, the editor canvas and the file manager canvas. A failed batch or
 * the controller's stopped flag ends the thread, and the status line is refreshed on alternate
 * passes.
 */
package DorsaRo;

final class ReadXioThread implements Runnable {
   /**
    * Holds the reply being processed; only run uses it.
    */
   private String reply;
   Thread thread;
   boolean stopRequested;
   private final CommandSender controller;

   ReadXioThread(CommandSender controller) {
      this.controller = controller;
      this.stopRequested = false;
      this.thread = new Thread(this, "ReadXio Thread");
      this.thread.setPriority(7);
      this.thread.start();
   }

   public final void run() {
      // Cleared at the start so that a stop left over from an earlier run does not end this one on
      // its first pass.
      this.controller.stopped = false;
      int cycle = 0;
      String[] requests = new String[10];
      String[] replies = new String[10];

      while(!this.stopRequested) {
         try {
            Thread.sleep(200L);
         } catch (Exception e) {
         }

         if(this.controller.stopped) {
            // A stop set elsewhere ends the loop after calling stopMonitoring on the monitor
            // window.
            TL50.monitorWindow.stopMonitoring();
            return;
         }

         requests[0] = this.controller.comm.frame("XA", this.controller.comm.deviceId);
         String firstRange = TL50.monitorWindow.getFirstRange();
         // The first range's bounds are decoded here; a malformed first range throws before the
         // request is built.
         int firstStart = CommandSender.hexByteValue(firstRange.substring(0, 2));
         int firstEnd = CommandSender.hexByteValue(firstRange.substring(2, 4));
         requests[1] = this.controller.comm.frame(new StringBuffer("Xm").append(firstRange).toString(), this.controller.comm.deviceId);
         String secondRange = TL50.monitorWindow.getSecondRange();
         int rangeStart = CommandSender.hexByteValue(secondRange.substring(0, 2));
         int rangeEnd = CommandSender.hexByteValue(secondRange.substring(2, 4));
         requests[2] = this.controller.comm.frame(new StringBuffer("Xu").append(secondRange).toString(), this.controller.comm.deviceId);
         requests[3] = this.controller.comm.frame("XB", this.controller.comm.deviceId);
         requests[4] = this.controller.comm.frame("XVI", this.controller.comm.deviceId);
         requests[5] = this.controller.comm.frame("RN", this.controller.comm.deviceId);
         if(!this.controller.comm.sendBatch(requests, replies, 0, 5)) {
            // Only replies 0 to 3 are checked for Quit; Quit calls checkOnline(false) and puts
            // emptyReply in the status bar, while any other failure just sets stopped.
            for(int index = 0; index < 4; index++) {
               if(replies[index].equals("Quit")) {
                  this.controller.app.checkOnline(false);
                  TL50.statusBar.setMessage(this.controller.emptyReply);
                  return;
               }
            }

            this.controller.stopped = true;
            return;
         }

         try {
            this.reply = this.controller.comm.extractData(replies[0]);
            // An empty reply skips the remaining replies and the status refresh for this pass, and
            // the cycle counter is not advanced.
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            // Replies are matched by prefix: XA updates I/O with true and XB below with false, and
            // each marks the editor canvas dirty and refreshes the window's I/O view.
            if(this.reply.substring(0, 2).equals("XA")) {
               TL50.plcMonitor.updateIo(this.reply, true);
               TL50.editor.canvas.markDirty();
               TL50.monitorWindow.refreshIo();
            }

            this.reply = this.controller.comm.extractData(replies[1]);
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            if(this.reply.substring(0, 1).equals("X")) {
               // Each range update receives its own range's bounds.
               TL50.plcMonitor.updateFirstRange(firstStart, firstEnd, this.reply);
               // Table 1 is cleared after the first range update and table 2 after the second.
               TL50.monitorWindow.clearTable(1);
            }

            this.reply = this.controller.comm.extractData(replies[2]);
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            if(this.reply.substring(0, 1).equals("X")) {
               TL50.plcMonitor.updateSecondRange(rangeStart, rangeEnd, this.reply);
               TL50.monitorWindow.clearTable(2);
            }

            this.reply = this.controller.comm.extractData(replies[3]);
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            if(this.reply.substring(0, 2).equals("XB")) {
               TL50.plcMonitor.updateIo(this.reply, false);
               TL50.editor.canvas.markDirty();
               TL50.monitorWindow.refreshIo();
            }

            this.reply = this.controller.comm.extractData(replies[4]);
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            // XVI updates the variables and cells; the file manager canvas is redrawn only while
            // the file manager is visible.
            if(this.reply.substring(0, 3).equals("XVI")) {
               TL50.plcMonitor.updateVariables(this.reply);
               TL50.monitorWindow.updateCells();
               if(TL50.fileManager.isVisible()) {
                  TL50.fileManager.canvas.refreshStatic();
               }
            }

            this.reply = this.controller.comm.extractData(replies[5]);
            if(this.reply.equals(this.controller.emptyReply)) {
               continue;
            }

            if(this.reply.substring(0, 2).equals("RN")) {
               int function;
               // 255 is kept as is only while no function is selected (current == -1 or 255);
               // otherwise the title shows the number plus one.
               if((function = CommandSender.hexByteValue(this.reply.substring(2))) == 255 && (this.controller.app.toolBar.ioHandler.current == -1 || this.controller.app.toolBar.ioHandler.current == 255)) {
                  this.controller.app.toolBar.ioHandler.current = 255;
               } else {
                  this.controller.app.toolBar.ioHandler.current = function;
                  // Example: a reply of RN03 gives function 3 and a title ending in Fn #4 followed
                  // by titleSuffix.
                  TL50.monitorWindow.setTitle(new StringBuffer().append(TL50.monitorWindow.currentTitle).append("    Fn #").append(function + 1).append(Messages.titleSuffix).toString());
               }
            }
         } catch (Exception e) {
            // A malformed reply, such as one shorter than its prefix, is printed, and the pass
            // goes on to the status refresh.
            System.err.println(e);
         }

         // status is refreshed on every second pass
         if(cycle == 0) {
            // statusPending asks for one updateStatus(true), after which the flag is cleared and
            // later refreshes pass false.
            if(TL50.monitorWindow.statusPending) {
               this.controller.updateStatus(true);
               TL50.monitorWindow.statusPending = false;
            } else {
               this.controller.updateStatus(false);
            }
         }

         if(++cycle > 1) {
            cycle = 0;
         }
      }
   }
}

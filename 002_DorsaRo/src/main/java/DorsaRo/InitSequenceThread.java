/*
 * Runs a download to the controller on its own thread and reports each stage in the
 * CommandSender's ProgressIndicator. Once the controller answers the C2 check, it handles both
 * program halves, writes program memory, streams the code as CT records, writes the header, resets
 * the controller and compares checksums. A false result from any stage ends the sequence and
 * leaves the indicator as it stands; only full success turns the panel into a prompt with a Done
 * button.
 */
package DorsaRo;

final class InitSequenceThread extends Thread {
   private final CommandSender controller;

   InitSequenceThread(CommandSender controller) {
      this.controller = controller;
   }

   public final void run() {
      // Cleared so that a cancel left over from an earlier run does not stop this upload at its
      // first record.
      this.controller.cancelled = false;
      // The indicator is created once and reused by later runs.
      if(this.controller.statusDisplay == null) {
         this.controller.statusDisplay = new ProgressIndicator(this.controller.app, false);
      }

      this.controller.statusDisplay.progressPanel.setVisible(true);
      this.controller.statusDisplay.setVisible(true);

      try {
         if(!this.controller.isReplyTo("C2")) {
            return;
         }

         this.controller.statusDisplay.progressBar.setIndeterminate(true);
         this.controller.statusDisplay.showMessage(new StringBuffer().append(Messages.msgDownloading).append("1-128").toString());
         this.controller.downloadProgram(0);
         this.controller.statusDisplay.showMessage(new StringBuffer().append(Messages.msgDownloading).append("128-256").toString());
         this.controller.downloadProgram(1);
         if(!this.controller.writeProgramMemory()) {
            return;
         }

         if(!this.uploadConfigBlocks()) {
            return;
         }

         this.controller.statusDisplay.showMessage(Messages.msgWritingHeader);
         this.controller.statusDisplay.showMessage(Messages.msgResetting);
         if(!this.controller.writeHeader()) {
            return;
         }

         if(!this.controller.resetController()) {
            return;
         }

         if(!TL50.project.verifyChecksum(this.controller.app.commPort.computeChecksum())) {
            return;
         }

         this.controller.statusDisplay.showMessage(Messages.msgDownloadComplete);
         this.controller.statusDisplay.progressPanel.setVisible(false);
         this.controller.statusDisplay.promptLabel.setText(Messages.msgPrompt);
         this.controller.statusDisplay.promptLabel.setVisible(true);
         this.controller.statusDisplay.hintLabel.setVisible(true);
         this.controller.statusDisplay.inputField.setVisible(true);
         this.controller.statusDisplay.inputField.requestFocus();
         this.controller.statusDisplay.actionButton.setLabel(Messages.labelDone);
         // Button geometry is scaled by the percentage in scale: at 110 the button sits at x 264
         // and is 88 by 26.
         this.controller.statusDisplay.actionButton.setBounds(240 * this.controller.scale / 100, this.controller.statusDisplay.actionButton.getLocation().y,
               80 * this.controller.scale / 100, 24 * this.controller.scale / 100);
         this.controller.statusDisplay.actionButton.setVisible(true);
      } catch (Exception e) {
         System.err.println(e);
      }
   }

   /**
    * Sends the code image in 10-byte CT records, five frames per batch, and returns false on a
    * failed batch or on cancel.
    */
   private boolean uploadConfigBlocks() {
      int pending = -1;
      int total = this.controller.app.commPort.codeLen + this.controller.app.commPort.runState.codeLen;
      // below version 38, data ending near a 2048 boundary is pushed past it
      if(TL50.plcMonitor.firmwareVersion < 38 && total % 2048 >= 1880) {
         // Example: a total of 3950 leaves 1902 past the boundary, so 2048 - 1902 + 10 = 156 is
         // added, giving 4106.
         total += 2048 - total % 2048 + 10;
      }

      int address;
      for(address = 0; address < total; address += 10) {
         // Each record is CT, then the record number address / 10 as a word, then ten bytes as hex
         // pairs.
         String command = new StringBuffer("CT").append(Connection.formatWord(address / 10)).toString();

         for(int offset = 0; offset < 10; ++offset) {
            command = new StringBuffer().append(command).append(Connection.hexByte(this.controller.app.commPort.code[address + offset])).toString();
         }

         pending++;
         this.controller.sendBuffer[pending] = this.controller.comm.frame(command, this.controller.comm.deviceId);
         // Five frames now fill slots 0 to 4, so the batch is sent and the buffer is reused.
         if(pending >= 4) {
            // The count shown is (address + 10) / 2, so the first batch, which ends at address 40,
            // reports 25.
            this.controller.statusDisplay.showMessage(new StringBuffer().append(Messages.msgBytesSent).append((address + 10) / 2).toString());
            if(!this.controller.comm.sendBatch(this.controller.sendBuffer, this.controller.receiveBuffer, 0, 4)) {
               return false;
            }

            pending = -1;
            Runtime.getRuntime().gc();
         }

         if(this.controller.cancelled) {
            return false;
         }
      }

      // Leftover frames in slots 0 to pending are sent here; address is now the first multiple of
      // 10 at or past total.
      if(pending != -1) {
         this.controller.statusDisplay.showMessage(new StringBuffer().append(Messages.msgBytesSent).append(address / 2).toString());
         if(!this.controller.comm.sendBatch(this.controller.sendBuffer, this.controller.receiveBuffer, 0, pending)) {
            return false;
         }
      }

      return true;
   }
}

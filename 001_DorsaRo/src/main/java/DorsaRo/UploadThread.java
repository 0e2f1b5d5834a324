package DorsaRo;

import java.io.File;

//========================================================================================
//========================================================================================
//========================================================================================
//==   This class is used to upload code to the PLC
//========================================================================================
final class UploadThread extends Thread {

    private String result;
    private final PlcConnection connection;

    /**
     * Builds the uploader only; the transfer happens in run() once the thread is started.
     */
    UploadThread(PlcConnection conn) {
        super();
        connection = conn;
    }

    public final void run() {
        boolean canGoTurbo = false;
        // Cleared before the transfer; sendBlocks reads it after each block and aborts when it
        // becomes true.
        connection.running = false;

        if (connection.progress == null) {
            connection.progress = new ProgressDialog(connection.app, false);
        }
        connection.progress.progressBar.setVisible(true);
        connection.progress.setVisible(true);

        try {
            // Nothing is written unless the PLC gives the expected answer to C2.
            if (!(connection.checkResponse("C2")))
                return;

            // If turbo upload is selected, attempt it
            if (connection.app.program.options.turboItem.isSelected()) {
                String response = connection.app.comm.query("TF");
                // Any reply not starting with "ER" is taken to contain a name ending at '*';
                // without '*' indexOf gives -1 and substring throws into the outer catch.
                if (!(response.substring(0, 2).equals("ER"))) {
                    connection.text = response.substring(2, response.indexOf("*"));
                    if (connection.app.fileHelper.prepareTurboFile()) {
                        // Display status message
                        connection.progress.showStatus(Messages.turboUploadMessage);
                        Runtime.getRuntime().gc();   // Coded this to hopefully force garbage collection
                        String baudR = connection.app.comm.serialSettings.getBaudRate();
                        String parityR = connection.app.comm.serialSettings.getParity();
                        String port = connection.app.comm.serialSettings.getPortName();
                        /* if port is com4:, etc. we have to split off the colon */
                        int colon = port.indexOf(':');
                        // Turbo upload is tried only when the port name contains a colon;
                        // otherwise result stays null and the showStatus below receives null.
                        if (colon >= 0) {
                            String comport = port.substring(0, colon);
                            this.result = Browser.turboUpload(comport, -1,
                                    baudR, parityR, connection.app.fileHelper.tempDir + "tl70.tmp",
                                    (connection.text + ".tmp"));
                            System.out.println(this.result);
                            // Only this exact reply string counts as success; any other text falls
                            // back to normal transfer.
                            if (this.result.equals("File Uploaded Successfully")) {
                                canGoTurbo = true;
                            }
                        }

                        // Display status message
                        connection.progress.showStatus(this.result);
                        // Coded this to hopefully force garbage collection
                        Runtime.getRuntime().gc();
                        try {
                            (new File(connection.app.fileHelper.tempDir + "TL70.tmp")).delete();
                        } catch (Exception e10) {
                            System.out.println(e10);
                        }
                        // Pause to allow user time to see the message
                        if (!canGoTurbo) {
                            // The pauses give about 1.5 s to read the failure message before the
                            // normal transfer starts.
                            Thread.sleep(500);
                            connection.progress.showStatus("Switching to normal transfer");
                            Thread.sleep(1000);   // Pause to allow user time to see the message
                        }
                    }
                }
            }

            // The two data blocks and the registers are always written, whether or not turbo
            // upload succeeded.
            connection.progress.showStatus(Messages.dataBlockMessage + "1-128");
            connection.writeDataBlock(0);
            connection.progress.showStatus(Messages.dataBlockMessage + "128-256");
            connection.writeDataBlock(1);

            if (!connection.writeRegisters())          // Write the PLC's Registers
                return;
            // After a turbo upload the code blocks are already on the PLC, so only "Ct" is sent;
            // an empty reply aborts the transfer.
            if (canGoTurbo) {
                String response = connection.link.sendCommand("Ct");
                boolean isok;
                if (response.equals(""))
                    isok = false;
                else
                    isok = true;
                if (!isok) {
                    connection.progress.showStatus("Turbo Upload Failed. Transfer aborted..");
                    return;
                }
            } else {
                if (!sendBlocks())
                    return;   // Send the data blocks
            }
            // Display status message in progress area
            connection.progress.showStatus(Messages.blocksSentMessage);
            connection.progress.showStatus(Messages.screenHeaderMessage);
            if (!connection.writeScreenHeader())       // Write the Screen Definition Header
                return;
            if (!connection.checkStatus())             // Check PLC's status
                return;

            // The OK controls are set up only after every step has passed; any early return leaves
            // the dialog showing its last status.
            if (!(connection.app.fileHelper.finishTransfer(connection.app.program.getData())))
                return;

            // Display status message in progress area
            connection.progress.showStatus(Messages.uploadDoneMessage);

            // Reset progress dialog to enable the OK button
            connection.progress.progressBar.setVisible(false);    // hide the progress bar
            connection.progress.resultLabel.setText(Messages.uploadResultText);
            connection.progress.resultLabel.setVisible(true);
            connection.progress.resultPanel.setVisible(true);
            connection.progress.resultArea.setVisible(true);
            connection.progress.resultArea.requestFocus();

            // Adjust the OK button to be in the same place as the progress bar
            connection.progress.okButton.setLabel(Messages.okLabel);

            // Scaled like the other dialogs: scale 100 gives x 240, width 80, height 24, and keeps
            // the current y.
            connection.progress.okButton.setBounds(240 * connection.scale / 100, connection.progress.okButton.getLocation().y, 80 * connection.scale / 100, 24 * connection.scale / 100);
            connection.progress.okButton.setVisible(true);

        } catch (Exception e) {
            // Any failure, including a null or short PLC reply, ends the upload after printing the
            // exception.
            System.err.println(e);
        }
    }

    /**
     * ======================= sendBlocks =======================
     * Function name: sendBlocks
     * Purpose:       This function is used to send the program data to the
     * PLC.  It builds the data strings and sends up to five
     * blocks at a time.  Each block contains the block
     * command plus 10 registers.
     * Method of call: sendBlocks()
     * Return value:  true if all blocks were sent, false on failure or abort
     */
    private boolean sendBlocks() {
        String firstRegName;
        StringBuffer regName;
        int fullCyclePC;
        int currentWC;
        int REGCntr;

        // First, initialize the values...
        currentWC = -1;
        // Words to send are the code length plus the screen count, sent 10 words per CT command.
        fullCyclePC = connection.app.program.codeLength + connection.app.program.screens.size;

        // Near the end of a 2048 word page, pad the size past the page boundary
        if (connection.app.plcData.pendingCount < 0x26)
            if (fullCyclePC % 2048 >= 1880)
                fullCyclePC += (2048 - (fullCyclePC % 2048)) + 10;

        // Send all of the Registers
        for (REGCntr = 0; REGCntr < fullCyclePC; REGCntr += 10) {
            // Build the CT string
            regName = new StringBuffer("CT");
            // The CT address is the block number, REGCntr / 10.
            regName.append(connection.link.toHexAddress(REGCntr / 10));
            firstRegName = regName.toString();
            for (int regPtr = 0; regPtr < 10; regPtr++) {
                regName = new StringBuffer(firstRegName);
                // code must hold at least fullCyclePC rounded up to a multiple of 10, padding
                // included, or this index runs past the array end.
                regName.append(connection.link.toHexWord(connection.app.program.code[REGCntr + regPtr]));
                firstRegName = regName.toString();
            }

            // sendBuffer slots 0..4 hold one batch, so sendBuffer needs at least 5 entries.
            connection.sendBuffer[++currentWC] = connection.link.buildCommand(firstRegName, connection.link.terminator);

            // Send packet when 5 blocks are created
            if (currentWC >= 4) {
                // Shows (REGCntr + 10) / 2 as the count sent, e.g. 25 after the first batch of 50
                // words.
                connection.progress.showStatus(Messages.wordsSentMessage + ((REGCntr + 10) / 2));
                if (!connection.link.sendAll(connection.sendBuffer,
                        connection.receiveBuffer, 0, currentWC))
                    return false;
                // -1 marks an empty batch, so the next block goes into slot 0.
                currentWC = -1;
                Runtime.getRuntime().gc();   // Coded this to hopefully force garbage collection
            }

            // Break if the user Exited
            if (connection.running)
                return false;
        }

        // Send the packet
        if (currentWC != -1) {
            // Display the number of words sent
            connection.progress.showStatus(Messages.wordsSentMessage + (REGCntr / 2));
            // Sends the last, partly filled batch of 1 to 4 blocks.
            if (!(connection.link.sendAll(connection.sendBuffer, connection.receiveBuffer, 0, currentWC)))
                return false;   // Send Block Command
        }
        return true;            // If successfully sent, return true
    }
}

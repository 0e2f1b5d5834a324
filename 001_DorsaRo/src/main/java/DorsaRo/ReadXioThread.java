/*
 * Runs the background status poll for a PLC connection. Every 200 ms it builds six status
 * commands, sends them as one batch, and feeds each reply into the shared plcData before
 * refreshing the I/O table, the monitor window and the view window. The address ranges for the
 * memory reads are taken from the monitor on every cycle, so a change there applies to the next
 * batch. A failed batch ends the thread, either marking the app disconnected or setting
 * connection.stopped. Setting stopRequested or connection.stopped from outside ends it at the next
 * cycle.
 */
package DorsaRo;

final class ReadXioThread implements Runnable {

    boolean stopRequested;
    Thread thread;
    private final PlcConnection connection;
    private String response;

    ReadXioThread(PlcConnection conn) {
        connection = conn;
        stopRequested = false;
        thread = new Thread(this, "ReadXio Thread");
        // Priority 7 is above normal, so this poll is favoured over threads running at
        // Thread.NORM_PRIORITY.
        thread.setPriority(7);
        thread.start();
    }

    /**
     * This is the main loop of the readXio task which keeps sending its
     * status request messages to the PLC every 200 ms until it is stopped
     * or the connection fails.
     */
    public final void run() {

        int counter = 0;
        int DMSaddr = 0, DMEaddr = 0;
        String addrStr;
        String[] FIXEDMESS = new String[10];
        String[] SENDSTAT = new String[10];

        // Cleared here so the check below only reacts to a stop that is set after this thread
        // began.
        connection.stopped = false;
        while (!stopRequested) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            // A stop set elsewhere also ends monitoring in the monitor window before the thread
            // exits.
            if (connection.stopped) {
                connection.app.monitor.stopMonitoring();
                return;
            }
            FIXEDMESS[0] = connection.link.buildCommand("XA", connection.link.terminator);

            // The address string holds a start byte and an end byte as two hex digits each; 1020
            // gives 0x10 = 16 and 0x20 = 32, and the same string is appended to the command.
            addrStr = connection.app.monitor.getLdAddress();
            int LDSaddr = connection.parseHexByte(addrStr.substring(0, 2));
            int LDEaddr = connection.parseHexByte(addrStr.substring(2, 4));
            FIXEDMESS[1] = connection.link.buildCommand("Xm" + addrStr, connection.link.terminator);
            addrStr = connection.app.monitor.getDmAddress();
            DMSaddr = connection.parseHexByte(addrStr.substring(0, 2));
            DMEaddr = connection.parseHexByte(addrStr.substring(2, 4));
            FIXEDMESS[2] = connection.link.buildCommand("Xu" + addrStr, connection.link.terminator);
            FIXEDMESS[3] = connection.link.buildCommand("XB", connection.link.terminator);
            FIXEDMESS[4] = connection.link.buildCommand("XVI", connection.link.terminator);
            // Only slots 0 to 5 are filled. sendAll is asked to send indexes 0 through 5, and each
            // reply is then read from the matching SENDSTAT slot.
            FIXEDMESS[5] = connection.link.buildCommand("RN", connection.link.terminator);

            /*
             * loop through the commands and send them off to the PLC one by one
             */
            if (!(connection.link.sendAll(FIXEDMESS, SENDSTAT, 0, 5))) {
                // Only the first four status slots are checked for Quit. A Quit marks the app
                // disconnected and shows the no-response text; any other failure sets stopped
                // instead, and both cases end the thread.
                for (int stIndex = 0; stIndex < 4; stIndex++) {
                    if (SENDSTAT[stIndex].equals("Quit")) {
                        connection.app.setConnected(false);
                        connection.app.statusBar.showMessage(connection.noResponse);
                        return;
                    }
                }
                connection.stopped = true;
                return;
            }

            try {
                /*
                 * handle each reply in turn; a missing reply restarts the loop
                 */

                /* status('X','A'); ================= */
                response = connection.link.parseReply(SENDSTAT[0]);
                // A missing reply makes continue skip the remaining replies, the status update and
                // the counter step below, so one silent command costs the whole screen update for
                // that cycle.
                if (response.equals(connection.noResponse))
                    continue;
                if (response.substring(0, 2).equals("XA")) {
                    // XA and XB replies share parseIoStatus, and the boolean tells it which of the
                    // two it is parsing.
                    connection.app.plcData.parseIoStatus(response, true);
                    connection.app.ioWindow.table.refresh();
                    connection.app.monitor.refreshIo();
                }

                /* status('X','m'); */
                response = connection.link.parseReply(SENDSTAT[1]);
                if (response.equals(connection.noResponse))
                    continue;
                // Memory replies are only checked for a leading X, and they are stored for the
                // start and end bytes read from the address string above.
                if (response.substring(0, 1).equals("X")) {
                    connection.app.plcData.parseMemoryStatus(LDSaddr, LDEaddr, response);
                    connection.app.monitor.refreshTable(1);
                }

                /* status('X','u'); */
                response = connection.link.parseReply(SENDSTAT[2]);
                if (response.equals(connection.noResponse))
                    continue;
                if (response.substring(0, 1).equals("X")) {
                    connection.app.plcData.parseDataMemoryStatus(DMSaddr, DMEaddr,
                            response);
                    connection.app.monitor.refreshTable(2);
                }

                /* status('X','B'); ===================== */
                response = connection.link.parseReply(SENDSTAT[3]);
                if (response.equals(connection.noResponse))
                    continue;
                if (response.substring(0, 2).equals("XB")) {
                    connection.app.plcData.parseIoStatus(response, false);
                    connection.app.ioWindow.table.refresh();
                    connection.app.monitor.refreshIo();
                }

                /* status('X',"VI"); ==================== */
                response = connection.link.parseReply(SENDSTAT[4]);
                if (response.equals(connection.noResponse))
                    continue;
                if (response.substring(0, 3).equals("XVI")) {
                    connection.app.plcData.parseVariableStatus(response);
                    connection.app.monitor.refreshVariables();
                    if (connection.app.viewWindow.isVisible()) {
                        connection.app.viewWindow.display.refreshVariables();
                    }
                }

                /* status('R','N'); ============= */
                response = connection.link.parseReply(SENDSTAT[5]);
                if (response.equals(connection.noResponse))
                    continue;
                if (response.substring(0, 2).equals(
                        "RN")) {
                    // The hex value after RN becomes the selected function, counted from 0; 03,
                    // for example, stores 3 and the title shows Fn #4.
                    int hexChar = connection.parseHexByte(response.substring(2));
                    // 255 is stored as the function selection only while none is selected (-1 or 255);
                    // otherwise the title shows the function number, counted from 1.
                    if (hexChar == 255
                            && (connection.app.controlPanel.functionBar.selected == -1
                                    || connection.app.controlPanel.functionBar.selected == 255)) {
                        connection.app.controlPanel.functionBar.selected = 255;
                    } else {
                        connection.app.controlPanel.functionBar.selected = hexChar;
                        connection.app.monitor.setTitle(connection.app.monitor.baseTitle + "    Fn #"
                                + (hexChar + 1) + Messages.titleSuffix);
                    }
                }
            } catch (Exception e) {
                // A reply shorter than its prefix check, or any other error here, is printed, and
                // the cycle still goes on to the status update.
                System.err.println(e);
            }

            /* update screen with new status */
            if (counter == 0) {
                // updateStatus runs on every second completed cycle, about every 400 ms plus send
                // time. A pending refreshRequested is passed as true once and then cleared.
                if (connection.app.monitor.refreshRequested) {
                    connection.updateStatus(true);
                    connection.app.monitor.refreshRequested = false;
                } else {
                    connection.updateStatus(false);
                }
            }

            // counter steps 0, 1, 0, 1 and only advances on cycles that were not cut short by a
            // missing reply.
            counter++;
            if (counter > 1) {
                counter = 0;
            }
        }
    }

}

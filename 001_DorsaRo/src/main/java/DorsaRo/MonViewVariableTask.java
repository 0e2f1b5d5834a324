/*
 * Polls the PLC on its own thread, sleeping 200 ms between passes, and pushes the results into the
 * view window; the window's viewMode decides what is read. Mode 0 reads the date and time and then
 * calls monitorLxD. Modes 2, 3 and 4 call the matching monitor method on the connection, and mode
 * 1 refreshes the log. Every mode other than 0 ends its pass with a display refresh. The loop ends
 * when stopRequested is set or the connection reports stopped.
 */
package DorsaRo;

final class MonViewVariableTask implements Runnable {

    /**
     * Monitor Process
     *
     * On call, start up a thread that will continuously call the monitor
     * functions of the PLC Connection class where they will get data from
     * the PLC and copy it to the view screen.
     */
    private final PlcConnection connection;
    boolean stopRequested;
    Thread thread;
    private TL50 owner;

    MonViewVariableTask(PlcConnection conn, TL50 owner) {
        connection = conn;
        stopRequested = false;
        this.owner = owner;
        // The thread starts inside the constructor, which is why every field it reads is assigned
        // before this point.
        thread = new Thread(this, "MonViewVariable Thread");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    public final void run() {

        String response;
        while (!stopRequested) {
            if (connection.stopped)
                return;

            if (owner.viewWindow.viewMode == 0) {
                // if viewing the Display, monitor the Date/Time info also
                if (!connection.stopped) {
                    // A reply equal to the error reply skips the date update but still reaches
                    // monitorLxD.
                    if (!(response = connection.app.comm.query("RR05120008")).equals(Messages.errorReply))
                        try {
                            int day;
                            // The reply is read as fixed four-character hex fields: offsets 4, 8
                            // and 12 form the time and 20, 24 and 28 the date, each shown as a
                            // decimal number.
                            connection.app.viewWindow.display.setTime(connection.app.plcData.hexToInt(response.substring(4,
                                    8)) + ":" + connection.app.plcData.hexToInt(response.substring(8, 12)) +
                                    ":" + connection.app.plcData.hexToInt(response.substring(12, 16)));
                            connection.app.viewWindow.display.setDate(connection.app.plcData.hexToInt(response.substring(20,
                                    24)) + "/" + connection.app.plcData.hexToInt(response.substring(24, 28)) + "/" +
                                    connection.app.plcData.hexToInt(response.substring(28, 32)));
                            // Only values 1 to 7 are shown, as dayNames[day - 1]; 3, for example,
                            // gives dayNames[2] followed by "(3)". Any other value leaves the day
                            // field unchanged.
                            if ((day = connection.app.plcData.hexToInt(response.substring(32, 36))) > 0 &&
                                    day <= 7)
                                connection.app.viewWindow.display.setDay(connection.app.viewWindow.dayNames[day - 1] + " (" + day + ")");
                        } catch (Exception e) {
                            System.out.println("Exception at monDateTime:" + e);
                        }
                    if (!connection.stopped)
                        connection.monitorLxD();
                }
            } else {
                // Log mode matches none of the branches below, so in that mode the pass only
                // refreshes the log and then the display.
                if (owner.viewWindow.viewMode == 1) // if viewing LOG
                    owner.viewWindow.refreshLog();
                if (owner.viewWindow.viewMode == 2) { // else if viewing Data Memory
                    if (!connection.stopped)
                        connection.monitorDM();
                } else if (owner.viewWindow.viewMode == 3) { // else if viewing Names
                    if (!connection.stopped)
                        connection.monitorNames();
                } else if (owner.viewWindow.viewMode == 4) { // else if viewing RUN VAR
                    // In RUN VAR mode integers are read only when integerMode is 1; otherwise the
                    // pass just refreshes the display.
                    if (owner.viewWindow.integerMode == 1) {
                        if (!connection.stopped)
                            connection.monitorIntegers();
                    }
                }
                // Checked before the refresh so a stop request skips the redraw; mode 0 has no
                // such check and waits for the loop condition.
                if (stopRequested)
                    return;
                owner.viewWindow.display.refresh();
            }
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                Browser.showError(owner, "Exception at MonVV", e.toString());
            }
        }
    }

}

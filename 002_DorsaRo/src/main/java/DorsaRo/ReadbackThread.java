/*
 * Runs a DAC calibration readback for CalibrationPanel on a background thread. After MENABLE
 * succeeds, it zeroes the stored offset words (addresses 600 to 607) for each channel whose input
 * field is filled, sends a fixed query, waits a second, then logs off and on again. It then sends
 * the four entered DAC values in one write command, waits, reads four values back and shows them
 * in the panel's measured fields, which OffsetWriteThread later uses to compute corrections. An
 * empty reply or "Quit" at any query stops the sequence with a communication error, and any
 * exception shows the readback error.
 */
package DorsaRo;

/** A separate thread used internally by CalibrationPanel. This thread clears
 the offsets, writes the entered DAC values and reads back the measured values. */
final class ReadbackThread extends Thread {

    /** Reference back to the panel where this activity was started */
    private final CalibrationPanel parent;

    /** Creates a new ReadbackThread object */
    ReadbackThread(CalibrationPanel parent) {
        this.parent = parent;
    }

    public final void run() {
        try {
            // enable
            String response;
            response = parent.mainFrame.connection.query("MENABLE");
            if(response.equals("") || response.equals("Quit")) {
                // No response - exit
                parent.reportCommError();
                return;
            }
            CalibrationPanel.showMessageFor(parent, Messages.clearingOffsetsMessage);
            // Only channels with an entered value have their two offset words cleared; the others
            // keep their stored offsets.
            if(!CalibrationPanel.getDacInput1Field(parent).getText().equals("")) {
                parent.writeWord(600, 0);
                parent.writeWord(601, 0);
            }
            if(!CalibrationPanel.getDacInput2Field(parent).getText().equals("")) {
                parent.writeWord(602, 0);
                parent.writeWord(603, 0);
            }
            if(!CalibrationPanel.getDacInput3Field(parent).getText().equals("")) {
                parent.writeWord(604, 0);
                parent.writeWord(605, 0);
            }
            if(!CalibrationPanel.getDacInput4Field(parent).getText().equals("")) {
                parent.writeWord(606, 0);
                parent.writeWord(607, 0);
            }
            parent.mainFrame.connection.query("Mw4011000080");
            Thread.sleep(1000);
            CalibrationPanel.showMessageFor(parent, CalibrationPanel.getMessageLabel(parent).getText() + Messages.doneSuffix);
            parent.mainFrame.connection.logOff();
            // Logging on again after the log off reopens the session before the DAC write query is
            // sent.
            parent.mainFrame.connection.logOn();
            CalibrationPanel.showMessageFor(parent, Messages.writingDacMessage);
            response = "WA0104";
            int value;
            // An empty input field is sent as 0, so the write command always carries four
            // formatted words, for channels 1 to 4 in that order.
            value = CalibrationPanel.getDacInput1Field(parent).getText().equals("") ? 0 : Integer.parseInt(CalibrationPanel.getDacInput1Field(parent).getText());
            response += Connection.formatWord(value);
            value = CalibrationPanel.getDacInput2Field(parent).getText().equals("") ? 0 : Integer.parseInt(CalibrationPanel.getDacInput2Field(parent).getText());
            response += Connection.formatWord(value);
            value = CalibrationPanel.getDacInput3Field(parent).getText().equals("") ? 0 : Integer.parseInt(CalibrationPanel.getDacInput3Field(parent).getText());
            response += Connection.formatWord(value);
            value = CalibrationPanel.getDacInput4Field(parent).getText().equals("") ? 0 : Integer.parseInt(CalibrationPanel.getDacInput4Field(parent).getText());
            response += Connection.formatWord(value);
            response = parent.mainFrame.connection.query(response);
            if(response.equals("") || response.equals("Quit")) {
                // No response - exit
                parent.reportCommError();
                return;
            }
            Thread.sleep(1000);
            // Read DAC values
            CalibrationPanel.showMessageFor(parent, Messages.readingDacMessage);
            response = parent.mainFrame.connection.query("RD00010004");
            if(response.equals("") || response.equals("Quit")) {
                // No response - exit
                parent.reportCommError();
                return;
            }
            // The reply is read as four 4-digit hex fields after its first four characters. It
            // must therefore be at least 20 characters long, or substring throws and the catch
            // shows the readback error. For example, "03E8" becomes 1000.
            int dac1 = Integer.parseInt(response.substring(4, 8), 16);
            CalibrationPanel.getMeasuredDacField1(parent).setText(String.valueOf(dac1));
            int dac2 = Integer.parseInt(response.substring(8, 12), 16);
            CalibrationPanel.getMeasuredDacField2(parent).setText(String.valueOf(dac2));
            int dac3 = Integer.parseInt(response.substring(12, 16), 16);
            CalibrationPanel.getMeasuredDacField3(parent).setText(String.valueOf(dac3));
            int dac4 = Integer.parseInt(response.substring(16, 20), 16);
            CalibrationPanel.getMeasuredDacField4(parent).setText(String.valueOf(dac4));
            Thread.sleep(500);
            CalibrationPanel.showMessageFor(parent, Messages.readbackDoneMessage);
        } catch(Exception e) {
            System.out.println(e);
            CalibrationPanel.showErrorFor(parent, Messages.readbackError);
        }

    }
}

/*
 * Computes offset corrections for up to four DAC channels on a background thread and writes them
 * to the device through the owning CalibrationPanel. For each channel whose input field is filled,
 * it compares the entered value with the measured value that ReadbackThread put in the panel, and
 * writes the scaled difference as two words at addresses 600 to 607. After the connection answers
 * MENABLE, the corrections are written, a fixed query is sent, and the thread waits a second
 * before logging off. Any exception, such as a non-numeric field, ends in an error message on the
 * panel.
 */
package DorsaRo;

/** A separate thread used internally by CalibrationPanel. This thread is used
 to write the offset corrections. */
final class OffsetWriteThread extends Thread {

    private final CalibrationPanel parent;

    /** Creates a new OffsetWriteThread object */
    OffsetWriteThread(CalibrationPanel parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.mainFrame.transfer.isPaused();
        parent.mainFrame.transfer.isReplyTo("C2");
        CalibrationPanel.showMessageFor(parent, "");
        try {
            // Enable
            String response;
            response = parent.mainFrame.connection.query("MENABLE");
            // An empty reply or "Quit" counts as no answer: the panel reports a communication
            // error and nothing is written.
            if(response.equals("") || response.equals("Quit")) {
                // No response - exit
                parent.reportCommError();
                return;
            }
            // Read offset input values and correct
            if(!CalibrationPanel.getDacInput1Field(parent).getText().equals("")) {
                int calc;
                int value1 = Integer.parseInt(CalibrationPanel.getDacInput1Field(parent).getText());
                int value2 = Integer.parseInt(CalibrationPanel.getMeasuredDacField1(parent).getText());
                // The correction is the relative error in units of 1/10000, truncated by integer
                // division. For example, input 1000 and measured 990 give 10000*10/990 = 101, so
                // word 600 gets 0 and word 601 gets 101. A measured value of 0 throws
                // ArithmeticException, which ends in the catch.
                calc = 10000 * (value1 - value2);
                calc = calc / value2;
                parent.writeWord(600, calc >> 8);
                parent.writeWord(601, calc & 0xFF);
            }
            if(!CalibrationPanel.getDacInput2Field(parent).getText().equals("")) {
                int calc;
                int value1 = Integer.parseInt(CalibrationPanel.getDacInput2Field(parent).getText());
                int value2 = Integer.parseInt(CalibrationPanel.getMeasuredDacField2(parent).getText());
                calc = 10000 * (value1 - value2);
                calc = calc / value2;
                parent.writeWord(602, calc >> 8);
                parent.writeWord(603, calc & 0xFF);
            }
            if(!CalibrationPanel.getDacInput3Field(parent).getText().equals("")) {
                int calc;
                int value1 = Integer.parseInt(CalibrationPanel.getDacInput3Field(parent).getText());
                int value2 = Integer.parseInt(CalibrationPanel.getMeasuredDacField3(parent).getText());
                calc = 10000 * (value1 - value2);
                calc = calc / value2;
                parent.writeWord(604, calc >> 8);
                parent.writeWord(605, calc & 0xFF);
            }
            if(!CalibrationPanel.getDacInput4Field(parent).getText().equals("")) {
                int calc;
                int value1 = Integer.parseInt(CalibrationPanel.getDacInput4Field(parent).getText());
                int value2 = Integer.parseInt(CalibrationPanel.getMeasuredDacField4(parent).getText());
                calc = 10000 * (value1 - value2);
                calc = calc / value2;
                parent.writeWord(606, calc >> 8);
                parent.writeWord(607, calc & 0xFF);
            }
            CalibrationPanel.showMessageFor(parent, Messages.writingOffsetsMessage);
            parent.mainFrame.connection.query("Mw4011000080");
            Thread.sleep(1000);
            // Appends the done suffix to whatever text the message label shows at this point.
            CalibrationPanel.showMessageFor(parent, CalibrationPanel.getMessageLabel(parent).getText() + Messages.doneSuffix);
            parent.mainFrame.connection.logOff();
        } catch(Exception e) {
            System.out.println(e);
            CalibrationPanel.showMessageFor(parent, Messages.offsetWriteError);
        }
    }

}

/*
 * Runs the dump in its own thread. After checkReady, it shows a modal range dialog until the user
 * cancels or enters a valid from/to pair. It then sends an RX$ query for each number in that range
 * and appends each reply to the right-hand text area. The dialog is kept on the owner and reused
 * across runs, and each entry becomes a "$number,text" line.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;

// ** Thread in which the "Dump" operation is executed
final class DumpDataThread extends Thread {
  private final HelpDialog owner;

  DumpDataThread(HelpDialog h) {
    owner = h;
  }

  public final void run() {
    if (!owner.checkReady())
      return;

    // set maximum address and create dialog
    int maxWord = owner.mainFrame.plcMonitor.defaults[7] / 20;
    if (owner.rangeDialog == null)
      owner.rangeDialog = new BaseDialog(owner.mainFrame.helpDialog);
    // Titles, labels and buttons are set up again on every run, so a reused dialog shows the
    // current limit.
    owner.rangeDialog.setTitle(Messages.dumpTitle);
    owner.rangeDialog.firstLabel.setText(Messages.addressLabel + " #(1-" + maxWord + ")");
    owner.rangeDialog.secondLabel.setText(Messages.maxLabel + " # (max=" + maxWord + ")");
    owner.rangeDialog.okButton.setBounds(40*owner.scale/100, 120*owner.scale/100, 140*owner.scale/100, 24*owner.scale/100);
    owner.rangeDialog.okButton.setLabel(Messages.dumpButtonLabel);
    owner.rangeDialog.cancelButton.setLabel(Messages.cancelLabel);
    owner.rangeDialog.messageLabel.setBackground(Color.red);
    owner.rangeDialog.messageLabel.setForeground(Color.white);
    owner.rangeDialog.messageLabel.setBounds(50*owner.scale/100, 90*owner.scale/100, 250*owner.scale/100, 24*owner.scale/100);
    owner.rangeDialog.messageLabel.setVisible(false);
    owner.rangeDialog.setModal(true);

    int value, value2;
    Response resp;
    String dResp;

    // Each pass reopens the modal dialog, which blocks until it is closed. A bad entry shows a
    // message and beeps, then the dialog reopens with the message still showing.
    do {
      owner.rangeDialog.setVisible(true);
      if (!owner.rangeDialog.accepted)
        return;

      owner.rangeDialog.messageLabel.setVisible(true);
      if ((resp = owner.parseNumber(owner.rangeDialog.firstField.getText())).code < 0) {
        owner.rangeDialog.messageLabel.setText(Messages.invalidValueMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      value = resp.count;
      if ((resp = owner.parseNumber(owner.rangeDialog.secondField.getText())).code < 0) {
        owner.rangeDialog.messageLabel.setText(Messages.invalidValueMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      value2 = resp.count;

      // Both ends must lie in 1..maxWord; with maxWord 50, entering 0 or 51 gives the range
      // message.
      if ((value <= 0) || (value2 <= 0) || (value > maxWord) || (value2 > maxWord)) {
        owner.rangeDialog.messageLabel.setText(Messages.invalidRangeMessage);
        Toolkit.getDefaultToolkit().beep();
      } else {
        // check user-assigned from/to memory range
        if (value > value2) {
          owner.rangeDialog.messageLabel.setText(Messages.reversedRangeMessage);
          Toolkit.getDefaultToolkit().beep();
        } else {
          // Only a valid, non-reversed pair leaves the loop; equal ends dump a single entry.
          break;
        }
      }
    } while (true);
    // The area is cleared first because each result is appended to its current text.
    owner.rightText.setText("");

    // dump register data
    for (int i=value; i<=value2; i++) {
      owner.setStatus(Messages.dumpingMessage + " #" + i);
      dResp = owner.escapeText(owner.mainFrame.connection.query("RX$" + owner.mainFrame.connection.formatWord(i)));
      try {
        // substring(3, length-1) drops the first three characters and the last one of the reply. A
        // reply shorter than four characters throws, which is printed, and that entry is skipped.
        owner.rightText.setText(owner.rightText.getText() + "$" + i + "," + dResp.substring(3, dResp.length()-1) + "\n");
      } catch (Exception e) {
        System.out.println("Exception: resp=" + dResp);
      }
    }
  }
}

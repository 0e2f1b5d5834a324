/*
 * Runs the read in its own thread. After checkReady, a reused DataTypeDialog asks for a from/to
 * range and a width, looping until the user cancels or a range is read. Ranges past 65536 are
 * fetched with one MR query per address, with MP page switches, and listed as text. Other ranges
 * are fetched with RXI queries in blocks and passed to owner.storeValues. Both paths set
 * sixteenBit and call updateFormat with the selected format.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;

// ** Thread in which the "Read" operation is run.  Registers are read 32
// Words per request, with a status update for each block.
final class ReadDataThread extends Thread {
  private final HelpDialog owner;

  ReadDataThread(HelpDialog h) {
    owner = h;
  }

  public final void run() {
    if (!owner.checkReady())
      return;

    int maxWord = owner.mainFrame.plcMonitor.defaults[7];

    // The dialog is created once and kept on the owner, so the chosen width and the typed values
    // carry over between reads.
    if (owner.dataTypeDialog == null)
      owner.dataTypeDialog = new DataTypeDialog(owner, owner.mainFrame.helpDialog);

    owner.dataTypeDialog.firstField.setSize(130*owner.scale/100, 20*owner.scale/100);
    owner.dataTypeDialog.secondField.setSize(130*owner.scale/100, 20*owner.scale/100);

    owner.dataTypeDialog.setTitle(Messages.readTitle);
    owner.dataTypeDialog.updateLabels();
    owner.dataTypeDialog.okButton.setBounds(40*owner.scale/100, 120*owner.scale/100, 140*owner.scale/100, 24*owner.scale/100);
    owner.dataTypeDialog.okButton.setText(Messages.startLabel);
    owner.dataTypeDialog.cancelButton.setText(Messages.cancelLabel);
    owner.dataTypeDialog.messageLabel.setBackground(Color.red);
    owner.dataTypeDialog.messageLabel.setForeground(Color.white);
    owner.dataTypeDialog.messageLabel.setOpaque(true);
    owner.dataTypeDialog.messageLabel.setBounds(50*owner.scale/100, 90*owner.scale/100, 250*owner.scale/100, 24*owner.scale/100);
    owner.dataTypeDialog.messageLabel.setVisible(false);
    owner.dataTypeDialog.setModal(true);

    // range holds the DataFlash page last selected with MP during this run.
    int value, value2, range = 0;
    int index = 0;
    Response resp;

    do {
      owner.dataTypeDialog.setVisible(true);
      if (!owner.dataTypeDialog.accepted)
        return;

      owner.dataTypeDialog.messageLabel.setVisible(true);
      if ((resp = owner.parseNumber(owner.dataTypeDialog.firstField.getText())).code < 0) {
        owner.dataTypeDialog.messageLabel.setText(Messages.invalidValueMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      value = resp.count;
      if ((resp = owner.parseNumber(owner.dataTypeDialog.secondField.getText())).code < 0) {
        owner.dataTypeDialog.messageLabel.setText(Messages.invalidValueMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      value2 = resp.count;

      // read individual words if using 32-bit values
      if (owner.dataTypeDialog.use32Bit) {
        // 32-bit entries become word numbers: a value of 3 becomes word 5 and a value2 of 3
        // becomes word 6, so the pair covers both words of each entry.
        value = value*2 - 1;
        value2 = value2*2;
      }
      StringBuffer sbuf = new StringBuffer();

      // addresses beyond 65536 are read from DataFlash one byte at a time
      if ((value > 65536) && (value2 > value)) {
        // i runs from value-1 to value2-2, so the addresses 70000 to 70003 read i = 69999, 70000
        // and 70001, and the end address is not read.
        for (int i=value-1; i<value2-1; i++) {
          // An MP query is sent only when the top 16 bits of i change; range starts at 0, so the
          // first read here always switches, and i = 69999 selects page 1.
          if (range != (i >> 16)) {
            range = (i >> 16);
            owner.mainFrame.connection.query("MP" + owner.mainFrame.connection.formatWord(range));
          }
          owner.setStatus("Retrieving DF data from &h" + owner.mainFrame.connection.hexByte(range) + owner.mainFrame.connection.formatWord((i & 0xffff)+1));
          String dResp = owner.mainFrame.connection.query("MR" + owner.mainFrame.connection.formatWord(i));
          // An empty reply stops the read, returns the device to page 0 and leaves the left area
          // unchanged.
          if (dResp.equals("")) {
            owner.setStatus(Messages.noResponseMessage);
            owner.mainFrame.connection.query("MP0000");
            return;
          }
          // Characters 2 and 3 of the reply are listed as the byte, next to the paged address in
          // &h form.
          sbuf.append("&h" + owner.mainFrame.connection.hexByte(range) + owner.mainFrame.connection.formatWord((i & 0xffff)+1) + ",&H" + dResp.substring(2, 4) + "\n");
        }
        // back to page 0, where the configuration registers are read and written by MR/MW
        owner.mainFrame.connection.query("MP0000");
        // show retrieved data in output area
        owner.leftText.setText(sbuf.toString());
        owner.sixteenBit = true;
        owner.updateFormat(owner.formatCombo.getSelectedItem().toString());
        return;
      }

      // These checks run on the converted word numbers, so with maxWord 1000 a 32-bit end of 501
      // becomes 1002 and fails.
      if ((value <= 0) || (value2 <= 0) || (value > maxWord) || (value2 > maxWord)) {
        owner.dataTypeDialog.messageLabel.setText(Messages.invalidRangeMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      // check user-assigned from/to memory range
      if (value > value2) {
        owner.dataTypeDialog.messageLabel.setText(Messages.reversedRangeMessage);
        Toolkit.getDefaultToolkit().beep();
        continue;
      }
      owner.leftText.setText("");

      // Full 32-word blocks are read while at least 32 more words remain past index; for 1..100
      // the blocks start at 1, 33 and 65, leaving index at 97.
      for (index = value; (index <= value2) && (value2 - index >= 32); index += 32) {
        owner.setStatus(Messages.readingMessage + " #" + index + " to " + (index+32));
        String dResp = owner.mainFrame.connection.query("RXI" + owner.mainFrame.connection.formatWord(index) + "20");
        // The first three characters of the reply are dropped; a reply shorter than three
        // characters throws.
        owner.storeValues(dResp.substring(3), index, 32, false);
      }
      owner.setStatus(Messages.readingMessage + " #" + index + " to " + value2);
      // The remainder always holds 1 to 32 words, because index never passes value2; for 1..100 it
      // reads 97..100 with a count of 4.
      String dResp = owner.mainFrame.connection.query("RXI" + owner.mainFrame.connection.formatWord(index) + owner.mainFrame.connection.hexByte(value2-index+1));
      owner.storeValues(dResp.substring(3), index, value2-index+1, false);
      owner.sixteenBit = true;
      owner.updateFormat(owner.formatCombo.getSelectedItem().toString());
      return;
    } while (true);
  }
}

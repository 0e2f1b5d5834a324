/*
 * Runs the write in its own thread after checkReady, validateInput and a modal confirmation. It
 * first walks the left area, converted with "Dec 16-bit", line by line. It sends WXI writes for
 * register addresses and paged MW writes for addresses above 65536. It then walks the right area
 * and sends each address and its unescaped text with WX$. An empty reply ends the current pass
 * early, and the done message is appended either way.
 */
package DorsaRo;

// ** Thread in which to run the "Write" operation
final class WriteDataThread extends Thread {
  private final HelpDialog owner;

  WriteDataThread(HelpDialog h) {
    owner = h;
  }

  public final void run() {
    if (!owner.checkReady())
      return;

    if (!owner.validateInput())
      return;

    ConfirmDialog cd = new ConfirmDialog(owner.mainFrame.helpDialog);
    cd.setTitle(Messages.writeTitle);
    cd.messageLabel.setText(Messages.confirmWriteMessage);
    cd.detailLabel.setText(Messages.confirmDetail);
    cd.setModal(true);
    cd.setVisible(true);
    if (!cd.confirmed)
      return;

    int location, loc, range=0;
    String line;
    ParsedLine pLine;
    String text = owner.convertText("Dec 16-bit");
    do {
      // Splits on owner.lineSeparator; the last piece is handled when no delimiter remains.
      if ((location = text.indexOf(owner.lineSeparator)) == -1)
        line = text;
      else
        line = text.substring(0, location);
      pLine = owner.parseLine(line.trim());
      // addresses beyond 65536 are written to DataFlash
      if (pLine.address > 65536) {
        // Addresses are 1-based: address 70000 gives loc 69999, page 1, offset 69999 & 0xffff =
        // 4463.
        loc = pLine.address - 1;
        // Blank lines are parsed but not sent, and the loop still moves on.
        if (!line.equals("")) {
          owner.setStatus("Writing to 8-bit DataFlash &H" + owner.mainFrame.connection.hexByte(range) + owner.mainFrame.connection.formatWord(loc));
          // MENABLE is sent before every DataFlash byte; an empty reply ends this pass.
          String resp = owner.mainFrame.connection.query("MENABLE");
          if (resp.equals(""))
            break;
          // range starts at 0, so the first DataFlash line always sends MP; later lines switch
          // only on a page change.
          if (range != (loc >> 16)) {
            range = (loc >> 16);
            owner.mainFrame.connection.query("MP" + owner.mainFrame.connection.formatWord(range));
          }
          resp = owner.mainFrame.connection.query("MW" + owner.mainFrame.connection.formatWord(loc & 0xffff) + owner.mainFrame.connection.hexByte(pLine.response.count));
          if (resp.equals(""))
            break;
        }
      } else {
        if (!line.equals("")) {
          owner.setStatus(Messages.writingRegisterMessage + " #" + pLine.address);
          String resp = owner.mainFrame.connection.query("WXI" + owner.mainFrame.connection.formatWord(pLine.address) + "01" + owner.mainFrame.connection.formatWord(pLine.response.count));
          if (resp.equals(""))
            break;
        }
      }
      // The last piece, which has no separator after it, ends the pass once it has been handled.
      if (location == -1)
        break;
      // This drops the handled line together with its separator, whatever the separator's length.
      text = text.substring(location + owner.lineSeparator.length());
      try {
        // A 10 ms pause separates successive lines; an interruption is ignored.
        Thread.sleep(10);
      } catch (Exception e) {
      }
    } while (true);
    // back to page 0, where the configuration registers are read and written by MR/MW
    if (range != 0)
      owner.mainFrame.connection.query("MP0000");

    // The second pass reads the right area with parseAddressLine and runs even if the first pass
    // ended early.
    text = owner.rightText.getText();
    do {
      if ((location = text.indexOf(owner.lineSeparator)) == -1)
        line = text;
      else
        line = text.substring(0, location).trim();
      pLine = owner.parseAddressLine(line.trim());
      if (!line.equals("")) {
        owner.setStatus(Messages.writingTextMessage + " #" + pLine.address);
        String resp = owner.mainFrame.connection.query("WX$" + owner.mainFrame.connection.formatWord(pLine.address) + owner.unescapeText(pLine.text));
        if (resp.equals(""))
          break;
      }
      if (location == -1)
        break;
      text = text.substring(location + owner.lineSeparator.length());
      try {
        Thread.sleep(10);
      } catch (Exception e) {
      }
    } while (true);
    // The done message is appended to whatever status the last step left.
    owner.statusLabel.setText(owner.statusLabel.getText() + Messages.writeDoneMessage);
  }
}

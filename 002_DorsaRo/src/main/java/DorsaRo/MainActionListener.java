package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ** Action listener for the dialog's buttons and unit selector
final class MainActionListener implements ActionListener {
  private final HelpDialog owner;

  MainActionListener(HelpDialog h) {
    owner = h;
  }

  /**
   * Dispatches by identity of the event source; a source matching none of the owner's controls is
   * ignored.
   */
  public final void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    if (src == owner.readButton)
      owner.startRead();
    else if (src == owner.writeButton)
      owner.startWrite();
    else if (src == owner.dumpButton)
      owner.startDump();
    else if (src == owner.openButton)
      owner.openFile();
    else if (src == owner.clearButton)
      owner.clearAll();
    else if (src == owner.closeButton)
      owner.closeDialog();
    else if (src == owner.unitBox)
      owner.onUnitChanged(evt);
  }
}

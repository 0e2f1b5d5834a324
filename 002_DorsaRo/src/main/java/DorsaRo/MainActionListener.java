/*
 * Routes each click from the dialog's buttons and the format selector to the matching HelpDialog
 * method. It compares the event source against each component by identity.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ** Action listener for the dialog's buttons and unit selector
final class MainActionListener implements ActionListener {
  private final HelpDialog owner;

  MainActionListener(HelpDialog h) {
    owner = h;
  }

  public final void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    // Only these exact component instances trigger an action; events from any other source are
    // ignored.
    if (src == owner.readButton)
      owner.startConvertWorker();
    else if (src == owner.sendButton)
      owner.startSaveWorker();
    else if (src == owner.dumpButton)
      owner.startLoadWorker();
    else if (src == owner.importButton)
      owner.importCsv();
    else if (src == owner.saveButton)
      owner.exportCsv();
    else if (src == owner.eepromButton)
      owner.openEepromManager();
    else if (src == owner.closeButton)
      owner.closeDialog();
    else if (src == owner.formatCombo)
      owner.onAction(evt);
  }
}

/*
 * Keeps the dialog's use32Bit flag in step with whichever width checkbox fired the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ** Listener for the 16/32-bit (integer or float) radio buttons
final class DataTypeListener implements ActionListener {
  private final DataTypeDialog dialog;

  DataTypeListener(DataTypeDialog dialogParam) {
    dialog = dialogParam;
  }

  public final void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == dialog.sixteenBitBox)
      dialog.use32Bit = false;
    else if (obj == dialog.thirtyTwoBitBox)
      dialog.use32Bit = true;
    // The labels are refreshed after every event, even one from another source, which leaves the
    // flag unchanged.
    dialog.updateLabels();
  }
}

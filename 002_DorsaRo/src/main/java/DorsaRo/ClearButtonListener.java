/*
 * Forwards each click of the log dialog's Clear button to LogDialog.handleClear, which empties
 * that dialog's text area.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener {
   private final LogDialog dialog;

   ClearButtonListener(LogDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      LogDialog.handleClear(this.dialog, event);
   }
}

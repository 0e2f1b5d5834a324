/*
 * Forwards each click of the log dialog's Close button to LogDialog.handleClose, which hides the
 * dialog without disposing it.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
   private final LogDialog dialog;

   CloseButtonListener(LogDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      LogDialog.handleClose(this.dialog, event);
   }
}

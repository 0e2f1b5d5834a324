/*
 * Turns a window-close request on a MessageDialog into its cancel, which leaves aborted false and
 * hides the dialog.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
   private final MessageDialog dialog;

   WindowCloseListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event) {
      Object source;
      if((source = event.getSource()) == this.dialog) {
         this.dialog.cancel();
      }

   }
}

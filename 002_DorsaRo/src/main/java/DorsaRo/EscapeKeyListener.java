/*
 * Closes a MessageDialog as not aborted when Escape is pressed in its text area, which setVisible
 * gives the focus.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {
   private final MessageDialog dialog;

   EscapeKeyListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   public final void keyPressed(KeyEvent event) {
      if(event.getKeyCode() == 27) {
         // Escape counts like OK, leaving aborted false.
         this.dialog.aborted = false;
         this.dialog.setVisible(false);
      }

   }
}

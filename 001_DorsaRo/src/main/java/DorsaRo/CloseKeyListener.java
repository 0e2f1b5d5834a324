/*
 * Sends key presses on the about panel's website button to AboutPanel.closeOnEscape, which hides
 * the dialog when Escape is pressed.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CloseKeyListener extends KeyAdapter {
   private final AboutPanel owner;

   CloseKeyListener(AboutPanel owner) {
      this.owner = owner;
   }

   public final void keyPressed(KeyEvent event) {
      AboutPanel.closeOnEscape(this.owner, event);
   }
}

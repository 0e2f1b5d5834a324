/*
 * Relays each key press on the about panel to AboutPanel's static logKeyPressed entry point,
 * together with the panel it was built for.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AboutKeyListener extends KeyAdapter {
   private final AboutPanel owner;

   AboutKeyListener(AboutPanel owner) {
      this.owner = owner;
   }

   public final void keyPressed(KeyEvent event) {
      AboutPanel.logKeyPressed(this.owner, event);
   }
}

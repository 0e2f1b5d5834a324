/*
 * Passes mouse clicks to EthernetConfigDialog.onCloseMouse for its dialog; other mouse events fall
 * through to MouseAdapter's empty defaults.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseMouseListener extends MouseAdapter {
   private final EthernetConfigDialog owner;

   CloseMouseListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void mouseClicked(MouseEvent event) {
      EthernetConfigDialog.onCloseMouse(this.owner, event);
   }
}

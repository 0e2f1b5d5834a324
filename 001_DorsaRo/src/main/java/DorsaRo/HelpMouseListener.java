/*
 * Passes mouse clicks to EthernetConfigDialog.onHelpHovered for its dialog. Only mouseClicked is
 * overridden, so other mouse events do nothing.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpMouseListener extends MouseAdapter {
   private final EthernetConfigDialog owner;

   HelpMouseListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void mouseClicked(MouseEvent event) {
      EthernetConfigDialog.onHelpHovered(this.owner, event);
   }
}

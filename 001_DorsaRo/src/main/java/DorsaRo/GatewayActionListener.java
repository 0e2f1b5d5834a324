/*
 * Relays action events to EthernetConfigDialog.onGatewayEntered, together with the dialog instance
 * captured when the listener was created.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GatewayActionListener implements ActionListener {
   private final EthernetConfigDialog owner;

   GatewayActionListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onGatewayEntered(this.owner, event);
   }
}

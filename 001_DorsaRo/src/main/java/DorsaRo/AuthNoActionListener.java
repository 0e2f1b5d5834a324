/*
 * Forwards action events to EthernetConfigDialog.onAuthNoAction, passing the dialog instance
 * captured at construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthNoActionListener implements ActionListener {
   private final EthernetConfigDialog owner;

   AuthNoActionListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onAuthNoAction(this.owner, event);
   }
}

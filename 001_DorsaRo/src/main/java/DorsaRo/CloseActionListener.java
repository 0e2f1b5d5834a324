/*
 * Forwards action events to EthernetConfigDialog.onCloseAction along with the dialog instance it
 * was constructed with.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
   private final EthernetConfigDialog owner;

   CloseActionListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onCloseAction(this.owner, event);
   }
}

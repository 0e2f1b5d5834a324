/*
 * Forwards action events to EthernetConfigDialog.onFactoryDefaultRequested, passing the dialog
 * instance captured at construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FactoryDefaultListener implements ActionListener {
   private final EthernetConfigDialog owner;

   FactoryDefaultListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onFactoryDefaultRequested(this.owner, event);
   }
}

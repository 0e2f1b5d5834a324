/*
 * Forwards action events to EthernetConfigDialog.onLoadParamsRequested, passing the dialog
 * instance captured at construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadParamsListener implements ActionListener {
   private final EthernetConfigDialog owner;

   LoadParamsListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onLoadParamsRequested(this.owner, event);
   }
}

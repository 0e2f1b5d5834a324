/*
 * Forwards action events to EthernetConfigDialog.onSaveParamsRequested, passing the dialog
 * instance captured at construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveParamsListener implements ActionListener {
   private final EthernetConfigDialog owner;

   SaveParamsListener(EthernetConfigDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      EthernetConfigDialog.onSaveParamsRequested(this.owner, event);
   }
}

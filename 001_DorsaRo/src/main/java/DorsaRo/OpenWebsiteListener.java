/*
 * Forwards clicks on the about panel's website button to AboutPanel.openWebsite, which builds the
 * page URL and hands it to Browser.openUrl.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenWebsiteListener implements ActionListener {
   private final AboutPanel owner;

   OpenWebsiteListener(AboutPanel owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      AboutPanel.openWebsite(this.owner, event);
   }
}

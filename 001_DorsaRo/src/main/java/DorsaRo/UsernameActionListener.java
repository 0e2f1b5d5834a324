/*
 * Forwards action events to OptionsDialog.handleUsernameAction, together with the dialog instance
 * captured when the listener was created.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsernameActionListener implements ActionListener {
   private final OptionsDialog owner;

   UsernameActionListener(OptionsDialog owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      OptionsDialog.handleUsernameAction(this.owner, event);
   }
}

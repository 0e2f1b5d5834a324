/*
 * Closes a MessageDialog2 when Enter is pressed. It clears the owner's loadingDone if the dialog
 * is attached, sets shuttingDown if the hide checkbox is ticked, and then disposes the dialog.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyCloser extends KeyAdapter {
  private final MessageDialog2 owner;

  EnterKeyCloser(MessageDialog2 _owner) {
    owner = _owner;
  }

  // If enter is pressed the close window
  public final void keyPressed(KeyEvent e)
  {
    if (e.getKeyChar() == KeyEvent.VK_ENTER) {
      owner.setVisible(false);
      if (owner.attached)
        owner.owner.loadingDone = false;
      if (owner.hideCheckBox != null && owner.hideCheckBox.isSelected())
        owner.owner.shuttingDown = true;
      owner.dispose();
    }
  }
}

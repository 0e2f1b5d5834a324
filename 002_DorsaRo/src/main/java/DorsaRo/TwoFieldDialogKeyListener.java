/*
 * Escape cancels from either button, Enter triggers the focused button's action, and all other
 * keys are ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TwoFieldDialogKeyListener extends KeyAdapter
{
 private final BaseDialog adaptee;

 // constructor
 TwoFieldDialogKeyListener(BaseDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // override event handler
 public final void keyPressed(KeyEvent e)
 {
  // handle escape key
  if (e.getKeyCode() == KeyEvent.VK_ESCAPE) adaptee.cancel();
  // Escape is not Enter, so it returns here and is never handled twice.
  if (e.getKeyCode() != KeyEvent.VK_ENTER)  return;

  Object source;

  if ((source = e.getSource()) == adaptee.okButton)
   adaptee.onOkKey();

  else if (source == adaptee.cancelButton)
   adaptee.onCancelKey();
 }
}

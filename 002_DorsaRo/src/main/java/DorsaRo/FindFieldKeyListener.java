package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FindFieldKeyListener extends KeyAdapter
{
 private final FindReplaceDialog adaptee;

 // constructor
 FindFieldKeyListener(FindReplaceDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // override event handler
 public final void keyPressed(KeyEvent e)
 {
  String tag;

  // handle escape key
  if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
  {
   // Escape sets cancelled but leaves action as it was, unlike dismiss.
   adaptee.cancelled = true;
   adaptee.setVisible(false);
  }

  // pick I/O label
  if (e.getKeyCode() == KeyEvent.VK_F2)
  {
   // F2 fills the find field, including when pressed on the Find or Replace button.
   tag = adaptee.owner.editor.pickElement(1);

   // transfer the I/O label to the find field
   adaptee.findField.setText(tag);
  }
 }
}

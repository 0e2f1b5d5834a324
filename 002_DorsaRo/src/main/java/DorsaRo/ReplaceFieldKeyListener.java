package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ReplaceFieldKeyListener extends KeyAdapter
{
 private final FindReplaceDialog adaptee;

 // constructor
 ReplaceFieldKeyListener(FindReplaceDialog adaptee)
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
   // Escape sets cancelled but, unlike dismiss, does not reset action.
   adaptee.cancelled = true;
   adaptee.setVisible(false);
  }

  // pick I/O label
  if (e.getKeyCode() == KeyEvent.VK_F2)
  {
   // F2 here fills the replace field only.
   tag = adaptee.owner.editor.pickElement(1);

   // transfer the label to the replace field
   adaptee.replaceField.setText(tag);
  }
 }
}

/*
 * A frame close calls closeDialog, which hides the dialog but leaves accepted unchanged, so it
 * keeps its last value.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TwoFieldDialogWindowListener extends WindowAdapter
{
 private final BaseDialog adaptee;

 // constructor
 TwoFieldDialogWindowListener(BaseDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // handle windows events
 public final void windowClosing(WindowEvent e)
 {
  Object source;

  if ((source = e.getSource()) == adaptee)
   adaptee.closeDialog();
 }
}

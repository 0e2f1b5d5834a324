/*
 * One instance is shared by OK and Cancel; OK sets accepted to true and Cancel sets it to false,
 * and both then hide the dialog.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TwoFieldDialogActionListener implements ActionListener
{
 private final BaseDialog adaptee;

 // constructor
 TwoFieldDialogActionListener(BaseDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // override event handler
 public final void actionPerformed(ActionEvent e)
 {
  Object source;

  if ((source = e.getSource()) == adaptee.okButton)
   adaptee.accept();

  else if (source == adaptee.cancelButton)
   adaptee.cancel();
 }
}

/*
 * Routes button clicks to the dialog's onOk or onCancel by comparing the event source with each
 * button; any other source is ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitDialogActionListener implements ActionListener
{
 private final ExitDialog adaptee;

 // constructor
 ExitDialogActionListener(ExitDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // override event handler
 public final void actionPerformed(ActionEvent e)
 {
  Object source;

  if ((source = e.getSource()) == adaptee.okButton)
   adaptee.onOk(e);

  else if (source == adaptee.cancelButton)
   adaptee.onCancel(e);
 }
}

/*
 * Closing the find/replace window from its frame calls dismiss, which sets cancelled, resets
 * action to 0 and hides the dialog.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FindReplaceWindowListener extends WindowAdapter
{
 private final FindReplaceDialog adaptee;

 // constructor
 FindReplaceWindowListener(FindReplaceDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // handle windows events
 public final void windowClosing(WindowEvent e)
 {
  Object source;

  if ((source = e.getSource()) == adaptee)
   adaptee.dismiss();
 }
}

/*
 * Forwards a close request on the exit dialog to closeWindow, which disposes it; the source check
 * ignores closing events from any other window.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitDialogWindowListener extends WindowAdapter
{
 private final ExitDialog adaptee;

 // constructor
 ExitDialogWindowListener(ExitDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // handle window closing
 public final void windowClosing(WindowEvent e)
 {
  Object source;

  if ((source = e.getSource()) == adaptee)
   adaptee.closeWindow(e);
 }
}

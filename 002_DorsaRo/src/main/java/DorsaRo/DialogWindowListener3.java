/*
 * Routes window events for one ProgressIndicator dialog: a close request calls its close(), a
 * completed close calls the static onClosed(), and events from any other window are ignored.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener3 extends WindowAdapter
{
  private final ProgressIndicator dialog;

  DialogWindowListener3(ProgressIndicator dialog)
  {
    this.dialog = dialog;
  }

  public final void windowClosed(WindowEvent event)
  {
    Object source;

    source = event.getSource();
    if(source == dialog) ProgressIndicator.onClosed();
  }

  public final void windowClosing(WindowEvent event)
  {
    Object source;

    source = event.getSource();
    if(source == dialog) dialog.close();
  }
}

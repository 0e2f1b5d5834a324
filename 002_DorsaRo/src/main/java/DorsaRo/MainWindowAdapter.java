/*
 * Hides the owning dialog when its window close control is used, so the dialog can be shown again
 * later.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ** Listener for close button
final class MainWindowAdapter extends WindowAdapter {
  private final HelpDialog owner;

  MainWindowAdapter(HelpDialog h) {
    super();
    owner = h;
  }

  public final void windowClosing(WindowEvent evt) {
    Object src = evt.getSource();
    // Close events from any other window are ignored.
    if (src == owner)
      owner.setVisible(false);
  }
}

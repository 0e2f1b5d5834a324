/*
 * Keeps a MessageDialog's panel, scroll pane and buttons fitted to the window by calling its
 * updateLayout whenever the dialog is resized, shown or moved.
 */
package DorsaRo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogResizeListener extends ComponentAdapter {
   private final MessageDialog dialog;

   DialogResizeListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   public final void componentResized(ComponentEvent event) {
      this.dialog.updateLayout();
   }

   public final void componentShown(ComponentEvent event) {
      this.dialog.updateLayout();
   }

   public final void componentMoved(ComponentEvent event) {
      this.dialog.updateLayout();
   }
}

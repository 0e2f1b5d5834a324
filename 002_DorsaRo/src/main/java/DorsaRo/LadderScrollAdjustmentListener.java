/*
 * Repaints the listing canvas whenever the scrollbar it is registered on moves, so rows newly
 * scrolled into view are drawn.
 */
package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class LadderScrollAdjustmentListener implements AdjustmentListener
{
 private final LadderScrollPane panel;

 // constructor
 LadderScrollAdjustmentListener(LadderScrollPane panel)
 {
  this.panel = panel;
 }

 public final void adjustmentValueChanged(AdjustmentEvent e)
 {
  panel.canvas.repaint();
 }
}

package DorsaRo;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Keeps the shared edit field, focus and dialog consistent whenever the row list scrolls.
 */
final class ScrollAdjustmentListener implements AdjustmentListener {
  // Handle to the RowListPane instance to which this listener belongs
  private final RowListPane pane;

  // Constructor
  ScrollAdjustmentListener(RowListPane parent) {
    this.pane = parent;
  }

  /**Handle scroll event
    */
  public final void adjustmentValueChanged(AdjustmentEvent ae) {
    // Hide the edit field prior to repainting the Canvas
    RowListPane.getFrame(pane).editField.setVisible(false);

    // Repaint the canvas of the current table
    RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].rowCanvas.repaint();
    
    // Reset the canvas focus so that keyboard commands are heard
    RowListPane.getFrame(pane).tables[RowListPane.getFrame(pane).currentTab].rowCanvas.requestFocus();

    // Restore the labelLookup dialog visibility; a scroll made while it is hidden (a paint as the
    // picker is being set up) must not show it, modally, before its owner does
    if (TL50.labelLookup.isVisible()) TL50.labelLookup.setVisible(true);
  }
}

package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**Mouse adapter for the Canvas in which the rows are drawn
 */
final class RowMouseAdapter extends MouseAdapter {
  // Handle to the RowListPane instance to which this object belongs
  private final RowListPane pane;

  // Constructor
  RowMouseAdapter(RowListPane parent) {
    this.pane = parent;
  }

  /**Automatically performed when a mouse click occurs
    *Intercepts the right mouse button click and brings up the picker dialog
    *@param mE MouseEvent triggered by the user's action
    */
  public final void mouseClicked(MouseEvent mE) {
    Object source = mE.getSource();
    if(source == pane.rowCanvas) {
      // Only a right click with no modifier keys opens the picker; all other clicks go to
      // handleClick().
      if(mE.getModifiers() == InputEvent.BUTTON3_MASK) {
        if(LabelLookup.isActive(RowListPane.getFrame(pane)) && pane.enabled) {
          RowListPane.getFrame(pane).showPickerDialog();
        }
      } else {
        pane.handleClick(mE);
      }
    }
  }
}

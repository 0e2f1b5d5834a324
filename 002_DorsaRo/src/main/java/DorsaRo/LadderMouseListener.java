package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LadderMouseListener extends MouseAdapter
{
 private final LadderScrollPane panel;

 // constructor
 LadderMouseListener(LadderScrollPane panel)
 {
  this.panel = panel;
 }

 public final void mousePressed(MouseEvent e)
 {
  // Without write mode, any press opens the input dialog and writes nothing.
  if (!panel.owner.monitorWindow.enableBox.getState())
  {
   panel.showInputDialog();
   return;
  }

  else if (panel.owner.plcMonitor.mode == 2 && panel.owner.accessLevel > 2)
  {
   // In mode 2 with accessLevel above 2, the press switches write mode off and stops editing
   // instead of writing.
   panel.owner.monitorWindow.enableBox.setState(false);
   panel.owner.monitorWindow.showAccessDenied();
   return;
  }

  else if (e.getModifiers() != MouseEvent.META_MASK)
  {
   // compute selected row and column from mouse position
   panel.selectedRow = e.getY()/panel.rowHeight;
   // The row is y divided by rowHeight: y 50 with rowHeight 16 gives row 3.
   if (panel.selectedRow >= panel.rowCount) return; // skip if row index exceeds row count

   // A plain press writes 1 and stores the row, so the release can write 0 to the same row. A
   // press with any modifiers other than exactly META counts as plain.
   panel.grid.writeValue(panel.column, panel.selectedRow, 1);
   panel.canvas.repaintRow(panel.selectedRow); // redraw the row
  }

  else
  {
   // compute row and column from mouse position
   int row = e.getY()/panel.rowHeight;

   if (row >= panel.rowCount) return; // skip if row index exceeds row count

   // A META press writes 2 and does not update selectedRow.
   panel.grid.writeValue(panel.column, row, 2);
   panel.canvas.repaintRow(row); // redraw the row
  }

  if (panel.grid.running)
  {
   panel.owner.editor.canvas.repaint();
  }

  else
  {
   if (panel.owner.plcMonitor.mode == 1) panel.owner.monitorWindow.refresh();
   panel.owner.monitorWindow.showButton.requestFocus();
  }
 }

 public final void mouseReleased(MouseEvent e)
 {
  if (e.getModifiers() != MouseEvent.META_MASK)
  {
   if (panel.owner.monitorWindow.enableBox.getState())
   {
    // The release writes 0 to the row stored at press time, not to the row under the pointer.
    if (panel.selectedRow >= panel.rowCount) return; // skip if row index exceeds row count

    // write and update value
    panel.grid.writeValue(panel.column, panel.selectedRow, 0);
    panel.canvas.repaintRow(panel.selectedRow);
    panel.owner.editor.canvas.repaint();
    if (panel.owner.fileManager.isVisible()) panel.owner.fileManager.canvas.resume();
   }

   // In mode 1 the monitor display is refreshed after every non-META release, even outside write
   // mode.
   if (panel.owner.plcMonitor.mode == 1) panel.owner.monitorWindow.refresh();
  }
 }
}

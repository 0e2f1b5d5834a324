/*
 * Handles the table dialog's popup menu commands, switching on the action command string. Row
 * insert, delete and paste keep the model at exactly 1000 rows and ask for confirmation before
 * data would be lost. Import, export and sort delegate to other objects, and sorting is always by
 * label name.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class LabelTableActionListener implements ActionListener
{
	private final ScrollTablePanel dialog;
	LabelTableActionListener(ScrollTablePanel dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent ae) {
		String cmd;
		if ((cmd = ae.getActionCommand()).equals("FindLabelName")) {
			dialog.showFindDialog();
			return;
		} else if (cmd.equals("InsertRow")) {
			// The model has a fixed 1000 rows, so inserting pushes the last row (index 999) out.
			if (dialog.rows[999] != null) {
				if (dialog.confirm(Messages.menuInsertRow, "Last row will be lost!") == false) {
					return;
				}
			}
			int currentRow;
			if ((currentRow = dialog.table.getSelectedRow()) < 0) {
				return;
			}
			// Example: inserting above row 10 shifts rows 10 to 999 down by one, and removing
			// index 1000 drops the old row 999. Row numbers are rewritten by syncRows when the
			// insert event arrives.
			dialog.tableModel.insertRow(currentRow, new Object[] {null, null, null});
			dialog.tableModel.removeRow(1000);
		} else if (cmd.equals("DeleteRow")) {
			int currentRow;
			if ((currentRow = dialog.table.getSelectedRow()) < 0) {
				return;
			}
			if (dialog.rows[currentRow] != null) {
				if (dialog.confirm(Messages.menuDeleteRow + " #" + (currentRow + 1), "") == false) {
					return;
				}
			}
			// A blank row is appended before the selected one is removed, so the count never drops
			// below 1000.
			dialog.tableModel.addRow(new Object[] {null, null, null});
			dialog.tableModel.removeRow(currentRow);
		} else if (cmd.equals("CopyRow")) {
			Vector row;
			int source;
			if ((source = dialog.table.getSelectedRow()) < 0) {
				return;
			}
			row = (Vector)dialog.tableModel.getDataVector().elementAt(source);
			// The clone is a separate Vector, so later edits to the source row do not change what
			// is pasted.
			dialog.copiedRow = (Vector)row.clone();

		} else if (cmd.equals("PasteRow")) {
			Vector target;
			int destination;
			if ((destination = dialog.table.getSelectedRow()) < 0) {
				return;
			}
			// Nothing has been copied yet
			if (dialog.copiedRow == null) {
				return;
			}
			if (dialog.rows[destination] != null) {
				if (dialog.confirm(Messages.menuPasteRow, "(and overwrite current data)") == false) {
					return;
				}
			}
			target = (Vector)dialog.tableModel.getDataVector().elementAt(destination);
			// Starts at column 1 so the destination keeps its own row number in column 0.
			for (int column=1; column<dialog.copiedRow.size(); column++) {
				target.set(column, (dialog.copiedRow.get(column)));
			}
			// Writing into the data vector directly fires no model event, so rows must be rebuilt
			// by hand here.
			ScrollTablePanel.refreshRows(dialog);
		} else if (cmd.equals("ImportTable")) {
			// Importing only happens if the reset is confirmed; the define dialog is shown either
			// way.
			if (dialog.main.breakpoints.confirmAndResetDefine(true)) {
				TL50.project.importDefineTable();
			}
			dialog.main.breakpoints.defineDialog.setVisible(true);
			dialog.main.breakpoints.defineDialog.requestFocus();
		} else if (cmd.equals("ExportTable")) {
			dialog.main.dataDialog.exportDefineTable();
		} else if (cmd.equals("AscendingSort")) {
			if (dialog.confirm(Messages.menuAscendingSort, "")) {
				dialog.sortModel(dialog.tableModel, 1, true);
			}
		} else if (cmd.equals("DescendingSort")) {
			if (dialog.confirm(Messages.menuDescendingSort, "")) {
				dialog.sortModel(dialog.tableModel, 1, false);
			}
		}
	}			
}

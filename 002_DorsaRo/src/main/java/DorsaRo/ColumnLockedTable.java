/*
 * A JTable over a DefaultTableModel that makes the first column read-only and leaves every other
 * column editable.
 */
package DorsaRo;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

final class ColumnLockedTable extends JTable
{
	public ColumnLockedTable(DefaultTableModel _model)
	{
		super(_model);
	}

	@Override
	public final boolean isCellEditable(int row, int col)
	{
		// never allow editing of first column
		if (col==0)
			return false;
		else
			return true;
	}
}

package DorsaRo;

/**
 * Run later after a reserved or variable-name clash: restores the stored name and reopens the
 * cell.
 */
final class ReservedNameEditTask implements Runnable {
	private final ScrollTablePanel dialog;
	private final int row;
	private final int column;

	ReservedNameEditTask(ScrollTablePanel dialog, int row, int column) {
		this.dialog = dialog;
		this.row = row;
		this.column = column;
	}
	public final void run() {
		// Setting lastEdited first makes the resulting tableChanged call return early.
		dialog.lastEdited = dialog.rows[row].name;
		dialog.table.setValueAt(dialog.rows[row].name, row, column);
		dialog.table.editCellAt(row, column);
		dialog.table.getEditorComponent().requestFocus();
	}
}

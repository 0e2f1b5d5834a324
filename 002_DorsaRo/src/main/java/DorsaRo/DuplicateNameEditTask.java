/*
 * Runnable queued when a duplicate label is rejected: it puts the row's recorded name back, stores
 * it in lastEdited so the echoed change event is skipped, and reopens the cell editor.
 */
package DorsaRo;

final class DuplicateNameEditTask implements Runnable {
	private final ScrollTablePanel dialog;
	private final int row;
	private final int column;

	DuplicateNameEditTask(ScrollTablePanel dialog, int row, int column) {
		this.dialog = dialog;
		this.row = row;
		this.column = column;
	}
	public final void run() {
		dialog.lastEdited = dialog.rows[row].name;
		dialog.table.setValueAt(dialog.rows[row].name, row, column);
		dialog.table.editCellAt(row, column);
		dialog.table.getEditorComponent().requestFocus();
	}
}

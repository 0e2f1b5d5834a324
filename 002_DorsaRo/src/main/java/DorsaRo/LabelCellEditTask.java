/*
 * Runnable queued after a label name is accepted; it opens the editor on that row's Variable
 * column (index 2) and gives it focus.
 */
package DorsaRo;

final class LabelCellEditTask implements Runnable {
	private final ScrollTablePanel owner;
	private final int row;

	LabelCellEditTask(ScrollTablePanel owner, int row) {
		this.owner = owner;
		this.row = row;
	}
	public final void run() {
		owner.table.editCellAt(row, 2);
		owner.table.getEditorComponent().requestFocus();
	}
}

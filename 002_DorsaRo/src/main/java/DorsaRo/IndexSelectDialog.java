/*
 * Opens a list 100 pixels right of and 140 below the label lookup window; saving hides the edit
 * field, passes the chosen index to the current table's editRows, then hides and reshows that
 * table.
 */
package DorsaRo;

import java.awt.Frame;

final class IndexSelectDialog extends ListDialog {
	private final LabelLookup owner;

	public IndexSelectDialog(LabelLookup dialog, Frame frame, String title, boolean modal) {
		super(frame, title, true, TL50.labelLookup.getLocation().x + 100,
				TL50.labelLookup.getLocation().y + 140, 150 * dialog.scale / 100);
		owner = dialog;
	}

	public final void saveSelection() {
		owner.editField.setVisible(false);
		RowListPane row = owner.tables[owner.currentTab];
		row.editRows(list.getSelectedIndex());
		owner.tables[owner.currentTab].setVisible(false);
		owner.tables[owner.currentTab].setVisible(true);
	}
}

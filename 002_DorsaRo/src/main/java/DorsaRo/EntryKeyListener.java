/*
 * Commits the label dialog's edit field on Escape or Enter. The text is trimmed, cut to 16
 * characters, and each character isLabelChar rejects becomes '_'. When LabelLookup.isDirty reports
 * true the text is stored as the selected row's number, otherwise as its label. A successful
 * commit calls populateFunctionLists on the frame's breakpoints, hides the field and returns focus
 * to the row canvas.
 */
package DorsaRo;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EntryKeyListener extends KeyAdapter {
	private final LabelLookup owner;

	EntryKeyListener(LabelLookup dialog) {
		owner = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		RowListPane row = owner.tables[owner.currentTab];
		switch (event.getKeyChar()) {
		// Escape (27) and Enter (10) both commit; other keys do nothing here.
		case 27:
		case 10:
			owner.editField.setText(owner.editField.getText().trim());
			if (owner.editField.getText().length() > 16) {
				owner.editField.setText(owner.editField.getText().substring(0, 16));
			}
			char[] chars = owner.editField.getText().toCharArray();
			for (int index = 0; index < chars.length; index++) {
				LabelLookup dialog = owner;
				if (!LabelLookup.isLabelChar(chars[index])) {
					chars[index] = '_';
				}
			}
			owner.editField.setText(String.valueOf(chars));
			if (LabelLookup.isDirty(owner)) {
				owner.editField.getText();
				if (owner.editField.getText().equals(Messages.emptyText)) {
					row.numbers[row.selectedRow] = -1;
				} else {
					int number;
					try {
						// Non-numeric text beeps and leaves the field open with nothing stored.
						number = Integer.parseInt(owner.editField.getText());
					} catch (Exception e) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					// Numbers are clamped to -1..9999: 12345 becomes 9999 and -5 becomes -1.
					if (number > 9999) {
						number = 9999;
					}
					if (number < 0) {
						number = -1;
					}
					row.numbers[row.selectedRow] = (short) number;
				}
			} else {
				if (owner.editField.getText().equals(Messages.emptyText)) {
					row.labels[row.selectedRow] = Messages.emptyText;
					row.numbers[row.selectedRow] = -1;
					row.rowCanvas.repaint();
				} else if (!owner.isLabelUnique(owner.editField.getText())) {
					return;
				} else {
					row.labels[row.selectedRow] = owner.editField.getText();
					row.values[row.selectedRow] = (short) owner.editField.getText().toUpperCase().hashCode();
					// With numbers shown and no number yet, the field reopens at once so the value
					// can be typed next.
					if (row.numbers[row.selectedRow] < 0 && row.showNumbers) {
						owner.editField.setVisible(false);
						owner.showEditField();
						return;
					}
				}
			}
			owner.frame.breakpoints.populateFunctionLists();
			owner.editField.setVisible(false);
			row.rowCanvas.highlightRow(true);
			row.rowCanvas.requestFocus();
			owner.setVisible(true);
			LabelLookup.setFieldDirty(owner, false);
		}
	}
}

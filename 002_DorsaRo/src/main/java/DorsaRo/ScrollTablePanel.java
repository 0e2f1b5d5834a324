/*
 * Dialog holding a fixed 1000-row, three-column table of label names and the variables they stand
 * for, kept in step with a parallel rows array of names and uppercase hashes. Edits arrive in
 * tableChanged, which cleans and validates each label and reverts rejected ones through tasks
 * queued with invokeLater. Insert, delete and sort events instead trigger a full rebuild by
 * syncRows. buildDefinitions and parseLocalDefinitions turn the table, or #definelocal text lines,
 * into name/value pairs that translateDefinition and translateLocal look up case-insensitively.
 */
package DorsaRo;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public final class ScrollTablePanel extends JDialog implements TableModelListener
{
	TL50 main;
	ColumnLockedTable table;
	DefaultTableModel tableModel;

	/**
	 * Indexed by model row; an entry is null when that row has no label name.
	 */
	PlcInfo[] rows = new PlcInfo[1000];
	private TableKeyAdapter keyListener = new TableKeyAdapter(this);
	JScrollPane scrollPane;
	private TableMousePressAdapter mouseListener = new TableMousePressAdapter(this);

	/**
	 * Makes the initial scroll and selection in setVisible happen only on the first showing.
	 */
	private boolean firstShow = true;

	/**
	 * Percentage scale for column widths that grows by 5 for each font size step.
	 */
	private int tableWidth = Messages.fontSizeAdjust * 5 + 100;
	private Font tableFont = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeAdjust);

	/**
	 * Holds a value this class writes into the table itself, so the change event it causes is
	 * recognised and ignored.
	 */
	String lastEdited;
	private String blankText = "";
	/**
	 * Hash given to a row whose label is being validated; lookups skip entries carrying it.
	 */
	private int blankHash = blankText.hashCode();
	private String findText = "";

	/**
	 * Filled by parseLocalDefinitions and searched by translateLocal.
	 */
	private LocalDefinition[] localDefinitions;
	/**
	 * Filled by buildDefinitions from complete table rows and searched by translateDefinition.
	 */
	private LocalDefinition[] definitions;
	private boolean definitionsLoaded = false;

	JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * Row last copied from the popup menu; it stays null until the first copy.
	 */
	Vector copiedRow;
	private ActionListener actionListener = new LabelTableActionListener(this);

	//Construct the dialog
	public ScrollTablePanel(TL50 applet) {
		super(applet.detailFrame);
		this.main = applet;

		// Column 0 shows row numbers, column 1 the label name and column 2 the variable.
		tableModel = new DefaultTableModel(1000, 3);
		String[] header = {"#", "Label Name", "Variable"};
		this.setFont(tableFont);
		table = new ColumnLockedTable(tableModel);
		table.setFont(tableFont);
		table.setRowHeight(15 + Messages.fontSizeAdjust);

		for (int a=0; a<3; a++) {
			table.getColumnModel().getColumn(a).setHeaderValue(header[a]);		
		}
	
		for (int a=0; a<1000; a++) {
			tableModel.setValueAt(new Integer(a + 1), a, 0);
		}

		// Example: fontSizeAdjust 0 gives tableWidth 100 and widths 40, 140 and 140; with an
		// adjust of 2 the scale is 110, giving 44, 154 and 154.
		table.getColumnModel().getColumn(0).setPreferredWidth(40 * tableWidth / 100);
		table.getColumnModel().getColumn(1).setPreferredWidth(140 * tableWidth / 100);
		table.getColumnModel().getColumn(2).setPreferredWidth(140 * tableWidth / 100);

		table.getModel().addTableModelListener(this);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);

		// Enter moves to the next cell across instead of down, so a label entry flows into its
		// variable.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
		table.addKeyListener(keyListener);
		// Keeps the headers, widths and editors set here when sortModel fires a structure change.
		table.setAutoCreateColumnsFromModel(false);
		table.addMouseListener(mouseListener);

		JTextField tf = new JTextField();
		tf.setFont(tableFont);
		// One editor instance is shared by both editable columns so they use the same font.
		DefaultCellEditor dce = new DefaultCellEditor(tf);
		table.getColumnModel().getColumn(1).setCellEditor(dce);
		table.getColumnModel().getColumn(2).setCellEditor(dce);

		scrollPane = new JScrollPane(table);
		getContentPane().add(scrollPane);

		MenuItem mi;
		// Each item's action command is one of the strings LabelTableActionListener switches on.
		popupMenu.add(mi = new MenuItem(Messages.menuFindLabelName));
		mi.setActionCommand("FindLabelName");
		mi.addActionListener(actionListener);

		popupMenu.addSeparator();
		popupMenu.add(mi = new MenuItem(Messages.menuInsertRow));
		mi.setActionCommand("InsertRow");
		mi.addActionListener(actionListener);
		popupMenu.add(mi = new MenuItem(Messages.menuDeleteRow));
		mi.setActionCommand("DeleteRow");
		mi.addActionListener(actionListener);
		popupMenu.add(mi = new MenuItem(Messages.menuCopyRow));
		mi.setActionCommand("CopyRow");
		mi.addActionListener(actionListener);
		popupMenu.add(mi = new MenuItem(Messages.menuPasteRow));
		mi.setActionCommand("PasteRow");
		mi.addActionListener(actionListener);
		popupMenu.addSeparator();
		popupMenu.add(mi = new MenuItem(Messages.menuImportTable));
		mi.setActionCommand("ImportTable");
		mi.addActionListener(actionListener);
		popupMenu.add(mi = new MenuItem(Messages.menuExportTable));
		mi.setActionCommand("ExportTable");
		mi.addActionListener(actionListener);
		popupMenu.addSeparator();
		popupMenu.add(mi = new MenuItem(Messages.menuAscendingSort));
		mi.setActionCommand("AscendingSort");
		mi.addActionListener(actionListener);
		popupMenu.add(mi = new MenuItem(Messages.menuDescendingSort));
		mi.setActionCommand("DescendingSort");
		mi.addActionListener(actionListener);
	}
	/**
	 * Renumbers the rows and rebuilds the label entries from the table model
	 */ 
	private void syncRows() {
		// Renumbering is needed because inserts, deletes and sorts move the number cells along
		// with their rows.
		String text;
		for (int a=0; a<1000; a++) {
			tableModel.setValueAt(new Integer(a + 1), a, 0);
		}

		for (int a=0; a<1000; a++) {
			if ((text = (String)tableModel.getValueAt(a, 1)) == null) {
				rows[a] = null;
			} else {
				if (rows[a] == null) {
					rows[a] = new PlcInfo();
				}
				rows[a].name = text;
				// The uppercase hash lets lookups reject most rows cheaply before a
				// case-insensitive name comparison.
				rows[a].hash = text.toUpperCase().hashCode();
			}
		}
	}
	public final void setVisible(boolean visible) {
		// Only the first showing scrolls to the top and selects the first label cell; later
		// showings keep the user's position.
		if (firstShow && visible) {
			scrollPane.getVerticalScrollBar().setValue(0);
			table.setColumnSelectionInterval(1, 1);
			table.setRowSelectionInterval(0, 0);
			firstShow = false;
		}
		super.setVisible(visible);
	}

	/**
	 * Called after each time table cells are updated
	 */
	public final void tableChanged(TableModelEvent tme) {
		String input;
		String capital;
		boolean hasError = false;

		int row = tme.getFirstRow();
		int column = tme.getColumn();
		// NOTE - #'s are read only
		if (column == 0) {
			return;
		}
		// An insert/delete occured
		if (column == -1) {
			syncRows();
			return;
		}
		tableModel.getColumnName(column);
		Object value = tableModel.getValueAt(row, column);
		if (value == null) {
			return;		
		}
		// Jump to next row in the same column
		if (column == 2) {
			// Last row at the bottom of the table?
			if (row == rows.length - 1) {
				return;
			}
			table.changeSelection(row + 1, 1, false, false);
		}

		if (column == 1) {
			input = (String)value;
			// New row
			if (rows[row] == null) {
				rows[row] = new PlcInfo();
			}
			// Marks the entry as blank so findLabel ignores it until the new name passes
			// validation.
			rows[row].hash = blankHash;
				
			// Did we delete the cell's contents?
			if (input.equals(lastEdited)) {
				lastEdited = blankText;
				return;
			}

			// Replace any non-alphanumeric character inside
			// an imput label word with an underscore
			capital = input;
			// Example: input " my-lbl 2 " is trimmed to "my-lbl 2" and becomes "my_lbl_2";
			// letters, digits and # $ . ? are kept.
			char[] filtered = capital.trim().toCharArray();
			for (int a=0; a<filtered.length; a++) {
				char c = filtered[a];
				int allowed = 0;
	
				if (Character.isLetterOrDigit(c)
				    || c == '#'
				    || c == '$'
				    || c == '.'
				    || c == '?') {
					allowed = 1;
				}
				if (allowed == 0) {
					filtered[a] = '_';
				}
			}
			capital = String.valueOf(filtered);


			// Input made only of spaces trims to nothing, so the row is cleared.
			if (capital.equals(blankText)) {
				rows[row] = null;
				lastEdited = blankText;
				table.setValueAt(null, row, column);
				return;
			}

			// Edit our changes to the table
			if (!capital.equals(input)) {
				// The cleaned text is written back; its echoed event is skipped through
				// lastEdited.
				lastEdited = capital;
				table.setValueAt(capital, row, column);
			}

			// Did we add or edit a duplicate?
			hasError = checkDuplicate(main.detailFrame, capital, row);
			if (hasError) {
				SwingUtilities.invokeLater(new DuplicateNameEditTask(this, row, column));
				return;
			}

			// Did we define a label name that was already a variable name?
			hasError = isVariableName(capital);
			// Either check returning true rejects the name; a name used as a variable is not
			// checked for reserved words.
			if (hasError || validateName(capital)) {
				SwingUtilities.invokeLater(new ReservedNameEditTask(this, row, column));
				return;
			}

			// Now we can safely record the change
			if (rows[row] == null) {
				rows[row] = new PlcInfo();
			}
			rows[row].name = capital;
			rows[row].hash = capital.toUpperCase().hashCode();

			// If the label was just added, then let's go directly
			// to editing the variable value
			SwingUtilities.invokeLater(new LabelCellEditTask(this, row));
			return;
		}
	}
	/**
	 * Shows an error if the name is already an I/O, relay, timer,
	 * counter or custom function label
	 * 
	 * @return true if the name is already in use
	 */
	private boolean isVariableName(String name) {
		// lookupAddress returns -1 when the name is not a known address; otherwise it returns the
		// index and fills in the type letter.
		IntHolder type = new IntHolder();
		int index;
		if ((index = main.commPort.lookupAddress(name, type)) == -1) {
			return false;
		}
		String typeName = "";
		if (type.value == 'I') {
			typeName = "Input";
		} else if (type.value == 'O') {
			typeName = "Output";
		} else if (type.value == 'R' || type.value == 'L') {
			typeName = "Relay";
		} else if (type.value == 'T') {
			typeName = "Timer";
		} else if (type.value == 'C') {
			typeName = "Counter";
		} else if (type.value == 'F') {
			typeName = "Custom Function";
		}
		// A type letter not listed above leaves typeName empty, so the message shows only "#" and
		// the number.
		String errorString = "Label Name \"" + name + "\"is already defined as " + typeName + "#" + (index + 1);
		MessageDialog2 error = new MessageDialog2(main.detailFrame, "Duplicate Label Error", errorString);
		error.setModal(true);
		error.setVisible(true);
		return true;
	}
	/**
	 * Finds the row whose label matches name regardless of case, stores its index in ih and
	 * returns its Variable cell; when nothing matches it stores -1 and returns blankText.
	 */
	public final String findLabel(String name, IntHolder ih) {
		String targetName = name;
		String target = targetName.toUpperCase();
		int targetHash = target.hashCode();
		int hash;
		int a;
		for (a=0; a<rows.length; a++) {
			if (rows[a] == null)
				continue;
			else if ((hash = rows[a].hash) == blankHash)
				continue;
			else if (hash != targetHash)
				continue;
			else if (rows[a].name.equalsIgnoreCase(targetName)) {
				ih.value = a;
				return getCell(a, 2);
			}
		}
		ih.value = -1;
		return blankText;
	}
	/**
	 * Shows an error and returns true when another row already holds the name, comparing hashes
	 * first and then names case-insensitively. Any exception also yields true, so the edit is
	 * treated as rejected.
	 */
	final boolean checkDuplicate(Frame f, String name, int currentRow) {
		try {
			String targetName = name;
			String target = targetName.toUpperCase();
			int targetHash = target.hashCode();
			for (int a=0; a<rows.length; a++) {
				if (a == currentRow || rows[a] == null)
					continue;
				else if (rows[a].hash == blankHash)
					continue;
				else if (rows[a].hash == targetHash && rows[a].name.equalsIgnoreCase(targetName)) {
					String errorString = "\"" + name + "\" already used in #Defined Table row #" + (a + 1);
					MessageDialog2 error = new MessageDialog2(f, "Duplicate Label Error", errorString);
					error.setModal(true);
					error.setVisible(true);
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return true;
	}
	/**
	 * Reads from the view by view row and column index.
	 */
	private String getCell(int row, int column) {
		return (String)table.getValueAt(row, column);
	}
	/**
	 * Checks the label name against reserved keywords and naming rules
	 * 
	 * @param name name of label
	 * @return false if label name is OK
	 */
	private boolean validateName(String name) {
		// Returns true after showing an error for names that start with a digit, are a single
		// letter or digit, or are reserved. Examples: "1abc" fails the digit rule, "X" the length
		// rule, and "X1" goes on to the reserved-word check.
		String errorMessage = "\"" + name + "\" is a reserved keyword ";
		boolean isError = false;
		try {
			char c = name.charAt(0);
			if (Character.isDigit(c)) {
				errorMessage = "\"" + name + "\" - Error: Label name may not start with a number";
				isError = true;
			}
			if (name.length() == 1) {
				c = name.charAt(0);
				if (Character.isLetterOrDigit(c)) {
					isError = true;
				}
			}
			if (isError || main.commPort.runState.isReserved(name)) {
				MessageDialog2 error = new MessageDialog2(main.detailFrame, "Reserved Name Error", errorMessage);
				error.setModal(true);
				error.setVisible(true);
				return true;		
			}
		} catch (Exception ex) {
			System.out.println(ex);
			// An empty name makes charAt throw, which lands here and counts as an error.
			return true;
		}
		return false;
	}

	final void showFindDialog() {
		// The last search text is kept in findText and offered again the next time the dialog
		// opens.
		IntHolder ih = new IntHolder();
		InputDialog dlg = new InputDialog(main.detailFrame, Messages.findDialogTitle, true);
		dlg.label.setText(Messages.findDialogPrompt);
		dlg.inputField.setText(findText);
		dlg.setVisible(true);
		if (dlg.dismissed) {
			return;
		}
		findText = dlg.inputField.getText();
		String target = findText.toUpperCase();
		
		try {
			// findLabel compares names case-insensitively, so uppercasing the target does not
			// change which row is found.
			findLabel(target, ih);
			// Label was never found
			if (ih.value == -1) {
				TL50.beep2();
				return;
			}
			int row = ih.value;
			table.requestFocus();
			table.setColumnSelectionInterval(1, 1);
			table.setRowSelectionInterval(row, row);
			scrollPane.requestFocus();
			// Scrolls by pixel offset; for example row 50 with a row height of 15 puts the bar at
			// 750.
			scrollPane.getVerticalScrollBar().setValue(row * table.getRowHeight());

			// Ends any cell edit in progress so the found row is shown with its saved value.
			table.getCellEditor().stopCellEditing();
			table.requestFocus();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Collects "#definelocal name = value" lines, matched case-insensitively, into a fresh array
	 * of 200 entries. It returns true if at least one pair was stored. Lines without "=" are
	 * skipped and do not use up a slot.
	 */
	public final boolean parseLocalDefinitions(String text) {
		int row = 0;
		localDefinitions = new LocalDefinition[200];
		String[] data = text.split("\n");
		for (int a=0; a<data.length; a++) {
			// Skip blank lines
			if (data[a].length() == 0) {
				continue;
			}
			data[a] = data[a].trim();

			if (data[a].toLowerCase().indexOf("#definelocal ") == 0) {
				localDefinitions[row] = new LocalDefinition(this);
				// 13 is the length of "#definelocal " including its trailing space.
				data[a] = data[a].substring(13).trim();
				int match = data[a].indexOf("=");
				if (match < 0) {
					localDefinitions[row] = null;
					continue;
				}
				localDefinitions[row].name = data[a].substring(0, match).trim().toCharArray();
				data[a] = data[a].substring(match + 1).trim();
	
				// Only the first marker found, checked in the order apostrophe, "//", tab, is cut,
				// and only when it is not at the start. Example: "DM1 ' note" keeps "DM1 " with
				// its trailing space, since the cut is not trimmed again.
				if ((match = data[a].indexOf('\'')) > 0) {
					data[a] = data[a].substring(0, match);
				} else if ((match = data[a].indexOf("//")) > 0) {
					data[a] = data[a].substring(0, match);
				} else if ((match = data[a].indexOf("\t")) > 0) {
					data[a] = data[a].substring(0, match);
				}
	
				localDefinitions[row].value = data[a].toCharArray();
				row++;
			}
		}
		if (row == 0) {
			return false;
		}
		return true;
	}
	/**
	 * Returns the value of the first local definition whose name matches name case-insensitively,
	 * or the same array when none matches. parseLocalDefinitions must have run first, since it
	 * creates the array.
	 */
	public final char[] translateLocal(char[] name) 
	{
		int a;
		for (a=0; a<localDefinitions.length; a++) {
			if (localDefinitions[a] == null) {
				continue;
			} else if (name.length != localDefinitions[a].name.length) {
				continue;
			} else if (Character.toUpperCase(localDefinitions[a].name[0])
			    != Character.toUpperCase(name[0])) {
				continue;
			}

			int b;
			for (b=1; b<name.length; b++) {
				if (Character.toUpperCase(name[b])
				    != Character.toUpperCase(localDefinitions[a].name[b])) {
					break;
				} 
			}
			// We found a match
			if (b == name.length) {
				return localDefinitions[a].value;
			} else {
				continue;
			}
		} 
		return name;
	}

	public final boolean hasDefinitions() {
		return definitionsLoaded;
	}
	/**
	 * The array is sized by the count of non-null rows, but rows missing a label or variable are
	 * dropped and nulled on the way. Any leftover slots stay null, and translateDefinition skips
	 * them.
	 */
	public final boolean buildDefinitions() {
		int a;
		int rowCount = 0;
		for (a=0; a<rows.length; a++) {
			if (rows[a] != null) {
				rowCount++;
			}
		}

		definitions = new LocalDefinition[rowCount];
		String text;
		int definitionCount = 0;
		for (a=0; a<rows.length; a++) {
			if (rows[a] == null) {
				continue;
			} else if ((text = getCell(a, 1)) == null) {
				rows[a] = null;
				continue;
			}
			if (getCell(a, 2) == null) {
				rows[a] = null;
				continue;
			}
			definitions[definitionCount] = new LocalDefinition(this);
			definitions[definitionCount].name = text.toCharArray();
			definitions[definitionCount++].value = getCell(a, 2).toCharArray();
		}
		// definitionsLoaded, returned by hasDefinitions, is true only when at least one complete
		// pair was built.
		if (definitionCount == 0) {
			definitionsLoaded = false;
			return false;
		}
		definitionsLoaded = true;
		return true;
	}
	/**
	 * Same case-insensitive lookup as translateLocal, but over the table pairs; buildDefinitions
	 * must have run first.
	 */
	public final char[] translateDefinition(char[] name) {
		int a;
		for (a=0; a<definitions.length; a++) {
			if (definitions[a] == null)
				continue;
			if (name.length != definitions[a].name.length)
				continue;
			if (Character.toUpperCase(definitions[a].name[0])
			    != Character.toUpperCase(name[0]))
				continue;
			int b;
			for (b=1; b<name.length; b++) {
				if (Character.toUpperCase(name[b])
				    != Character.toUpperCase(definitions[a].name[b]))
					break;
			}
			// We found a match
			if (b == name.length)
				return definitions[a].value;
			// Did not match, next please!
			else
				continue;
		}
		
		// No match, leave untranslated
		return name;
	}
	// Always sorts on column 1, whatever sortCol is
	public final void sortModel(DefaultTableModel tableModel, int sortCol, boolean isSortAsc) {
        Vector rows;
        // The row-number cells move with their rows; the structure-change event that follows
        // reaches tableChanged as column -1, which renumbers them and rebuilds rows.
        Collections.sort(rows = tableModel.getDataVector(), new RowComparator(this, 1, isSortAsc));
        tableModel.fireTableStructureChanged();
    }
	final boolean confirm(String message, String detail) {
		// The modal dialog blocks here until the user answers, and the result is whether they
		// confirmed.
		ConfirmDialog dlg = new ConfirmDialog(main.detailFrame);
		dlg.setModal(true);
		dlg.setTitle(Messages.confirmTitle);
		dlg.messageLabel.setText("Confirm To " + message + "?");
		dlg.detailLabel.setText(detail);
		dlg.setVisible(true);
		if (dlg.confirmed) {
			return true;
		}
		return false;	
	}
	/**
	 * Rebuild the name/#positions table when rows are inserted or deleted
	 */	
	static void refreshRows(ScrollTablePanel stp) {
		// Static entry point so the popup listener can trigger a rebuild after editing the data
		// vector directly.
		stp.syncRows();
	}
}

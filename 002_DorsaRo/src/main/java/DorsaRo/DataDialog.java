package DorsaRo;

import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.TextField;
import java.awt.print.PageFormat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DataDialog {

	TL50 parent;
	JDialog dialog;
	int rowCount;
	JPanel buttonPanel;
	JPanel panel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton browseButton;
	private JButton closeButton;

	private Choice choiceBox;
	public TextField endField;
	private TextField startField;
	private JLabel statusLabel;
	private TextField rangeField;

	private PageFormat pageFormat;

	int rowTotal;
	int gap = 10;

	Calendar date = Calendar.getInstance();

	// Vars for printing and exporting
	PageBreak[] elements;
	int[] pageStarts = new int[1000];

	int elementCount;
	// Print layout: the zoom level (5 to 13) and page height set by CircuitPrinter, and the number
	// of pages its paginate() returned.
	int zoomLevel, pageHeight, pageCount;

	/**
	 * When printing is true, parsing still moves row, column, maxRow and maxColumn, so a layout
	 * can be measured without drawing.
	 */
	boolean printing = false; // for print preview, skip graphics.drawString if
								// true.
	Graphics2D graphics;
	char[] source;
	/**
	 * These are grid cells, 60 px wide by 28 px tall, used in the drawing coordinates.
	 */
	int column, row; // These are for printing and print preview
	private int maxColumn; // Save column and row accepted boundaries
	int maxRow;
	private IntHolder cursor = new IntHolder(0);
	private String blank = "";

	// Font for ladder elements
	final Font numberFont = new Font(Messages.labelFontName, Font.BOLD, 11);
	final Font cellFont = new Font(Messages.cellFontName, Font.PLAIN, 10);
	private Font smallCellFont = new Font(Messages.labelFontName, Font.PLAIN, 10);
	private Font noteFont = new Font(Messages.noteFontName, Font.PLAIN, 9);
	private Font commentFont = new Font(Messages.commentFontName, Font.PLAIN, 11);

	private boolean hasError;

	int minColumns = 12;

	int scrollOffset;

	/**
	 * This is indexed by the decoded function code from 0 to 12.
	 */
	private String[] instructionNames = { "DNctr", "RSctr", "Upctr", "AVseq", "RSseq", "Latch", "Clear", "ILock",
			"ILoff", "dDIFU", "dDIFD", "MaRST", "StepN" };

	/**
	 * Returns 1 for any text that is not an integer, including empty or null input.
	 */
	static int parseOrOne(String string) {
		int i;
		try {
			i = Integer.parseInt(string);
		} catch (Exception e) {
			return 1;
		}
		return i;
	}

	public DataDialog(TL50 frame) {
		parent = frame;

		// get defined space for print/preview pages
		rowTotal = frame.tabWidth;
		dialog = new PrintDialog(this);
	}

	/**
	 * Writes every non-blank custom function from the start field up to, but not including, the
	 * end field, as UTF-16 text. Function numbers are 1-based, so function n is read from index n
	 * - 1. It returns false on cancel, IOException or SecurityException.
	 */
	public final boolean exportCustomFunctions() {
		final String newLine = Messages.newLine;

		FileDialog fd;
		try {
			fd = new FileDialog(parent, "Export Custom Function", java.awt.FileDialog.SAVE);
		} catch (Exception ex) {
			System.out.println(ex);
			return false;
		}
		try {
			fd.setFile("*.txt");
			fd.setDirectory("");
			fd.setVisible(true);

			String filename;
			filename = fd.getFile();

			if (filename == null) { // The operation was canceled.
				return false;
			} else {// Append ".txt" if necessary.
				// Names without a dot get ".txt". The dialog is updated because the output path is
				// rebuilt from getDirectory() + getFile().
				if (filename.indexOf(".") == -1) {
					filename = filename + ".txt";
					fd.setFile(filename);
				}
			}

			PrintWriter out;
			try {
				out = (new PrintWriter(new OutputStreamWriter(new FileOutputStream(fd.getDirectory() + fd.getFile()), "UTF-16")));
				for (int row = parseOrOne(startField.getText()); row < parseOrOne(endField.getText().trim()); row++) {
					if (!parent.breakpoints.functions[row - 1].trim().equals("")) {
						out.println(Messages.typeNames[5] + " #" + String.valueOf(row) + " : "
								+ TL50.labelLookup.tables[5].labels[row - 1]);
						out.println("-------------------------------");

						// Functions inside the inclusive encrypted range get a placeholder line
						// instead of their source.
						if (parent.passwordGate.isProtected() && row - 1 >= parent.passwordGate.firstLocked
								&& row - 1 <= parent.passwordGate.lastLocked) {
							out.println("Encrypted Function");
							continue;
						} else {
							char[] rung = parent.breakpoints.functions[row - 1].trim().toCharArray();

							// Each newline is written as CR LF.
							for (int i = 0; i < rung.length; i++){
								if (rung[i] == '\n') {
									out.print("\r\n");
								} else {
									out.print(rung[i]);
								}
							}
							out.print("\r\n\r\n");
						}
					}
				}
				out.close();
				return true;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}
		} catch (final SecurityException e) {
			return false;
		}
	}

	/**
	 * Writes the #Define table as tab-separated UTF-16 text, skipping rows whose entry in rows is
	 * null.
	 */
	public final boolean exportDefineTable() { // Export #Define Table
		final String newLine = Messages.newLine;
		final String tab = "\t";

		ScrollTablePanel definePanel = parent.breakpoints.defineDialog;

		FileDialog fd;
		try {
			fd = new FileDialog(parent, "Export #Define Table", java.awt.FileDialog.SAVE);
		} catch (Exception ex) {
			System.out.println(ex);
			return false;
		}
		try {
			fd.setFile("*.txt");
			fd.setDirectory("");
			fd.setVisible(true);

			String filename;
			filename = fd.getFile();

			if (filename == null) { // The operation was canceled.
				return false;
			} else {// Append ".txt" if necessary.
				if (filename.indexOf(".") == -1) {
					filename = filename + ".txt";
					fd.setFile(filename);
				}
			}

			PrintWriter out;
			try {
				out = (new PrintWriter(new OutputStreamWriter(new FileOutputStream(fd.getDirectory() + fd.getFile()),
						"UTF-16")));
				out.println("#" + tab + "#Define Name" + tab + "Value");
				for (int row = 0; row < definePanel.rows.length; row++) {
					if (definePanel.rows[row] != null) {
						out.print(String.valueOf(definePanel.table.getValueAt(row, 0)) + tab
								+ definePanel.table.getValueAt(row, 1) + tab + definePanel.table.getValueAt(row, 2));
						out.println();
					}
				}
				out.close();
				return true;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}
		} catch (final SecurityException e) {
			return false;
		}
	}

	/**
	 * Writes one tab-separated line per I/O number from 1 to the end field's value. Every column
	 * is guarded by its table's length, so shorter tables leave empty cells but keep the columns
	 * aligned.
	 */
	public final boolean exportIoTable() { // Export I/O Table

		final String newLine = Messages.newLine;
		final String tab = "\t";

		FileDialog fd;
		try {
			fd = new FileDialog(parent, "Export I/O Table", java.awt.FileDialog.SAVE);
		} catch (Exception ex) {
			System.out.println(ex);
			return false;
		}
		try {
			fd.setFile("*.txt");
			fd.setDirectory("");
			fd.setVisible(true);

			String filename;
			filename = fd.getFile();

			if (filename == null) { // The operation was canceled.
				return false;
			} else {// Append ".txt" if necessary.
				if (filename.indexOf(".") == -1) {
					filename = filename + ".txt";
					fd.setFile(filename);
				}
			}

			PrintWriter out;
			try {
				// Export data to disk
				out = (new PrintWriter(new OutputStreamWriter(new FileOutputStream(fd.getDirectory() + fd.getFile()),
						"UTF-16")));
				out.println("I/O#" + tab + Messages.typeNames[0] + tab + Messages.typeNames[1] + tab
						+ Messages.typeNames[2] + tab + Messages.typeNames[2] + "+256" + tab + Messages.typeNames[3]
						+ tab + "S.V." + tab + Messages.typeNames[4] + tab + "S.V." + tab);
				for (int row = 0; row < parseOrOne(endField.getText().trim()); row++) {
					out.print(String.valueOf(row + 1) + tab);
					// place label first then size
					// of field

					if (row < TL50.labelLookup.inputsTable.labels.length)
						out.print(TL50.labelLookup.inputsTable.labels[row]);
					out.print(tab);
					if (row < TL50.labelLookup.outputsTable.labels.length)
						out.print(TL50.labelLookup.outputsTable.labels[row]);
					out.print(tab);
					if (row < TL50.labelLookup.relaysTable.labels.length)
						out.print(TL50.labelLookup.relaysTable.labels[row]);
					out.print(tab);
					// The second relay column lists relay row + 256, so line 1 shows relays 1 and
					// 257.
					if (row + 256 < TL50.labelLookup.relaysTable.labels.length)
						out.print(TL50.labelLookup.relaysTable.labels[row + 256]);
					out.print(tab);
					short setValue;
					if (row < TL50.labelLookup.timersTable.labels.length) {
						setValue = TL50.labelLookup.timersTable.numbers[row];
						out.print(TL50.labelLookup.timersTable.labels[row] + tab);
						// A set value of zero or less leaves the S.V. cell empty.
						if (setValue > 0) {
							out.print(String.valueOf(setValue));
						}
						out.print(tab);
					} else {
						out.print(tab + tab);
					}
					if (row < TL50.labelLookup.countersTable.labels.length) {
						setValue = TL50.labelLookup.countersTable.numbers[row];
						out.print(TL50.labelLookup.countersTable.labels[row] + tab);
						if (setValue > 0) {
							out.print(String.valueOf(setValue));
						}
						out.print(tab);
					} else {
						out.print(tab + tab);
					}
					out.print("\n");
				}
				out.close();
				return true;
			} catch (IOException e) {
				System.err.println(e);
				return false;
			}
		} catch (final SecurityException e) {
			return false;
		}
	}

	/**
	 * Draws a contact in a 60 px by 28 px grid cell with its origin at (18, 26). Code 0 is a plain
	 * contact, 1 has a slash, 2 is a plain wire, and 3 has a red marker. Nothing is drawn while
	 * printing is true, but callers still advance the position.
	 */
	private void drawElement(int code, char[] name) {
		ResultHolder itemHolder = new ResultHolder();
		String elName = String.valueOf(name).trim();
		Point pos; // current drawing position

		String wireNumber = this.blank;
		parent.editor.evaluateContact(elName, itemHolder);
		if (itemHolder.code != '\0') { // we have a real wire number reference
			if (!parent.editor.showNumbers) {
				wireNumber = this.blank;
			} else {
				// convert base 0 to base 1
				wireNumber = String.valueOf(itemHolder.code) + String.valueOf(itemHolder.length + 1);
			}
		}

		String wireNumberText = wireNumber;

		if (!this.printing) {
			Graphics2D g = this.graphics;

			g.setPaint(Colors.blackText);
			pos = new Point();

			elName = String.valueOf(name).trim();

			// Calc position of the name above the element
			pos.x = 18 + this.column * 60;
			pos.y = 26 + this.row * 28 + 16;

			// Write name
			g.setFont(this.cellFont);
			int nameWidth = g.getFontMetrics().stringWidth(elName);
			int centering;
			// Names 60 px or wider switch to the smaller font before centering.
			if (nameWidth < 60) {
				centering = (60 - nameWidth) / 2;
			} else {
				g.setFont(this.smallCellFont);
				int nameWidth2 = g.getFontMetrics().stringWidth(elName);
				centering = (60 - nameWidth2) / 2;
			}
			g.drawString(elName, pos.x + centering, pos.y);
			g.setFont(this.cellFont);

			// Draw connector to next element
			pos.x = 18 + this.column * 60;
			pos.y = 26 + this.row * 28 + 28 - 3;
			g.drawLine(pos.x, pos.y, pos.x + 30 - 4, pos.y);
			pos.x += 26;

			if (code == 2) { // draw a line instead of a contact
				g.drawLine(pos.x, pos.y, pos.x + 6, pos.y);
				pos.x += 6;
			} else {
				// Add Wire number label to start of contact
				if (wireNumberText != this.blank) {
					g.setColor(Colors.selectBlue);
					g.setFont(this.noteFont);
					g.drawString(wireNumberText, pos.x + 12, pos.y - 1);
					g.setColor(Colors.black);
					g.setFont(this.cellFont);
				}
				pos.y -= 6; // move up to draw a vertical line

				g.drawLine(pos.x, pos.y, pos.x, pos.y + 12);
				pos.x += 8;

				g.drawLine(pos.x, pos.y, pos.x, pos.y + 12);

				if (code == 1) {
					g.drawLine(pos.x - 10, pos.y + 12, pos.x + 5, pos.y);
				} else if (code == 3) {
					int page[] = new int[3];
					int line[] = new int[3];
					page[0] = pos.x - 8;
					line[0] = pos.y + 7;

					page[1] = pos.x;
					line[1] = pos.y + 7;

					page[2] = pos.x - 4;
					line[2] = pos.y - 2;
					g.setColor(Color.red);
					g.fillPolygon(page, line, 3);
					g.drawLine(pos.x - 4, pos.y + 11, pos.x - 4, pos.y);
					g.setColor(Colors.blackText);
				}
				pos.y += 6; // restore after vertical line
			}

			// and end connector line
			g.drawLine(pos.x, pos.y, pos.x + 30 - 3, pos.y);
		}
	}

	/**
	 * Lays out one expression at the cursor, where '*' chains elements across a row, '+' opens a
	 * parallel branch on a lower row, and parentheses nest. It returns the expression's width
	 * minus one, because each caller has already counted the nested group as one column. For "A*B"
	 * it returns 1. It returns 0 at the end of the source or when a ')' is missing. pTarget is
	 * raised to one past the lowest row used, so the caller's next branch starts below this one.
	 */
	private int parseExpression(IntHolder pTarget) {
		int expressionColumns; // total columns in this expression
		int subExpressionIndex;
		char[] emptyName;
		emptyName = new char[2];
		emptyName[0] = 0; // pointer to empty string
		expressionColumns = 1;
		subExpressionIndex = 1;

		int[] loadWidth = new int[50]; // this entry gives width for next load
		int[] startRows = new int[50]; // each rung for this load starts on this
										// row within expression
		int[] loadCols = new int[50];
		// Tracks one past the lowest row reached by this expression and by nested ones. Each new
		// '+' branch is placed at or below it so branches never overlap.
		IntHolder localStart = new IntHolder(this.row + 1); // save our expression
															// start row + 1

		// clear sub expression vars as we use them
		for (int x = 0; x < 50; x++) {
			loadWidth[x] = 1;
			loadCols[x] = 1;
		}

		// This character marks the end of the source line.
		if (source[this.cursor.value] == 0) {
			return 0;
		}

		if (source[this.cursor.value] == '(') { // if open paren
			skipBlanks(cursor); // before expression
			int maxSub = parseExpression(localStart);
			loadCols[1] += maxSub;
			if (source[cursor.value] != ')') {
				return 0;
			}
			skipBlanks(cursor); // past close paren
		} else {
			parseToken();
		}

		while (source[cursor.value] == '*') { // Count all the AND conditions in one
												// rung
			loadCols[1]++;
			skipBlanks(cursor);
			if (source[cursor.value] == '(') { // if open paren
				skipBlanks(cursor); // before expression
				loadCols[1] += parseExpression(localStart);
				if (source[cursor.value] != ')') { // must be close paren
					return 0;
				}
				skipBlanks(cursor); // past close paren
			} else {
				parseToken();
			}
		}
		if (expressionColumns < loadCols[1]) // find longest row
		{
			expressionColumns = loadCols[1];
		}

		while (source[cursor.value] == '+') {
			// record data on current load
			skipBlanks(cursor);

			// Ok, stitch in line back to first row, and a new level.
			// This loop should execute once for each level.
			for (int i = loadCols[subExpressionIndex]; i > 0; i--) {
				retreatColumn();
			}

			// Connect new load row to primary feeder row
			startRows[subExpressionIndex] = this.row;
			// This is the number of rows between the branch start and the first free row. For
			// "A+B" it is 1, so only the final drawRungDown below runs.
			loadWidth[subExpressionIndex] = localStart.value - startRows[subExpressionIndex]; // rows
																								// in
																								// load

			// this loop should execute until we either return to the
			// primary row at this nesting level, or get to the bottom.
			for (int i = loadWidth[subExpressionIndex]; i > 1; i--) {
				drawRungDown();
				advanceRow();
			}
			// connect the bottom of the feed to the new load row
			drawRungDown();
			advanceRow();

			if (localStart.value < (this.row + 1)) {
				localStart.value = this.row + 1;
			}

			subExpressionIndex++;

			if (source[cursor.value] == '(') { // if open paren
				skipBlanks(cursor); // before expression
				int maxSub = parseExpression(localStart);
				loadCols[subExpressionIndex] += maxSub;
				if (source[cursor.value] != ')') { // must be close paren
					return 0;
				}
				skipBlanks(cursor);
			} else {
				parseToken();
			}

			while (source[cursor.value] == '*') { // AND in another load in the same
													// row
				loadCols[subExpressionIndex]++;
				skipBlanks(cursor);

				if (source[cursor.value] == '(') { // if open paren
					skipBlanks(cursor); // before expression
					loadCols[subExpressionIndex] += parseExpression(localStart);
					if (source[cursor.value] != ')') { // must be close paren
						return 0;
					}
					skipBlanks(cursor);
				} else {
					parseToken();
				}
			}

			// Adjust expression width for subload
			if (expressionColumns < loadCols[subExpressionIndex]) {
				expressionColumns = loadCols[subExpressionIndex];
			}
		}

		if (pTarget.value < localStart.value) {
			pTarget.value = localStart.value;
		}

		// Pull in wires from the parallel branches to connection point of first
		// branch
		// Subexpression index is level of last parallel branch
		int row1;
		for (row1 = subExpressionIndex; row1 > 1; row1--) { // this should
															// go until
															// we get to
															// the first
															// parallel
															// branch
			// pad out the branch to the full expression width
			for (int i = expressionColumns - loadCols[row1]; i > 0; i--) {
				drawElement(2, emptyName);
				advanceColumn();
			}
			drawRungUp(); // back up. This rung terminates this row.
			retreatRow(); // move to the last active row in the line
			// draw rung back up to the lowest visible rung at
			// this level
			for (int i = loadWidth[row1 - 1]; i > 1; i--) {
				retreatRow();
				drawRungDown();
			}
			// move back over the padding of the previous branch
			for (int i = expressionColumns - loadCols[row1 - 1]; i > 0; i--) {
				retreatColumn();
			}
		}

		for (int i = expressionColumns - loadCols[row1]; i > 0; i--) { // finally
																		// pad
																		// out
																		// the
																		// first
																		// branch
			drawElement(2, emptyName);
			advanceColumn();
		}

		// Subtracts one because the caller counts the opening element itself.
		return expressionColumns - 1;
	}

	/**
	 * Always advances at least one character before skipping whitespace, so it also steps past the
	 * current operator or parenthesis. It stops at the 0 end mark, which is not blank.
	 */
	private void skipBlanks(IntHolder pTarget) {
		do {
			pTarget.value++;
		} while (source[pTarget.value] == ' ' || source[pTarget.value] == '\t' || source[pTarget.value] == '\n');
	}

	/**
	 * Draws one element named by label characters at the cursor and moves one column right. A
	 * leading '/' draws code 1, a slash through the contact. A leading '^' draws code 3, a red
	 * marker. Names are cut at 20 characters and zero-padded.
	 */
	private int parseToken() {
		int x = 0;
		char[] chars = new char[20];

		if (source[cursor.value] == '\0') {
			return 0;
		}
		// Test for NOT symbol; translate into additional
		// argument on drawElement();
		else if (source[cursor.value] == '/') {
			skipBlanks(cursor);
			while (isTokenChar(source[cursor.value]) && x < chars.length) {
				chars[x++] = source[cursor.value++];
			}
			while (x < chars.length) {
				chars[x++] = 0;
			}
			drawElement(1, chars);
		} else if (source[cursor.value] == '^') {
			skipBlanks(cursor);
			while (isTokenChar(source[cursor.value]) && x < chars.length) {
				chars[x++] = source[cursor.value++];
			}
			while (x < chars.length) {
				chars[x++] = 0;
			}
			drawElement(3, chars);
		}

		else {
			while (isTokenChar(source[cursor.value]) && x < chars.length) {
				chars[x++] = source[cursor.value++];
			}
			while (x < chars.length) {
				chars[x++] = 0;
			}
			drawElement(0, chars);
		}

		advanceColumn();
		return 1;
	}

	private boolean isTokenChar(char c) {
		boolean ok = TL50.labelLookup.isLabelChar(c) || c == '_' || c == '.';
		return ok || c == '/' || c == ':' || c == '.' || c == '#';
	}

	/**
	 * Stops at column 14 but still records the rightmost column reached in maxColumn.
	 */
	private void advanceColumn() {
		if (column < 14) // do not write beyond last column
		{
			column++;
		}

		if (maxColumn < column) { // keep track of rightmost column used
			maxColumn = column;
		}
	}

	private void retreatColumn() {
		if (column > 0) {
			column--; // do not go before first column
		}
	}

	private void retreatRow() {
		if (row > 0) {
			row--; // do not go before first row
		}
	}

	/**
	 * There is no upper bound here, only a record of the lowest row in maxRow.
	 */
	private void advanceRow() {
		this.row++;
		if (maxRow < this.row) {
			maxRow = this.row;
		}
	}

	private void drawRungDown() {
		if (printing) {
			return;
		}

		Graphics2D g = this.graphics;
		Point pos = new Point();
		pos.x = (18 + column * 60);
		pos.y = (26 + row * 28 + 28 - 2);
		g.drawLine(pos.x, pos.y, pos.x, pos.y + 28);
	}

	private void drawRungUp() {
		if (printing) {
			return;
		}

		Graphics2D g = this.graphics;
		Point pos = new Point();
		pos.x = (18 + column * 60);
		pos.y = (26 + (row * 28 + 28 - 3));
		g.drawLine(pos.x, pos.y, pos.x, pos.y - 28);
	}

	/**
	 * Draws the rung in source, which holds an optional coil part ("[%x]coil[|coil...]=") followed
	 * by the condition expression, ending with a 0 mark. Empty lines and '$' comment rungs set
	 * maxColumn to 0 or 10 and return early. It always returns 1 and resets column to 0.
	 */
	final int layoutCurrent() {
		IntHolder pExprCount = new IntHolder(1);
		int addr;
		char[] name = new char[20];

		this.hasError = false;

		int widthUsed = 0;
		this.cursor.value = 0;

		if (maxRow < this.row) {
			maxRow = this.row;
		}

		if (source[0] == 0) // end mark, this is an empty source line
		{
			maxColumn = 0;
			return 1;
		}

		if (source[0] == '$') { // comment rungs have a special format
			drawCommentRung(); // draw with wordwrap
			maxColumn = 10;
			return 1;
		}

		maxColumn = 0;

		// A '=' or '|' after the leading label means a coil part is present, so the cursor is
		// moved past '=' to the expression.
		if (peekChar(cursor.value) == '=' || peekChar(cursor.value) == '|') {
			while (source[cursor.value] != '=') {
				cursor.value++;
			}
			cursor.value++;
		}

		// A value of 0 means the expression starts the line, so there is no coil to draw.
		addr = cursor.value;

		parseExpression(pExprCount);

		// a coil is only drawn when the line has an output part before '='
		if (addr != 0) {
			// the coil name starts the line, after an optional %x function code
			if (source[0] == '%') {
				this.cursor.value = 2;
			} else {
				this.cursor.value = 0;
			}

			int x = 0;
			while (isTokenChar(source[this.cursor.value]) && x < name.length) {
				name[x++] = source[this.cursor.value++];
			}
			while (x < name.length) {
				name[x++] = 0;
			}

			if (source[0] == '%') {
				drawLabeledElement(decodeNibble(source[1]), name);
			} else {
				drawLabeledElement(255, name);
			}

			// parallel coils follow, separated by '|'
			while (source[this.cursor.value] == '|') {
				int code = 255;
				this.cursor.value++;

				if (source[this.cursor.value] == '%') { // Parallel coil with a special
														// function?
					code = decodeNibble(source[this.cursor.value + 1]);
					this.cursor.value += 2;
				}

				int i = 0;
				while (isTokenChar(source[this.cursor.value]) && i < name.length) {
					name[i++] = source[this.cursor.value++];
				}
				while (i < name.length) {
					name[i++] = 0;
				}

				// Each parallel coil goes one row lower and is wired up to the coil above it.
				this.row++;
				drawLabeledElement(code, name);
				drawRungUp();
			}

			// Steps past the '=' that ends the coil list.
			this.cursor.value++;
		}

		if (maxRow < this.row) {
			maxRow = this.row;
		}
		column = 0;
		return 1;
	}

	/**
	 * Draws a coil after padding with wire elements up to minColumns, so all coils line up at
	 * column 12 and maxColumn grows with each pad.
	 */
	private void drawLabeledElement(int code, char[] name) {
		IntHolder pColumn = new IntHolder(0);
		String coilLabel;
		char[] emptyName;
		emptyName = new char[2];
		emptyName[0] = 0; // pointer to empty string

		ResultHolder resultHolder = new ResultHolder();

		if (printing) {
			return;
		}

		// make sure coil lines up with other elements
		while (column < minColumns) {
			drawElement(2, emptyName);
			column++; // move forward one column, one spot closer to where the
						// coil is to go.
			maxColumn++;
		}

		Graphics2D g = this.graphics;

		Point pos = new Point();

		pos.x = 18 + column * 60;
		pos.y = 26 + row * 28 + 28 - 3;
		g.drawLine(pos.x, pos.y, pos.x + 30, pos.y); // edge

		// Print label value on top of the horizontal line

		coilLabel = this.blank;
		boolean assigningHex;

		// Get coil function number from coil name
		this.parent.labelLookup.findLabel(String.valueOf(name), resultHolder);

		// Code 255 means there is no '%' function code, so the label comes from the coil name's
		// label type: 't', 'c', 'r' or output.
		if (code == 255) { // match coil type to coil label name for simplicity
			this.parent.labelLookup.findLabel(String.valueOf(name), resultHolder);

			switch (resultHolder.code) {
			case 't':
				coilLabel = "(TIM)";
				break;
			case 'c':
				coilLabel = "(CTR)";
				break;
			case 'r':
				coilLabel = "(RLY)";
				break;
			default:
				coilLabel = "(OUT)";
				break;
			}
		} else if (code == 13) {
			assigningHex = this.parent.retryCount == 0;
			if (assigningHex) {
				coilLabel = "[LdHex]";
			} else {
				coilLabel = "{CusFn}";
			}
		} else if (code == 14) {
			coilLabel = "{dCusF}";
		}
		// Write the instruction name instead of index number.
		else {
			coilLabel = "[" + this.instructionNames[code] + "]";
		}

		if (coilLabel.equalsIgnoreCase("{CusFn}")) {
			g.setColor(Color.red);
		} // make label red for user function

		g.drawString(coilLabel, pos.x + 30, pos.y + 3); // coil label (i.e.
														// instruction type)

		int wireNo = 0;

		// Print the element number on top
		if (!coilLabel.equals("{dCusF}") && !coilLabel.equals("{CusFn}")) {
			wireNo = resultHolder.length;
			coilLabel = resultHolder.code + String.valueOf(wireNo + 1);

			// Print the wire number of the coil
			if (this.parent.editor.showNumbers && wireNo != -1) {
				g.setFont(noteFont);
				g.setColor(Color.blue);
				// Shifts left 8 px per character so the number ends near the coil edge. For "R12"
				// the shift is 24 px.
				g.drawString(coilLabel, pos.x + 30 - (coilLabel.length() << 3), pos.y - 2); // compensate
																							// for
																							// length
																							// of
																							// string
			}
		}
		// Put the user function number here
		else {
			int funcNumber = resultHolder.length;
			coilLabel = "";
			// With no function label, the name is shown without a "Fn_#" prefix. Names of four
			// characters or fewer show "?".
			if (funcNumber == -1) { // No Function label
				coilLabel = String.valueOf(name);
				coilLabel = coilLabel.trim();
				int size = coilLabel.length();
				if (size > 4) {
					if (coilLabel.substring(0, 4).equals("Fn_#")) {
						coilLabel = coilLabel.substring(4);
					}
				} else {
					coilLabel = "?";
				}
			} else { // EL Function label
				coilLabel = String.valueOf(funcNumber + 1);
			}

			if (this.parent.editor.showNumbers) {
				g.setColor(Color.blue);
				g.drawString(coilLabel, pos.x + 30 - (coilLabel.length() << 3), pos.y - 1);
				g.setColor(Color.black);
			}

			g.drawLine(pos.x, pos.y, pos.x + 30, pos.y);
		}

		g.setColor(Colors.blackText);

		// Print the name
		pos.x = 18 + column * 60 + 16;
		pos.y = 26 + row * 28 + 16;

		// Print Name of Coil

		String resultString = String.valueOf(name).trim();
		g.setFont(this.cellFont);
		int stringSize = g.getFontMetrics().stringWidth(resultString);
		int nameOffset;
		if (stringSize < 60) {
			// try standard font
			nameOffset = (60 - stringSize) / 2;
		} else {
			// must use smaller font
			g.setFont(this.smallCellFont);
			int smallSize = g.getFontMetrics().stringWidth(resultString);
			nameOffset = (60 - smallSize) / 2;
		}

		g.drawString(resultString, pos.x + nameOffset, pos.y);
		g.setFont(this.cellFont);

	}

	// Returns the first character after the leading label,
	// skipping over % escape sequences.
	private char peekChar(int pos) {
		int relPos = 0;

		for (;;) {
			// skip over escape sequences
			if (source[pos + relPos] == '%') {
				relPos += 2;
			}
			if (isTokenChar(source[pos + relPos])) {
				relPos++;
			} else {
				return source[pos + relPos];
			}
		}
	}

	/**
	 * Maps a function-code character to an index: digits give their value and letters start at 3,
	 * so '7' gives 7, 'A' gives 3 and 'K' gives 13. Results 0 to 12 index instructionNames, while
	 * 13 and 14 are handled separately by drawLabeledElement.
	 */
	private static int decodeNibble(char c) {
		if (c < 'A')
			return c - '0';
		else
			return c + 3 - 'A';
	}

	/**
	 * Draws a '$' comment rung starting after the '$'. Lines break at the 0 end mark, at '\n', or
	 * at a character whose low byte is 0xFE. Each text line is 14 px, half a 28 px row.
	 */
	private final void drawCommentRung() {
		// Print text to drawContext
		Graphics2D g = this.graphics;

		if (!this.printing) {
			g.setFont(this.commentFont);
			g.setColor(Colors.darkGreen);
		}

		Point pos = new Point();
		int br = 1;
		int lineStart = 1;
		int lineCount = 0;
		pos.x = 38;
		pos.y = 26 + (this.row + 1) * 28;

		String comment;
		while (true) {
			// Break the string into a sequence of strings, each terminated
			// by the end of the text, an end of line, or a forced line-break
			// special sequence
			if (this.source[br] == 0 || this.source[br] == '\n' || ((this.source[br] & 0xff) == 0xfe)) {
				comment = String.valueOf(this.source, lineStart, br - lineStart);
				comment = this.parent.editor.expandTabs(comment);

				lineStart = br + 1;

				if (!this.printing) {
					g.drawString(comment, pos.x, pos.y);
				}
				pos.y += 14;
				lineCount++;
			}
			if (this.source[br] == 0) {
				break;
			}
			br++;
		}

		// Five lines give 70 / 28 - 1 = 1 extra row, while one or two lines add none.
		int rows = lineCount * 14 / 28 - 1;

		if (rows > 0) {
			this.row += rows;
		}
		// This assigns row directly instead of taking the larger of the two values.
		maxRow = this.row;
		if (!this.printing) {
			g.setColor(Colors.black); // turn off comment text
		}
	}

	// ================================
	// accessor wrapper functions.
	// ================================

	static JButton setOkButton(DataDialog dialog, JButton b) {
		return dialog.okButton = b;
	}

	static JButton getOkButton(DataDialog dialog) {
		return dialog.okButton;
	}

	static JButton setCancelButton(DataDialog dialog, JButton b) {
		return dialog.cancelButton = b;
	}

	static JButton getCancelButton(DataDialog dialog) {
		return dialog.cancelButton;
	}

	static JButton setBrowseButton(DataDialog dialog, JButton b) {
		return dialog.browseButton = b;
	}

	static JButton getBrowseButton(DataDialog dialog) {
		return dialog.browseButton;
	}

	static JButton setCloseButton(DataDialog dialog, JButton b) {
		return dialog.closeButton = b;
	}

	static JButton getCloseButton(DataDialog dialog) {
		return dialog.closeButton;
	}

	static Choice setChoiceBox(DataDialog dialog, Choice c) {
		return dialog.choiceBox = c;
	}

	static Choice getChoiceBox(DataDialog dialog) {
		return dialog.choiceBox;
	}

	static JLabel setStatusLabel(DataDialog dialog, JLabel l) {
		return dialog.statusLabel = l;
	}

	static JLabel getStatusLabel(DataDialog dialog) {
		return dialog.statusLabel;
	}

	static TextField setRangeField(DataDialog dialog, TextField t) {
		return dialog.rangeField = t;
	}

	static TextField getRangeField(DataDialog dialog) {
		return dialog.rangeField;
	}

	static TextField setStartField(DataDialog dialog, TextField t) {
		return dialog.startField = t;
	}

	static TextField getStartField(DataDialog dialog) {
		return dialog.startField;
	}

	static PageFormat setPageFormat(DataDialog dialog, PageFormat p) {
		return dialog.pageFormat = p;
	}

	static PageFormat getPageFormat(DataDialog dialog) {
		return dialog.pageFormat;
	}
}

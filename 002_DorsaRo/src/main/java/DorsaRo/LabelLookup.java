/*
 * Keeps seven RowListPane label tables (inputs, outputs, relays, timers, counters, custom
 * functions, special bits) and shows one at a time, with a Choice, a header and arrow canvas, and
 * a floating edit field laid out by hand and scaled from the font size offset. Each label is
 * stored with a short hash of its upper-cased text, and findLabel and isLabelUnique compare that
 * hash before equalsIgnoreCase. A tab group is an array of table indices: currentTab is the shown
 * table, and tabIndex is its position within currentTabs, so each tab switch must update both.
 * setTabGroup and openCustomFunctions switch to a modal pale-yellow mode with active false, and
 * restoreNormal returns to the normal non-modal tabs.
 */
package DorsaRo;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;

/**
 * Dialog holding the label tables for inputs, outputs, relays, timers,
 * counters, custom functions and special bits, with lookup of labels
 * by name.
 */

public final class LabelLookup extends Dialog {

	TL50 frame;

	public boolean editing = false;
	public int  selectedRow;
	public String selectedValue;

	private FieldFocusMouseListener mouseHandler = new FieldFocusMouseListener(this);
	
	/**
	*  True while the dialog is shown in its normal, non-modal mode.
	*/	
	private boolean active = true;
	private boolean dirty = false;

	/**
	 * Maximum label length accepted in chooseItem, which reads it through TL50.labelLookup rather
	 * than this instance.
	 */
	int rowCount = 0x10;

	/**
	 * Each group lists the table indices that nextTab, previousTab and setTabGroup cycle through;
	 * only group0Tabs and group4Tabs include the special bits table 6.
	 */
	private int normalTabs[] = {0,1,2,3,4,5};
	private int group0Tabs[] = {0,1,2,3,4,6};
	private int group1Tabs[] = {1,2,3,4};
	private int group2Tabs[] = {1,2};
	private int group3Tabs[] = {4};
	private int customTabs[] = {5};
	private int group4Tabs[] = {0,1,2,3,4,5,6};

	/**
	 * The active group; tabIndex must stay below its length, and the methods that replace it reset
	 * tabIndex to 0 when it would not.
	 */
	private int currentTabs[] = normalTabs;
	private int tabIndex;

	private IndexSelectDialog pickerDialog;
	
	/**
	 * Indices 0 to 5 match typeCodes and the tabNames entries, and index 6 is the special bits
	 * table.
	 */
	public RowListPane[] tables = new RowListPane[7];

	TextField editField = new TextField();

	private String[] tabNames = new String[7];
	public int currentTab = 0;

	private EntryKeyListener keyHandler = new EntryKeyListener(this);

	Choice tabChoice = new Choice();
    
    /**
     * With a font size offset of 2, rowHeight is 16 and scale is 110, so a scaled length of 45
     * becomes (45 * 110) / 100 = 49 pixels.
     */
    int rowHeight = 14 +  Messages.fontSizeOffset;
    int labelHeight = rowHeight - 1;
    int baseWidth = 120;
    int scale = 100 + (5 * Messages.fontSizeOffset);

	Color bgColor = Colors.lightBlue2;
	
	private HeaderCanvas headerLabel = new HeaderCanvas(this);

	Font editFont = new Font(Messages.entryFontName, Font.PLAIN, rowHeight - 2);
	Font labelFont = new Font(Messages.labelFontName, Font.PLAIN, 11);
	Font boldLabelFont = new Font(Messages.labelFontName, Font.BOLD, 11);

	RowListPane inputsTable;
	RowListPane outputsTable;
	RowListPane relaysTable;
	RowListPane timersTable;
	RowListPane countersTable;

	/**
	 * Twelve entries; they set the row count and labels of table 6, and chooseItem returns the
	 * matching shortTabLabels entry by row.
	 */
	private String[] fullTabLabels = {"SeqN:x", "Normally ON", "1st.Scan", "0.01s Clock", "0.02s Clock", "0.05s Clock", "0.1s Clock", "0.2s Clock", "0.5s Clock", "1.0s Clock", "1 min Clock", "RTC Error"};
	private String[] shortTabLabels = {Messages.blankText, "Norm.On", "1st.Scan", "Clk:.01s", "Clk:.02s", "Clk:.05s", "Clk:0.1s", "Clk:0.2s", "Clk:0.5s", "Clk:1.0s", "Clk:1min", "RTC.Err"};

	private ArrowCanvas arrowCanvas;

	private boolean notified = false;

	int tableTop;

	/**
	 * A value of -1 means no width has been recorded yet, so the first repaint skips the
	 * width-delta adjustment.
	 */
	private int lastWidth = -1;

	private String titleText = Messages.lookupTitle;

	/**
	 * Indexed by table number 0 to 5 in findLabel; table 6 has no type code.
	 */
	private char[] typeCodes = {'i', 'o', 'r', 't', 'c', 'f'};
	
	/**
	 *  Creates the label lookup dialog for the given frame.
	 */
	public LabelLookup(TL50 frame) {
	
		super(frame);  

		this.frame = frame;

		setModal(true);

		// Row capacities are 256, 256, 512, 128, 256 and 256 for tables 0 to 5.
		tables[0] = inputsTable    = new RowListPane(this, (short) 0x100);
		tables[1] = outputsTable   = new RowListPane(this, (short) 0x100);
		tables[2] = relaysTable    = new RowListPane(this, (short) 0x200);
		tables[3] = timersTable    = new RowListPane(this, (short) 0x80);
		tables[4] = countersTable  = new RowListPane(this, (short) 0x100);
		tables[5] = new RowListPane(this, (short) 0x100);

		tables[6] = new RowListPane(this, (short) fullTabLabels.length);

		for (int row = 0; row < fullTabLabels.length; row++) {
			tables[6].labels[row] = fullTabLabels[row];
		}
                           

		tables[3].showNumbers = true;
		tables[4].showNumbers = true;

		// Table 6 holds fixed labels from fullTabLabels and is marked not enabled.
		tables[6].enabled = false;

		tabNames[0] = "Inputs";
		tabNames[1] = "Outputs";
		tabNames[2] = "Relays";
		tabNames[3] = "Timers";
		tabNames[4] = "Counters";
		tabNames[5] = "Cust Func";
		tabNames[6] = "Special Bits";

		setLayout(null);
		this.setBackground(bgColor);
		this.setForeground(Colors.blackText);

		// This size excludes the window insets; addNotify adds them once the peer exists.
		setSize(202, 80 + (20 * rowHeight) );

		headerLabel.setFont(editFont);
		headerLabel.setBounds(0, (24 * scale)/100, baseWidth + (96 * scale)/100, (20 * scale)/100);
		headerLabel.addMouseListener(mouseHandler);

		add(headerLabel);

		add(tabChoice);

		for (int i=0; i < tabNames.length; i++) {

			tabChoice.addItem(Messages.choicePrefix + tabNames[i]);
		}

		// Any IllegalArgumentException from selecting the first item is ignored.
		try {

			tabChoice.select(0);
		}

		catch (IllegalArgumentException e2) { }

		tabChoice.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tabChoice.setBackground(Color.white);
		tabChoice.setFont(new Font(Messages.labelFontName, Font.BOLD, 12 + Messages.fontSizeOffset));
		tabChoice.setBounds(22, 2, baseWidth + (12 * scale) / 100, (26 * scale) / 100);
		
		arrowCanvas = new ArrowCanvas(this);
		arrowCanvas.setBounds(0, 2, baseWidth + (45 * scale) / 100, (22 * scale) / 100);
		arrowCanvas.addMouseListener(mouseHandler);
		add(arrowCanvas);

		add(editField);

		editField.addKeyListener(keyHandler);

		editField.setBounds((33 * scale) / 100, (50 * scale) / 100, baseWidth - (6 * scale) / 100, rowHeight + (7 * scale) / 100);
		editField.setVisible(false);
		editField.setFont(editFont);
		editField.setColumns(16);

		for (int i = 0; i < tables.length; i++) {
		
			add(tables[i]);
		}

		tables[0].setVisible(true);

		repaint();

		setTitle(Messages.lookupTitle);

		addWindowListener(new WindowCloseHandler(this));

		ItemChangeListener itemListener = new ItemChangeListener(this);

		tabChoice.addItemListener(itemListener);
		
		addComponentListener(new ResizeHandler(this));

		// Key presses on the dialog itself go to table 0's key listener, whichever tab is shown.
		addKeyListener(tables[0].keyListener);

	}

    /**
	 *  Adds the window insets to the dialog size and to the component
	 *  positions, only the first time the peer is created.
	 */

	public final void addNotify() {
	
		// The size is read before the peer is created, because the insets are only known
		// afterwards.
		Dimension dim = getSize();
		super.addNotify();

		// The notified flag makes the inset adjustment happen once, so a second addNotify does not
		// grow the dialog or shift components again.
		if (notified) return;

		Insets ins = getInsets();

		setSize(ins.left + ins.right +dim.width, ins.top + ins.bottom + dim.height);
		Component components[] = getComponents();

		for (int i = 0; i < components.length; i++) {
		
			Point location;
			(location = components[i].getLocation()).translate(ins.left, ins.top);
			components[i].setLocation(location);
		}

		notified = true;
	}

	public final void refreshTables() {

		// Clears tables 0 to 5; the special bits table keeps its fixed labels.
		for(int i = 0; i < 6; i++) {

			if (i == 6);

			else {

				tables[i].clearRows();
			}
		}
	}	

	/**
	 * The label must be non-null; its hash is computed exactly as findLabel computes it, so the
	 * entry can be found by name.
	 */
	public final void setEntry(int tab, int row, String label, int number) {

		tables[tab].labels[row] = label;
		tables[tab].values[row] = (short) label.toUpperCase().hashCode();
		tables[tab].numbers[row] = (short) number;
	}

	/**
	 *  Shows or hides the dialog, then shows the current table and
	 *  gives its rows the focus.
	 */
	public final void setVisible(boolean flag) {

		super.setVisible(flag);

		tables[currentTab].setVisible(true);

		tables[currentTab].rowCanvas.requestFocus();
	}

	/**
	 * Also performs layout. A change in window width since the last call is added to baseWidth,
	 * which is clamped to between 120% and 160% of scale; at scale 100, widening the window by 60
	 * from a baseWidth of 120 gives 180, which is clamped to 160.
	 */
	public final void repaint() {

		Insets ins = getInsets();

		Rectangle bounds = getBounds();

		if (lastWidth > 0) {

			int delta = bounds.width - lastWidth;

			baseWidth += delta;

			if (baseWidth > (160 * scale) / 100) {
			
				baseWidth = (160 * scale) / 100;
			}

			if (baseWidth < (120 * scale) / 100) {
			
				baseWidth = (120 * scale) / 100;
			}

			headerLabel.setSize(baseWidth + (96 * scale) / 100, (20 * scale) / 100);
			tabChoice.setSize(baseWidth, (26 * scale) / 100);
			arrowCanvas.setSize(baseWidth + (45 * scale) / 100, (22 * scale) / 100);

			headerLabel.repaint();
		}

		tableTop = ins.top + (45 * scale) / 100;

		for (int i = 0; i < tables.length; i++) {

			// Tables that show numbers (timers and counters) get an extra 120 scaled pixels for
			// the value column; the others get 50.
			if (tables[i].showNumbers)

				tables[i].setBounds(0, tableTop, baseWidth + (120 * scale)/100, getSize().height - ins.bottom - ins.top - 50);

			else 
				tables[i].setBounds(0, tableTop, baseWidth + (50 * scale)/100, getSize().height - ins.bottom - ins.top - 50);
		}
	
		setBounds(bounds.x, bounds.y, tables[currentTab].getSize().width + ins.left, bounds.height);

		// Records the new width so that the next repaint sees only the later change.
		lastWidth = getBounds().width; 

		tables[currentTab].rowCanvas.requestFocus();
	}

	/**
	 * Sets selectedValue for the caller. For the special bits tab, row 0 gives "sequencer_select"
	 * and other rows give the short label. For other tabs, an empty row first prompts for a new
	 * label and then, for numbered tables, for a value.
	 */
	final void chooseItem() {

		char[] array;
		editing = true;

		selectedRow = tables[currentTab].selectedRow;

		if (currentTab == 6) {

			if (selectedRow == 0) {

				selectedValue = "sequencer_select";
			}

			else selectedValue = shortTabLabels[selectedRow];
		}

		else {

			if (tables[currentTab].labels[selectedRow].equals("")) {

				InputDialog dialog = new InputDialog(frame, Messages.newLabelTitle, true);
				
				dialog.label.setText(tabNames[currentTab] + " #" + (selectedRow + 1));

				// Repeats until the dialog is dismissed or the text length is between 1 and
				// rowCount.
				while (true) {

					dialog.setVisible(true);

					if (dialog.dismissed) {
				
						break;
					}

					if (dialog.inputField.getText().length() > TL50.labelLookup.rowCount) {
				
						dialog.hintLabel.setText(Messages.labelTooLongText);
					}

					else if (dialog.inputField.getText().length() == 0) {
				
						dialog.hintLabel.setText("Invalid Label Name");
					}

					else {
				
						break;

					}

				}

				if (!dialog.dismissed) {

					array = dialog.inputField.getText().toCharArray();
					
					// Each character that is not a letter or digit becomes '_', so "my tag" is
					// stored as "my_tag".
					for(int row = 0; row < array.length; row++) {
				
						if (!isLabelChar(array[row])) array[row]='_';
					}

					dialog.inputField.setText(String.valueOf(array));

					// On a duplicate, selectedValue becomes "" and the method returns with editing
					// still true.
					if (!isLabelUnique(dialog.inputField.getText())) {

						selectedValue = "";
						return;
			    	}

					else { 

						tables[currentTab].labels[selectedRow] = dialog.inputField.getText();
						tables[currentTab].values[selectedRow] = (short) dialog.inputField.getText().toUpperCase().hashCode();

						if (currentTab == 5) {
			    
					    	// The new entry is inserted at selectedRow + 1, which pushes the old
					    	// entry to selectedRow + 2, where it is removed.
					    	frame.breakpoints.functionCombo.insertItemAt((String.valueOf(selectedRow + 1) + '-' + dialog.inputField.getText()), selectedRow + 1);
					    	frame.breakpoints.functionCombo.removeItemAt(selectedRow + 2);
					    	frame.breakpoints.functionsLoaded = false;
						}
					}
				}

				if (tables[currentTab].showNumbers) {

					dialog.setTitle(Messages.setValueTitle);
					dialog.setBackground(Color.yellow);
					dialog.hintLabel.setBackground(Color.yellow);
					dialog.label.setText(tables[currentTab].labels[selectedRow] + "-Set Value:");
					dialog.label.setBackground(Color.yellow);
					dialog.inputField.setText("");

					// Repeats with a beep until the text parses as an integer. The result is cast
					// to short, so 70000 is stored as 4464.
					setvalue: while(true) {

						dialog.setVisible(true);

						try {

							tables[currentTab].numbers[selectedRow] = (short) Integer.parseInt(dialog.inputField.getText());
						}

						catch(Exception e3) {

							Toolkit.getDefaultToolkit().beep();
							continue setvalue;
						}

						break setvalue;
					}
				}
			}

			// This is the row's label, which is still "" if naming was dismissed.
			selectedValue = tables[currentTab].labels[selectedRow];
		}
	}

	/**
	 * Applies titleText and bgColor to the dialog, the header and every table before showing and
	 * laying out.
	 */
	private void showPanel() {

		setTitle(titleText);
		setBackground(bgColor);
		headerLabel.setBackground(bgColor);

		for (int i = 0; i < tables.length; i++) {

			tables[i].setBackground(bgColor); 
			tables[i].rowCanvas.setBackground(bgColor); 
		}

		tables[currentTab].requestFocus();
		
		setVisible(true);

		repaint();
	}

	final void setTabGroup(int group) {

		// The dialog is hidden first, because a modality change takes effect only when a dialog is
		// shown again.
		if (isVisible()) setVisible(false);

		active = false;
		setModal(true);
		bgColor = Colors.paleYellow;
		setBackground(bgColor);

		// A group number outside 0 to 4 leaves currentTabs unchanged.
		if (group == 0) {
			
			currentTabs = group0Tabs;
        }

		else if (group == 1) {
			
			currentTabs = group1Tabs;
        }

		else if (group == 2) {
			
			currentTabs = group2Tabs;
        }

		else if (group == 3) {
			
			currentTabs = group3Tabs;
        }

		else if (group == 4) {
			
			currentTabs = group4Tabs;
        }

		if (tabIndex > currentTabs.length - 1) {
			
			tabIndex = 0;
        }

		// The current tab is kept if it belongs to the group; otherwise the first tab of the group
		// is shown. For example, group 3 while on Outputs switches to Counters.
		for (int idx = 0; idx < currentTabs.length; idx++) {

			if (currentTabs[idx] == currentTab) {

				selectTab(currentTabs[idx]);
				tabIndex = idx;
				showPanel();
				return;
			}
		}

		selectTab(currentTabs[0]);

		showPanel();
	}

	final void openCustomFunctions() {

		active = false;
		setModal(true);
		bgColor = Colors.paleYellow;

		setBackground(bgColor);

		currentTabs = customTabs;
		titleText = Messages.customFunctionTitle;
		tabIndex = 0; 
		selectTab(currentTabs[tabIndex]);

		showPanel();

		// showPanel shows a modal dialog, so setVisible blocks; the normal title is restored only
		// after the dialog closes.
		titleText = Messages.lookupTitle;

	}

	final void returnToMain() {

		// Leaving is refused with a beep while a value is being edited.
		if (editField.isVisible()) {
			
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		setVisible(false);
		TL50.editor.mainWindow.setVisible(true);
	}

	final void restoreNormal() {

		active = true;
		bgColor = Colors.lightBlue2;
		setModal(false);

		currentTabs = normalTabs;

		if (tabIndex > currentTabs.length - 1) {
			
			tabIndex = 0;
        }

		// If the tab at tabIndex is not the shown tab, the dialog falls back to the first normal
		// tab; for example, leaving special bits (6) shows Inputs.
		if (currentTabs[tabIndex] != currentTab) {
			
			selectTab(currentTabs[0]);
		}

		
		tables[currentTab].setBackground(bgColor);
		editing = false;
		showPanel();
		selectTab(currentTab);
	}

	/**
	 *  Shows a value edit field atop the current list cell.
	 *  Initializes the field from the number stored for the row.
	 *  Synchronizes display by translating the field for any vertical
	 *  scroll of the cell grid.
	 */
	public final void showEditField() {

		// The field is placed over the selected row, offset by the scroll position. For row 5,
		// rowHeight 14, scroll 28 and tableTop 70, it sits at y = 70 - 28 + 70 = 112.
		int position = tables[currentTab].getVAdjustable().getValue();
		int value;

		dirty = true;
		
		// A stored number of -1 shows as blank text.
		if ((value = tables[currentTab].numbers[tables[currentTab].selectedRow]) == -1) {

			editField.setText(Messages.blankText);
		}

		else {

			editField.setText(String.valueOf(value));
		}

		editField.setBounds(baseWidth + 28, tables[currentTab].selectedRow * rowHeight - position + tableTop,  (80 * scale) / 100, rowHeight + 7);
		editField.setVisible(true);
		frame.pendingChanges = true;
		editField.requestFocus();
	}
    
    /**
     *  Constructs and displays the picker list dialog.
     *  If the dialog has already been created, re-uses it.
     *  Presets the list to the first entry when it is created.
     */
	final void showPickerDialog() {

    	
		ListDialog picker;

		// The picker is built once, with two items and the first item selected, and then reused.
		if (pickerDialog == null) {

	     	pickerDialog = new IndexSelectDialog(this, frame, Messages.pickerTitle, true);

			pickerDialog.addItem(Messages.pickerFirstItem);
			pickerDialog.addItem(Messages.pickerSecondItem);
			pickerDialog.updateBounds();

			pickerDialog.list.setSelectedIndex(0);
	      	pickerDialog.setVisible(false);
		}

	    (picker = pickerDialog).repaint();
	    picker.show(); 
    }



	/**
	 *  True for characters that may be contained in label names.
	 */
	static boolean isLabelChar(char ch) {

		if (!Character.isLetterOrDigit(ch)) return false;
		return true;
	}

	/**
	 *  Marks the frame as having pending changes; the flag is ignored.
	 */
	public final void setDirty(boolean flag) {

		frame.pendingChanges = true;
	}

	/**
	 *  Ensures that the given label is not already used by another row of
	 *  any table or by the frame's lookup list.
	 *  Skips the current selection to allow retyping or predisplayed text to
	 *  be accepted as valid.
	 */
	public final boolean isLabelUnique(String label) {

		// The hash is only a quick filter; equalsIgnoreCase decides the match. Tables 0 to 6 are
		// searched, then the frame's define dialog.
		short hash = (short) label.toUpperCase().hashCode();

		for (int tab = 0; tab < tables.length; tab++) {

			for (int row = 0; row < tables[tab].rowCount; row++) {

				// The row being edited is skipped so that it does not clash with its own label.
				if ((tab == currentTab) && (row == tables[tab].selectedRow)) continue;

				if ((hash == tables[tab].values[row]) && label.equalsIgnoreCase(tables[tab].labels[row])) {

					MessageDialog2 dialog = new MessageDialog2(frame, Messages.duplicateLabelTitle, 
							label, Messages.duplicateLabelText, 
							tabChoice.getItem(tab) +
							"Table row #" + (row + 1));

					dialog.setModal(true);
					dialog.setBounds(getLocation().x + 100, getLocation().y + 100, 200, 150);
					dialog.setVisible(true);
					
					return false;
				}
			}
		}

		if (frame.breakpoints.defineDialog.checkDuplicate(frame, label, -1)) return false;

		return true;
	}

	/**
	 * The label is trimmed before hashing, and only tables 0 to 5 are searched. A hit in timers
	 * row 3 sets code 't', start 3 and length 3, and returns 3.
	 */
	public final int findLabel(String label, ResultHolder p) {

		short hash = (short) (label = label.trim()).toUpperCase().hashCode();

		for (int tab = 0; tab < 6; tab++) {

			for (int row = 0; row < tables[tab].rowCount; row++) {

				if ((hash == tables[tab].values[row]) && label.equalsIgnoreCase(tables[tab].labels[row])) {

					p.code = typeCodes[tab];
					p.start = tab;
					p.length = row;

					return row;
				}
			}
		}

		// On a miss, code becomes '\0' and length becomes -1; start is left as it was.
		p.code = '\0';
		p.length = -1;

		return -1;
	}

	public final void resetAccumulators() {

		// Only tables 0 to 4 have their usage counts cleared.
		for (int tab = 0; tab < 5; tab++) {

			for (int row = 0; row < tables[tab].rowCount; row++) {

				tables[tab].usage[row] = 0;
			}
		}
	}

	final void nextTab() {

		tables[currentTab].setVisible(false);

		// Wraps around within the current group; in group2Tabs {1,2}, moving on from tabIndex 1
		// goes back to Outputs.
		if (tabIndex < currentTabs.length - 1) {
			
			tabIndex++;
        }

		else {
			
			tabIndex = 0;
        }

		currentTab = currentTabs[tabIndex];

		selectTab(currentTab);
	}

	final void previousTab() {

		tables[currentTab].setVisible(false);

		// Wraps to the last tab of the group when moving back from the first.
		if (tabIndex > 0) {
			
			tabIndex--;
        }

		else {
			
			tabIndex = currentTabs.length - 1;
        }

		currentTab = currentTabs[tabIndex];

		selectTab(currentTab);
	}

	static boolean isActive(LabelLookup dialog) {
		
		return dialog.active;
	}

	/**
	 * Returns the flag that was just stored.
	 */
	static boolean setFieldDirty(LabelLookup dialog, boolean flag) {
		
		return dialog.dirty = flag;
	}

	static boolean isDirty(LabelLookup dialog) {
		
		return dialog.dirty;
	}

	private void selectTab(int tab) {

		Rectangle bounds;

		// An out-of-range tab changes nothing except that the current table's rows get the focus.
		if (tab >= 0 && tab < tables.length) {

			bounds = getBounds();

			editField.setVisible(false);
			// The dialog width becomes the new table's width plus 4, and lastWidth is updated so
			// that repaint does not treat this change as a user resize.
			setBounds(bounds.x, bounds.y, tables[tab].getSize().width + 4, bounds.height);

			lastWidth = getBounds().width;

			// The old table is hidden before currentTab changes, because afterwards it can no
			// longer be reached by index.
			tables[currentTab].setVisible(false);
			currentTab = tab;

			tabChoice.select(currentTab);
			tables[currentTab].rowCanvas.requestFocus();
			tables[currentTab].setVisible(true);

			headerLabel.repaint();
		}

		tables[currentTab].rowCanvas.requestFocus();
	}

	final void onTabChanged(ItemEvent event) {

		try {
		
			for(int row = 0; row < tabNames.length; row++) {
		
				// The tab is found by matching the item text against the prefix and name. tabIndex
				// changes only if that tab is in the current group, and any exception is ignored.
				if (event.getItem().equals(Messages.choicePrefix + tabNames[row])) { 

					selectTab(row);

					for (int idx = 0; idx < currentTabs.length; idx++) {

						if (currentTabs[idx] == row) tabIndex = idx;
					}

					break;
				}
			}
		}

		catch (Exception e4) { }
	}
}

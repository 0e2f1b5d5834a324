package DorsaRo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;

/**
 * Modal browser for the PLC's file system; the PLC sends listing lines through app.project.reader,
 * and folder names end in '/'.
 */
public final class FileBrowserDialog extends Dialog
{
	private TL50 app;
	private BufferedReader reader;
	private String currentLine;
	private ListKeyAdapter listKeyHandler = new ListKeyAdapter(this);
	private FocusListKeyAdapter listFocusHandler = new FocusListKeyAdapter(this);
	private String currentDir = "";
	private String selectedName = "";
	private String initialPath = "";
	private boolean sizeAdjusted = false;
	
	int selectedIndex;
	/**
	 * Fake list entry that stands for the parent folder; confirming it moves up one directory.
	 */
	private String parentEntry = "[../            ]";

	private Panel panel = new Panel();
	Button cancelButton = new Button();
	Button okButton = new Button();
	Button deleteButton = new Button();
	Button newFolderButton = new Button();
	List entryList = new List(4);
	private Label statusLabel = new Label();
	private Label pathDisplay = new Label();
	private Label pathTitleLabel = new Label();
	private Label nameLabel = new Label();
	TextField nameField = new TextField();
	boolean shown;

	public FileBrowserDialog(TL50 _app) {
		super(_app);
		setModal(true);
		setFont(new Font(Messages.dialogFontName, Font.PLAIN, 12+Messages.fontSizeOffset));
		app = _app;
		setLayout(null);
		setSize(300, 331);

		panel.setLayout(null);
		add(panel);
		panel.setBackground(Colors.dialogBackground);
		panel.setBounds(0, 0, 300, 330);

		// name entry panel
		nameField = new TextField();
		nameField.setBounds(75, 4, 160, 22);
		panel.add(nameField);

		// label
		nameLabel.setText(Messages.fileNameLabel);
		nameLabel.setBounds(10, 5, 60, 20);
		panel.add(nameLabel);

		// list panel
		entryList.setBackground(Color.white);
		entryList.setFont(new Font(Messages.listFontName, Font.PLAIN, 12+Messages.fontSizeOffset));
		panel.add(entryList);
		entryList.setBounds(6, 46, 180, 260);

		// Create the buttons
		// ==================
		// ok .. .. ..
		okButton.setLabel(Messages.okLabel);
		panel.add(okButton);
		okButton.setBackground(Color.lightGray);
		okButton.setBounds(195, 50, 95, 26);
		//cancel
		cancelButton.setLabel(Messages.cancelLabel);
		panel.add(cancelButton);
		cancelButton.setBackground(Color.lightGray);
		cancelButton.setBounds(195, 100, 95, 26);
		//delete
		deleteButton.setLabel(Messages.deleteLabel);
		panel.add(deleteButton);
		deleteButton.setBackground(Color.lightGray);
		deleteButton.setBounds(195, 150, 95, 26);
		//new folder
		newFolderButton.setLabel(Messages.newFolderLabel);
		panel.add(newFolderButton);
		newFolderButton.setBackground(Color.lightGray);
		newFolderButton.setBounds(195, 200, 95, 26);

		// Make the status bar
		// ===================
		statusLabel.setText(Messages.loadingText);
		panel.add(statusLabel);
		statusLabel.setForeground(Color.red);
		statusLabel.setBounds(12, 312, 234, 13);
		statusLabel.setVisible(false);
		panel.add(pathDisplay);

		// current dir
		pathDisplay.setText("");
		pathDisplay.setBounds(78, 30, 165, 16);
		pathDisplay.setForeground(Color.blue);

		// label current dir
		pathTitleLabel.setText(Messages.currentDirLabel);
		panel.add(pathTitleLabel);
		pathTitleLabel.setBounds(12, 30, 84, 16);
		pathTitleLabel.setForeground(Color.blue);

		// Assign the window listener for invoking the close method
		addWindowListener(new OwnerWindowCloseListener(this));

		// Set the listeners for the buttons
		FileBrowserActionListener lda = new FileBrowserActionListener(this);
		ComboSelectionListener2 lla = new ComboSelectionListener2(this);

		cancelButton.addActionListener(lda);
		cancelButton.addKeyListener(listFocusHandler);
		okButton.addActionListener(lda);
		okButton.addKeyListener(listFocusHandler);
		deleteButton.addActionListener(lda);
		deleteButton.addKeyListener(listFocusHandler);
		newFolderButton.addActionListener(lda);
		newFolderButton.addKeyListener(listFocusHandler);
		setResizable(false);

		// Set-up listeners for the controls
		entryList.addActionListener(lda);
		entryList.addItemListener(lla);
		entryList.addKeyListener(listKeyHandler);
		nameField.addActionListener(lda);
	}

	/**
	 * Layout uses absolute pixel positions, so once the peer exists the size is grown by the
	 * insets and every child is moved by them, only the first time.
	 */
	public final void addNotify() {
		Dimension d = getSize();
		super.addNotify();

		if (sizeAdjusted)
			return;

		// Adjust components according to insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		sizeAdjusted = true;
	}

	/**
	 * Returns null on EOF or on an I/O error, so callers treat both as failure.
	 */
	private String readLine()
	{
		try {
			return reader.readLine();
		}
		catch (IOException e) {
			System.out.println("readline() Exception: " + e);
		}
		return null;
	}

	final void sendNetDir()
	{
		app.connection.showError(app.project.hostPort);
	}

	// Function to retrieve a file listing from the PLC
	private boolean listNetDir()
	{
		// Fetches the listing of the current directory; returns false only if the query cannot be
		// sent.
		entryList.removeAll();

		// Show the status bar
		statusLabel.setVisible(true);

		// Request the listing from the PLC
		if (!app.project.requestFile("LS " + pathDisplay.getText() + "/"))
			return false;

		reader = app.project.reader;
		try	{
			while (true) {
				currentLine = reader.readLine();

				// Check if finished
				if (currentLine==null) {
					try	{
						app.project.reader.close();
					}
					catch(Exception e) {}
					break;
				}

				// Add the name to the list box
				int size = entryList.getItemCount();
				// Folders are kept before files and each group is sorted case-insensitively; the
				// first line goes in as is.
				if (size == 0) {
					entryList.add(currentLine);
					continue;
				}

				// An empty line would throw here, because substring gets index -1.
				if (currentLine.substring(currentLine.length() - 1).equals("/" )) {

					// Loop through and add the name in alphabetical order
					// with the folders
					for (int i = 0; i < size; i++) {
						// If only files in list then add unconditionally
						String upper = entryList.getItem(i).toUpperCase();
						// The first file found marks the end of the folders, so the new folder
						// goes in front of it.
						if (!upper.substring(upper.length() - 1).equals("/" )) {
							entryList.add(currentLine, i);
							break;
						}

						// Otherwise compare names in upper case
						if (currentLine.toUpperCase().compareTo(upper) <= 0) {
							entryList.add(currentLine, i);
							break;
						}

						// Check if at the end of the list
						if (i == size - 1)
							entryList.add(currentLine);
					}
					continue;
				}

				// Loop through and add the name in alphabetical order
				// with the files
				for (int i = 0; i < size; i++) {
					// If only folders in list then just add it on end
					String upper = entryList.getItem(i).toUpperCase();
					// A file is placed after every folder; once it passes the last folder it is
					// appended.
					if (upper.substring(upper.length() - 1).equals("/" )) {
						if (i == size - 1) {
							entryList.add(currentLine);
							break;
						}
						continue;
					}

					// Otherwise compare names in upper case
					if (currentLine.toUpperCase().compareTo(upper) <= 0) {
						entryList.add(currentLine, i);
						break;
					}
					// Check if at the end of the list
					if (i == size - 1) {
						entryList.add(currentLine);
						break;
					}
				}
			}
		}
		catch (IOException exp) {
			System.out.println("Exception at getNetDir " + exp);
		}

		// Check if the parent folder reference needs adding
		if (!pathDisplay.getText().equals(""))
			entryList.add(parentEntry, 0);

		// Hide the status bar
		statusLabel.setVisible(false);

		// Always show at least one entry
		if (entryList.getItemCount() == 0)
			entryList.add("");
		// Select the appropriate item and show in text box
		entryList.select(selectedIndex);
		nameField.setText(entryList.getSelectedItem());
		return true;
	}

	public final void setVisible(boolean b)
	{
		// Check if the dialog is about to be made visible
		if (b)
		{
			shown = true;
			Rectangle r = getParent().getBounds();
			Rectangle dialogRect = getBounds();
			setLocation(r.x + (r.width - dialogRect.width) / 2, r.y + (r.height - dialogRect.height) / 2);

			// Centres the dialog on its parent and connects before listing; if the listing fails
			// the dialog stays hidden.
			app.project.resolveServer(false);

			if (! listNetDir()) {
				shown = false;
				return;
			}

			app.statusBar.setMessage(initialPath);
		}
		super.setVisible(b);
	}

	final void dismiss()
	{
		// Escape or close restores the initial path, so getSelectedName reports no change.
		selectedName = initialPath;
		setVisible(false);
	}

	final void cancelDialog()
	{
		selectedName = initialPath;
		setVisible(false);
	}

	// selection was pressed
	final void confirmEntry()
	{
		String newName = nameField.getText();
		if (newName == null || newName.equals(""))
			return;
		selectedName = newName;

		// Check if a folder name has been clicked on
		if (newName.charAt(newName.length()-1) == '/') {
			// Folder entries end in '/', so appending them to currentDir keeps the trailing slash.
			setCurrentDir(currentDir + newName);
			listNetDir();
			return;
		}

		// Check if the parent folder reference is requested
		if (newName.equals(parentEntry)) {
			// Searches back from the second-to-last character to skip the trailing '/', so "a/b/"
			// becomes "a/".
			int i;
			for (i = currentDir.length() - 2; i >= 0; i--) {
				if (currentDir.charAt(i) == '/')
					break;
			}
			setCurrentDir(currentDir.substring(0, i + 1));
			listNetDir();
			return;
		}
		// a file was chosen
		setVisible(false);
	}

	final void createFolder()
	{
		InputDialog nd = new InputDialog(app, Messages.newFolderTitle, true);
		nd.label.setText(Messages.newFolderPrompt);
		nd.setVisible(true);
		if (nd.dismissed)
			return;
		String fullName = pathDisplay.getText() + nd.inputField.getText();

		// Request the new dir from the PLC
		app.project.sendCommand( "MD " + fullName, true);

		reader = app.project.reader;
		// The PLC's first reply line is skipped; the second must read "Success".
		currentLine = readLine();
		if (currentLine != null ) {
			currentLine = readLine();
			if (currentLine != null && currentLine.equals("Success" )) {
				try {
					reader.close();
				}
				catch (Exception exp) {
				}
				listNetDir();
				return;
			}
		}

		// Show the error dialog
		MessageDialog2 errorDialog = new MessageDialog2(app, Messages.errorTitle, Messages.createFolderFailed + fullName);
		errorDialog.setVisible(true);
	}

	// (selection was deleted)
	final void deleteEntry()
	{
		String newName = entryList.getSelectedItem();
		if (newName == null || newName.equals(""))
			return;
		selectedName = newName;

		// Check if the parent dir is selected
		if (newName.equals(parentEntry)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Show the confirmation dialog
		ConfirmDialog confirmDialog = new ConfirmDialog(app, Messages.confirmDeleteTitle, true);
		String msg;
		// A trailing '/' marks a folder, which chooses the wording and the extra hint for deleting
		// folders.
		if (newName.charAt(newName.length()-1) == '/' )
			msg = Messages.folderWord;
		else
			msg = Messages.fileWord;
		confirmDialog.messageLabel.setText(Messages.deletePrompt + msg + ": \"" + pathDisplay.getText() + newName + "\"?" );
		confirmDialog.setDialogSize(300, 100);

		confirmDialog.setVisible(true);
		if (! confirmDialog.confirmed)
			return;
		// Request the deletion from the PLC
		app.project.sendCommand("DL " + pathDisplay.getText() + newName, true);

		reader = app.project.reader;
		if (reader != null) {
			currentLine = readLine();
			if (currentLine != null ) {
				currentLine = readLine();
				if (currentLine != null && currentLine.equals("Success")) {
					// clear editbox
					nameField.setText("");
					try	{
						reader.close();
					}
					catch(Exception exp){}
					listNetDir();
					return;
				}
			}
		}

		// Show the error dialog
		String temp = "";
		if( msg.equals(Messages.folderWord) )
			temp = Messages.folderDeleteHint;

		MessageDialog2 errorDialog = new MessageDialog2(app, Messages.errorTitle, Messages.deleteFailed + msg + ": \"" + pathDisplay.getText() + newName + "\"", temp);
		errorDialog.setVisible(true);
	}

	// Action to activate file/directory name entered by user
	final void activateInput()
	{
		confirmEntry();
	}

	public final String getCurrentDir()
	{
		return currentDir;
	}

	private void setCurrentDir(String s)
	{
		currentDir = s;
		pathDisplay.setText(s);
	}

	public final String getSelectedName()
	{
		return selectedName;
	}

	public final void setSelectedName(String s)
	{
		selectedName = s;
	}
}

/*
 * Dispatches FileBrowserDialog actions by comparing the event source with the dialog's controls.
 * The buttons map to cancel, confirm, delete and new folder, while Enter in the name field and
 * activating a list entry both end in confirmEntry.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileBrowserActionListener implements ActionListener
{
	private final FileBrowserDialog owner;
	
	FileBrowserActionListener(FileBrowserDialog _owner)
	{
		owner = _owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == owner.cancelButton) {
			owner.cancelDialog();
			return;
		}
		if (obj == owner.okButton) {
			owner.confirmEntry();
			return;
		}
		if (obj == owner.deleteButton) {
			owner.deleteEntry();
			return;
		}
		if (obj == owner.newFolderButton) {
			owner.createFolder();
			return;
		}
		if (obj == owner.nameField) {
			owner.confirmEntry();
			return;
		}
		if (obj == owner.entryList) {
			owner.activateInput();
			return;
		}
	}
}

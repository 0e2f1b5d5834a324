package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard handling for the file list: Enter confirms, Escape dismisses, Delete deletes, and any
 * other key jumps to an entry.
 */
final class ListKeyAdapter extends KeyAdapter
{
	private final FileBrowserDialog owner;
	
	ListKeyAdapter(FileBrowserDialog _owner)
	{
		owner = _owner;
	}

	// Action to process user key events when the current file or
	// directory name is at the input activation focus
	public final void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			owner.confirmEntry();
			break;

		case KeyEvent.VK_ESCAPE:
			owner.dismiss();
			break;

		case KeyEvent.VK_DELETE:
			owner.deleteEntry();
			break;

		default:
			// Get the character typed in uppercase
			char ch = Character.toUpperCase(e.getKeyChar());

			// Loop through the list from top until match is found
			// and then select it if it exists
			for (int i=0; i<owner.entryList.getItemCount(); i++) {
				// Jumps to the first entry that starts with the typed character, ignoring case; an
				// empty entry would throw here.
				if (Character.toUpperCase(owner.entryList.getItem(i).charAt(0)) == ch) {
					owner.entryList.select(i);
					break;
				}
			}
		} //switch
	}
}

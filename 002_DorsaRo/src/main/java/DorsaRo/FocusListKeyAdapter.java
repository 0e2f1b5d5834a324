package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Attached to the buttons so any key typed on them sends focus back to the file list.
 */
final class FocusListKeyAdapter extends KeyAdapter
{
	private final FileBrowserDialog owner;
	
	FocusListKeyAdapter(FileBrowserDialog _owner)
	{
		owner = _owner;
	}

	public final void keyPressed(KeyEvent e)
	{
		// Any key switches the keyboard focus to the current file list box
		owner.entryList.requestFocus();
	}
}

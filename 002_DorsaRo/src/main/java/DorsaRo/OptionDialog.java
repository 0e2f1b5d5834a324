package DorsaRo;

import java.awt.Frame;

/**
 * The modal argument is ignored and the dialog is always modal; its width scales from 320 by
 * owner.scale percent, so 320 at 100.
 */
final class OptionDialog extends ListDialog {
	private final EditorPanel owner;

	public OptionDialog(EditorPanel _owner, Frame _parent, String _title, boolean _modal)
	{
		// Set up the dialog using the base class constructor
		//             parent,    title,  modal,                  screen location
		super(_parent, _title, true, _parent.getLocation().x + 100, _parent.getLocation().y + 50, 320*_owner.zoom/100);
		this.owner = _owner;

		// There is one list entry for each of the editor's choices, in order.
		for (int i=0; i<owner.choices.length; i++)
			addItem(owner.choices[i]);
		updateBounds();
	}
}

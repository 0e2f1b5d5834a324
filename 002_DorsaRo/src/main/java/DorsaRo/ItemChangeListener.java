/*
 * Passes item changes from the dialog's tab choice to onTabChanged and ignores those from any
 * other source.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
	private final LabelLookup owner;

	ItemChangeListener(LabelLookup dialog) {
		owner = dialog;
	}

	public final void itemStateChanged(ItemEvent event) {
		Object source;
		if ((source = event.getSource()) == owner.tabChoice) {
			owner.onTabChanged(event);
		}
	}
}

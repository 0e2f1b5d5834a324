/*
 * When the label dialog itself is closing, clears its editing flag and goes back to the main
 * window through returnToMain.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	private final LabelLookup owner;

	WindowCloseHandler(LabelLookup dialog) {
		owner = dialog;
	}

	public final void windowClosing(WindowEvent event) {
		Object source;
		if ((source = event.getSource()) == owner) {
			owner.editing = false;
			owner.returnToMain();
		}
	}
}

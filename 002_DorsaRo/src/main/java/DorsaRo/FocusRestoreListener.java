/*
 * On focus gain, if restoreFocus is set, it brings the detail window back to normal state and
 * gives it focus. It then clears the flag so this happens only once.
 */
package DorsaRo;

import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRestoreListener extends FocusAdapter {

	private final EditorPanel owner;

	FocusRestoreListener(EditorPanel _owner) {
		owner = _owner;
	}

	// Restore focus to properties window if needed
	@Override
	public final void focusGained(FocusEvent e) {
		if (owner.restoreFocus) {
			owner.mainWindow.detailFrame.setState(Frame.NORMAL);
			owner.mainWindow.detailFrame.requestFocus();
			owner.restoreFocus = false;
		}
	}
}

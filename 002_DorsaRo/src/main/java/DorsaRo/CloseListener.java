/*
 * Forwards every action event to CalibrationPanel.onCloseClicked, passing along the panel it was
 * constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private final CalibrationPanel owner;

	CloseListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onCloseClicked(this.owner, event);
	}
}

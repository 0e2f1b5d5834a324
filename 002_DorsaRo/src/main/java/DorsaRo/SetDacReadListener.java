/*
 * Forwards every action event to CalibrationPanel.onSetDacReadClicked, passing along the panel it
 * was constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetDacReadListener implements ActionListener {
	private final CalibrationPanel owner;

	SetDacReadListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onSetDacReadClicked(this.owner, event);
	}
}

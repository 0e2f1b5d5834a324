/*
 * Forwards every action event to CalibrationPanel.onAdc4Action, passing along the panel it was
 * constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Adc4ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	Adc4ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onAdc4Action(this.owner, event);
	}
}

/*
 * Forwards every action event to CalibrationPanel.onAdc3Action, passing along the panel it was
 * constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Adc3ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	Adc3ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onAdc3Action(this.owner, event);
	}
}

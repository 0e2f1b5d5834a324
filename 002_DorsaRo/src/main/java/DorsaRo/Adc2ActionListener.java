/*
 * Forwards every action event to CalibrationPanel.onAdc2Action, passing along the panel it was
 * constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Adc2ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	Adc2ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onAdc2Action(this.owner, event);
	}
}

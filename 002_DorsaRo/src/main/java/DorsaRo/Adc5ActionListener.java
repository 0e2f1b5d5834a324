/*
 * Forwards every action event to CalibrationPanel.onAdc5Action, passing along the panel it was
 * constructed with as owner.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Adc5ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	Adc5ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onAdc5Action(this.owner, event);
	}
}

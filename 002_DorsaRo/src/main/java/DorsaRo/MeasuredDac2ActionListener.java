/*
 * Forwards every action event to CalibrationPanel.onMeasuredDac2Action together with the panel
 * given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeasuredDac2ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	MeasuredDac2ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onMeasuredDac2Action(this.owner, event);
	}
}

/*
 * Forwards every action event to CalibrationPanel.onMeasuredDac3Action together with the panel
 * given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeasuredDac3ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	MeasuredDac3ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onMeasuredDac3Action(this.owner, event);
	}
}

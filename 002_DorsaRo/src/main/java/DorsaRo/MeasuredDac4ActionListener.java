/*
 * Forwards every action event to CalibrationPanel.onMeasuredDac4Action together with the panel
 * given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeasuredDac4ActionListener implements ActionListener {
	private final CalibrationPanel owner;

	MeasuredDac4ActionListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onMeasuredDac4Action(this.owner, event);
	}
}

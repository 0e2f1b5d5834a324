/*
 * Forwards every action event to CalibrationPanel.onCalibrateDacClicked together with the panel
 * given at construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalibrateDacListener implements ActionListener {
	private final CalibrationPanel owner;

	CalibrateDacListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		CalibrationPanel.onCalibrateDacClicked(this.owner, event);
	}
}

/*
 * Forwards only focus-lost events to CalibrationPanel.onMeasuredDac2Focus with its owner panel;
 * gaining focus does nothing.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MeasuredDac2FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	MeasuredDac2FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onMeasuredDac2Focus(this.owner, event);
	}
}

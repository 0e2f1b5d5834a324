/*
 * Forwards only focus-lost events to CalibrationPanel.onMeasuredDac3Focus with its owner panel;
 * gaining focus does nothing.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MeasuredDac3FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	MeasuredDac3FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onMeasuredDac3Focus(this.owner, event);
	}
}

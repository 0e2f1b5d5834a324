/*
 * Forwards only focus-lost events to CalibrationPanel.onMeasuredDac4Focus with its owner panel;
 * gaining focus does nothing.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MeasuredDac4FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	MeasuredDac4FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onMeasuredDac4Focus(this.owner, event);
	}
}

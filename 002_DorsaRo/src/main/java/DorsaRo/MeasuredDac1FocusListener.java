/*
 * Forwards only focus-lost events to CalibrationPanel.onMeasuredDac1Focus with its owner panel;
 * gaining focus does nothing.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MeasuredDac1FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	MeasuredDac1FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onMeasuredDac1Focus(this.owner, event);
	}
}

/*
 * Routes focus changes to CalibrationPanel: gaining focus calls fillAdc3FromAdc2 and losing it
 * calls onAdc3Focus, each given the stored owner panel and the event.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class Adc3FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	Adc3FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusGained(FocusEvent event) {
		CalibrationPanel.fillAdc3FromAdc2(this.owner, event);
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onAdc3Focus(this.owner, event);
	}
}

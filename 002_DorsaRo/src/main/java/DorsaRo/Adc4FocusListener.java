/*
 * Routes focus changes to CalibrationPanel: gaining focus calls fillAdc4FromAdc3 and losing it
 * calls onAdc4Focus, each given the stored owner panel and the event.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class Adc4FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	Adc4FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusGained(FocusEvent event) {
		CalibrationPanel.fillAdc4FromAdc3(this.owner, event);
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onAdc4Focus(this.owner, event);
	}
}

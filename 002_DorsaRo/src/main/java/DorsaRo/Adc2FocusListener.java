/*
 * Routes focus changes to CalibrationPanel: gaining focus calls fillAdc2FromAdc1 and losing it
 * calls onAdc2Focus, each given the stored owner panel and the event.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class Adc2FocusListener extends FocusAdapter {
	private final CalibrationPanel owner;

	Adc2FocusListener(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void focusGained(FocusEvent event) {
		CalibrationPanel.fillAdc2FromAdc1(this.owner, event);
	}

	public final void focusLost(FocusEvent event) {
		CalibrationPanel.onAdc2Focus(this.owner, event);
	}
}

/*
 * Relays focus changes for its owning panel: gaining focus calls
 * CalibrationPanel.fillAdc5FromAdc4, and losing focus calls CalibrationPanel.onAdc5Focus.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class OkFocusForwarder extends FocusAdapter
{
	private final CalibrationPanel owner;

	OkFocusForwarder(CalibrationPanel owner)
	{
		super();
		this.owner = owner;
	}

	public final void focusGained(FocusEvent fe)
	{
		CalibrationPanel.fillAdc5FromAdc4(owner, fe);
	}

	public final void focusLost(FocusEvent fe)
	{
		CalibrationPanel.onAdc5Focus(owner, fe);
	}
}

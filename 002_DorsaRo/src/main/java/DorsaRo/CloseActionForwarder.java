/*
 * Forwards action events to CalibrationPanel.onCalibrateAdcClicked, passing the panel given at
 * construction so the static handler knows which instance to act on.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	CloseActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onCalibrateAdcClicked(owner, e);
	}
}

/*
 * Forwards action events to CalibrationPanel.onAutoCalibClicked, passing the panel supplied at
 * construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	ResetActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onAutoCalibClicked(owner, e);
	}
}

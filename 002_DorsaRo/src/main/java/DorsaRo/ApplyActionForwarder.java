/*
 * Forwards action events from the control it listens to into CalibrationPanel.onAdc7Action,
 * passing along the owning panel.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	ApplyActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onAdc7Action(owner, e);
	}
}

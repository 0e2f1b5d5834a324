/*
 * Forwards action events from the control it listens to into CalibrationPanel.onAdc6Action,
 * together with the owning panel instance.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	CancelActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onAdc6Action(owner, e);
	}
}

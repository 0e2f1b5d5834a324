/*
 * Forwards action events to CalibrationPanel.onAdc8Action, passing the panel supplied at
 * construction along with the event.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	HelpActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onAdc8Action(owner, e);
	}
}

/*
 * Forwards action events to CalibrationPanel.onAdc1Action along with the panel instance given at
 * construction.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionForwarder implements ActionListener
{
	private final CalibrationPanel owner;

	OkActionForwarder(CalibrationPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CalibrationPanel.onAdc1Action(owner, e);
	}
}

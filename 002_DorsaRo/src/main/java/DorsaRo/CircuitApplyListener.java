/*
 * Handles the apply button: copies the dialog's fields into the selected circuit entry, then marks
 * the owner as having pending changes, even when the typed value fails to parse.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CircuitApplyListener implements ActionListener
{
    private final CircuitDialog dialog;

    CircuitApplyListener(CircuitDialog circuitdialog)
    {
        dialog = circuitdialog;
    }

	
	
	
	
	
	public final void actionPerformed(ActionEvent actionevent)
    {
        Object obj;
        if ((obj = actionevent.getSource()) == dialog.applyButton)
        {
            dialog.saveSelectedEntry();
            dialog.owner.pendingChanges = true;
        }
    }
}

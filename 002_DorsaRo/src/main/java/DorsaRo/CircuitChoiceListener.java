/*
 * Reloads the dialog's value and label fields from the stored entry whenever the circuit choice
 * changes, so text typed but not applied is dropped.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CircuitChoiceListener implements ItemListener
{
    private final CircuitDialog dialog;

    CircuitChoiceListener(CircuitDialog circuitdialog)
    {
        dialog = circuitdialog;
    }

	
	
	
	
	
	public final void itemStateChanged(ItemEvent itemevent)
    {
        Object obj;
        if ((obj = itemevent.getSource()) == dialog.circuitChoice)
        {
            dialog.loadSelectedEntry();
        }
    }
}

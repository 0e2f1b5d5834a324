/*
 * Hides the circuit dialog when its close box is used. dismiss only calls setVisible(false), so
 * the entries and any typed text stay as they were.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CircuitDialogCloseAdapter extends WindowAdapter
{
    private final CircuitDialog dialog;

    CircuitDialogCloseAdapter(CircuitDialog circuitdialog)
    {
        dialog = circuitdialog;
    }

	
	
	
	
	
	public final void windowClosing(WindowEvent windowevent)
    {
        Object obj;
        if ((obj = windowevent.getSource()) == dialog)
        {
            dialog.dismiss();
        }
    }
}

/*
 * Window listener for an InputDialog. Closing from the title bar counts as a cancel, so callers
 * reading the result flags see no confirmed input and text is left unchanged.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InputDialogCloseAdapter extends WindowAdapter
{
    private final InputDialog dialog;

    InputDialogCloseAdapter(InputDialog inputdialog)
    {
        dialog = inputdialog;
    }

    public final void windowClosing(WindowEvent windowevent)
    {
        Object obj;
        // Window close goes through dismiss, leaving dismissed true.
        if ((obj = windowevent.getSource()) == dialog)
        {
            dialog.dismiss();
        }
    }
}

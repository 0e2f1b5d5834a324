package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyAdapter extends KeyAdapter
{
    private final InputDialog dialog;

    EscapeKeyAdapter(InputDialog inputdialog)
    {
        dialog = inputdialog;
    }

    public final void keyPressed(KeyEvent keyevent)
    {
        // 27 is the key code for Escape; it hides the dialog like a window close, without storing
        // text.
        if(keyevent.getKeyCode() == 27)
        {
            dialog.accepted = true;
            dialog.setVisible(false);
        }
    }
}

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
        // Escape hides the dialog like a window close, without storing text.
        if(keyevent.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            dialog.dismissed = true;
            dialog.setVisible(false);
        }
    }
}

/*
 * Key handler for the listing dialog: Escape hides the dialog and every other key is ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class DialogKeyListener extends KeyAdapter
{

    private final BreakpointPanel owner;

    public DialogKeyListener(BreakpointPanel panel)
    {
        this.owner = panel;
    }

    public final void keyPressed(KeyEvent event)
    {
        // Only action keys, space, Escape, Enter and events whose modifier mask is exactly 2 (Ctrl
        // alone) get past this check; ordinary typing returns here.
        if (!event.isActionKey() && event.getKeyChar() != ' ' && event.getKeyChar() != '\u001b' && event.getKeyChar() != '\n' && event.getModifiers() != 2)
        {
            return;
        }

        switch (event.getKeyCode())
        {
            case 27:
                this.owner.viewDialog.setVisible(false);
                break;
        }
    }
}

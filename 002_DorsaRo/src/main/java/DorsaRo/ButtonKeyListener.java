/*
 * Hides the settings dialog it was built with when Escape is pressed in a component it listens to;
 * every other key is ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ButtonKeyListener extends KeyAdapter
{
    private final SettingsDialog dialog;

    ButtonKeyListener(SettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
        e.getSource();
        switch(e.getKeyCode())
        {
        case 27: // Escape
            dialog.setVisible(false);
            return;
        }
    }
}

/*
 * Handles key presses on a DefineDialog: Escape hides the dialog, and F1 asks the host's
 * defineDialog to show the "tbasic/define" topic.
 */
package DorsaRo;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Handles keyboard events for this dialog (Escape = Close, F1 = Help).
public final class DialogKeyHandler extends KeyAdapter {
    private final DefineDialog owner;

    public DialogKeyHandler(DefineDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent evt) {
        char pressedChar = evt.getKeyChar();
        int modifiers = evt.getModifiers();

        boolean isEscape = pressedChar == '\u001b';

        // Escape is not an action key, so isEscape keeps it past this filter; other plain
        // characters return here unless the modifiers are exactly Ctrl.
        if (!evt.isActionKey() && pressedChar != ' ' && !isEscape
                && pressedChar != '\n' && modifiers != InputEvent.CTRL_MASK) {
            return;
        }

        switch (evt.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
            this.owner.setVisible(false);
            break;
        case KeyEvent.VK_F1:
            this.owner.host.defineDialog.showTopic("tbasic/define");
            break;
        }
    }
}

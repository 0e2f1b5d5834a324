package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard shortcuts on either button: Escape cancels, Y and N answer, and Enter activates the
 * focused button.
 */
final class ConfirmKeyListener extends KeyAdapter {
    private final ConfirmDialog owner;

    ConfirmKeyListener(ConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent e) {
        final Object source;
        source = e.getSource();

        // Escape leaves confirmed unchanged and sets only cancelled.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.cancelled = true;
            owner.setVisible(false);
            return;
        }

        // Y or N answer whichever button has focus; the key code test below is still reached, but
        // it returns because these are not Enter.
        if (Character.toUpperCase(e.getKeyChar()) == 'N') {
            owner.deny();
        } else if (Character.toUpperCase(e.getKeyChar()) == 'Y') {
            owner.accept();
        }

        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
            return;
        }

        if (source == owner.okButton) {
            owner.accept();
        } else if (source == owner.cancelButton) {
            owner.deny();
        }
    }
}

package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window counts as a cancel and leaves confirmed as it was.
 */
final class ConfirmWindowListener extends WindowAdapter {
    private final ConfirmDialog owner;

    ConfirmWindowListener(ConfirmDialog owner) {
        super();
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e) {
        final Object source;
        if ((source = e.getSource()) == owner) {
            owner.cancelled = true;
            owner.hideDialog();
        }
    }
}

/*
 * Window listener for ContactCountDialog: the close box only hides the dialog without recording an
 * answer, and a windowClosed event calls onClosed, which does nothing.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener2 extends WindowAdapter {
    private final ContactCountDialog owner;

    DialogWindowListener2(ContactCountDialog owner) {
        super();
        this.owner = owner;
    }

    public final void windowClosed(WindowEvent e) {
        final Object source;
        if ((source = e.getSource()) == owner) {
            ContactCountDialog.onClosed();
        }
    }

    public final void windowClosing(WindowEvent e) {
        final Object source;
        if ((source = e.getSource()) == owner) {
            owner.hideDialog();
        }
    }
}

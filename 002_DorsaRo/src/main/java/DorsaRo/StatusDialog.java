/*
 * Status message dialog from Connection. Its button hides and disposes it, clears the session's
 * dialogShown flag so a later status dialog may open, and restores the main window.
 */
package DorsaRo;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class StatusDialog
extends MessageDialog2 {
    private final Connection session;

    public StatusDialog(Connection connection, Frame parent, boolean modal, String title, String line1, String line2, String line3, int flag) {
        super(parent, modal, title, line1, line2, line3, 0);
        this.session = connection;
    }

    public final void actionPerformed(ActionEvent e) {
        this.setVisible(false);
        this.session.dialogShown = false;
        this.session.owner.restoreMainWindow();
        this.dispose();
    }
}

/*
 * Listens for mouse releases and, only when the release comes from the owner's proxy check box,
 * calls the static doNothingSecond on ConnectionDialog; other sources are ignored.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainMouseAdapter extends MouseAdapter {

    private final ConnectionDialog owner;

    MainMouseAdapter(ConnectionDialog owner) {
        this.owner = owner;
    }

    // Mouse release on the primary choice
    public final void mouseReleased(MouseEvent event) {
        Object source;
        if ((source = event.getSource()) == owner.proxyCheckBox) {
            ConnectionDialog.doNothingSecond();
        }
    }
}

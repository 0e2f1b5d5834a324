package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Inner class: MoreUsersMouseListener — dispatches mouse-click events to the outer object.
final class MoreUsersMouseListener extends MouseAdapter {
    private final EthernetConfigDialog owner;

    MoreUsersMouseListener(EthernetConfigDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Only clicks are forwarded to onCloseHovered; press, release, enter and exit are ignored.
        EthernetConfigDialog.onCloseHovered(this.owner, evt);
    }
}

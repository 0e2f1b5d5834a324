/*
 * Calls dismiss() on the owning file browser dialog when that dialog itself is closing from its
 * window frame.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OwnerWindowCloseListener extends WindowAdapter {
    private final FileBrowserDialog owner;
    OwnerWindowCloseListener(FileBrowserDialog ref) {owner = ref;}
    public final void windowClosing(final WindowEvent e) {
        Object source = e.getSource();
        if (source == owner) owner.dismiss();
    }
}

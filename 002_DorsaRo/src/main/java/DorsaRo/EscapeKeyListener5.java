/*
 * Hides the owning download dialog when Escape is pressed on a component it listens to; other keys
 * are ignored.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener5 extends KeyAdapter {
    private final DownloadDialog owner;
    EscapeKeyListener5(DownloadDialog ref) {owner = ref;}
    public final void keyPressed(final KeyEvent e) {
        Object source = e.getSource();
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ESCAPE) owner.setVisible(false);
    }
}

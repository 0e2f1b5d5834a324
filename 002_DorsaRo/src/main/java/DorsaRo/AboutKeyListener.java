/*
 * Key listener that forwards every key press to AboutPanel.onKeyAction along with the panel it was
 * built for.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AboutKeyListener extends KeyAdapter {
    private final AboutPanel owner;

    AboutKeyListener(AboutPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent e) {
        AboutPanel.onKeyAction(owner, e);
    }
}

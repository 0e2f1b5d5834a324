/*
 * Handles key presses on a table panel: Escape hides the panel, and F1 opens the "tbasic/define"
 * help topic.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class TableKeyAdapter extends KeyAdapter {
    private final ScrollTablePanel panel;

    public TableKeyAdapter(ScrollTablePanel panel) {
        super();
        this.panel = panel;
    }

    public final void keyPressed(KeyEvent event) {
        char keyChar = event.getKeyChar();
        int modifiers = event.getModifiers();

        // Only action keys, space, Escape, Enter or presses with Ctrl alone reach the switch; key
        // code 27 is Escape and 112 is F1, and other keys do nothing.
        if (event.isActionKey() || event.getKeyChar() == ' ' || event.getKeyChar() == '\u001b'
                || event.getKeyChar() == '\n' || event.getModifiers() == 2) {
            switch (event.getKeyCode()) {
                case 27:
                    this.panel.setVisible(false);
                    return;
                case 112:
                    this.panel.main.helpLoader.showTopic("tbasic/define");
                default:
            }
        }
    }
}

/*
 * Handles keys for the list dialog: Escape hides it without saving, Enter hides it and saves the
 * selection, and any other key selects the first item whose first letter matches, ignoring case.
 */
package DorsaRo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ListDialogKeyListener implements KeyListener {

    private final ListDialog dialog;

    ListDialogKeyListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent event) {
        char c;

        if ((c = event.getKeyChar()) == 27) {        //vkESCAPE
            dialog.setVisible(false);
        } else if (c == 10) {
            dialog.setVisible(false);
            dialog.saveSelection();
        } else {
            // select the first item starting with the typed letter
            int count = dialog.items.getSize();
            for (int i = 0; i < count; i++) {
                String item = dialog.items.getElementAt(i).toString();
                // Empty items are skipped; for 'b' with items Apple, banana, Berry the search
                // stops at index 1.
                if (item.length() > 0 && Character.toUpperCase(c) == Character.toUpperCase(item.charAt(0))) {
                    dialog.list.setSelectedIndex(i);
                    break;
                }
            }
            return;
        }
    }

    public final void keyTyped(KeyEvent event) {
    }

    public final void keyReleased(KeyEvent event) {
    }
}

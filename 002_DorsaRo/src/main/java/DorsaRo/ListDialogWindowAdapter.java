/*
 * Hides the list dialog when its close button is used, without calling saveSelection, so
 * selectedIndex keeps its earlier value.
 */
package DorsaRo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ListDialogWindowAdapter extends WindowAdapter {

    private final ListDialog dialog;

    ListDialogWindowAdapter(ListDialog dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent event) {
        Object source;

        if ((source = event.getSource()) == dialog) {
            dialog.hide();
        }
    }
}

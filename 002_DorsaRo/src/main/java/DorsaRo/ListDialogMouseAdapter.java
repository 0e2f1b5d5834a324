/*
 * A click anywhere on the list hides the dialog and stores the list's selected index as the
 * dialog's choice.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListDialogMouseAdapter extends MouseAdapter {

    private final ListDialog dialog;

    ListDialogMouseAdapter(ListDialog dialog) {
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent event) {
        dialog.setVisible(false);
        dialog.saveSelection();
    }
}

package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener implements ActionListener {
    private final HexInputDialog dialog;

    ButtonListener(HexInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        Object object;
        // The OK button is wired to dismiss and the Cancel button to confirm.
        if ((object = evt.getSource()) == dialog.okButton) {
            dialog.dismiss();
        } else if (object == dialog.cancelButton) {
            dialog.confirm();
        }
    }
}

/*
 * Handles action events from the IoHandler's dialog and acts only when the OK button is the
 * source.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionListener implements ActionListener
{
    private final IoHandler owner;

    ButtonActionListener(IoHandler ioc)
    {
        this.owner = ioc;
    }

    public final void actionPerformed(ActionEvent event)
    {
        Object source;

        if ((source = event.getSource()) == this.owner.dialog.okButton)
        {
            // The texts are compared with equals, so text with the same content as the saved text
            // shows no message and leaves the dialog as it is.
            if (!this.owner.savedText.equals(this.owner.dialog.currentText))
            {
                this.owner.dialog.messageLabel.setText(Messages.valueChanged);
                this.owner.dialog.setVisible(true);
            }
        }
    }
}

/*
 * Routes clicks from ResultDialog's two buttons by identity. The primary button calls confirm, the
 * cancel button calls cancel, and an event from any other source is ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener
    implements ActionListener
{

    private final ResultDialog owner;

    ButtonListener(ResultDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if(source == owner.primaryButton)
        {
            owner.confirm();
        } else
        if(source == owner.cancelButton)
        {
            owner.cancel();
        }
    }
}

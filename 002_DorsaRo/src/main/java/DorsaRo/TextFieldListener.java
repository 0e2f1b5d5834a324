/*
 * Receives text changes and, only for changes to the owner's host field, calls the static
 * doNothingThird on ConnectionDialog; changes from other sources do nothing.
 */
package DorsaRo;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class TextFieldListener implements TextListener {

    private final ConnectionDialog owner;

    TextFieldListener(ConnectionDialog owner) {
        this.owner = owner;
    }

    // Listens to changes of the entry field.
    public final void textValueChanged(TextEvent event) {
        Object source;
        if ((source = event.getSource()) == owner.hostField) {
            ConnectionDialog.doNothingThird();
        }
    }
}

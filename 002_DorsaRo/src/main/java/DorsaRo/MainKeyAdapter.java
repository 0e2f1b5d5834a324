/*
 * Routes key presses from the connection dialog's buttons and text fields to its editing actions.
 * Enter is matched by key code and stops there: on the OK button it submits, and on the cancel
 * button it either fills the address and port fields with fixed text in samples mode or finishes
 * editing. Other keys are matched by their character: Escape finishes editing, and typing into a
 * read-only host, address or port field rejects the edit.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MainKeyAdapter extends KeyAdapter {

    private final ConnectionDialog owner;

    MainKeyAdapter(ConnectionDialog owner) {
        this.owner = owner;
    }

    // Handles Enter, Escape and keys typed into read-only fields
    public final void keyPressed(KeyEvent event) {
        Object source = event.getSource();
        char   keycode;

        if (event.getKeyCode() == 10) {
            if (source == owner.okButton) {         // enter key  
                owner.submit();
            } else if (source == owner.cancelButton) {  // enter key 
                if (event.getKeyCode() == 10) {
                    if (owner.samplesMode) {
                        owner.ipField.setText("guest");
                        owner.portField.setText("guest");
                        owner.resetConnectButton(false);
                    	return;
                    }
                    owner.finishEdit();      // cancel
                }
            }
            // Returning here keeps Enter presses from any component out of the character checks
            // below.
            return ;
        }
        keycode = event.getKeyChar();

        if (keycode == 27) {          // escape
            owner.finishEdit();
        } else if (source == owner.hostField) {
            if (!owner.hostField.isEditable()) {
                owner.rejectEdit();
            } else {
                // Typing into an editable host field switches the local option on.
                owner.localRadio.setSelected(true);
            }
        } else if (source == owner.ipField) {
            if (!owner.ipField.isEditable()) {
                owner.rejectEdit();
            }
        } else if (source == owner.portField) {
            if (!owner.portField.isEditable()) {
                owner.rejectEdit();
            }
        }
    }

    // Escape closes the frame as cancelled
    public final void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == 27) {        // escape
            // Escape is also checked in keyPressed; here it sets active to true before hiding the
            // owner.
            owner.active = true;
            owner.setVisible(false);
        }
    }
}

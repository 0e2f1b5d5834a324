/*
 * Hides the owning options dialog when Escape is pressed; every other key is ignored and the
 * dialog is not disposed.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *  Handles ESC key press by hiding the dialog.
 */
final class EscapeKeyListener4 extends KeyAdapter {

    private final OptionsDialog dialog;

    EscapeKeyListener4(OptionsDialog adaptee) {
    
    	dialog = adaptee;
    }

    public final void keyPressed(KeyEvent e) {
    
		e.getSource();

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

	    	dialog.setVisible(false);
	    	return;
		}
    }
}

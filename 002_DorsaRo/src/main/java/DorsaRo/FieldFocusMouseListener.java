package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Class to ensure focus follows the mouse...
 *  particularly after mouse events in the headerLabel canvas.
 */
final class FieldFocusMouseListener extends MouseAdapter {

    private final LabelLookup dialog;

    FieldFocusMouseListener(LabelLookup adaptee) {
    
    	dialog = adaptee;
    }

    /**
     * Sends focus back to the current table's rows after clicks on the header or arrow canvases,
     * so keyboard navigation keeps working.
     */
    public final void mouseClicked(MouseEvent e) {
    
		dialog.tables[dialog.currentTab].rowCanvas.requestFocus();
    }

    public final void mouseReleased(MouseEvent e) {
    
		dialog.tables[dialog.currentTab].rowCanvas.requestFocus();
    }
};

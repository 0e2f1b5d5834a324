/*
 * Turns presses on the arrow strip into pane changes. An x below 20 goes to the previous pane and
 * an x above 128 goes to the next one. Every press, including one between the buttons, then gives
 * keyboard focus to the current pane's row canvas.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowClickHandler
extends MouseAdapter {
    private final ArrowBarCanvas canvas;

    ArrowClickHandler(ArrowBarCanvas arrowBarCanvas) {
        this.canvas = arrowBarCanvas;
    }

    public final void mousePressed(MouseEvent mouseEvent) {
        if (mouseEvent.getX() < 20) {
            ArrowBarCanvas.getEditor(this.canvas).previousPane();
        } else if (mouseEvent.getX() > 128) {
            ArrowBarCanvas.getEditor(this.canvas).nextPane();
        }
        ArrowBarCanvas.getEditor(this.canvas).panes[ArrowBarCanvas.getEditor(this.canvas).currentPane].canvas.requestFocus();
    }
}

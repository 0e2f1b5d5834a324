/*
 * Turns presses on the arrow canvas into tab changes: x below 20 goes to the previous tab, x above
 * 128 to the next, and any press refocuses the current table's rows.
 */
package DorsaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowClickListener extends MouseAdapter {
	private final ArrowCanvas owner;

	ArrowClickListener(ArrowCanvas canvas) {
		owner = canvas;
	}

	public final void mousePressed(MouseEvent event) {
		if (event.getX() < 20) {
			ArrowCanvas.getFrame(owner).previousTab();
		} else if (event.getX() > 128) {
			ArrowCanvas.getFrame(owner).nextTab();
		}
		ArrowCanvas.getFrame(owner).tables[ArrowCanvas.getFrame(owner).currentTab].rowCanvas.requestFocus();
	}
}

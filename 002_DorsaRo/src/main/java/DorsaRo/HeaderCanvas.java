/*
 * Paints the label table's column header: frame lines, the '#' and 'Label Name' titles, and a 'Set
 * Value' title only when the current tab shows numbers. Heights scale with owner.scale as a
 * percentage, so at scale 100 the titles sit on y 16, while the left edge line stays 24 pixels
 * long.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Graphics;

final class HeaderCanvas extends Canvas {
	private final LabelLookup owner;

	HeaderCanvas(LabelLookup dialog) {
		owner = dialog;
	}

	public final void paint(Graphics graphics) {
		graphics.drawLine(owner.baseWidth + 22, 0, owner.baseWidth + 22, 20 * owner.scale / 100);
		graphics.drawLine(0, 0, owner.baseWidth + 94 * owner.scale / 100, 0);
		graphics.drawLine(29, 0, 29, 24 * owner.scale / 100);
		graphics.drawLine(owner.baseWidth + 94 * owner.scale / 100, 0, owner.baseWidth + 94 * owner.scale / 100,
				20 * owner.scale / 100);
		graphics.drawLine(0, 0, 0, 24);
		graphics.drawString("#", 8, 16 * owner.scale / 100);
		graphics.drawString("Label Name", 38, 16 * owner.scale / 100);
		if (owner.tables[owner.currentTab].showNumbers) {
			graphics.drawString("Set Value", owner.baseWidth + 30, 16 * owner.scale / 100);
		}
	}
}

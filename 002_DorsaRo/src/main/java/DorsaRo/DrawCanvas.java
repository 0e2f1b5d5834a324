/*
 * Canvas that paints the EditorPanel's code. It sizes itself to 14 cells wide by the viewport
 * height, draws a divider at the left margin, and hands line layout to the owner.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

final class DrawCanvas extends Canvas
{
	private final EditorPanel owner;
	
	public DrawCanvas(EditorPanel _owner)
	{
		super();
		this.owner = _owner;
		updateSize();
	}

	public final void updateSize()
	{
		setSize(owner.cellWidth*14, owner.viewportHeight);
	}

	public final void markDirty()
	{
		// Sets redrawAll so the next paint does a full redraw, and paint clears the flag
		// afterwards.
		owner.redrawAll = true;
		repaint();
	}

	public final synchronized void paint(Graphics g)
	{
		owner.graphics = g;
		if (owner.redrawAll) {	// redraw all
			g.setColor(Colors.blackText);

		}
		g.drawLine(owner.leftMargin, 3, owner.leftMargin, owner.viewportHeight);	// divider
		owner.layoutLines();		// draw PLC code to g

		if (owner.redrawAll)	// reset after a full redraw

			owner.redrawAll = false;
	}

	public final void repaint()
	{
		Dimension size = getSize();
		int w = size.width;
		int h = size.height;

		updateSize();
		super.repaint();
	}
}

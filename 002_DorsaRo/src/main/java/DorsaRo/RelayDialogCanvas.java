/*
 * Paints the relay dialog for its Simulation: setting, count and total in a box, a red bar of
 * count against limit, and a disc whose two black sectors turn one 45-degree step on each paint. A
 * note is added when count equals limit. drawWarning draws immediately outside paint.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class RelayDialogCanvas extends Canvas
{
	private final Simulation owner;

	RelayDialogCanvas(Simulation owner)
	{
		this.owner = owner;
	}
	
	/**
	 * One of eight 45-degree positions; it steps on each paint while limit is non-zero, down when
	 * counting down and up otherwise, wrapping between 0 and 7.
	 */
	private int angleStep;
	public final void paint(Graphics g)
	{
		g.setColor(Colors.blackText);
		g.drawString(Messages.settingLabel, 10, 16);
		g.drawString(Messages.countLabel, 10, 31);
		g.drawString(Messages.totalLabel, 10, 46);

		g.drawRect(3, 3, 217, 50);
		g.drawLine(142, 3, 142, 53);
		g.drawString(String.valueOf(owner.setting), 150, 16);
		g.drawString(String.valueOf(owner.count), 150, 31);
		g.drawString(String.valueOf(owner.total), 150, 46);

		//the bar chart
		g.setColor(Colors.blackText);
		g.drawRect(5, 60, 220, 5);
		g.setColor(Color.red);
		// Example: count 5 of limit 20 gives 220 * 5 / 20 = 55, while limit 0 gives a fixed 187;
		// counting down fills from the left edge, otherwise from the right edge at 225.
		int barWidth = owner.limit != 0 ? 220 * (owner.count) / (owner.limit) : 187;

		if (owner.countingDown)
			g.fillRect(5, 60, barWidth, 5);
		else
			g.fillRect(225 - barWidth, 60, barWidth, 5);

		int size = 35; //diameter
		int x = 25, y = 75;

		//rotate angle
		if (owner.limit != 0)
		{
			if (owner.countingDown)
			{
				angleStep--;
				if (angleStep < 0)
					angleStep = 7;
			}
			else
			{
				angleStep++;
				if (angleStep > 7)
					angleStep = 0;
			}
		}

		g.setColor(Color.white);
		g.fillArc(x, y, size, size, 0, 360);
		g.setColor(Colors.blackText);
		g.drawArc(x, y, size, size, 0, 360);

		// Two opposite 90-degree black sectors on the white disc.
		g.fillArc(x, y, size, size, angleStep * 45, 90);
		g.fillArc(x, y, size, size, angleStep * 45 + 180, 90);
		if (owner.limit == owner.count)
		{
			drawLimitReached(g);
		}
	}

	//shows the text for a relay that reached its limit
	private void drawLimitReached(Graphics g)
	{
		if (g == null)
			return;

		g.setColor(Colors.blackText);
		g.drawString(Messages.limitReachedText, 90, 85);
		g.drawString("Relay #" + (owner.relayIndex + 1) + Messages.relaySuffix, 85, 100);
	}

	public final void drawWarning()
	{
		//if a graphic exists,
		Graphics g;
		g = getGraphics();
		// getGraphics returns null while the canvas is not displayable, so nothing is drawn then.
		if (g == null)
			return;

		g.setColor(Color.red);
		g.fillRect (80, 80, 85, 16);
		g.setColor(Color.white);
		g.drawString(Messages.warningText, 90, 92);
	}
}

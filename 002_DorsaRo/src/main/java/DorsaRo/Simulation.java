package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The dialog shows a relay counter that counts toward limit and is animated by a step thread.
 */
public final class Simulation extends Dialog
{
	/**are we running the simulation?*/
	boolean running = false;
	private boolean laidOut = false;


	/**the relay number*/
	int relayIndex;

	int setting; //the setting
	int limit; //the limit

	int step; //step value

	/**create the dialogbox*/
	public Simulation(Frame parent, int instance)
	{
		super(parent);
		final Panel bottomPanel = new Panel();

		canvas = new RelayDialogCanvas(this);

		setLayout(null);
		setSize(230, 110);
		setVisible(false);

		this.add(canvas);
		canvas.setBounds(0, 0, 230, 110);
		canvas.setBackground(Color.white);

		// instance cascades each dialog 10 pixels right and 20 pixels down, so several dialogs do
		// not stack exactly on top of each other.
		center(this, 10 * instance, 20 * instance);

		addWindowListener(new OwnerWindowCloseAdapter(this));
	}

	/**timer thread*/
	private StepThread timer;

	/**callback passed to start*/
	HexParser callback;

	public final void start(HexParser callback)
	{
		this.setVisible(true);

		this.callback = callback;
		count = 0; //init count = 0

		// A negative limit counts up and any other limit counts down; the canvas uses this to pick
		// the bar side and spin direction.
		if (limit < 0)
		{
			countingDown = false;
		}
		else
		{
			countingDown = true;
		}

		//instantiate
		running = true;
		timer = new StepThread(this);
	}

	//stop the simulation thread
	@SuppressWarnings("deprecation")
	public final void stop()
	{
		// Sets running to false only when a timer exists.
		if (timer != null)
		{
			timer.thread.stop();
			running = false;
		}
	}

	int count; //count
	int total;
	boolean countingDown;

	RelayDialogCanvas canvas;



	//add to the count
	public final void addCount(int N)
	{
		count += N;
		total += N;
		canvas.repaint();
	}

	//grow by the insets once the peer exists
	public final void addNotify()
	{
		// The size is read before the peer exists, so the 230x110 client area grows by the insets
		// exactly once.
		Dimension d = getSize();
		super.addNotify();

		if (laidOut)
			return;

		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width,
				insets.top + insets.bottom + d.height);

		// Translate Component[] comps so that they don't overlap

		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Point p;
			p = comps[i].getLocation();
			p.translate(insets.left, insets.top);
			comps[i].setLocation(p);
		}
		laidOut = true;
	}

	//center on the parent, shifted by the cascade offsets
	private void center(Dialog c, int cascadex, int cascadey)
	{
		Rectangle r = c.getParent().getBounds();
		Rectangle r1 = c.getBounds();

		c.setLocation(r.x + (r.width - r1.width) / 2 + cascadex, r.y + (r.height - r1.height) / 2 + cascadey);
	}

	final void close()
	{
		running = false;
		this.setVisible(false);
	}

}

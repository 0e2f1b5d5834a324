/*
 * Draws the strip above the editor: a page label at the left, then either five numbered page
 * buttons with a label and a Last button (mode 0) or a drawn nine-key keypad with two delete keys
 * (any other mode), plus two labelled buttons at the right. Every size is scaled by scale, a
 * percentage that grows by 5 for each Messages.sizeStep. setPage, setMode and highlightButton only
 * store state and call repaint, so paint does their drawing, while setMessage and showError draw
 * at once. The helper methods draw through their own getGraphics handle rather than the one paint
 * receives. KeypadMouseListener hit-tests clicks against this same geometry and against the button
 * origins that paint records.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

//=================================================
//the keypad and status strip
//=================================================
final class KeypadCanvas extends Canvas
{
	private TL50 unit;
	/**
	 * The editor the mouse and focus listeners act on, taken from TL50.editor when the canvas is
	 * built.
	 */
	EditorPanel device;
	/**
	 * Text that paint redraws in mode 0 while it is non-empty; setMessage also replaces it.
	 */
	String message;
	/**
	 * While non-empty, paint draws this in red and returns early, skipping the page buttons and
	 * the two top buttons; showError("") clears it.
	 */
	private String errorText = "";
	/**the selected key.*/
	private int selectedKey = -1;
	
	//the shift status
	/**is the shift key pressed?*/
	boolean shifted = false;

	/**
	 * Attached in the constructor; it passes focus on to the detail frame when the editor has
	 * flagged focusPending.
	 */
	private KeypadFocusListener focusListener = new KeypadFocusListener(this);

	/**
	 * smallFont stays at 9 points for the small key numbers, while normalFont and boldFont grow by
	 * one point per Messages.sizeStep.
	 */
	private Font smallFont;
	private Font normalFont;
	private Font boldFont;
	private KeypadMouseListener mouseListener = new KeypadMouseListener(this);
	/**
	 * 0 shows the page buttons; any other value shows the keypad, and 1 also moves one tick on key
	 * 2 to its left side.
	 */
	int mode = 0;
	/**
	 * Zero-based; the label shows page + 1.
	 */
	private int page = 0;
	/**
	 * Example: sizeStep 2 gives scale 110, so keyWidth is 45 * 110 / 100 = 49, labelHeight 22 and
	 * keySize 18 after integer division.
	 */
	int scale = 100 + 5 * Messages.sizeStep;

	//size of key
	int keyWidth = 45 * scale / 100;
	/**
	 * Height of the keypad strip drawn by drawKeyboard.
	 */
	private int labelHeight = 20 * scale / 100;
	/**
	 * Side of each square page button and height of the page label box; the mouse listener steps
	 * across page buttons by keySize + 3.
	 */
	final int keySize = 17 * scale / 100;

	//origins of the two buttons at the top
	Point firstButtonBounds;		//the first button
	/**
	 * Both origins are set from drawButton at the end of paint and read by the mouse listener;
	 * they stay null until paint first gets that far, and keep their old values while an error is
	 * shown.
	 */
	Point secondButtonBounds;	//the second button

	/**
	 * Fonts come from Messages, the initial message is shown until replaced, and the mouse and
	 * focus listeners are attached here.
	 */
	public KeypadCanvas()
	{
		super();
		device = TL50.editor;
		addMouseListener(mouseListener);
		setBackground(Color.lightGray);
		smallFont = new Font(Messages.fontName, Font.PLAIN, 9);
		normalFont = new Font(Messages.fontName, Font.PLAIN, 10 + Messages.sizeStep);
		boldFont = new Font(Messages.fontName, Font.BOLD, 11 + Messages.sizeStep);
		this.message = Messages.initialMessage;
		addFocusListener(focusListener);
	}

	/**
	 * Draws the page label first, then either the keypad or the message, error or page buttons,
	 * and last the two top buttons at 110 + 10 * keyWidth + 5 and 80 * scale / 100 further right;
	 * at scale 100 that is x 565 and 645.
	 */
	@Override
	public final void paint(Graphics g)
	{
		//clear irrelevant area
		g.setColor(Color.lightGray);
		// Fills the raised box behind the page label before the number is drawn over it.
		g.fill3DRect(5, 3, 80 * scale / 100, keySize, true);
		g.setColor(Color.BLACK); //text color
		// Moves the label left as the shown page number gains digits: pages 1 to 9 start at x 20,
		// 10 to 99 at 15, larger ones at 10; page 41 shows "42" at x 15.
		int pagewidth;
		if (page + 1 < 10)
			pagewidth = 20;
		else if (page + 1 < 100)
			pagewidth = 15;
		else
			pagewidth = 10;
		g.drawString(Messages.pageLabel + " " + (page + 1) + "", pagewidth, 15 * scale / 100);

		if (mode != 0)
		{
			//show keyboard
			drawKeyboard();
		}
		else
		{
			//show messages and error indicator on screen
			if (!message.equals(""))
				setMessage(message);
			// The message is drawn before this check, and showError clears everything right of x
			// 100, so an error covers the message.
			if (!errorText.equals(""))
			{
				showError(errorText);
				// Returning here leaves the top buttons undrawn and their origins unchanged.
				return;
			}
			else
				drawPageButtons();
		}

		//draws the first button
		firstButtonBounds = drawButton(Messages.firstButtonLabel, 110 + (10 * keyWidth) + 5);
		//draws the second button
		secondButtonBounds = drawButton(Messages.secondButtonLabel, 110 + (10 * keyWidth) + 5 + (80 * scale / 100));
	}

	//set the current page number
	public final void setPage(int newPage)
	{
		@SuppressWarnings("unused")
		Graphics g; 
		g = getGraphics();

		// Only stores the page; the label changes when repaint runs paint.
		this.page = newPage;
		repaint();
	}

	//draws the message on screen
	public final void setMessage(String message)
	{
		// Draws straight away: clears everything right of x 100, then a white box sized to the
		// text plus 20 that ends 90 pixels from the right edge.
		this.message = message;
		Graphics g;
		g = getGraphics();

		Color oldColor = g.getColor();
		g.clearRect(100, 0, getSize().width - 100, getSize().height);
		g.setColor(Color.blue);
		int mesgWidth = g.getFontMetrics().stringWidth(message) + 20;
		g.setColor(Color.white);
		// Example: width 1200 and a 100-pixel text give mesgWidth 120 and left 1200 - 120 - 20 -
		// 70 = 990; on a 900-wide canvas the result 690 is raised to 765.
		int mesgLeft = getSize().width - mesgWidth - 20 - 70;

		if (mesgLeft < 765)
			mesgLeft = 765;

		g.fillRect(mesgLeft, 2, mesgWidth + 15, 18);
		g.setColor(Color.blue);
		g.drawString(message, mesgLeft + 10, 15);
		g.setColor(oldColor);
	}

	public final void showError(String errorText)
	{
		// Stored so paint redraws it; an empty string only clears the area and lets the next paint
		// draw the page buttons again.
		this.errorText = errorText;
		Graphics g;

		g = getGraphics();
		Color cc = g.getColor();
		Font ff = g.getFont();

		g.clearRect(100, 0, getSize().width - 100, getSize().height);

		if (errorText.equals(""))
			return;

		// The red box is centred: on an 800-wide canvas a 180-pixel text gives w 200, a box from x
		// 300 that is 220 wide, and text starting at 310.
		int w = g.getFontMetrics().stringWidth(errorText) + 20;

		g.setColor(Color.red);
		g.fillRect((getSize().width - w) / 2, 0, w + 20, 20);

		//outputstr
		g.setColor(Color.white);
		// Bold is used only for the error text; the previous font and colour are put back
		// afterwards.
		g.setFont(boldFont);
		g.drawString(errorText, (getSize().width - w) / 2 + 10, 15);
		g.setFont(ff);
		g.setColor(cc);
	}
	/**
	 * Draws five numbered squares from x 110 stepping keySize + 3, then a grey label box and a
	 * wider Last button; at scale 100 the squares start at 110, 130, 150, 170 and 190, the label
	 * box at 213 and Last at 330, 51 wide, which is the region the mouse listener tests for Last.
	 */
	private void drawPageButtons()
	{
		Graphics g;
		g = getGraphics();


		Point p = new Point(110, 3);
		int i;
		for (i = 0; i < 5; i++)
		{
			g.setColor(Color.blue);
			g.fillRoundRect(p.x + i * (keySize + 3), p.y, keySize, keySize, 5, 5);
			g.setColor(Color.black);
			g.drawRoundRect(p.x + i * (keySize + 3), p.y, keySize, keySize, 5, 5);
			g.setColor(Color.white);
			g.drawString("" + (i + 1), p.x + 5 * scale / 100 + i * (keySize + 3 * scale / 100),
					p.y + 13 * scale / 100);
		}
		// After the loop i is 5, so the following positions sit just past the fifth square.
		g.setColor(Color.lightGray);
		g.fill3DRect(p.x + 3 + i * (keySize + 3), p.y, 115, keySize, true);
		g.setColor(Color.black);
		g.drawString(Messages.pageButtonsLabel,
				p.x + 7 * scale / 100 + i * (keySize + 3), p.y + 13 * scale / 100);
		g.setColor(Color.blue);
		g.fillRoundRect(p.x + i * (keySize + 3) + 120, p.y, keySize * 3, keySize, 5, 5);
		g.setColor(Color.black);
		g.drawRoundRect(p.x + i * (keySize + 3) + 120, p.y, keySize * 3, keySize, 5, 5);
		g.setColor(Color.white);
		g.drawString("Last",
				p.x + 5 * scale / 100 + i * (keySize + 3 * scale / 100) + 125,
				p.y + 13 * scale / 100);
	}

	/**
	 * Draws nine keys of keyWidth from x 110 on a light blue strip, then glyphs group by group,
	 * reusing org.x as a cursor that is reset before each group, and finally the two delete keys
	 * after the ninth key.
	 */
	private void drawKeyboard()
	{
		Graphics g;
		g = getGraphics();
		Font oldFont = g.getFont();

		//the position of the keypad
		Point org = new Point(110, 2);
		//draw keyboard
		g.setColor(Colors.lightBlue3);
		g.fillRect(org.x, org.y, keyWidth * 9 + 40, labelHeight);

		// Only keys 0 to 7 get the yellow highlight.
		if (selectedKey >= 0 && selectedKey < 8)
		{
			org.x = 110;
			g.setColor(Color.yellow);
			g.fillRect(org.x + selectedKey * keyWidth, org.y, keyWidth, labelHeight);
		}
		//draw outline
		g.setColor(Colors.blackText);
		for (int i = 0; i < 9; i++)
			g.drawRect(org.x + i * keyWidth, org.y, keyWidth, labelHeight);


		//draw the keypad letters
		g.setColor(Colors.blackText);
		// Runs for i = 1, 3, 5, drawing the same glyph on keys 0, 1 and 2 with a small number 1,
		// 3, 5, or 2, 4, 6 while shifted.
		for (int i = 1; i <= 5; i += 2)
		{
			g.setFont(smallFont);
			g.drawString("" + (shifted ? (i + 1) : i), org.x + keyWidth - 6, org.y + 18);

			g.drawLine(org.x + 6 * scale / 100, org.y + 10 * scale / 100,
					org.x + 18 * scale / 100, org.y + 10 * scale / 100);
			g.drawLine(org.x + 24 * scale / 100, org.y + 10 * scale / 100,
					org.x + 36 * scale / 100, org.y + 10 * scale / 100);
			g.drawLine(org.x + 18 * scale / 100, org.y + 4 * scale / 100,
					org.x + 18 * scale / 100, org.y + 16 * scale / 100);
			g.drawLine(org.x + 24 * scale / 100, org.y + 4 * scale / 100,
					org.x + 24 * scale / 100, org.y + 16 * scale / 100);
			org.x += keyWidth;
		}

		org.x = 110;
		int i;
		// Keys 3 to 6 get a dash and the digits 7, 8, 9 and 0, since 10 is cut to its last digit;
		// the loop ends with i at 7, which places the slash near the right edge of key 7.
		for (i = 3; i <= 6; i++)
		{
			g.drawLine(org.x + 6 * scale / 100 + i * keyWidth, org.y + 10 * scale / 100,
					org.x + 20 * scale / 100 + i * keyWidth, org.y + 10 * scale / 100);
			String n = String.valueOf(i + 4);
			if (n.length() > 1)
				n = n.substring(1);
			g.drawString(n, org.x + (i + 1) * keyWidth - 6, org.y + 18 * scale / 100);
		}

		g.drawString("/", org.x + (i + 1) * keyWidth - 6 * scale / 100, org.y + 18 * scale / 100);

		org.x = 110 + keyWidth;
		g.drawLine(org.x + 6 * scale / 100, org.y + 4 * scale / 100, org.x + 6 * scale / 100, org.y + 10 * scale / 100);
		g.drawLine(org.x + 36 * scale / 100, org.y + 4 * scale / 100, org.x + 36 * scale / 100, org.y + 10 * scale / 100);
		org.x = 110 + 2 * keyWidth;
		// Mode 1 puts key 2's tick on its left side, any other keypad mode on its right.
		if (mode == 1)
			g.drawLine(org.x + 6 * scale / 100, org.y + 4 * scale / 100, org.x + 6 * scale / 100, org.y + 10 * scale / 100);
		else
			g.drawLine(org.x + 36 * scale / 100, org.y + 4 * scale / 100, org.x + 36 * scale / 100, org.y + 10 * scale / 100);
		org.x = 110 + 4 * keyWidth;
		g.drawLine(org.x + 6 * scale / 100, org.y + 4 * scale / 100, org.x + 6 * scale / 100, org.y + 10 * scale / 100);
		org.x = 110 + 6 * keyWidth;
		g.drawLine(org.x + 6 * scale / 100, org.y + 4 * scale / 100, org.x + 6 * scale / 100, org.y + 10 * scale / 100);
		g.setFont(normalFont);

		// The products are key indexes: the parentheses go on keys 3 and 4.
		org.x = 110 + 1 * 3 * keyWidth;
		g.drawString("(   )", org.x + 20 * scale / 100, org.y + 14 * scale / 100);
		org.x = 110 + 2 * 2 * keyWidth;
		g.drawString("(   )", org.x + 20 * scale / 100, org.y + 14 * scale / 100);

		//Fn
		org.x = 110 + 5 * keyWidth;
		g.drawString("[Fn]", org.x + 20 * scale / 100, org.y + 14 * scale / 100);
		org.x = 110 + 6 * keyWidth;
		g.drawString("[Fn]", org.x + 20 * scale / 100, org.y + 14 * scale / 100);

		org.x = 110 + 7 * keyWidth;
		g.drawLine(org.x + 4 * scale / 100, org.y + 5 * scale / 100, org.x + 14 * scale / 100, org.y + 5 * scale / 100);
		g.drawLine(org.x + 20 * scale / 100, org.y + 5 * scale / 100, org.x + 30 * scale / 100, org.y + 5 * scale / 100);

		g.drawLine(org.x + 14 * scale / 100, org.y + 1 * scale / 100, org.x + 14 * scale / 100, org.y + 9 * scale / 100);
		g.drawLine(org.x + 20 * scale / 100, org.y + 1 * scale / 100, org.x + 20 * scale / 100, org.y + 9 * scale / 100);
		g.drawLine(org.x + 11 * scale / 100, org.y + 9 * scale / 100, org.x + 23 * scale / 100, org.y + 1 * scale / 100);

		g.drawLine(org.x + 8 * scale / 100, org.y + 15 * scale / 100, org.x + 18 * scale / 100, org.y + 15 * scale / 100);
		g.drawLine(org.x + 24 * scale / 100, org.y + 15 * scale / 100, org.x + 34 * scale / 100, org.y + 15 * scale / 100);
		g.drawLine(org.x + 18 * scale / 100, org.y + 11 * scale / 100, org.x + 18 * scale / 100, org.y + 19 * scale / 100);
		g.drawLine(org.x + 24 * scale / 100, org.y + 11 * scale / 100, org.x + 24 * scale / 100, org.y + 19 * scale / 100);

		org.x = 110 + 8 * keyWidth;
		g.drawLine(org.x + 4 * scale / 100, org.y + 5 * scale / 100, org.x + 14 * scale / 100, org.y + 5 * scale / 100);
		g.drawLine(org.x + 20 * scale / 100, org.y + 5 * scale / 100, org.x + 30 * scale / 100, org.y + 5 * scale / 100);

		g.drawLine(org.x + 14 * scale / 100, org.y + 1 * scale / 100, org.x + 14 * scale / 100, org.y + 9 * scale / 100);
		g.drawLine(org.x + 20 * scale / 100, org.y + 1 * scale / 100, org.x + 20 * scale / 100, org.y + 9 * scale / 100);
		g.drawLine(org.x + 8 * scale / 100, org.y + 15 * scale / 100, org.x + 17 * scale / 100, org.y + 15 * scale / 100);
		g.drawLine(org.x + 25 * scale / 100, org.y + 15 * scale / 100, org.x + 34 * scale / 100, org.y + 15 * scale / 100);
		g.drawLine(org.x + 17 * scale / 100, org.y + 11 * scale / 100, org.x + 17 * scale / 100, org.y + 19 * scale / 100);
		g.drawLine(org.x + 25 * scale / 100, org.y + 11 * scale / 100, org.x + 25 * scale / 100, org.y + 19 * scale / 100);

		g.drawString("^", org.x + 38 * scale / 100, org.y + 19 * scale / 100);

		// These arrays are reused below for the delete key's triangle.
		int[] xp = new int[3];
		int[] yp = new int[3];
		xp[0] = org.x + 17 * scale / 100;
		xp[1] = org.x + 25 * scale / 100;
		yp[0] = org.y + 17 * scale / 100;
		yp[1] = yp[0];
		xp[2] = org.x + 21 * scale / 100;
		yp[2] = org.y + 10 * scale / 100;

		g.setColor(Color.red);
		g.fillPolygon(xp, yp, 3);
		g.drawLine(org.x + 21 * scale / 100, org.y + 11 * scale / 100,
			org.x + 21 * scale / 100, org.y + 19 * scale / 100);
		g.setColor(Colors.blackText);

		// While shifted with key 0, 1 or 2 selected, a slash is drawn across each of those three
		// keys.
		if (shifted && selectedKey < 3 && selectedKey >= 0)
		{
			org.x = 110;
			for (int key = 0; key < 3; key++)
				g.drawLine(
					org.x + key * keyWidth + 15 * scale / 100,
					org.y + 16 * scale / 100,
					org.x + key * keyWidth + (15 + 12) * scale / 100,
					org.y + 4 * scale / 100);
		}

		//draw the del keys
		org.x = 110 + 9 * keyWidth;
		// The first delete key is a 20-wide box with a triangle and the red DEL key starts 21
		// further right, 25 wide, both scaled; the mouse listener splits them at 20 and 55
		// unscaled pixels past the ninth key.
		g.drawRect(org.x, org.y, 20 * scale / 100, 20 * scale / 100);
		xp[0] = xp[1] = org.x + 7 * scale / 100;
		xp[2] = org.x + 14 * scale / 100;
		yp[0] = org.y + 5 * scale / 100;
		yp[1] = org.y + 15 * scale / 100;
		yp[2] = org.y + 10 * scale / 100;
		g.fillPolygon(xp, yp, 3);
		org.x += 21 * scale / 100;
		g.setColor(Color.red);
		g.fillRect(org.x, org.y, 25 * scale / 100, 20 * scale / 100);
		g.setColor(Colors.blackText);
		g.drawRect(org.x, org.y, 25 * scale / 100, 20 * scale / 100);
		g.setColor(Color.white);
		g.drawString("DEL", org.x + 2 * scale / 100, org.y + 15 * scale / 100);
	}

	public final void setMode(int mode)
	{
		// Stores state only; the drawing happens in paint.
		this.mode = mode;
		repaint();
	}

	public final void highlightButton(int key)
	{
		// -1 clears the highlight; repaint redraws the keypad.
		this.selectedKey = key;
		repaint();
	}

	/**
	 * Draws a raised grey box 80 * scale / 100 wide at y 2 with the label 10 pixels in, and
	 * returns its top-left origin for the mouse listener's hit tests.
	 */
	private Point drawButton(String w, int x)
	{
		Graphics g = getGraphics();
		Point p = new Point(x, 2);
		g.setFont(normalFont);
		g.setColor(Color.lightGray);
		g.fill3DRect(p.x, p.y, 80 * scale / 100, 19 * scale / 100, true);
		g.setColor(Color.black);
		g.setColor(Color.lightGray);

		g.setColor(Color.black);
		g.drawString(w, p.x + 10, p.y + 14 * scale / 100);
		return p;
	}
}

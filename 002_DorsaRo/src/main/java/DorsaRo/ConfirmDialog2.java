/*
 * Builds a confirmation dialog with three read-only captioned text fields and three buttons, all
 * placed by absolute coordinates multiplied by a scale percentage. Clicks and the window-close
 * request reach ConfirmDialogActionListener and ConfirmDialogWindowListener, which call the
 * package-private methods that set the public confirmed and declined flags and then hide the
 * dialog. A caller shows the dialog and reads the two flags once it is hidden. addNotify enlarges
 * the window by its insets once, and each show centers it over the parent.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ConfirmDialog2 extends Dialog
{

	/**
	 * Percentage applied to every design coordinate: sizeStep 0 gives 100 and sizeStep 2 gives
	 * 110, so the 400-wide design becomes (400 * 110) / 100 = 440.
	 */
	private int scale; // Used to dynamically calculate control sizes

	/**
	 * Set by addNotify after the inset adjustment, so a second peer creation does not grow and
	 * shift the dialog again.
	 */
	private boolean laidOut = false;
	private JPanel panel = new JPanel();
	private JLabel firstLabel = new JLabel();
	private JLabel secondLabel = new JLabel();
	private JLabel thirdLabel = new JLabel();
	/**
	 * The buttons are package-private so the action listener can match event sources against them
	 * by identity.
	 */
	JButton dismissButton = new JButton();
	JButton acceptButton = new JButton();
	JButton rejectButton = new JButton();
	TextField firstField = new TextField();
	TextField secondField = new TextField();
	TextField thirdField = new TextField();
	/**
	 * Result read by the caller after the dialog hides: both are false after dismiss or close,
	 * only confirmed is true after accept, and only declined is true after reject.
	 */
	public boolean confirmed = false;
	public boolean declined = false;

	private ConfirmDialog2(Frame frame)
	{
		super(frame);
		Font smallFont = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.sizeStep);
		setFont(smallFont);
		scale = 100 + 5 * Messages.sizeStep;
		// With no layout manager, every child needs explicit bounds, and addNotify later shifts
		// them past the window decorations.
		setLayout(null);
		setBackground(Color.white);
		// This is the client size; addNotify adds the insets on top of it.
		setSize((400 * scale) / 100, (160 * scale) / 100);
		setVisible(false);
		panel.setLayout(null);
		add(panel);
		panel.setBackground(new Color(255, 255, 89));
		// The panel covers the whole design area and is the dialog's only direct child, so moving
		// it moves every control.
		panel.setBounds(0, 0, (400 * scale) / 100, (160 * scale) / 100);
		firstLabel.setFont(smallFont);
		firstLabel.setText(Messages.firstFieldCaption);
		firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		firstLabel.setBounds((15 * scale) / 100, (15 * scale) / 100, (150 * scale) / 100, (25 * scale) / 100);
		panel.add(firstLabel);
		secondLabel.setFont(smallFont);
		secondLabel.setText(Messages.secondFieldCaption);
		secondLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		secondLabel.setBounds((15 * scale) / 100, (45 * scale) / 100, (150 * scale) / 100, (25 * scale) / 100);
		panel.add(secondLabel);
		thirdLabel.setFont(smallFont);
		thirdLabel.setText(Messages.thirdFieldCaption);
		thirdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		thirdLabel.setBounds((15 * scale) / 100, (75 * scale) / 100, (150 * scale) / 100, (25 * scale) / 100);
		panel.add(thirdLabel);
		firstField.setEditable(false);
		firstField.setBackground(new Color(229, 229, 229));
		firstField.setBounds((170 * scale) / 100, (15 * scale) / 100, (195 * scale) / 100, (25 * scale) / 100);
		panel.add(firstField);
		secondField.setEditable(false);
		secondField.setBackground(new Color(229, 229, 229));
		secondField.setBounds((170 * scale) / 100, (45 * scale) / 100, (195 * scale) / 100, (25 * scale) / 100);
		panel.add(secondField);
		thirdField.setEditable(false);
		thirdField.setBackground(new Color(229, 229, 229));
		thirdField.setBounds((170 * scale) / 100, (75 * scale) / 100, (195 * scale) / 100, (25 * scale) / 100);
		panel.add(thirdField);
		dismissButton.setFont(smallFont);
		dismissButton.setText(Messages.dismissCaption);
		dismissButton.setBackground(Color.lightGray);
		// At scale 100 the buttons sit in one row at y 115, spanning 10–130, 140–270 and 280–380,
		// with 10-pixel gaps.
		dismissButton.setBounds((10 * scale) / 100, (115 * scale) / 100, (120 * scale) / 100, (30 * scale) / 100);
		panel.add(dismissButton);
		acceptButton.setFont(smallFont);
		acceptButton.setText(Messages.acceptCaption);
		acceptButton.setBackground(Color.lightGray);
		acceptButton.setBounds((140 * scale) / 100, (115 * scale) / 100, (130 * scale) / 100, (30 * scale) / 100);
		panel.add(acceptButton);
		rejectButton.setFont(smallFont);
		rejectButton.setText(Messages.cancelCaption);
		rejectButton.setBackground(Color.lightGray);
		rejectButton.setBounds((280 * scale) / 100, (115 * scale) / 100, (100 * scale) / 100, (30 * scale) / 100);
		panel.add(rejectButton);

		ConfirmDialogWindowListener windowListener = new ConfirmDialogWindowListener(this);
		addWindowListener(windowListener);

		// A single listener serves all three buttons and tells them apart by the event source.
		ConfirmDialogActionListener actionListener = new ConfirmDialogActionListener(this);
		dismissButton.addActionListener(actionListener);
		acceptButton.addActionListener(actionListener);
		rejectButton.addActionListener(actionListener);
	}

	/**
	 * Showing a dialog built here blocks the caller until one of the hiding methods runs, because
	 * the constructor makes it modal.
	 */
	public ConfirmDialog2(Frame frame, boolean isModal) {
		this(frame);
		setModal(true);
	}

	public final void addNotify()
	{
		// Captured before the peer exists, so it is the design size set in the constructor.
		Dimension size = getSize();

		// Let the base class addNotify function do its magic
		super.addNotify();

		// The insets are applied only once
		if (laidOut)
			return;

		// Grow the dialog by its insets so that the client area keeps
		// the size set in the constructor.

		Insets insets = getInsets();
		// With insets of 4 on the left, right and bottom and 30 on top, the 400x160 design becomes
		// 408x194.
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height
			);

		// Shift every component by the insets so that none lies under
		// the window decorations.

		Component[] components = getComponents();
		// getComponents returns only direct children, which here is the single panel.
		for (int i=0; i<components.length; i++) {
			Point location = components[i].getLocation();
			location.translate(insets.left, insets.top);
			components[i].setLocation(location);
		}
		
		laidOut = true;
	}

	/**
	 * Centering example: with parent x 100 and width 800 and a dialog width of 440, the new x is
	 * 100 + (800 - 440) / 2 = 280. A dialog wider than its parent lands left of it.
	 */
	public final void setVisible(boolean show) {
		if (show) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(
				bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(show);
	}

	/**
	 * Runs on the window-close request and leaves both flags false, the same outcome as close.
	 */
	final void dismiss() {
		confirmed = false;
		declined = false;
		setVisible(false);
	}


	/**
	 * declined is cleared as well as confirmed being set, so a value left from an earlier showing
	 * cannot survive.
	 */
	final void accept() {
		confirmed = true;
 		declined = false;
		setVisible(false);
	}

	final void reject() {
		confirmed = false;
		declined = true;
		setVisible(false);
	}

	final void close() {
		confirmed = false;
		declined = false;
		setVisible(false);
	}

}

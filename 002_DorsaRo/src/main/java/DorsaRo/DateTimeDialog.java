/*
 * Lets the user edit a date, a weekday number and a time, then sends them through the parent TL50
 * frame's connection as query strings. Each show centers the dialog and refills every field from
 * the system clock. OK runs validateAndSave, which checks the fields in a fixed order and fills
 * dateValues and timeValues. It then sends an initial query, the three time values, the four date
 * values and two closing queries. A failed check, an empty reply or an access level above 2 hides
 * the dialog before the remaining queries are sent. Pressing Enter in the weekday field refreshes
 * the weekday name beside it.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class DateTimeDialog extends Dialog
{

	/**
	 * The constructor casts the frame to TL50, so passing any other Frame throws
	 * ClassCastException.
	 */
	private TL50 parentFrame;
	private int scale = 100 + 5 * Messages.sizeStep; // Used to dynamically calculate control sizes
	private boolean laidOut = false;
	
	private Panel panel = new Panel();
	private TextField yearField = new TextField();
	private TextField monthField = new TextField();
	private TextField dayField = new TextField();
	private TextField secondField = new TextField();
	private TextField hourField = new TextField();
	private TextField minuteField = new TextField();
	/**
	 * weekdayField, okButton and cancelButton are package-private so the action listener can
	 * compare event sources against them.
	 */
	TextField weekdayField = new TextField();
	private JLabel yearLabel = new JLabel();
	private JLabel monthLabel = new JLabel();
	private JLabel dayLabel = new JLabel();
	private JLabel hourLabel = new JLabel();
	private JLabel minuteLabel = new JLabel();
	private JLabel secondLabel = new JLabel();
	private JLabel weekdayLabel = new JLabel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	private JLabel weekdayNameLabel = new JLabel();

	/**
	 * Filled in index order by validateAndSave. The weekday uses 1 for Monday through 7 for
	 * Sunday, matching the mapping in setVisible.
	 */
	private int[] dateValues = new int[4]; // year, month, day, weekday
	private int[] timeValues = new int[3]; // hour, minute, second	
    
	public DateTimeDialog(Frame frame)
	{
		super(frame);
		parentFrame = (TL50)frame;
		// The font family here is the fixed logical name "Dialog", and only its size follows
		// sizeStep: 12 + sizeStep points.
		Font smallFont = new Font("Dialog", Font.PLAIN, 12 + Messages.sizeStep);
		setFont(smallFont);
		setLayout(null);
		setSize((263 * scale) / 100, (170 * scale) / 100);
		setVisible(false);
		panel.setLayout(null);
		add(panel);
		panel.setBackground(new Color(209, 209, 209));
		panel.setBounds(0, 0, (264 * scale) / 100, (180 * scale) / 100);
		panel.add(yearField);
		yearField.setBounds((24 * scale) / 100, (36 * scale) / 100, (48 * scale) /100, (24 * scale) / 100);
		panel.add(monthField);
		monthField.setBounds((77 * scale) /100, (36 * scale) /100, (30 * scale) /100, (24 * scale) /100);
		panel.add(dayField);
		dayField.setBounds((132 * scale) /100, (36 * scale) /100, (30 * scale) /100, (24 * scale) / 100);
		panel.add(secondField);
		secondField.setBounds((120 * scale) /100, (72 * scale) /100, (30 * scale) /100, (24 * scale) /100);
		panel.add(hourField);
		hourField.setBounds((24 * scale) /100, (72 * scale) /100, (30 * scale) /100, (24 * scale) /100);
		panel.add(minuteField);
		minuteField.setBounds((72 * scale) /100, (72 * scale) /100, (30 * scale) /100, (24 * scale) /100);
		panel.add(weekdayField);
		weekdayField.setBounds((192 * scale) /100, (36 * scale) /100, (30 * scale) /100, (24 * scale) /100);
		yearLabel.setFont(smallFont);
		yearLabel.setText(Messages.yearCaption);
		yearLabel.setBounds((24 * scale) /100, (15 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(yearLabel);
		monthLabel.setFont(smallFont);
		monthLabel.setText(Messages.monthCaption);
		monthLabel.setBounds((77 * scale) /100, (15 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(monthLabel);
		dayLabel.setFont(smallFont);
		dayLabel.setText(Messages.dayCaption);
		dayLabel.setBounds((132 * scale) /100, (15 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(dayLabel);
		hourLabel.setFont(smallFont);
		hourLabel.setText(Messages.hourCaption);
		hourLabel.setBounds((24 * scale) /100, (100 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(hourLabel);
		minuteLabel.setFont(smallFont);
		minuteLabel.setText(Messages.minuteCaption);
		minuteLabel.setBounds((72 * scale) /100, (100 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(minuteLabel);
		secondLabel.setFont(smallFont);
		secondLabel.setText(Messages.secondCaption);
		secondLabel.setBounds((120 * scale) /100, (100 * scale) /100, (50 * scale) /100, (18 * scale) /100);
		panel.add(secondLabel);
		weekdayLabel.setFont(smallFont);
		weekdayLabel.setText("1-7day");
		weekdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		weekdayLabel.setBounds((180 * scale) /100, (15 * scale) /100, (52 * scale) /100, (20 * scale) /100);
		panel.add(weekdayLabel);
		okButton.setFont(smallFont);
		okButton.setText(Messages.okCaption);
		okButton.setBackground(Color.lightGray);
		okButton.setBounds((24 * scale) /100, (125 * scale) /100, (140 * scale) /100, (30 * scale) /100);
		panel.add(okButton);
		cancelButton.setFont(smallFont);
		cancelButton.setText(Messages.cancelCaption);
		cancelButton.setBackground(Color.lightGray);
		cancelButton.setBounds((180 * scale) /100, (125 * scale) /100, (80 * scale) /100, (30 * scale) /100);
		panel.add(cancelButton);
		weekdayNameLabel.setFont(smallFont);
		weekdayNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		weekdayNameLabel.setBounds((180 * scale) /100, (60 * scale) /100, (52 * scale) /100, (20 * scale) /100);
		panel.add(weekdayNameLabel);
		setTitle(Messages.dateTimeTitle);

		DateTimeDialogWindowListener windowListener = new DateTimeDialogWindowListener(this);
		addWindowListener(windowListener);

		DateTimeDialogActionListener actionListener = new DateTimeDialogActionListener(this);
		cancelButton.addActionListener(actionListener);
		okButton.addActionListener(actionListener);		
		// An AWT TextField fires an ActionEvent when Enter is pressed, which is how weekday edits
		// reach updateWeekdayLabel.
		weekdayField.addActionListener(actionListener);
	}

	/**
	 * Same inset handling as ConfirmDialog2: the window grows once by its insets and the single
	 * panel shifts past the decorations.
	 */
	public final void addNotify()
	{
		Dimension size = getSize();

		// Let the base class addNotify function do its magic
		super.addNotify();

		// The insets are applied only once
		if (laidOut)
			return;

		// Grow the dialog by its insets so that the client area keeps
		// the size set in the constructor.

		Insets insets = getInsets();
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height
			);

		// Shift every component by the insets so that none lies under
		// the window decorations.

		Component[] components = getComponents();
		for (int i=0; i<components.length; i++)
		{
			Point location = components[i].getLocation();
			location.translate(insets.left, insets.top);
			components[i].setLocation(location);
		}
		
		laidOut = true;
	}

	public final void setVisible(boolean show)
	{
		if (show)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			
			setLocation(
				bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
			
			// Calendar.MONTH counts from 0, so March reads 2 and is shown as 3.
			Calendar now = Calendar.getInstance();
			this.yearField.setText(String.valueOf(now.get(Calendar.YEAR)));			
			this.monthField.setText(String.valueOf(now.get(Calendar.MONTH) + 1));
			this.dayField.setText(String.valueOf(now.get(Calendar.DATE)));
			
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 gives Monday = 1,
			// and Sunday's 0 is remapped to 7.
			int weekdayNumber = now.get(Calendar.DAY_OF_WEEK) - 1;
			if (weekdayNumber == 0)
				weekdayNumber = 7;
			
			this.weekdayField.setText(String.valueOf(weekdayNumber));
			// dayNames is indexed from 0, so Monday (1) reads entry 0 and Sunday (7) reads entry
			// 6.
			this.weekdayNameLabel.setText("(" + TL50.fileManager.dayNames[weekdayNumber - 1] + ")");
			this.hourField.setText(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
			this.minuteField.setText(String.valueOf(now.get(Calendar.MINUTE)));
			this.secondField.setText(String.valueOf(now.get(Calendar.SECOND)));
		}
		super.setVisible(show);
	}

	/**
	 * close and cancel only hide the dialog and send nothing to the connection.
	 */
	final void close()
	{
		setVisible(false);
	}

	final void cancel()
	{
		setVisible(false);
	}

	/**
	 * Bounds are inclusive: "12" passes for 1..12 but "13" beeps and fails. Empty or non-numeric
	 * text throws inside parseInt, is caught, beeps and fails.
	 */
	private static boolean isInRange(String value, int min, int max)
	{
		try
		{
			int n = Integer.parseInt(value);
			
			if (n > max || n < min)
			{
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
		catch (Exception e)
		{
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		
		return true;
	}

	/**
	 * Checks run year, month, day, weekday, hour, minute, second. On the first failure that field
	 * is selected and focused, the dialog hides, and nothing is sent to the connection.
	 */
	final void validateAndSave()
	{
		
		if (!isInRange(this.yearField.getText(), 1996, 2096))
		{
			this.yearField.selectAll();
			this.yearField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.dateValues[0] = Integer.parseInt(this.yearField.getText());

		if (!isInRange(this.monthField.getText(), 1, 12))
		{
			this.monthField.selectAll();
			this.monthField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.dateValues[1] = Integer.parseInt(this.monthField.getText());

		// The day is checked only against 1..31, and the weekday only against 1..7; neither is
		// compared with the other date fields.
		if (!isInRange(this.dayField.getText(), 1, 31))
		{
			this.dayField.selectAll();
			this.dayField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.dateValues[2] = Integer.parseInt(this.dayField.getText());

		if (!isInRange(this.weekdayField.getText(), 1, 7))
		{
			this.weekdayField.selectAll();
			this.weekdayField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.dateValues[3] = Integer.parseInt(this.weekdayField.getText());

		if (!isInRange(this.hourField.getText(), 0, 23))
		{
			this.hourField.selectAll();
			this.hourField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.timeValues[0] = Integer.parseInt(this.hourField.getText());
	
		if (!isInRange(this.minuteField.getText(), 0, 59))
		{
			this.minuteField.selectAll();
			this.minuteField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.timeValues[1] = Integer.parseInt(this.minuteField.getText());
							
		if (!isInRange(this.secondField.getText(), 0, 59))
		{
			this.secondField.selectAll();
			this.secondField.requestFocus();
			
			setVisible(false);
			return;
		}
		
		this.timeValues[2] = Integer.parseInt(this.secondField.getText());	
		// This query runs before the access check. An empty reply ends the save before any value
		// is written.
		String dialCommand = this.parentFrame.connection.query("IR");
		String address, value;
	
		if (dialCommand.equals(""))
		{
			setVisible(false);
			return;
		}
		
		// Levels 0 to 2 may write. Any higher level gets a MessageDialog2 with the access-denied
		// texts, and the dialog hides.
		if (this.parentFrame.accessLevel > 2)
		{
			MessageDialog2 messageDialog = new MessageDialog2(this.parentFrame, Messages.accessDeniedTitle, Messages.accessDeniedMessage, Messages.accessDeniedDetail);
			messageDialog.setVisible(true);
			setVisible(false);
			return;
		}
		
		String addressBase = "WVS080";
		
		for (int i = 0; i < 3; i++)
		{
			// Each address is the base, a 1-based index and the formatted value, so the hour goes
			// out as "WVS080" + "1" + formatWord(hour). A null or empty reply stops the loop, and
			// values already sent stay sent.
			address = addressBase + (i + 1) + Connection.formatWord(this.timeValues[i]);			
			value = this.parentFrame.connection.query(address);
			
			if (value == null || value.equals(""))
			{
				setVisible(false);
				return;
			}			
		}
		
		addressBase = "WVS090";
		
		// The date values follow the same pattern with indices 1 to 4, in the order year, month,
		// day, weekday.
		for (int i = 0; i < 4; i++)
		{
			address = addressBase + (i + 1) + Connection.formatWord(this.dateValues[i]);			
			value = this.parentFrame.connection.query(address);
			
			if (value == null || value.equals(""))
			{
				setVisible(false);
				return;	
			}			
		}
		
		// The replies to these two final queries are not checked.
		this.parentFrame.connection.query("Wr");
		this.parentFrame.connection.query("C4");

		setVisible(false);
	}
	
	/**
	 * Invalid text beeps, selects and focuses the field and leaves the dialog open. Valid text
	 * such as "3" stores 3 and shows dayNames[2].
	 */
	final void updateWeekdayLabel()
	{
		if (!isInRange(weekdayField.getText(), 1, 7))
		{
			weekdayField.selectAll();
			weekdayField.requestFocus();
			return;
		}
		
		dateValues[3] = Integer.parseInt(weekdayField.getText());
		weekdayNameLabel.setText("(" + TL50.fileManager.dayNames[dateValues[3] - 1] + ")");
	}
}

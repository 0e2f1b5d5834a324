package DorsaRo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 View protection of a project: the author's password, the protected circuits
 (#1 to protectedUpTo+1) and custom functions (firstLocked to lastLocked, 0-based),
 the dialog that sets them, and the cipher of the protected sections of a project file.
 A protected file starts with the *EncryptedPC7* marker and the line from headerLine();
 every later line goes through encryptUnicode/encryptAscii with the key.
 */
public final class PasswordGate extends Dialog implements ActionListener
{
	/**
	 * No protection is an empty key with all three ranges at -1; setProtected(false) returns to
	 * exactly these values.
	 */
	String key = "";
	/**
	 * Holds the entered circuit count minus one: entering 3 stores 2 (circuits #1 to #3), and
	 * entering 0 stores -1, which protects none.
	 */
	int protectedUpTo = -1;
	/**
	 * The dialog's 1-based numbers are stored 0-based: functions 2 to 5 become 1 to 4, and 0 to 0
	 * becomes -1 to -1.
	 */
	int firstLocked = -1;
	int lastLocked = -1;
	private boolean protect = false;
	
	// Key of the header line, which holds the password and the ranges
	private static final String headerKey = "*EncryptedPC7*";
	
	/**
	 * addNotify can run again if the peer is recreated; this flag keeps the insets from being
	 * added to the size twice.
	 */
	private boolean sized = false;
	private Panel panel = new Panel();
	private TextField keyField = new TextField();
	private TextField confirmField = new TextField();
	private TextField circuitField = new TextField();
	private TextField fromField = new TextField();
	private TextField toField = new TextField();
	private Label hintLabel = new Label();
	private Button okButton = new Button();
	private Button cancelButton = new Button();

	public PasswordGate (TL50 owner, String title)
	{
		super (owner, title, true);
		setFont (new Font (Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset));
		setLayout (null);
		setSize (360, 230);
		panel.setLayout (null);
		panel.setBackground (Color.yellow);
		panel.setBounds (0, 0, 360, 230);
		add (panel);
		
		addRow ("Password:", keyField, 15);
		addRow ("Confirm password:", confirmField, 45);
		addRow ("Protect circuits #1 to #", circuitField, 75);
		addRow ("Protect custom functions from #", fromField, 105);
		addRow ("to #", toField, 135);
		keyField.setEchoChar ('*');
		confirmField.setEchoChar ('*');
		
		hintLabel.setForeground (Color.red);
		hintLabel.setBounds (10, 162, 340, 20);
		panel.add (hintLabel);
		
		okButton.setLabel ("OK");
		okButton.setBounds (90, 190, 80, 26);
		panel.add (okButton);
		cancelButton.setLabel ("Cancel");
		cancelButton.setBounds (190, 190, 80, 26);
		panel.add (cancelButton);
		okButton.addActionListener (this);
		cancelButton.addActionListener (this);
		keyField.addActionListener (this);
		confirmField.addActionListener (this);
		
		// Closing the window is the same as Cancel
		addWindowListener (new WindowAdapter()
		{
			public void windowClosing (WindowEvent e)
			{
				setVisible (false);
			}
		});
		setResizable (false);
	}
	
	private void addRow (String text, TextField field, int y)
	{
		Label label = new Label (text, Label.RIGHT);
		label.setBounds (10, y, 200, 22);
		panel.add (label);
		field.setBounds (215, y, 130, 22);
		panel.add (field);
	}
	
	public final void addNotify()
	{
		// The size is read before super.addNotify, because the insets are only known once the peer
		// exists.
		Dimension d = getSize();
		super.addNotify();
		if (sized) return;
		
		// Grow by the insets and move the panel out from under the border
		Insets insets = getInsets();
		setSize (insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		// The panel is the only direct child, so this loop moves the whole form clear of the
		// border.
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate (insets.left, insets.top);
			components[i].setLocation (p);
		}
		sized = true;
	}
	
	// Showing starts with empty passwords and nothing protected; returns once the dialog closes
	public final void setVisible (boolean b)
	{
		if (b)
		{
			keyField.setText ("");
			confirmField.setText ("");
			circuitField.setText ("0");
			fromField.setText ("0");
			toField.setText ("0");
			hintLabel.setText ("");
			Rectangle r = getParent().getBounds();
			Rectangle d = getBounds();
			setLocation (r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 2);
		}
		super.setVisible (b);
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		if (e.getSource() == cancelButton)
		{
			// Cancel keeps the previous key, ranges and protection flag.
			super.setVisible (false);
			return;
		}
		
		// OK or Enter: check the entries, then protect
		int circuits, from, to;
		try
		{
			// All three numbers are parsed first, so a bad number is reported before a missing or
			// mismatched password.
			circuits = Integer.parseInt (circuitField.getText().trim());
			from = Integer.parseInt (fromField.getText().trim());
			to = Integer.parseInt (toField.getText().trim());
		}
		catch (NumberFormatException x)
		{
			showHint ("Circuit and function numbers must be numbers");
			return;
		}
		if (keyField.getText().equals (""))
		{
			showHint ("Please enter a password");
			return;
		}
		if (!keyField.getText().equals (confirmField.getText()))
		{
			showHint ("The two passwords are not the same");
			return;
		}
		// No functions is 0 to 0; else 1 <= from <= to <= 256
		if ((circuits < 0) || !(((from == 0) && (to == 0)) || ((from >= 1) && (from <= to) && (to <= 256))))
		{
			showHint ("Invalid circuit or function range");
			return;
		}
		// Nothing is stored until every check has passed, so a rejected entry leaves the previous
		// protection unchanged.
		key = keyField.getText();
		protectedUpTo = circuits - 1;
		firstLocked = from - 1;
		lastLocked = to - 1;
		protect = true;
		super.setVisible (false);
	}
	
	private void showHint (String s)
	{
		hintLabel.setText (s);
		Toolkit.getDefaultToolkit().beep();
	}
	
	// True once a password is set or a protected file is read
	final boolean isProtected()
	{
		return protect;
	}
	
	// Clearing the protection also drops the password and the ranges
	final void setProtected (boolean b)
	{
		protect = b;
		if (b) return;
		key = "";
		protectedUpTo = -1;
		firstLocked = -1;
		lastLocked = -1;
	}
	
	// The line written after the marker: ranges and password, enciphered
	final String headerLine()
	{
		// With 3 circuits, functions 2 to 5 and password abc, the plain text is PC7,2,1,4,abc
		// before enciphering.
		return encryptUnicode (headerKey, "PC7," + protectedUpTo + "," + firstLocked + "," + lastLocked + "," + key);
	}
	
	// Read the line after the marker; false if it is missing or not one of ours
	final boolean checkHeader (String s)
	{
		if (s == null) return false;
		String[] f;
		try
		{
			// The limit of 5 keeps commas in the password inside f[4]: PC7,2,1,4,a,b gives the key
			// a,b.
			f = decryptUnicode (headerKey, s).split (",", 5);
			if ((f.length < 5) || !f[0].equals ("PC7") || f[4].equals ("")) return false;
			// The ranges are assigned one by one, so if a later number fails to parse, the earlier
			// ones already hold the new values while key keeps its old one.
			protectedUpTo = Integer.parseInt (f[1]);
			firstLocked = Integer.parseInt (f[2]);
			lastLocked = Integer.parseInt (f[3]);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		key = f[4];
		return true;
	}
	
	//--------------------------------------------------------------
	// Cipher: each character is XORed with a value taken from the key
	// and its position, and written as hex digits (4 per character in
	// UTF-16 files, 2 in ISO-8859-1 files), so a line never holds a line
	// break and fits the file's encoding.
	//--------------------------------------------------------------
	
	private static int mask (String key, int i)
	{
		// Only the low 16 or 8 bits are used. For a key character of value 65, i = 0 gives 455 and
		// i = 1 gives 65 * 9 + 131 = 716.
		return key.charAt (i % key.length()) * (2 * i + 7) + 131 * i;
	}
	
	final String encryptUnicode (String key, String s)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			// OR-ing in 0x10000 and dropping the first digit pads to exactly four digits: 0x3f
			// becomes 1003f, then 003f.
			out.append (Integer.toHexString (0x10000 | ((s.charAt(i) ^ mask (key, i)) & 0xffff)).substring (1));
		}
		return out.toString();
	}
	
	final String decryptUnicode (String key, String s)
	{
		StringBuffer out = new StringBuffer();
		// Trailing digits short of a full group of four are ignored. i / 4 is the character index,
		// so each mask matches the one used when enciphering.
		for (int i = 0; i + 4 <= s.length(); i += 4)
		{
			out.append ((char)((Integer.parseInt (s.substring (i, i + 4), 16) ^ mask (key, i / 4)) & 0xffff));
		}
		return out.toString();
	}
	
	final String encryptAscii (String key, String s)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			// Only the low byte survives, so a character above 0xff cannot be recovered from an
			// ASCII line.
			out.append (Integer.toHexString (0x100 | ((s.charAt(i) ^ mask (key, i)) & 0xff)).substring (1));
		}
		return out.toString();
	}
	
	final String decryptAscii (String key, String s)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i + 2 <= s.length(); i += 2)
		{
			out.append ((char)((Integer.parseInt (s.substring (i, i + 2), 16) ^ mask (key, i / 2)) & 0xff));
		}
		return out.toString();
	}
}

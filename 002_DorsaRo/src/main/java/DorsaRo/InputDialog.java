/*
 * Single-line input dialog with a right-aligned prompt label, a text field, a centred hint label
 * and an OK button that starts hidden, all scaled by Messages.sizeStep. A caller sets the labels
 * and shows the dialog; once it is hidden, the caller reads the public result fields or calls
 * parseValue. The listener classes end the dialog through confirm or dismiss, or by setting the
 * flags and hiding it themselves.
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

/**
 * Result flags: Enter in the text field sets dismissed false and stores the text; the button sets
 * dismissed false and buttonPressed true; Escape and window close leave dismissed true.
 */
public final class InputDialog extends Dialog
{
    /**
     * Starts true, so a dialog hidden without confirming reads as cancelled; nothing here resets
     * these flags before a later show.
     */
    public boolean dismissed = true;
    public boolean buttonPressed = false;
    /**
     * Updated only by confirm. After the button path it still holds the previous value, so read
     * inputField or call parseValue in that case.
     */
    public String text = "";
    private Font font;
	
	
    
	/**
	 * Percent scale, 100 + 5*sizeStep; at sizeStep 4 it is 120, and the dialog is 324x120 before
	 * insets are added.
	 */
	private int scale;
	
	
    
	/**
	 * Guards addNotify so the insets are added to the size only once.
	 */
	private boolean sized;
	
	
    
	
	TextField inputField;
	
	
    
	JLabel label;
	
	
    
	JLabel hintLabel;
	
	
    
	JButton okButton;
	
	
    
	private JPanel panel;

    public InputDialog(Frame frame)
    {
        super(frame);
        font = new Font(Messages.fontName, 0, 12 + Messages.sizeStep);
        scale = 100 + (Messages.sizeStep * 5);
        sized = false;
        inputField = new TextField();
        label = new JLabel();
        hintLabel = new JLabel();
        okButton = new JButton();
        panel = new JPanel();
        setFont(font);
        setBackground(Color.lightGray);
        setSize((270 * scale) / 100, (100 * scale) / 100);
        panel.setSize((270 * scale) / 100, (100 * scale) / 100);
        setVisible(false);
        panel.setLayout(null);
        add(panel);
        inputField.setFont(font);
        inputField.setBounds((130 * scale) / 100, (24 * scale) / 100, (120 * scale) / 100, (24 * scale) / 100);
        panel.add(inputField);
        label.setFont(font);
        label.setBounds(0, (24 * scale) / 100, (120 * scale) / 100, (24 * scale) / 100);
        // 4 is SwingConstants.RIGHT, which places the prompt against the text field; the 0 used
        // for the hint label is CENTER.
        label.setHorizontalAlignment(4);
        panel.add(label);
        hintLabel.setFont(font);
        hintLabel.setBounds((12 * scale) / 100, (53 * scale) / 100, (220 * scale) / 100, (24 * scale) / 100);
        hintLabel.setHorizontalAlignment(0);
        panel.add(hintLabel);
        okButton.setFont(font);
        okButton.setVisible(false);
        panel.add(okButton);
        addWindowListener(new InputDialogCloseAdapter(this));
        InputDialogActionListener inputdialogactionlistener = new InputDialogActionListener(this);
        inputField.addActionListener(inputdialogactionlistener);
        okButton.addActionListener(inputdialogactionlistener);
        EscapeKeyAdapter escapekeyadapter = new EscapeKeyAdapter(this);
        inputField.addKeyListener(escapekeyadapter);
        // Centres the dialog on the parent's bounds at construction. setVisible does not recentre,
        // so a later move of the parent is not followed.
        java.awt.Rectangle rectangle = getParent().getBounds();
        java.awt.Rectangle rectangle1 = this.getBounds();
        this.setLocation(rectangle.x + (rectangle.width - rectangle1.width) / 2, rectangle.y + (rectangle.height - rectangle1.height) / 2);
    }

    /**
     * Private; reached only through the public three-argument constructor, which also sets
     * modality and the title.
     */
    private InputDialog(Frame frame, boolean flag)
    {
        this(frame);
        setModal(flag);
    }

	
	
	
	
	
	
	public final void setVisible(boolean flag)
    {
        super.setVisible(flag);
    }

	
	
	
	
	
	
	/**
	 * Uses the same inset handling as CircuitDialog: the size is read before the peer exists, then
	 * grown by the insets, and each direct child is shifted by the left and top insets.
	 */
	public final void addNotify()
    {
        Dimension dimension = getSize();
        super.addNotify();
        if (sized)
        {
            return;
        }
        Insets insets = getInsets();
        setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
        Component components[];
        int i = (components = getComponents()).length;
        for (int j = 0; j < i; j++)
        {
            Component component;
            Point point;
            (point = (component = components[j]).getLocation()).translate(insets.left, insets.top);
            component.setLocation(point);
        }
        sized = true;
    }

    public InputDialog(Frame frame, String s, boolean flag)
    {
        this(frame, flag);
        setTitle(s);
    }

    /**
     * Hides the dialog with dismissed true and leaves text unchanged.
     */
    final void dismiss()
    {
        dismissed = true;
        super.setVisible(false);
    }

    /**
     * Returns 0 for empty, non-numeric, space-padded (" 5") or out-of-range text, so that result
     * cannot be told apart from a typed 0; "-7" gives -7.
     */
    public final int parseValue()
    {
        int i;
        try
        {
            i = Integer.parseInt(inputField.getText());
        }
        catch(Exception exception)
        {
            i = 0;
        }
        return i;
    }

    /**
     * Stores the field text and hides the dialog with dismissed false.
     */
    final void confirm()
    {
        dismissed = false;
        text = inputField.getText();
        super.setVisible(false);
    }
}

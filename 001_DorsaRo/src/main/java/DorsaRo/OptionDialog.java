/*
 * Provides an accept/reject dialog laid out with absolute, font-scaled coordinates. It holds a
 * message label, an optional second label and two grouped options that start hidden. The buttons
 * and window get listeners from OptionButtonListener, OptionKeyListener and OptionWindowListener.
 * accept and reject record the choice in result and hide the dialog, and callers read result after
 * a modal show. The first show centres the dialog over its parent and, when the second label is
 * empty, lifts the buttons; addNotify then enlarges the window by its frame insets once so the
 * content keeps its designed size.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class OptionDialog extends JDialog
{

    JPanel              contentPanel;
    JButton             okButton;
    JButton             cancelButton;
    JLabel              messageLabel;
    JLabel              subLabel;
    JCheckBox           firstOption;
    JCheckBox           secondOption;
    /**
     * Outcome of the last accept or reject. It starts false, and dismiss leaves it unchanged.
     */
    boolean             result;
    boolean             pendingFlag;
    /**
     * Set by the first addNotify; it also stops setVisible from re-centring on later shows.
     */
    private boolean     packed;
    /**
     * Percentage scale from the font size offset. For example, offset 2 gives 110, so the 300-wide
     * dialog becomes 330.
     */
    private int         baseSize;
    private ButtonGroup optionGroup;

    public OptionDialog(Frame frame)
    {
        super(frame);
        result          = false;
        baseSize        = 100 + 5 * Messages.fontSizeOffset;
        packed          = false;
        contentPanel    = new JPanel();
        okButton        = new JButton();
        cancelButton    = new JButton();
        messageLabel    = new JLabel();
        subLabel        = new JLabel();
        firstOption     = new JCheckBox();
        secondOption    = new JCheckBox();
        new JCheckBox();
        optionGroup     = new ButtonGroup();
        Font font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);
        setFont(font);
        setBackground(Color.lightGray);
        setSize(300 * baseSize / 100, 120 * baseSize / 100);
        setVisible(false);
        // Null layout, so every child depends on the setBounds calls below.
        contentPanel.setLayout(null);
        getContentPane().add(contentPanel);
        contentPanel.setBackground(new Color(130, 245, 255));
        contentPanel.setBounds(0, 0, 300 * baseSize / 100, 120 * baseSize / 100);
        okButton.setFont(font);
        okButton.setText(Messages.acceptText);
        okButton.setBounds(50 * baseSize / 100, 80 * baseSize / 100, 82 * baseSize / 100, 24 * baseSize / 100);
        contentPanel.add(okButton);
        cancelButton.setFont(font);
        cancelButton.setText(Messages.rejectText);
        cancelButton.setBounds(170 * baseSize / 100, 80 * baseSize / 100, 82 * baseSize / 100, 24 * baseSize / 100);
        contentPanel.add(cancelButton);
        messageLabel.setFont(font);
        messageLabel.setHorizontalAlignment(0);
        messageLabel.setBounds(12 * baseSize / 100, 12 * baseSize / 100, 280 * baseSize / 100, 24 * baseSize / 100);
        contentPanel.add(messageLabel);
        subLabel.setFont(font);
        subLabel.setHorizontalAlignment(0);
        subLabel.setBounds(12 * baseSize / 100, 34 * baseSize / 100, 280 * baseSize / 100, 24 * baseSize / 100);
        subLabel.setText("");
        contentPanel.add(subLabel);
        firstOption.setFont(font);
        firstOption.setText(Messages.firstOptionText);
        firstOption.setOpaque(false);
        firstOption.setBounds(12 * baseSize / 100, 90 * baseSize / 100, 280 * baseSize / 100, 24 * baseSize / 100);
        contentPanel.add(firstOption);
        secondOption.setFont(font);
        secondOption.setOpaque(false);
        secondOption.setText(Messages.secondOptionText);
        secondOption.setBounds(12 * baseSize / 100, 110 * baseSize / 100, 280 * baseSize / 100, 24 * baseSize / 100);
        contentPanel.add(secondOption);
        optionGroup.add(firstOption);
        optionGroup.add(secondOption);
        // Both options start hidden; a caller that wants them must make them visible itself.
        firstOption.setVisible(false);
        secondOption.setVisible(false);
        setTitle(Messages.optionTitle);
        addWindowListener(new OptionWindowListener(this));
        OptionButtonListener actionForwarder = new OptionButtonListener(this);
        okButton.addActionListener(actionForwarder);
        cancelButton.addActionListener(actionForwarder);
        OptionKeyListener keyForwarder = new OptionKeyListener(this);
        okButton.addKeyListener(keyForwarder);
        cancelButton.addKeyListener(keyForwarder);
    }

    public OptionDialog(Frame frame, boolean modal)
    {
        this(frame);
        setModal(modal);
    }

    public final void resizeTo(int width, int height)
    {
        // Gap used to space the buttons. For example, width 400 gives (400-124)/3 = 92, putting OK
        // at x 92 and Cancel at 92*2+62 = 246, both 50 above the bottom edge.
        int horizontalSpacing = ((width - 100) - 24) / 3;
        setSize(width, height);
        contentPanel.setSize(width, height);
        okButton.setLocation(horizontalSpacing, height - 50);
        cancelButton.setLocation(horizontalSpacing * 2 + 24 + 38, height - 50);
        messageLabel.setBounds(10, 12, width - 20, 24);
    }

    public final void addNotify()
    {
        // Size is read before super.addNotify because the insets are only known once the native
        // peer exists. For example, 300x120 with insets 4, 4, 23 and 4 becomes 308x147.
        Dimension d = getSize();
        super.addNotify();
        if(packed)
        {
            return;
        }
        // Grow the window by its insets once and shift the children accordingly
        Insets insets = getInsets();
        setSize(((insets.left + insets.right) + d.width), ((insets.top + insets.bottom) + d.height));
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }

        packed = true;
    }

    public OptionDialog(Frame frame, String title, boolean modal)
    {
        this(frame, true);
        setTitle(title);
    }

    public final void setVisible(boolean visible)
    {
        if(visible && !packed)
        {
            // Centres on the parent and runs only before the first addNotify. For example, a
            // parent at x 100 that is 800 wide, with a 300-wide dialog, gives x 100+250 = 350.
            Rectangle parent = getParent().getBounds();
            Rectangle bounds = getBounds();
            setLocation((parent.x + (parent.width - bounds.width) / 2), (parent.y + (parent.height - bounds.height) / 2));
            // With no second line, the buttons move up to y 50 to close the gap.
            if(subLabel.getText().equals(""))
            {
                okButton.setLocation(okButton.getLocation().x, 50);
                cancelButton.setLocation(cancelButton.getLocation().x, 50);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Closes without changing result, so a caller sees whatever accept or reject stored last, or
     * false.
     */
    final void dismiss()
    {
        setVisible(false);
    }

    final void accept()
    {
        result = true;
        setVisible(false);
    }

    final void reject()
    {
        result = false;
        setVisible(false);
    }

    /**
     * Button entry points that delegate to accept and reject.
     */
    final void onOkClicked(){
        this.accept();
    }

    final void onCancelClicked(){
        this.reject();
    }
}

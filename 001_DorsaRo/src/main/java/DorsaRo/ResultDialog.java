/*
 * Shows either a table of counts or a numbered two-line message in an AWT dialog whose drawing is
 * done by ResultPanel. A private constructor builds the shared parts. Each public constructor
 * picks a mode by setting countMode and placing the buttons: the count constructor shows one OK
 * button or a confirm/cancel pair with a check box, and the message constructor is modal and
 * smaller. update refreshes the counts and redraws at once. ButtonListener calls confirm or
 * cancel, which store the outcome in countMode and hide the dialog.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;

public final class ResultDialog extends Dialog
{

    /**
     * The constructor casts the owner frame to TL50, so the owner must be one. ResultPanel reads
     * its displayMode and compileStats.
     */
    TL50 mainFrame;
    int count;
    int firstCount;
    int secondCount;
    String note;
    String firstLine;
    String secondLine;
    /**
     * True draws the count table and false draws the message. confirm and cancel also overwrite
     * it, so it doubles as the dialog's outcome and changes which branch later paints use.
     */
    boolean countMode;
    JButton    cancelButton;
    int number;
    ResultPanel panel;
    JCheckBox checkBox;
    JButton    primaryButton;
    private boolean layoutDone;
    private Font font;
    int scale;
    /**
     * Width is fixed at construction; for example, scale 110 gives 385. ResultPanel centres its
     * heading with it.
     */
    final int dialogWidth;

    private ResultDialog(Frame frame)
    {
        super(frame);
        number          = 0;
        layoutDone      = false;
        scale           = 100 + 5 * Messages.fontSizeOffset;
        dialogWidth     = 350 * scale / 100;
        font            = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);
        primaryButton   = new JButton();
        cancelButton    = new JButton(Messages.cancelText);
        checkBox        = new JCheckBox();
        panel           = new ResultPanel(this);
        mainFrame       = (TL50)frame;
        setFont(font);
        setLayout(null);
        setSize(dialogWidth, 300 * scale / 100);
        setVisible(false);
        setResizable(false);
        primaryButton.setFont(font);
        primaryButton.setText(Messages.okText);
        // Zero bounds keep the buttons from showing in the null layout until a public constructor
        // places them.
        primaryButton.setBounds(0, 0, 0, 0);
        primaryButton.setVisible(false);
        add(primaryButton);
        checkBox.setFont(font);
        checkBox.setOpaque(true);
        checkBox.setText(Messages.resultCheckText);
        checkBox.setForeground(Color.red);
        checkBox.setBackground(Color.white);
        add(checkBox);
        cancelButton.setFont(font);
        cancelButton.setBounds(0, 0, 0, 0);
        add(cancelButton);
        add(panel);
        panel.setBounds(0, 0, dialogWidth, 300 * scale / 100);
        setTitle(Messages.resultTitle);
        addWindowListener(new ResultWindowListener(this));
        ButtonListener buttonListener = new ButtonListener(this);
        primaryButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);
    }

    public ResultDialog(Frame frame, int count, int firstCount, int secondCount, String note, boolean dualButtons)
    {
        this(frame);
        this.count      = count;
        this.firstCount = firstCount;
        this.secondCount= secondCount;
        this.note       = note;
        countMode       = true;
        // With one button, OK is centred and cancel is hidden. With two, confirm and cancel sit
        // side by side and the check box goes below them.
        if(!dualButtons)
        {
            primaryButton.setBounds(120 * scale / 100, 220 * scale / 100, 120 * scale / 100, 24 * scale / 100);
            cancelButton.setVisible(false);
        } else
        {
            primaryButton.setBounds(60 * scale / 100, 220 * scale / 100, 120 * scale / 100, 24 * scale / 100);
            primaryButton.setText(Messages.confirmText);
            cancelButton.setBounds(220 * scale / 100, 220 * scale / 100, 80 * scale / 100, 24 * scale / 100);
            checkBox.setBounds(12 * scale / 100, 260 * scale / 100, 320 * scale / 100, 24 * scale / 100);
        }
        setTitle(Messages.resultTitle);
    }

    public ResultDialog(Frame frame, int count, String firstLine, String secondLine)
    {
        this(frame);
        setModal(true);
        this.count      = count;
        this.firstLine  = firstLine;
        this.secondLine = secondLine;
        countMode       = false;
        // The 150-high window leaves y 220 outside the view; ResultPanel moves the button to y 130
        // when it paints modally.
        setSize(300 * scale / 100, 150 * scale / 100);
        panel.setBackground(Color.yellow);
        primaryButton.setBounds(110 * scale / 100, 220 * scale / 100, 78 * scale / 100, 24 * scale / 100);
        setTitle(Messages.messageTitle);
    }

    public final void update(int firstCount, int number, int secondCount, String mismatch)
    {
        this.firstCount  = firstCount;
        this.secondCount = secondCount;
        note             = mismatch;
        this.number      = number;
        panel.repaintPanel();
        // The button shows only for modal dialogs. count keeps its constructor value, because only
        // the other counters are replaced here.
        primaryButton.setVisible(isModal());
    }

    public final void addNotify()
    {
        // Size is captured before the peer exists so the insets can be added on top. For example,
        // 385x330 with insets 4, 4, 23 and 4 becomes 393x357.
        Dimension d = getSize();
        super.addNotify();
        if(layoutDone)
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

        layoutDone = true;
    }

    public final void setVisible(boolean visible)
    {
        if(visible && !layoutDone)
        {
            // Centres over the parent only on the first show, before addNotify sets layoutDone.
            Rectangle parent = getParent().getBounds();
            Rectangle bounds = getBounds();
            setLocation((parent.x + (parent.width - bounds.width) / 2), (parent.y + (parent.height - bounds.height) / 2));
        }
        super.setVisible(visible);
    }

    final void dismiss()
    {
        setVisible(false);
    }

    static void doNothing()
    {
    }

    /**
     * confirm and cancel both hide the dialog and leave the choice in countMode.
     */
    final void confirm()
    {
        countMode = true;
        setVisible(false);
    }

    final void cancel()
    {
        countMode = false;
        setVisible(false);
    }
}

/*
 * AWT dialog showing one to three text lines above an OK button, with as many rows as the
 * emptiness of the lines allows and a width set by the widest line. The shorter constructors
 * delegate to the seven-argument one and then reduce the height for fewer lines. attachOwner()
 * links it to a TL50 window, setting loadingDone and adding a Hide box; the OK handler clears
 * loadingDone again, may set shuttingDown, and disposes the dialog.
 */
package DorsaRo;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDialog2 extends Dialog implements ActionListener {
    private JPanel buttonPanel;
    private int scale = Messages.baseSize*5+100;
    private Font font = new Font(Messages.fontName,Font.PLAIN,
        12+Messages.baseSize);
    TL50 owner;
    boolean attached = false;
    JCheckBox hideCheckBox;
    private JLabel firstLabel, secondLabel, thirdLabel;
    private int lineCount = 3;
    
    public MessageDialog2(Frame owner, boolean modal, String title,
        String line1, String line2, String line3, int alignment) {
        super(owner,title,modal);
        setFont(font);
        // Each label is padded with two leading spaces.
        firstLabel = new JLabel("  "+line1,alignment);
        firstLabel.setFont(font);
        secondLabel = new JLabel("  "+line2,alignment);
        secondLabel.setFont(font);
        thirdLabel = new JLabel("  "+line3,alignment);
        thirdLabel.setFont(font);
        JPanel statusPanel = new JPanel();
        if (line3.equals(Messages.empty)) {
            if (line2.equals(Messages.empty)) lineCount = 1;
            else lineCount = 2;
        }
        statusPanel.setLayout(new GridLayout(lineCount,1));
        statusPanel.add(firstLabel);
        if (lineCount > 1) statusPanel.add(secondLabel);
        if (lineCount > 2) statusPanel.add(thirdLabel);
        add(statusPanel,"Center");
        buttonPanel = new JPanel();
        JButton okButton = new JButton("    OK    ");
        okButton.setFont(font);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        add(buttonPanel,"South");
        // Widths are measured on the unpadded lines with the dialog font; at scale 100 a longest
        // line of 200 pixels gives a 300 by 150 dialog.
        FontMetrics fm = getFontMetrics(getFont());
        int width1 = fm.stringWidth(line1);
        int width2 = fm.stringWidth(line2);
        int width3 = fm.stringWidth(line3);
        int maxWidth = Math.max(width1, Math.max(width2, width3));
        okButton.addKeyListener(new EnterKeyCloser(this));
        setSize(maxWidth + 100*scale/100, 150*scale/100);
        // Placed 50 pixels right of and below a visible owner on screen, otherwise at 50,50.
        if (owner.isVisible()) setLocation(owner.getLocationOnScreen().x+50,
            owner.getLocationOnScreen().y+50);
        else setLocation(50,50);
        setVisible(false);
    }               

    public MessageDialog2(Frame owner, String title,
        String line1, String line2) {
        this(owner,false,title,line1,line2,Messages.empty);
        // Two-line forms use a height of 130 at scale 100.
        setSize(getSize().width,130*scale/100);
    }               

    public MessageDialog2(Frame owner, String title,
        String line1, String line2, int alignment) {
        this(owner,false,title,line1,line2,Messages.empty,0);
        setSize(getSize().width,130*scale/100);
    }               

    public MessageDialog2(Frame owner, String title,
        String line1) {
        this(owner,false,title,line1,Messages.empty,Messages.empty);
        // The one-line form uses a height of 110 at scale 100.
        setSize(getSize().width,110*scale/100);
    }               
    
    public MessageDialog2(Frame owner, String title,
        String line1, String line2, String line3) {
        this(owner,false,title,line1,line2,line3);
    }               

    public MessageDialog2(Frame owner, boolean modal, String title,
        String line1, String line2, String line3) {
        this(owner,modal,title,line1,line2,line3,0);
    }       

    /**
     * Stores the owner, marks the dialog attached, sets the owner's loadingDone and adds a Hide
     * check box beside OK.
     */
    public final void attachOwner(TL50 owner) {
        this.owner = owner;
        attached = true;
        owner.loadingDone = true;
        hideCheckBox = new JCheckBox("Hide");
        buttonPanel.add(hideCheckBox);
    }
    
    /**
     * Hides the dialog, resets loadingDone when attached, sets the owner's shuttingDown when Hide
     * is ticked, then disposes it.
     */
    public void actionPerformed(ActionEvent e) {
      setVisible(false);
      if (attached) owner.loadingDone = false;
      // hideCheckBox exists only after attachOwner(), so the null test covers dialogs that were
      // never attached.
      if (hideCheckBox != null && hideCheckBox.isSelected())
          owner.shuttingDown = true;
      dispose();
    }
}

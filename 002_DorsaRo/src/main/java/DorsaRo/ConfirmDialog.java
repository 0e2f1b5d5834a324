/*
 * Yes/No confirmation dialog with a message line, an optional detail line and two hidden grouped
 * check boxes, all placed at absolute positions scaled by the font-size offset. Button presses,
 * keys and the close box each go through their own listener, which calls confirm, decline, accept,
 * deny or hideDialog. Those methods record the answer in confirmed, and Escape or close also set
 * cancelled. addNotify and setVisible share the sized flag, so centring, lifting the buttons and
 * the inset adjustment happen only until the native window first exists.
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
import javax.swing.SwingConstants;

public final class ConfirmDialog extends JDialog {

    JPanel panel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JLabel messageLabel = new JLabel();
    JLabel detailLabel = new JLabel();
    JCheckBox firstCheck = new JCheckBox();
    JCheckBox secondCheck = new JCheckBox();
    /**
     * Answer to read after a modal show returns; it is true only after Yes, given by button, Y key
     * or Enter on Yes.
     */
    boolean confirmed = false;
    /**
     * Set by Escape or the close box, which leave confirmed unchanged, so a dismissal can be told
     * apart from an explicit No.
     */
    boolean cancelled;

    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Percentage scale for every bound: fontSizeOffset 2 gives 110, so the 300 by 120 dialog
     * becomes 330 by 132.
     */
    private int scale = 100 + Messages.fontSizeOffset * 5;

    /**
     * Creates a new ConfirmDialog.
     */
    public ConfirmDialog(Frame f) {
        super(f);
        final Font font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);

        // setup dialog
        setFont(font);
        setBackground(Color.lightGray);
        setSize(300 * scale / 100, 120 * scale / 100);
        setVisible(false);

        // locate and add components
        panel.setLayout(null);
        getContentPane().add(panel);
        panel.setBackground(new Color(130, 245, 255));
        panel.setBounds(0, 0, 300 * scale / 100, 120 * scale / 100);

        okButton.setFont(font);
        okButton.setText(Messages.yesText);
        okButton.setBounds(50 * scale / 100, 80 * scale / 100, 82 * scale / 100, 24 * scale / 100);
        panel.add(okButton);

        cancelButton.setFont(font);
        cancelButton.setText(Messages.noText);
        cancelButton.setBounds(170 * scale / 100, 80 * scale / 100, 82 * scale / 100, 24 * scale / 100);
        panel.add(cancelButton);

        messageLabel.setFont(font);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setBounds(12 * scale / 100, 12 * scale / 100, 280 * scale / 100, 24 * scale / 100);
        panel.add(messageLabel);

        detailLabel.setFont(font);
        detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        detailLabel.setBounds(12 * scale / 100, 34 * scale / 100, 280 * scale / 100, 24 * scale / 100);
        detailLabel.setText("");
        panel.add(detailLabel);

        firstCheck.setFont(font);
        firstCheck.setText(Messages.firstOptionText);
        firstCheck.setOpaque(false);
        firstCheck.setBounds(12 * scale / 100, 90 * scale / 100, 280 * scale / 100, 24 * scale / 100);
        panel.add(firstCheck);

        secondCheck.setFont(font);
        secondCheck.setOpaque(false);
        secondCheck.setText(Messages.secondOptionText);
        secondCheck.setBounds(12 * scale / 100, 110 * scale / 100, 280 * scale / 100, 24 * scale / 100);
        panel.add(secondCheck);

        buttonGroup.add(firstCheck);
        buttonGroup.add(secondCheck);

        firstCheck.setVisible(false);
        secondCheck.setVisible(false);

        // set default title
        this.setTitle(Messages.confirmTitle);

        // set listeners
        addWindowListener(new ConfirmWindowListener(this));
        final ConfirmButtonListener buttonListener = new ConfirmButtonListener(this);
        okButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);

        final ConfirmKeyListener keyListener = new ConfirmKeyListener(this);
        okButton.addKeyListener(keyListener);
        cancelButton.addKeyListener(keyListener);
    }

    /**
     * Creates a new ConfirmDialog.
     */
    public ConfirmDialog(Frame f, boolean modal) {
        this(f);
        this.setModal(modal);
    }

    /**
     * Creates a new modal ConfirmDialog with the given title.
     */
    public ConfirmDialog(Frame f, String title, boolean modal) {
        this(f, true);
        this.setTitle(title);
    }

    /**
     * Resizes the dialog and spreads the buttons across the new width: width 400 gives gap (400 -
     * 124) / 3 = 92, so Yes goes to x 92 and No to 92 * 2 + 62 = 246, both 50 pixels above the
     * bottom.
     */
    public final void setDialogSize(int width, int height) {
        int gap = (width - 124) / 3;

        this.setSize(width, height);
        panel.setSize(width, height);
        okButton.setLocation(gap, height - 50);
        cancelButton.setLocation(gap * 2 + 62, height - 50);
        messageLabel.setBounds(10, 12, width - 20, 24);
    }

    @Override
    public final void addNotify() {
        // The size is saved before super.addNotify because insets are only meaningful once the
        // native peer exists; the saved content size is then grown by the insets so the borders do
        // not eat into it.
        Dimension size = this.getSize();

        super.addNotify();

        if (sized)
            return;

        Insets insets = this.getInsets();
        this.setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);

        // translate children
        Component[] children = this.getComponents();
        // Moves each direct child right and down by the insets, so positions given in content
        // coordinates clear the title bar and border.
        for (int i = 0; i < children.length; i++) {
            Point pos = children[i].getLocation();
            pos.translate(insets.left, insets.top);
            children[i].setLocation(pos);
        }
        sized = true;
    }

    @Override
    public final void setVisible(boolean visible) {
        // Runs only while sized is still false, so later shows keep the position the dialog was
        // left at.
        if (visible && !sized) {
            // dialog has not been sized; center it
            Rectangle parentBounds = getParent().getBounds();
            Rectangle bounds = getBounds();
            this.setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2,
                    parentBounds.y + (parentBounds.height - bounds.height) / 2);

            // move the buttons up when there is no detail line
            if (detailLabel.getText().equals("")) {
                final Point p = okButton.getLocation();
                p.y = 50;
                okButton.setLocation(p);
                final Point p1 = cancelButton.getLocation();
                p1.y = 50;
                cancelButton.setLocation(p1);
            }
        }

        super.setVisible(visible);
    }

    final void hideDialog() {
        this.setVisible(false);
    }


    final void confirm() {
        confirmed = true;
        hideDialog();
    }

    final void decline() {
        confirmed = false;
        hideDialog();
    }

    final void accept() {
        confirm();
    }

    final void deny() {
        decline();
    }

    // indicates whether this dialog has been sized
    private boolean sized = false;
}

/*
 * AWT dialog with two uses, chosen by the constructor: a contact-count report whose numbers
 * ContactCountPanel paints and showCounts updates, and a modal two-line message. The private
 * constructor builds the shared parts: a null layout, a hidden OK button, a Cancel button and a
 * full-size panel. countMode chooses what the panel draws, and confirm and cancel overwrite it
 * with the outcome. addNotify and setVisible share sized to centre the dialog and adjust for
 * insets once.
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

public final class ContactCountDialog extends Dialog {

    /**
     * Values painted by the panel; total is changed only by showCounts.
     */
    int number, firstCount, secondCount, total = 0;
    String firstLine, secondLine;
    String modeLabel;
    boolean countMode;

    private Font font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);
    TL50 main;
    ContactCountPanel panel;

    JButton okButton, cancelButton;

    int scale = 100 + Messages.fontSizeOffset * 5;
    /**
     * Computed from scale, which is declared first and so already set; the panel also centres its
     * status banner on this width.
     */
    final int width = 350 * scale / 100;

    /**
     * Creates a new ContactCountDialog.
     */
    private ContactCountDialog(Frame f) {
        super(f);
        okButton = new JButton();
        cancelButton = new JButton(Messages.cancelText);
        panel = new ContactCountPanel(this);
        // The frame has to be a TL50, because the panel reads retryCount and commPort through this
        // field; any other frame fails here with ClassCastException.
        main = (TL50) f;

        // setup dialog
        setFont(font);
        setLayout(null);
        setSize(width, 250 * scale / 100);
        setVisible(false);
        setResizable(false);

        // locate and add buttons and panel
        okButton.setFont(font);
        okButton.setText(Messages.okText);
        okButton.setBounds(0, 0, 0, 0);
        okButton.setVisible(false); // hidden
        this.add(okButton);

        cancelButton.setFont(font);
        cancelButton.setBounds(0, 0, 0, 0);

        this.add(cancelButton);
        this.add(panel);

        panel.setBounds(0, 0, width, 250 * scale / 100);

        this.setTitle(Messages.countTitle);

        // set listener
        addWindowListener(new DialogWindowListener2(this));
        DialogButtonListener l = new DialogButtonListener(this);
        okButton.addActionListener(l);
        cancelButton.addActionListener(l);
    }

    /**
     * Creates a new ContactCountDialog showing contact counts.
     */
    public ContactCountDialog(Frame f, int number,
                              int firstCount, int secondCount, String modeLabel,
                              boolean countingMode) {
        this(f);
        this.number = number;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.modeLabel = modeLabel;
        // The count view is always chosen here; countingMode decides only the buttons: false gives
        // a single centred OK, true gives Confirm beside Cancel.
        this.countMode = true;

        if (!countingMode) {
            okButton.setBounds(120 * scale / 100, 220 * scale / 100, 120 * scale / 100, 24 * scale / 100);
            cancelButton.setVisible(false);
        } else {
            okButton.setBounds(60 * scale / 100, 220 * scale / 100, 120 * scale / 100, 24 * scale / 100);
            okButton.setText(Messages.confirmText);

            cancelButton.setBounds(220 * scale / 100, 220 * scale / 100, 80 * scale / 100, 24 * scale / 100);
        }

        this.setTitle(Messages.countTitle);
    }

    /**
     * Creates a new modal ContactCountDialog showing a two-line message.
     */
    public ContactCountDialog(Frame f, int number, String firstLine, String secondLine) {
        this(f);
        setModal(true);
        this.number = number;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.countMode = false;

        setSize(300 * scale / 100, 150 * scale / 100);
        panel.setBackground(Color.yellow);

        okButton.setBounds(110 * scale / 100, 220 * scale / 100, 78 * scale / 100, 24 * scale / 100);

        this.setTitle(Messages.messageTitle);
    }

    /**
     * The parameter order is first, total, second, unlike the fields. Paints at once, and keeps OK
     * hidden unless the dialog is modal.
     */
    public final void showCounts(int firstCount, int total, int secondCount, String modeLabel) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.modeLabel = modeLabel;
        this.total = total;
        panel.refresh();
        okButton.setVisible(isModal());
    }

    @Override
    public final void addNotify() {
        // The size is saved before the peer exists and then grown by the insets, and each child is
        // shifted by them, because AWT child coordinates include the border area.
        Dimension size = getSize();

        super.addNotify();

        if (sized)
            return;

        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);

        // translate children
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point pos = components[i].getLocation();
            pos.translate(insets.left, insets.top);
            components[i].setLocation(pos);
        }
        sized = true;
    }

    @Override
    public final void setVisible(boolean visible) {
        // Centres on the parent only before the first addNotify: a parent at x 100 with width 800
        // and a dialog 350 wide give x = 100 + (800 - 350) / 2 = 325.
        if (visible && !sized) {
            Rectangle parentBounds = getParent().getBounds();
            Rectangle bounds = getBounds();
            setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2,
                    parentBounds.y + (parentBounds.height - bounds.height) / 2);
        }

        super.setVisible(visible);
    }

    final void hideDialog() {
        setVisible(false);
    }

    static void onClosed() {
        // empty
    }

    /**
     * countMode doubles as the answer: confirm sets it and cancel clears it; clearing it also
     * switches any later paint to the message view.
     */
    final void confirm() {
        this.countMode = true;
        hideDialog();
    }

    final void cancel() {
        this.countMode = false;
        hideDialog();
    }

    // indicates whether this dialog has been sized
    private boolean sized = false;
}

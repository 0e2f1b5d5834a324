/*
 * Shows a dialog with a read-only field holding the connection dialog's id and a field for a
 * two-digit hex value. OK validates the value and sends an IW query with it. When the reply is not
 * empty, it sends a CL command with the same value and hides the dialog. Cancel and the window
 * close control only hide it. Every size and position is scaled by a percentage derived from the
 * font step. Showing the dialog refills both fields and centres it over the parent.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for entering a hex value (00-FF) and sending it over the connection.
 */
public final class HexInputDialog extends Dialog {
    /**
     * The parent is cast to TL50 to reach the connection, so a parent of another Frame type fails
     * in the constructor.
     */
    private TL50 mainFrame;
    /**
     * Percent scale for all bounds: fontStep 2 gives 110, so the 270-wide dialog becomes 297.
     */
    private int fontSize = 100 + Messages.fontStep*(5);
    private boolean packed = false;
    /**
     * panel, okButton and cancelButton are package-visible so the listeners can compare event
     * sources with them.
     */
    JPanel panel = new JPanel();
    private JLabel secondLabel = new JLabel();
    private JTextField resultField = new JTextField();
    private JLabel firstLabel = new JLabel();
    private JTextField inputField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    private JLabel hintLabel = new JLabel();

    public HexInputDialog(Frame parent) {
        super(parent);
        mainFrame = (TL50)parent;
        Font smallFont = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontStep);
        this.setFont(smallFont);

        this.setSize(270*fontSize/100, 150*fontSize/100);
        this.setVisible(false);
        // Absolute layout: components are placed only by the setBounds calls below.
        panel.setLayout(null);
        panel.setBackground(new Color(193, 255, 193));
        panel.setBounds(0, 0, 270*fontSize/100, 150*fontSize/100);
        this.add(panel);

        firstLabel.setFont(smallFont);
        firstLabel.setText(Messages.firstLabelText+" (00-FF)");
        firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        firstLabel.setBounds(15*fontSize/100, 10*fontSize/100, 135*fontSize/100, 25*fontSize/100);
        panel.add(firstLabel);

        secondLabel.setFont(smallFont);
        secondLabel.setText(Messages.secondLabelText + " (00-FF)");
        secondLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondLabel.setBounds(15*fontSize/100, 40*fontSize/100, 135*fontSize/100, 20*fontSize/100);
        panel.add(secondLabel);

        // result
        resultField.setFont(smallFont);
        resultField.setEditable(false);
        resultField.setBounds(170*fontSize/100, 10*fontSize/100, 60*fontSize/100, 25*fontSize/100);
        panel.add(resultField);

        // input
        inputField.setFont(smallFont);
        inputField.setBounds(170*fontSize/100, 40*fontSize/100, 60*fontSize/100, 25*fontSize/100);
        panel.add(inputField);

        // OK
        okButton.setFont(smallFont);
        okButton.setText(Messages.okText);
        okButton.setBounds(20*fontSize/100, 80*fontSize/100, 100*fontSize/100, 25*fontSize/100);
        panel.add(okButton);

        // Cancel
        cancelButton.setFont(smallFont);
        cancelButton.setText(Messages.cancelText);
        cancelButton.setBounds(150*fontSize/100, 80*fontSize/100, 100*fontSize/100, 25*fontSize/100);
        panel.add(cancelButton);

        hintLabel.setFont(smallFont);
        hintLabel.setText(Messages.hintText);
        hintLabel.setForeground(Color.blue);
        hintLabel.setBounds(20*fontSize/100, 120*fontSize/100, 200*fontSize/100, 25*fontSize/100);
        panel.add(hintLabel);

        this.setTitle(Messages.titleText);

        // Listeners:
        DialogWindowListener l1 = new DialogWindowListener(this);
        addWindowListener(l1);

        // One listener serves both buttons and tells them apart by event source.
        ButtonListener l2 = new ButtonListener(this);
        okButton.addActionListener(l2);
        cancelButton.addActionListener(l2);

        PanelKeyListener l6 = new PanelKeyListener(this);
        panel.addKeyListener(l6);
    }

    public final void addNotify() {
        // Size is read before the peer exists, then grown by the insets so the panel keeps its
        // designed area; insets of 30 top and 8 bottom turn a height of 150 into 188. packed stops
        // a second addNotify from growing it again.
        Dimension size = getSize();
        super.addNotify();

        if (packed)
            return;

        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);

        // Children are shifted by the same insets so they sit inside the border.
        Component components[] = getComponents();

        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        packed = true;
    }

    public final void setVisible(boolean show) {
        if (show) {
            // Centres over the parent: parent x 100, width 800 and dialog width 270 give x = 100 +
            // 265 = 365.
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            Connection conn;
            resultField.setText((conn = mainFrame.connection).dialog.getId());
            inputField.setText("");

            setLocation(bounds.x + (bounds.width - abounds.width) /2, bounds.y + (bounds.height -abounds.height) / 2);
        }
        super.setVisible(show);
        // Focus is requested on every call, including hide.
        inputField.requestFocus();
    }

    final void dismiss() {
        setVisible(false);
    }

    final void confirm() {
        int item;
        // Radix 16 accepts either case; 0, values above FF such as 100, and non-hex text all leave
        // (Error) in the field.
        try {
            item = Integer.parseInt(inputField.getText(), 16);

            if (item <= 0 || item > 0xFF) {
                inputField.setText("(Error)");
                return;
            }
        } catch(Exception ex) {
            inputField.setText("(Error)");
            return;
        }

        String result;
        // Only whether the IW reply is empty matters: an empty reply keeps the dialog open with
        // (Comm Error); otherwise CL is sent and the dialog closes.
        if ((result = mainFrame.connection.query("IW"+toPaddedHex(item))).equals(""))
            inputField.setText("(Comm Error)");
        else {
            mainFrame.connection.sendCommand("CL"+toPaddedHex(item));
            setVisible(false);
        }
    }

    /**
     * Called by PanelKeyListener for key presses on the panel; its body is empty.
     */
    static void doNothing() {}

    private static String toPaddedHex(int number) {
        // Masks to one byte, upper-cases and left-pads to two digits: 10 gives 0A, 255 gives FF.
        number &= 0xFF;
        String result = Integer.toHexString(number).toUpperCase();

        while (result.length() < 2)
            result = "0" + result;

        return result;
    }
}

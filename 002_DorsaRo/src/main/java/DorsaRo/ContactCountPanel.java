/*
 * Paints the whole content of ContactCountDialog by hand, reading every value from the owning
 * dialog. In count mode it draws a status banner and a bordered table of number, first count,
 * optional second count and total, adjusted by the main window's retryCount. Otherwise it draws an
 * item heading and two message lines on yellow. Painting also reveals and focuses OK when the
 * dialog is modal, and refresh forces an immediate paint.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

final class ContactCountPanel extends JPanel {
    private final ContactCountDialog owner;

    ContactCountPanel(ContactCountDialog owner) {
        super();
        this.owner = owner;
    }

    public final void paintComponent(Graphics g1) {
        // contact counting mode
        if (owner.countMode) {
            g1.setColor(Colors.lightBlue4);
            g1.fillRect(0, 0, this.getSize().width, this.getSize().height);
            g1.setColor(Color.black);

            final String status;
            // A modal dialog gets the final status text and a visible OK; a modeless one shows the
            // running total as progress.
            if (owner.isModal()) { // final report
                status = Messages.finalStatusText;
                owner.okButton.setVisible(true);
                owner.okButton.requestFocus();
            } else {
                status = Messages.progressPrefix
                        + String.valueOf(owner.total);
            }
            final FontMetrics fm = g1.getFontMetrics();
            final int width = fm.stringWidth(status),
                    tab = 270 * owner.scale / 100;

            g1.setColor(Color.white);
            // A white box 100 pixels wider than the text sits behind the status line: at scale 100
            // with text width 150, x = (350 - 150 - 100) / 2 = 50, and the text starts at (350 -
            // 150) / 2 = 100.
            g1.fillRect(
                    (owner.width - width - 100 * owner.scale / 100) / 2,
                    10 * owner.scale / 100,  // y
                    width + 100, 18 * owner.scale / 100);
            g1.fillRect(20 * owner.scale / 100,
                    35 * owner.scale / 100,  // y
                    310 * owner.scale / 100, 130 * owner.scale / 100);

            g1.setColor(Color.red);
            g1.drawString(status, (owner.width - width) / 2,
                    23 * owner.scale / 100);

            g1.setColor(Colors.blackText);
            g1.drawRect(20 * owner.scale / 100, 35 * owner.scale / 100,310 * owner.scale / 100, 130 * owner.scale / 100);

            g1.drawString(Messages.numberLabel, 30 * owner.scale / 100, 55 * owner.scale / 100);
            g1.drawLine(20 * owner.scale / 100, 67 * owner.scale / 100, 330 * owner.scale / 100, 67 * owner.scale / 100);
            g1.drawString(String.valueOf(owner.number), tab, 55 * owner.scale / 100);

            g1.drawString(Messages.firstCountLabel, 30 * owner.scale / 100, 87 * owner.scale / 100);
            // retryCount 2 halves the count rounding up (7 gives 4), retryCount 1 halves it
            // rounding down (7 gives 3), and any other value shows it unchanged.
            if (owner.main.retryCount == 2) {
                g1.drawString(String.valueOf((owner.firstCount + 1) / 2), tab, 87 * owner.scale / 100);
            } else if (owner.main.retryCount == 1) {
                g1.drawString(String.valueOf(owner.firstCount / 2), tab, 87 * owner.scale / 100);
            } else {
                g1.drawString(String.valueOf(owner.firstCount), tab, 87 * owner.scale / 100);
            }

            if (owner.main.retryCount == 2) {
                g1.drawString(Messages.secondCountLabel, 30 * owner.scale / 100, 112 * owner.scale / 100);
                g1.drawString(String.valueOf((owner.secondCount + 1) / 2), tab, 112 * owner.scale / 100);
            }

            g1.drawLine(20 * owner.scale / 100, 125 * owner.scale / 100, 330 * owner.scale / 100, 125 * owner.scale / 100);
            g1.drawLine(250 * owner.scale / 100, 35 * owner.scale / 100, 250 * owner.scale / 100, 165 * owner.scale / 100);

            g1.drawString(Messages.totalLabel, 30 * owner.scale / 100, 150 * owner.scale / 100);
            // The total follows the same rule: with retryCount 2, first 7 and second 4 give (7 + 4
            // + 1) / 2 = 6.
            if (owner.main.retryCount == 2) {
                g1.drawString(String.valueOf((owner.firstCount + owner.secondCount + 1) / 2),
                        tab, 150 * owner.scale / 100);

                if (owner.isModal()) {
                    final String retry =
                            Messages.modePrefix
                                    + owner.modeLabel;

                    g1.drawString(retry, 120 * owner.scale / 100,
                            190 * owner.scale / 100);
                }
                // Drawn for retryCount 2 whether or not the dialog is modal.
                g1.drawString("DIFU+DIFD+ One-shot contact = " + owner.main.commPort.oneShotCount
                        + " (max=256)", 50 * owner.scale / 100,210 * owner.scale / 100);
            } else if (owner.main.retryCount == 1) {
                g1.drawString(String.valueOf(owner.firstCount / 2),
                        tab, 150 * owner.scale / 100);
                if (owner.isModal()) {
                    final String retry =
                            Messages.modePrefix
                                    + owner.modeLabel;
                    g1.drawString(retry, 120 * owner.scale / 100,
                            190 * owner.scale / 100);
                }
            } else {
                g1.drawString(String.valueOf(owner.firstCount),
                        tab, 150 * owner.scale / 100);
            }

            // two-line message mode
        } else {
            g1.setColor(Color.yellow);
            g1.fillRect(0, 0, this.getSize().width, this.getSize().height);
            g1.setColor(Color.black);

            // The message constructor puts OK at y 220, below its 150-high dialog, so OK is moved
            // up to y 130 here.
            if (owner.isModal()) {
                owner.okButton.setBounds(110 * owner.scale / 100, 130 * owner.scale / 100, 78 * owner.scale / 100, 24 * owner.scale / 100);
                owner.okButton.setVisible(true); // reveal
                owner.okButton.requestFocus();
            }

            if (owner.firstLine == null || owner.secondLine == null) {
                return; // abort
            }

            // Shows number plus one, so number 0 appears as item 1.
            final String disp = Messages.itemPrefix + (owner.number + 1);
            int width = g1.getFontMetrics().stringWidth(disp);
            g1.drawString(disp,
                    150 * owner.scale / 100 - width / 2,
                    21 * owner.scale / 100);

            // Both lines start at the same x, taken from the wider line centred on 150 * scale /
            // 100: widths 80 and 120 put both at 150 - 60 = 90.
            width = g1.getFontMetrics().stringWidth(owner.firstLine);
            final int width1;
            if ((width1 = g1.getFontMetrics().stringWidth(owner.secondLine)) > width) {
                width = width1;
            }
            g1.drawString(owner.firstLine, 150 * owner.scale / 100 - width / 2, 60 * owner.scale / 100);
            g1.drawString(owner.secondLine, 150 * owner.scale / 100 - width / 2, 80 * owner.scale / 100);
        }
    }

    /**
     * Paints at once through getGraphics instead of queuing a repaint, so the new values are drawn
     * before showCounts returns.
     */
    public final void refresh() {
        paint(this.getGraphics());
    }
}

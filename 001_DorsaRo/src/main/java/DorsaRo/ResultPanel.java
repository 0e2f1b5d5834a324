/*
 * Paints ResultDialog's content straight from its fields, using one of two layouts chosen by
 * countMode. The count layout draws a heading and a bordered table of count, first count, an
 * optional second count and a total, with values adjusted by the main frame's displayMode. The
 * message layout draws a numbered pair of centred lines on yellow. Painting also shows and focuses
 * the primary button whenever the dialog is modal. repaintPanel forces the immediate draw that
 * update relies on.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class ResultPanel extends JPanel
{
    private final ResultDialog owner;

    ResultPanel(ResultDialog owner)
    {
        super();
        this.owner = owner;
    }

    public final void paintComponent(Graphics g)
    {
        if(owner.countMode)
        {
            // Count table
            g.setColor(Colors.countBackground);
            g.fillRect(0, 0, getSize().width, getSize().height);
            g.setColor(Color.black);
            String title = "";
            // Modal dialogs get the fixed heading and a focused button; otherwise the heading
            // carries the running number.
            if(owner.isModal())
            {
                title = Messages.modalHeading;
                owner.primaryButton.setVisible(true);
                owner.primaryButton.requestFocus();
            } else
            {
                title = Messages.countHeading + owner.number;
            }
            int titleWidth = g.getFontMetrics().stringWidth(title);
            g.setColor(Color.white);
            // White strip behind the heading, centred on dialogWidth. For example, dialogWidth
            // 350, a 100-wide title and scale 100 give x (350-100-100)/2 = 75 and width 200.
            g.fillRect((owner.dialogWidth - titleWidth - 100 * owner.scale / 100) / 2, 10 * owner.scale / 100, titleWidth + 100, 18 * owner.scale / 100);
            g.fillRect(20 * owner.scale / 100, 35 * owner.scale / 100, 310 * owner.scale / 100, 130 * owner.scale / 100);
            g.setColor(Color.red);
            g.drawString(title, (owner.dialogWidth - titleWidth) / 2, 23 * owner.scale / 100);
            g.setColor(Colors.tableColor);
            g.drawRect(20 * owner.scale / 100, 35 * owner.scale / 100, 310 * owner.scale / 100, 130 * owner.scale / 100);
            g.drawString(Messages.countLabel, 30 * owner.scale / 100, 55 * owner.scale / 100);
            g.drawLine(20 * owner.scale / 100, 67 * owner.scale / 100, 330 * owner.scale / 100, 67 * owner.scale / 100);
            g.drawString(String.valueOf(owner.count), 270 * owner.scale / 100, 55 * owner.scale / 100);
            g.drawString(Messages.firstCountLabel, 30 * owner.scale / 100, 87 * owner.scale / 100);
            // displayMode 2 halves rounding up, so 7 becomes 4. Mode 1 halves rounding down, so 7
            // becomes 3. Any other mode shows the raw value.
            if(owner.mainFrame.displayMode == 2)
            {
                g.drawString(String.valueOf((owner.firstCount + 1) / 2), 270 * owner.scale / 100, 87 * owner.scale / 100);
            } else
            if(owner.mainFrame.displayMode == 1)
            {
                g.drawString(String.valueOf(owner.firstCount / 2), 270 * owner.scale / 100, 87 * owner.scale / 100);
            } else
            {
                g.drawString(String.valueOf(owner.firstCount), 270 * owner.scale / 100, 87 * owner.scale / 100);
            }
            // Only mode 2 has a second count row; otherwise that row stays empty.
            if(owner.mainFrame.displayMode == 2)
            {
                g.drawString(Messages.secondCountLabel, 30 * owner.scale / 100, 112 * owner.scale / 100);
                g.drawString(String.valueOf((owner.secondCount + 1) / 2), 270 * owner.scale / 100, 112 * owner.scale / 100);
            }
            g.drawLine(20 * owner.scale / 100, 125 * owner.scale / 100, 330 * owner.scale / 100, 125 * owner.scale / 100);
            g.drawLine(250 * owner.scale / 100, 35 * owner.scale / 100, 250 * owner.scale / 100, 165 * owner.scale / 100);
            g.drawString(Messages.totalLabel, 30 * owner.scale / 100, 150 * owner.scale / 100);
            if(owner.mainFrame.displayMode == 2)
            {
                // The total adds before halving. For example, 5 and 7 give (5+7+1)/2 = 6, while
                // the rows above show 3 and 4.
                g.drawString(String.valueOf((owner.firstCount + owner.secondCount + 1) / 2), 270 * owner.scale / 100, 150 * owner.scale / 100);
                if(owner.isModal())
                {
                    g.drawString(Messages.notePrefix + owner.note, 120 * owner.scale / 100, 190 * owner.scale / 100);
                }
                // Only mode 2 reports the one-shot contact count taken from the main frame's
                // compileStats.
                g.drawString("DIFU+DIFD+ One-shot contact = " + owner.mainFrame.compileStats.oneShotCount + " (max=256)", 50 * owner.scale / 100, 210 * owner.scale / 100);
            } else
            if(owner.mainFrame.displayMode == 1)
            {
                g.drawString(String.valueOf(owner.firstCount / 2), 270 * owner.scale / 100, 150 * owner.scale / 100);
                if(owner.isModal())
                {
                    g.drawString(Messages.notePrefix + owner.note, 120 * owner.scale / 100, 190 * owner.scale / 100);
                }
            } else
            {
                // In the other modes the total equals the raw first count.
                g.drawString(String.valueOf(owner.firstCount), 270 * owner.scale / 100, 150 * owner.scale / 100);
            }
        } else
        {
            // Two-line message
            g.setColor(Color.yellow);
            g.fillRect(0, 0, getSize().width, getSize().height);
            g.setColor(Color.black);
            if(owner.isModal())
            {
                // Moves the button into the 150-high message window each time a modal dialog
                // paints.
                owner.primaryButton.setBounds(110 * owner.scale / 100, 130 * owner.scale / 100, 78 * owner.scale / 100, 24 * owner.scale / 100);
                owner.primaryButton.setVisible(true);
                owner.primaryButton.requestFocus();
            }
            // When either line is null, only the background is drawn.
            if(owner.firstLine != null && owner.secondLine != null)
            {
                // The number is shown one-based, so count 0 prints as 1.
                String s = Messages.numberPrefix + (owner.count + 1);
                int width = g.getFontMetrics().stringWidth(s);
                g.drawString(s, 150 * owner.scale / 100 - width / 2, 21 * owner.scale / 100);
                // Both lines share a left edge derived from the wider one, so they stay aligned
                // while the block centres on x 150, scaled.
                width = g.getFontMetrics().stringWidth(owner.firstLine);
                int secondWidth = g.getFontMetrics().stringWidth(owner.secondLine);
                if(secondWidth > width)
                {
                    width = secondWidth;
                }
                g.drawString(owner.firstLine, 150 * owner.scale / 100 - width / 2, 60 * owner.scale / 100);
                g.drawString(owner.secondLine, 150 * owner.scale / 100 - width / 2, 80 * owner.scale / 100);
            }
        }
    }

    public final void repaintPanel()
    {
        // Draws synchronously through getGraphics instead of scheduling repaint(), so the new
        // values appear before update returns.
        paint(getGraphics());
    }
}

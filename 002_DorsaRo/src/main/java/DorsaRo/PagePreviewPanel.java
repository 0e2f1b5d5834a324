/*
 * Draws one page of a print Book scaled to fit the panel, keeping the paper's aspect ratio and
 * centering it along the spare axis. paintComponent sets up the transform, paints a white outlined
 * sheet and lets the page's Printable draw into the same graphics, so the page is rendered in
 * paper units. changePage moves the package-visible pageIndex, which the preview dialog reads for
 * its page label.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

final class PagePreviewPanel extends JPanel {

    private Book book;
    int pageIndex;

    public PagePreviewPanel(Book book) {
        this.book = book;
        pageIndex = 0;
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        PageFormat pf = book.getPageFormat(pageIndex);
        double paperWidth = pf.getWidth();
        double paperHeight = pf.getHeight();

        // One pixel less than the panel so the outline drawn at the far edge still falls on the
        // last visible pixel.
        double panelWidth = getWidth() - 1;
        double panelHeight = getHeight() - 1;

        double scale;
        double tx;
        double ty;

        // The narrower ratio decides the fitted side: a 612 x 792 sheet in a 400 x 300 area has
        // ratio 0.77 < 1.33, so scale = 300/792 ≈ 0.379, scaled width ≈ 232 and tx ≈ 84.
        if ((paperWidth / paperHeight) < (panelWidth / panelHeight)) {
            scale = panelHeight / paperHeight;
            tx = 0.5 * (panelWidth - scale * paperWidth);
            ty = 0.0;
        } else {
            scale = panelWidth / paperWidth;
            tx = 0.0;
            ty = 0.5 * (panelHeight - scale * paperHeight);
        }

        g2.translate((float) tx, (float) ty);
        g2.scale((float) scale, (float) scale);
        Rectangle2D.Double page
                = new Rectangle2D.Double(0, 0, paperWidth, paperHeight);
        g2.setPaint(Color.white);
        g2.fill(page);
        g2.setPaint(Color.black);
        g2.draw(page);
        Printable printable = book.getPrintable(pageIndex);

        try {
            printable.print(g2, pf, pageIndex);
        } catch (PrinterException e) {
            // cross out the page when it cannot be rendered
            g2.draw(new Line2D.Double(0, 0, paperWidth, paperHeight));
            g2.draw(new Line2D.Double(0, paperHeight, paperWidth, 0));
        }
    }

    public final void changePage(int shift) {
        int index = pageIndex + shift;

        // Shifts that would leave the range 0 to page count minus 1 are ignored and cause no
        // repaint.
        if (index >= 0 && index < book.getNumberOfPages()) {
            pageIndex = index;
            repaint();
        }
    }
}

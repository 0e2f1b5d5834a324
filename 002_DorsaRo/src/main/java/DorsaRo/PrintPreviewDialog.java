/*
 * Provides a 400 by 400 preview window with the page panel in the center and a bottom row holding
 * a page label and previous, next and close buttons. The dialog is its own action listener for all
 * three buttons. Previous and next ask the panel to move one page and then rebuild the label from
 * the panel's pageIndex and the book's page count, so the label matches the page the panel
 * actually shows.
 */
package DorsaRo;

import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class PrintPreviewDialog extends JDialog implements ActionListener {

    private Book book;
    private Font font = new Font(Messages.buttonFontName, 0, 12 + Messages.fontSizeOffset);
    private JButton previousButton;
    private JButton nextButton;
    private JButton closeButton;
    private PagePreviewPanel previewPanel;
    private Label pagenumber;

    public PrintPreviewDialog(Book book) {
        this.book = book;

        setSize(400, 400);
        Container content = getContentPane();
        previewPanel = new PagePreviewPanel(book);
        // Center and South are BorderLayout positions in the content pane.
        content.add(previewPanel, "Center");

        JPanel buttonPanel = new JPanel();
        pagenumber = new Label();
        // The label starts at page 1 because the panel starts at index 0.
        pagenumber.setText(new StringBuffer("Page 1/").
                append(book.getNumberOfPages()).toString());
        buttonPanel.add(pagenumber);

        previousButton = new JButton(Messages.previousPageText);
        previousButton.setFont(font);
        buttonPanel.add(previousButton);
        previousButton.addActionListener(this);

        nextButton = new JButton(Messages.nextPageText);
        nextButton.setFont(font);
        buttonPanel.add(nextButton);
        nextButton.addActionListener(this);

        closeButton = new JButton(Messages.closeText);
        closeButton.setFont(font);
        buttonPanel.add(closeButton);
        closeButton.addActionListener(this);

        content.add(buttonPanel, "South");
        setTitle(Messages.printPreviewTitle);
    }

    public final void actionPerformed(ActionEvent e) {
        Object source;

        // At either end changePage leaves the index alone, so with 3 pages pressing next on page 3
        // rewrites the same text, Page 3/3.
        if ((source = e.getSource()) == nextButton) {
            previewPanel.changePage(1);
            pagenumber.setText(new StringBuffer("Page ").
                    append(previewPanel.pageIndex + 1).append("/").
                    append(book.getNumberOfPages()).toString());
            return;
        } else if (source == previousButton) {
            previewPanel.changePage(-1);
            pagenumber.setText(new StringBuffer("Page ").
                    append(previewPanel.pageIndex + 1).append("/").
                    append(book.getNumberOfPages()).toString());
            return;
        } else if (source == closeButton) {
            // Close only hides the dialog; the panel keeps its current page.
            setVisible(false);
        }
    }
}

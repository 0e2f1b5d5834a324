package DorsaRo;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The print dialog of DataDialog: the range of circuits and the zoom level are laid out into pages
 * by CircuitPrinter, then shown in a PrintPreviewDialog or sent to the platform's print job. The
 * I/O labels and the custom functions are exported as text (DataDialog.exportIoTable and
 * exportCustomFunctions).
 */
final class PrintDialog extends JDialog implements ActionListener {
  // The DataDialog that lays out the circuits and keeps this dialog's controls
  private final DataDialog data;
  /**
   * This is the same frame as data.parent. setVisible reads its tab width and centers the dialog
   * on it.
   */
  TL50 frame;
  // The last circuit to print (DataDialog.endField)
  TextField valueField = new TextField(6);
  // Number of circuits in the program and the editor's tab width, taken each time the dialog opens
  int elementCount;
  int tabSpaces;

  TextField zoomField = new TextField("13", 6);
  private JLabel titleLabel = new JLabel("No. of Element");
  private JLabel valueLabel = new JLabel();
  private JLabel labelOne = new JLabel("From #");
  private JLabel labelTwo = new JLabel("To #");
  private JLabel labelThree = new JLabel("Zoom (5-13)");
  private JPanel entryRow = new JPanel(new GridLayout(1, 4, 4, 4));

  PrintDialog(DataDialog data) {
    super(data.parent, "Print", true);
    this.data = data;
    frame = data.parent;

    Choice choice = DataDialog.setChoiceBox(data, new Choice());
    for (String kind : Messages.printKinds) choice.add(kind);
    choice.addItemListener(new ComboSelectionListener(this));

    // DataDialog reads the end of the range through endField, so it must point at this dialog's
    // field.
    data.endField = valueField;
    entryRow.add(labelOne);
    entryRow.add(DataDialog.setStartField(data, new TextField("1", 6)));
    entryRow.add(labelTwo);
    entryRow.add(valueField);

    // These panels replace whatever data.panel and data.buttonPanel held before.
    data.panel = new JPanel(new GridLayout(4, 1, 4, 4));
    JPanel countRow = new JPanel(new GridLayout(1, 2, 4, 4));
    countRow.add(titleLabel);
    countRow.add(valueLabel);
    data.panel.add(countRow);
    data.panel.add(entryRow);
    JPanel zoomRow = new JPanel(new GridLayout(1, 2, 4, 4));
    zoomRow.add(labelThree);
    zoomRow.add(zoomField);
    data.panel.add(zoomRow);
    data.panel.add(DataDialog.setStatusLabel(data, new JLabel(" ")));

    data.buttonPanel = new JPanel();
    data.buttonPanel.add(DataDialog.setOkButton(data, new JButton("Print")));
    data.buttonPanel.add(DataDialog.setBrowseButton(data, new JButton(Messages.printPreviewTitle)));
    data.buttonPanel.add(DataDialog.setCloseButton(data, new JButton(Messages.closeText)));
    DataDialog.getOkButton(data).addActionListener(this);
    DataDialog.getBrowseButton(data).addActionListener(this);
    DataDialog.getCloseButton(data).addActionListener(this);

    getContentPane().add(choice, BorderLayout.NORTH);
    getContentPane().add(data.panel, BorderLayout.CENTER);
    getContentPane().add(data.buttonPanel, BorderLayout.SOUTH);
    addWindowListener(new HideOnCloseListener(this));
  }

  public final void setVisible(boolean visible) {
    if (visible) {
      // This is refreshed on every opening: an editor of 10 lines shows 9 circuits.
      elementCount = TL50.editor.lineCount - 1;
      tabSpaces = frame.tabWidth;
      valueLabel.setText(String.valueOf(elementCount));
      DataDialog.getStatusLabel(data).setText(" ");
      pack();
      setLocationRelativeTo(frame);
    }
    super.setVisible(visible);
  }

  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == DataDialog.getCloseButton(data)) {
      setVisible(false);
      return;
    }
    // Kinds 1 and 3 are exported as text; only the circuits (kind 0) are laid out into pages
    int kind = getComboBox().getSelectedIndex();
    if (kind != 0) {
      // Only Print on kinds 1 and 3 exports. Preview on those kinds, or either button on kind 2,
      // only shows noPageLayoutText.
      boolean export = source == DataDialog.getOkButton(data) && kind != 2;
      DataDialog.getStatusLabel(data).setText(!export ? Messages.noPageLayoutText
          : (kind == 1 ? data.exportIoTable() : data.exportCustomFunctions()) ? Messages.exportWrittenText : Messages.exportCancelledText);
      return;
    }
    PrinterJob job = PrinterJob.getPrinterJob();
    // The pages are laid out anew on every Print or Preview press, using the current field values.
    Book book = layoutPages(job.defaultPage());
    if (source == DataDialog.getBrowseButton(data)) {
      PrintPreviewDialog preview = new PrintPreviewDialog(book);
      // The preview is modal, so this handler waits until it is closed.
      preview.setModal(true);
      preview.setLocationRelativeTo(this);
      preview.setVisible(true);
    } else if (source == DataDialog.getOkButton(data)) {
      job.setPageable(book);
      // printDialog() returns false when the user cancels the print job
      if (job.printDialog()) {
        try {
          job.print();
        } catch (PrinterException ex) {
          // A failed print shows the printer's message in the status line, and the dialog stays
          // open.
          DataDialog.getStatusLabel(data).setText(ex.getMessage());
        }
      }
    }
  }

  /**
   * Lays out the circuits from the start field to the value field into pages of the given format.
   */
  Book layoutPages(PageFormat format) {
    CircuitPrinter printer = new CircuitPrinter(data,
        DataDialog.parseOrOne(DataDialog.getStartField(data).getText().trim()),
        DataDialog.parseOrOne(valueField.getText().trim()),
        DataDialog.parseOrOne(zoomField.getText().trim()));
    // Each layout stores the current time in data.date.
    data.date = Calendar.getInstance();
    // paginate() only measures (DataDialog.printing is set), so it needs no graphics
    data.pageCount = printer.paginate(null, format);
    Book book = new Book();
    // Every page uses the same printer and format. The count comes from the measuring pass above.
    book.append(printer, format, data.pageCount);
    return book;
  }

  JLabel getTitleLabel() {
    return titleLabel;
  }

  JLabel getValueLabel() {
    return valueLabel;
  }

  JLabel getLabelOne() {
    return labelOne;
  }

  JLabel getLabelTwo() {
    return labelTwo;
  }

  JLabel getLabelThree() {
    return labelThree;
  }

  JPanel getEntryRow() {
    return entryRow;
  }

  Choice getComboBox() {
    return DataDialog.getChoiceBox(data);
  }
}

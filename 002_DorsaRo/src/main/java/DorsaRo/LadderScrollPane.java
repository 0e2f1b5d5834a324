package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.ScrollPane;

// scroll pane that displays one table of labels on a canvas
final class LadderScrollPane extends ScrollPane
{
 private LadderScrollAdjustmentListener scrollListener = new LadderScrollAdjustmentListener(this);
 private LadderMouseListener mouseListener = new LadderMouseListener(this);

 TL50 owner;
 HexParser grid; // instance of HexParser class

 // references to the label lookup table
 private LabelLookup program;

 // the drawing canvas object
 ListingCanvas canvas;
 int column;
 int rowHeight;
 int rowCount;
 int width;

 // label and code columns
 Font labelFont;
 Font plainFont;
 Font boldFont;

 // the array of labels
 String[] names;
 boolean wide;

 // key listener for the canvas
 private SimulatorKeyListener keyHandler;
 /**
  * This is a scale in percent. fontBoost 0 gives 100.
  */
 private int margin = Messages.fontBoost*5+100;

 // focus variables
 int selectedRow;

 // constructor
 public LadderScrollPane(int column, TL50 zparent)
 {
  // set the scrollpane as not visible
  setVisible(false);

  // set background color
  setBackground(Colors.lightGreen);

  // get instances of parent classes
  owner = zparent;
  program = zparent.labelLookup;
  grid = zparent.plcMonitor;
  this.column = column;

  // get a references to the label lookup table
  rowHeight = program.rowHeight;
  rowCount = program.tables[column].rowCount;
  names = program.tables[column].labels;
  short[] data = program.tables[column].values;
  wide = program.tables[column].showNumbers;
  Color bgColor = program.bgColor;

  // font for the label column
  labelFont = new Font(Messages.labelFontName, Font.PLAIN, rowHeight-2);

  // used for the code column
  plainFont = new Font(Messages.plainFontName, Font.PLAIN, 11);
  boldFont = new Font(Messages.plainFontName, Font.BOLD, 11);

  // the drawing canvas
  canvas = new ListingCanvas(this);
  add(canvas); // add to the ScrollPane

  // scrollpane size
  width = (wide? 152 : 102)*margin/100;
  // With margin 100 a narrow table is 102 wide and its canvas 162. Ten rows of 16 give a height of
  // 176, which is one spare row.
  canvas.setBounds(2, 5, width+60*margin/100, rowHeight*program.tables[column].rowCount+rowHeight);
  // The pane is 5 wider than width and 24 (scaled) taller than the canvas.
  setSize(width+5, canvas.getSize().height+24*margin/100);

  keyHandler = new SimulatorKeyListener(zparent);
  canvas.addMouseListener(mouseListener);
  canvas.addKeyListener(keyHandler);

  // One unit scrolls one row, and one block scrolls 20 rows.
  getVAdjustable().setUnitIncrement(rowHeight);
  getVAdjustable().setBlockIncrement(rowHeight*20);
  getHAdjustable().setUnitIncrement(rowHeight);
  // Only vertical scrolling triggers a canvas repaint.
  getVAdjustable().addAdjustmentListener(scrollListener);
 }

 // show the input dialog
 final void showInputDialog()
 {
  MessageDialog2 input = new MessageDialog2(owner.monitorWindow, Messages.inputTitle, Messages.inputMessage, Messages.inputDefault);
  // The dialog is modal, so this call blocks until the dialog is closed.
  input.setModal(true);
  input.setVisible(true);
 }
}

package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// the find and replace dialog is derived from JDialog
public final class FindReplaceDialog extends JDialog
{
 // public methods and attributes

 // flag set to indicate that user cancelled the dialog
 public boolean cancelled = true;

 // action set to 1 for find and 2 for replace
 public int action = 0;

 // the display font
 private Font font = new Font(Messages.fontName, Font.PLAIN, Messages.fontBoost+12);
 /**
  * This is a scale in percent. fontBoost 0 gives 100.
  */
 private int scale = 100+Messages.fontBoost*5;

 /**
  * This is set only by the public constructor, after the chained constructors finish. The label
  * check and the pick buttons rely on it.
  */
 TL50 owner; // instance of parent
 private boolean sized = false;

 // interface objects
 TextField findField = new TextField();
 TextField replaceField = new TextField();
 private JLabel findLabel = new JLabel();
 private JLabel replaceLabel = new JLabel();
 JLabel statusLabel = new JLabel();
 JButton findButton = new JButton();
 JButton replaceButton = new JButton();

 // I/O table pick button for findField
 JButton findPickButton = new JButton();

 // I/O table pick button for replaceField
 JButton replacePickButton = new JButton();

 // the main content panel
 private JPanel contentPanel = new JPanel();

 // constructor
 // add listeners
 // layout components
 private FindReplaceDialog(TL50 zparent)
 {
  // A JDialog is non-modal until setModal is called.
  super(zparent);

  // set font
  setFont(font);
  setBackground(Color.lightGray);
  setSize(300*scale/100, 150*scale/100);
  contentPanel.setSize(300*scale/100, 150*scale/100);
  setVisible(false);

  // setup the content panel
  contentPanel.setLayout(null);
  // JDialog children must go into the content pane.
  getContentPane().add(contentPanel);

  // the label to find
  findField.setFont(font);
  findField.setBounds(130*scale/100, 24*scale/100, 120*scale/100, 24*scale/100);
  contentPanel.add(findField);

  // the replacement label
  replaceField.setFont(font);
  replaceField.setBounds(130*scale/100, 50*scale/100, 120*scale/100, 24*scale/100);
  contentPanel.add(replaceField);

  // label of findField
  findLabel.setFont(font);
  findLabel.setBounds(0, 24*scale/100, 120*scale/100, 24*scale/100);
  findLabel.setHorizontalAlignment(JLabel.RIGHT);
  findLabel.setText("Find I/O Label");
  contentPanel.add(findLabel);

  // label of replaceField
  replaceLabel.setFont(font);
  replaceLabel.setBounds(0, 50*scale/100, 120*scale/100, 24*scale/100);
  replaceLabel.setHorizontalAlignment(JLabel.RIGHT);
  replaceLabel.setText("Replace with");
  contentPanel.add(replaceLabel);

  // status
  statusLabel.setFont(font);
  statusLabel.setBounds(12*scale/100, 120*scale/100, 250*scale/100, 24*scale/100);
  statusLabel.setHorizontalAlignment(JLabel.CENTER);
  contentPanel.add(statusLabel);

  // buttons
  findButton.setText("Find");
  findButton.setBounds(40, 90*scale/100, 100*scale/100, 24*scale/100);
  findButton.setFont(font);
  findButton.setVisible(true);
  contentPanel.add(findButton);

  replaceButton.setText("Replace");
  replaceButton.setBounds(160, 90*scale/100, 100*scale/100, 24*scale/100);
  replaceButton.setFont(font);
  replaceButton.setVisible(true);
  contentPanel.add(replaceButton);

  findPickButton.setText("");
  // The icon is looked up at the root of the classpath.
  findPickButton.setIcon(new ImageIcon(getClass().getResource("/IOTable.jpg")));
  findPickButton.setBounds(255*scale/100, 24*scale/100, 26*scale/100, 24*scale/100);
  findPickButton.setFont(font);
  findPickButton.setToolTipText("Pick from I/O Table");
  contentPanel.add(findPickButton);

  replacePickButton.setText("");
  replacePickButton.setIcon(new ImageIcon(getClass().getResource("/IOTable.jpg")));
  replacePickButton.setBounds(255*scale/100, 50*scale/100, 26*scale/100, 24*scale/100);
  replacePickButton.setFont(font);
  replacePickButton.setToolTipText("Pick from I/O Table");
  contentPanel.add(replacePickButton);

  // add window and action listeners
  addWindowListener(new FindReplaceWindowListener(this));

  FindReplaceDialogActionListener actionListener = new FindReplaceDialogActionListener(this);

  findField.addActionListener(actionListener);
  findButton.addActionListener(actionListener);
  replaceButton.addActionListener(actionListener);
  findPickButton.addActionListener(actionListener);
  replacePickButton.addActionListener(actionListener);

  // add key listeners
  FindFieldKeyListener keyListener = new FindFieldKeyListener(this);
  // This listener is also on both buttons, so Escape or F2 pressed there acts on the find field.
  findField.addKeyListener(keyListener);
  findButton.addKeyListener(keyListener);
  replaceButton.addKeyListener(keyListener);

  ReplaceFieldKeyListener skeyListener = new ReplaceFieldKeyListener(this);
  // The replace field has its own listener, so F2 there fills the replace field.
  replaceField.addKeyListener(skeyListener);

  // center the dialog
  // Centring happens once, at the size before addNotify adds the insets. setVisible below does not
  // re-centre.
  Rectangle parentBounds = this.getParent().getBounds();
  Rectangle cldBounds = this.getBounds();
  this.setLocation(parentBounds.x + (parentBounds.width-cldBounds.width)/2, parentBounds.y + (parentBounds.height-cldBounds.height)/2);

 }

 private FindReplaceDialog(TL50 zparent, boolean modal)
 {
  this(zparent);
  setModal(modal);
 }

 // show or hide
 public final void setVisible(boolean visible)
 {
  // Unlike the other dialogs, showing does not re-centre.
  super.setVisible(visible);
 }

 // handle resize
 public final void addNotify()
 {
  // record the size of the window prior to calling parents addNotify
  Dimension d = getSize();
  super.addNotify();

  // Resizing runs only on the first addNotify.
  if (sized)
   return;

  // adjust size to account for menu bar
  Insets insets = this.getInsets();
  setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);

  // adjust the component pos[ition to account for menu bar
  Component[] components = this.getComponents();

  // For a JDialog the only child is its root pane, so that is what gets shifted.
  for (int i = 0; i < components.length; i++)
  {
   Point point = components[i].getLocation();
   point.translate(insets.left, insets.top);
   components[i].setLocation(point);
  }
  sized = true;
 }

 // constructor that sets the owner and title
 public FindReplaceDialog(TL50 zparent, String title, boolean modal)
 {
  // The modal argument is ignored; the dialog is always modal.
  this(zparent, true);

  owner = zparent; // instance of parent
  setTitle(title);
 }

 // returns true if the specified replacement label is valid
 final boolean isValidLabel()
 {
  char[] characters;
  String name;

  int n;

  name = replaceField.getText();
  // The sequence and known-label checks compare in lower case.
  name = name.toLowerCase();

  // An empty replacement is rejected.
  if (name.equals(""))
   return(false);

  // check for legal sequence label
  if (name.matches("seq\\d:\\d"))
   return(true);

  // This accepts "seq" with one digit, a colon and one or two digits, such as "seq2:15". "seq12:1"
  // fails here and again below because of the colon.
  if (name.matches("seq\\d:\\d\\d"))
   return(true);

  // accept a label that matches one of the known labels
  for (n=0; n<owner.commPort.labels.length; n++)
  {
   // Each known label is used as a regular expression that must match the whole lowered name.
   if (name.matches(owner.commPort.labels[n].toLowerCase()))
    return(true);
  }

  // The fallback checks the original text. Only letters, digits and '_' pass, and
  // Character.isLetterOrDigit also accepts non-ASCII letters.
  characters = replaceField.getText().toCharArray();

  for (n=0; n<characters.length; n++)
  {
   if (!Character.isLetterOrDigit(characters[n]) && characters[n] != '_')
    return(false);
  }
  // Any name made only of those characters passes, even if it is not a known label.
  return(true);
 }

 // set cancelled flag and close the dialog
 final void dismiss()
 {
  // set cancelled flag and action
  cancelled = true;
  // action is reset so callers see no pending find or replace.
  action = 0;

  // dismiss
  super.setVisible(false);
 }
}

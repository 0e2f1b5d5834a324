/*
 * Builds a fixed-layout dialog with two labelled text fields, a message line and OK/Cancel
 * buttons, every position scaled by the font boost. The action, key and window listeners call
 * accept, cancel or closeDialog, and each of these hides the dialog. Callers read the accepted
 * flag once the dialog is hidden. The size and positions are set before the native peer exists, so
 * addNotify later adds the window insets once, and setVisible(true) centres the dialog over its
 * parent each time it is shown.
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
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// the two field dialog is derived from java.awt.Dialog
class BaseDialog extends Dialog
{
 // flag set to true when the dialog is accepted
 boolean accepted = false;

 private Font font = new Font(Messages.fontName, Font.PLAIN, Messages.fontBoost+12);
 /**
  * Percentage applied to every pixel value below, as value*scale/100 with integer truncation; a
  * boost of 2 gives 110, so x 70 becomes 77.
  */
 int scale = 100+Messages.fontBoost*5;
 /**
  * Guards addNotify so the inset adjustment is applied only once.
  */
 private boolean sized = false;

 JPanel panel = new JPanel();
 JButton okButton = new JButton();
 JButton cancelButton = new JButton();
 TextField firstField = new TextField();
 TextField secondField = new TextField();
 JLabel firstLabel = new JLabel();
 JLabel secondLabel = new JLabel();
 JLabel messageLabel = new JLabel();

 // constructor
 // add listeners
 // layout components
 public BaseDialog(Frame zparent)
 {
  // Owned by the frame; modality is set separately by the private constructor.
  super(zparent);

  // With no layout manager, every child must get explicit bounds or it stays at zero size.
  this.setLayout(null);
  this.setBackground(Color.lightGray);
  // Size excludes the window insets, which addNotify adds later; a boost of 4 gives scale 120 and
  // 408 by 195 (163*120/100 truncates 195.6).
  this.setSize(340*scale/100, 163*scale/100);

  // set font
  this.setFont(font);
  // Goes through the override below; with false it only hides and does not touch the parent.
  this.setVisible(false);
  int x = 0;
  int y = 0;
  int w = 0;
  int h = 0;

  panel.setLayout(null);
  this.add(panel);
  panel.setBackground(Color.yellow);
  panel.setBounds(0, 0, 340*scale/100, 168*scale/100);

  // add a ok button
  x = 70;
  y = 120;
  w = 82;
  h = 24;
  okButton.setFont(font);
  okButton.setText(Messages.okText);
  // At scale 110 this becomes 77, 132, 90, 26, since 82*110/100 and 24*110/100 truncate.
  okButton.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(okButton);

  x = 220;
  y = 120;
  w = 82;
  h = 24;
  cancelButton.setFont(font);
  cancelButton.setText(Messages.cancelText);
  cancelButton.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(cancelButton);

  x = 180;
  y = 24;
  w = 60;
  h = 20;
  firstField.setFont(font);
  firstField.setBackground(Color.white);
  firstField.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(firstField);

  x = 180;
  y = 60;
  w = 60;
  h = 20;
  secondField.setFont(font);
  secondField.setBackground(Color.white);
  secondField.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(secondField);

  x = 12;
  y = 24;
  w = 160;
  h = 20;
  firstLabel.setFont(font);
  firstLabel.setHorizontalAlignment(JLabel.RIGHT);
  firstLabel.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(firstLabel);

  x = 12;
  y = 60;
  w = 160;
  h = 17;
  secondLabel.setFont(font);
  secondLabel.setHorizontalAlignment(JLabel.RIGHT);
  secondLabel.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(secondLabel);

  messageLabel.setFont(font);
  messageLabel.setHorizontalAlignment(JLabel.CENTER);
  messageLabel.setFont(font);
  x = 12;
  y = 90;
  w = 330;
  h = 24;
  messageLabel.setBounds(x*scale/100, y*scale/100, w*scale/100, h*scale/100);
  panel.add(messageLabel);

  // add window and action listeners
  addWindowListener(new TwoFieldDialogWindowListener(this));

  // One listener serves both buttons and tells them apart by event source.
  TwoFieldDialogActionListener actionListener = new TwoFieldDialogActionListener(this);
  okButton.addActionListener(actionListener);
  cancelButton.addActionListener(actionListener);

  // add key listeners
  TwoFieldDialogKeyListener keyListener = new TwoFieldDialogKeyListener(this);
  // Enter and Escape are handled only while a button has focus, since the text fields get no key
  // listener.
  okButton.addKeyListener(keyListener);
  cancelButton.addKeyListener(keyListener);
 }

 private BaseDialog(Frame zparent, boolean modal)
 {
  this(zparent);

  setModal(modal);
 }

 // handle resize
 public void addNotify()
 {
  // record the size of the window prior to calling parents addNotify
  Dimension d = getSize();
  // The size is read first because the insets are only known once the peer exists.
  super.addNotify();

  // addNotify runs again if the dialog is disposed and reshown, and without this guard the insets
  // would be added a second time.
  if (sized) return;

  // adjust size to account for menu bar
  Insets insets = this.getInsets();
  // With insets 4, 4, 30, 4 and a 340 by 163 content size, the window becomes 348 by 197.
  setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);

  // adjust the component pos[ition to account for menu bar
  Component[] components = this.getComponents();

  for (int i = 0; i < components.length; i++)
  {
   // The panel is the dialog's only direct child, so moving it shifts every control inside it by
   // the same inset offset.
   Point point = components[i].getLocation();
   point.translate(insets.left, insets.top);
   components[i].setLocation(point);
  }
  sized = true;
 }

 // constructor that sets the title
 public BaseDialog(Frame zparent, String title, boolean modal)
 {
  // Chains through the private constructor, which builds the layout and then sets modality.
  this(zparent, true);

  this.setTitle(title);
 }

 // show and center
 public void setVisible(boolean visible)
 {
  if (visible)
  {
   Rectangle bounds = getParent().getBounds();
   Rectangle abounds = getBounds();
   // Parent at 0,0 sized 800 by 600 with a 340 by 163 dialog gives location 230, 218.
   setLocation(bounds.x + (bounds.width-abounds.width)/2, bounds.y + (bounds.height-abounds.height)/2);
  }
  super.setVisible(visible);
 }

 // close the dialog
 final void closeDialog()
 {
  // Hides without touching accepted, so the flag keeps whatever it last held.
  setVisible(false);
 }

 // accept and close the dialog
 final void accept()
 {
  // The flag is set before hiding so it already holds the result when the caller reads it after
  // the dialog is hidden.
  accepted = true;
  setVisible(false);
 }

 // cancel changes and close
 final void cancel()
 {
  accepted = false;
  setVisible(false);
 }

 // handle ok key
 final void onOkKey()
 {
  accept();
 }

 // handle cancel key
 final void onCancelKey()
 {
  cancel();
 }
}

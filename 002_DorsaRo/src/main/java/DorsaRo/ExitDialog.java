/*
 * Shows a modal exit confirmation with a message and OK/Cancel buttons, laid out with the same
 * font-boost scaling as the other dialogs. Showing it centres it over the parent and beeps. OK
 * hides the main frame, turns off its autoSave, disposes the dialog, closes the owner's project
 * and ends the process. Cancel and closing the window only dispose the dialog.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// the exit dialog
public final class ExitDialog extends Dialog
{
 private TL50 owner;
 private boolean sized = false;
 private TL50 mainFrame = null;

 JButton okButton = new JButton();
 JButton cancelButton = new JButton();
 private JLabel messageLabel = new JLabel();
 private JPanel contentPanel = new JPanel();

 // constructor
 public ExitDialog(TL50 zparent, boolean modal)
 {
  super(zparent, true); // should always be modal
  int x,y;
  int w, h; // dimension

  // scaled width and height
  int SW;

  // owner and mainFrame end up as the same frame; onOk uses mainFrame for hiding and autoSave and
  // owner for the project.
  owner = zparent; // the called parent

  // scale font and pixel positions
  SW = 100+Messages.fontBoost*5;
  Font currentFont = new Font(Messages.fontName, Font.PLAIN, Messages.fontBoost+12);
  setFont(currentFont);

  mainFrame = zparent;

  w = 337; // width
  h = 135; // height
  // At SW 110 this gives 370 by 148, before addNotify adds the insets.
  setSize(SW*w/100, SW*h/100);

  contentPanel.setLayout(null);
  // The panel matches the pre-inset dialog size, and addNotify later shifts it by the inset
  // offsets.
  contentPanel.setSize(SW*337/100, SW*135/100);
  contentPanel.setBackground(Color.yellow);
  add(contentPanel);
  // Uses the override with false, so no centring or beep happens during construction.
  setVisible(false);

  // buttons
  x = 72;
  y = 80;
  // Gives a 79 by 26 button before scaling.
  w = 80-1;
  h = 25+1;
  okButton.setFont(currentFont);
  okButton.setText(Messages.okText);
  okButton.setBounds(SW*x/100, SW*y/100, SW*w/100, SW*h/100);
  contentPanel.add(okButton);

  x = 185;
  y = 80;
  w = 80-1;
  h = 25+1;
  cancelButton.setFont(currentFont);
  cancelButton.setText(Messages.cancelText);
  cancelButton.setBounds(SW*x/100, SW*y/100, SW*w/100, SW*h/100);
  contentPanel.add(cancelButton);

  // message
  messageLabel.setFont(currentFont);
  messageLabel.setText(Messages.messageText);
  messageLabel.setHorizontalAlignment(JLabel.CENTER);
  x = 78;
  y = 33;
  w = 180;
  h = 23;
  messageLabel.setBounds(SW*x/100, SW*y/100, SW*w/100, SW*h/100);
  contentPanel.add(messageLabel);

  setTitle(Messages.exitTitle);

  // add window and action listeners
  addWindowListener(new ExitDialogWindowListener(this));
  ExitDialogActionListener actionListener = new ExitDialogActionListener(this);
  cancelButton.addActionListener(actionListener);
  okButton.addActionListener(actionListener);
 }

 // handle resize
 public final void addNotify()
 {
  // record the size of the window prior to calling parents addNotify
  Dimension d = getSize();
  super.addNotify();

  // dispose releases the peer, so a reshow calls addNotify again, and this guard stops the insets
  // from being added twice.
  if (sized) return;

  // adjust size to account for menu bar
  setSize(getInsets().left + getInsets().right + d.width,
          getInsets().top  + getInsets().bottom + d.height);

  // adjust the component pos[ition to account for menu bar
  Component[] components = this.getComponents();

  for (int i = 0; i < components.length; i++)
  {
   Point point = components[i].getLocation();
   point.translate(getInsets().left, getInsets().top);
   components[i].setLocation(point);
  }
  sized = true;
 }

 // center and show
 public final void setVisible(boolean visible)
 {
  if (visible)
  {
   Rectangle parentBounds = getParent().getBounds();
   Rectangle cldBounds = getBounds();
   setLocation(parentBounds.x + (parentBounds.width-cldBounds.width)/2, parentBounds.y + (parentBounds.height-cldBounds.height)/2);
   // Beeps on every show, not just the first.
   Toolkit.getDefaultToolkit().beep();
  }
  super.setVisible(visible);
 }

 // handle ok button
 final void onOk(ActionEvent e)
 {
  try
  {
   // The steps run in order; if any of them throws, the empty catch swallows it and System.exit is
   // not reached.
   this.mainFrame.setVisible(false);
   this.mainFrame.autoSave = false;
   this.dispose();

   this.owner.project.close();
   System.exit(0);
  }
  catch (Exception y)
  {}
 }

 // handle cancel button
 final void onCancel(ActionEvent e)
 {
  try
  {
   // Disposing frees the native window, and a later setVisible(true) rebuilds it.
   this.dispose();
  }
  catch (Exception y)
  { }
 }

 // handle window closing
 final void closeWindow(WindowEvent e)
 {
  try
  {
   // Closing from the title bar behaves the same as Cancel.
   this.dispose();
  }
  catch (Exception y)
  { }
 }
}

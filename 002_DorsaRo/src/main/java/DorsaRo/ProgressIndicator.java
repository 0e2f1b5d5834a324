/*
 * An AWT dialog, modal or not, that shows PLC information in an InfoCanvas above a row of Swing
 * controls placed at fixed, scaled positions. The controls share space: reboot and apply buttons,
 * the download progress bar, and the prompt with its input field all sit on the same row, so
 * callers show one group at a time, and hiding the dialog hides these groups again. Button presses
 * go through one PlcDialogActionListener, and the resulting actions talk to the PLC through the
 * owning TL50 frame's connection and transfer objects.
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
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProgressIndicator extends Dialog
{
  /**
   * Percentage applied to every size and position: a value v becomes v * scale / 100.
   * fontSizeOffset 2 gives 110, so the 350 by 300 dialog becomes 385 by 330.
   */
  int scale = 100 + Messages.fontSizeOffset * 5;

  private Font labelFont = new Font(Messages.buttonFontName, Font.PLAIN, 12 + Messages.fontSizeOffset);

  /**
   * Set only by the public constructor, which casts its Frame to TL50, so the owner frame must be
   * a TL50.
   */
  TL50 owner;

  /**
   * Ensures addNotify adds the insets only once, even if the peer is created again.
   */
  private boolean insetsApplied = false;

  private JLabel messageLabel  = new JLabel();
  JLabel errorLabel  = new JLabel();
  JButton rebootButton  = new JButton(Messages.rebootLabel);
  JButton applyAndCloseButton  = new JButton(Messages.applyCloseLabel);
  JButton applyButton  = new JButton(Messages.applyLabel);
  JButton confirmButton = new JButton(Messages.confirmLabel);
  JButton changeIdButton = new JButton("");

  // Download progress: the bar runs while a transfer thread works; at its end the bar is hidden and
  // the prompt, hint, input field and buttons take its row.
  JPanel progressPanel = new JPanel(new java.awt.BorderLayout());
  JProgressBar progressBar = new JProgressBar();
  JLabel promptLabel = new JLabel();
  JLabel hintLabel = new JLabel();
  JTextField inputField = new JTextField();
  JButton actionButton = new JButton();
  JButton closeButton = new JButton("Close");

  InfoCanvas infoCanvas = new InfoCanvas(this);

  private JPanel contentPanel  = new JPanel();


  /**
   * The content panel uses a null layout, so each control keeps the absolute, scaled bounds set
   * here. Only the canvas and message label start visible; every other control stays hidden until
   * a caller shows it.
   */
  private ProgressIndicator(Frame owner)
  {
    super(owner);

    setSize((350 * scale)/100, (300 * scale)/100);
    // add a content pane to hold multiple components
    contentPanel.setSize((350 * scale)/100, (300 * scale)/100);
    contentPanel.setBackground(Colors.grayTeal);
    contentPanel.setLayout(null);
    add(contentPanel);
    setResizable(false);

    infoCanvas.setBounds((2 * scale)/100, (2 * scale)/100, (350 * scale)/100, (215 * scale)/100);
    contentPanel.add(infoCanvas);

    messageLabel.setFont(labelFont);
    messageLabel.setBounds((25 * scale)/100, (225 * scale)/100, (300 * scale)/100, (20 * scale)/100);
    // The bold label font set here replaces the plain button font set just above.
    messageLabel.setFont(new java.awt.Font(Messages.labelFontName, Font.BOLD, 12 + Messages.fontSizeOffset));
    messageLabel.setForeground(Color.black);
    messageLabel.setText("");
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setVisible(true);
    messageLabel.setText("");
    contentPanel.add(messageLabel);


    errorLabel.setFont(labelFont);
    errorLabel.setBounds((25 * scale)/100, (277 * scale)/100, (300 * scale)/100, (20 * scale)/100);
    errorLabel.setFont(new java.awt.Font(Messages.labelFontName, Font.BOLD, 12 + Messages.fontSizeOffset));
    errorLabel.setForeground(Color.red);
    errorLabel.setText("");
    errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    errorLabel.setVisible(false);
    contentPanel.add(errorLabel);

    rebootButton.setFont(labelFont);
    rebootButton.setBounds((20 * scale)/100, (250 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    rebootButton.setVisible(false);
    contentPanel.add(rebootButton);

    applyAndCloseButton.setFont(labelFont);
    applyAndCloseButton.setBounds((130 * scale)/100, (250 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    applyAndCloseButton.setVisible(false);
    contentPanel.add(applyAndCloseButton);

    applyButton.setFont(labelFont);
    applyButton.setBounds((210 * scale)/100, (250 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    applyButton.setVisible(false);
    contentPanel.add(applyButton);

    confirmButton.setFont(labelFont);
    confirmButton.setBounds((135 * scale)/100, (265 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    confirmButton.setVisible(false);
    contentPanel.add(confirmButton);

    changeIdButton.setFont(labelFont);
    changeIdButton.setVisible(false);
    contentPanel.add(changeIdButton);

    progressPanel.setBounds((25 * scale)/100, (250 * scale)/100, (300 * scale)/100, (24 * scale)/100);
    progressPanel.add(progressBar);
    progressPanel.setVisible(false);
    contentPanel.add(progressPanel);

    promptLabel.setFont(labelFont);
    promptLabel.setBounds((20 * scale)/100, (250 * scale)/100, (105 * scale)/100, (24 * scale)/100);
    promptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    promptLabel.setVisible(false);
    contentPanel.add(promptLabel);

    inputField.setFont(labelFont);
    inputField.setBounds((130 * scale)/100, (250 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    inputField.setVisible(false);
    contentPanel.add(inputField);

    hintLabel.setFont(labelFont);
    hintLabel.setBounds((25 * scale)/100, (277 * scale)/100, (300 * scale)/100, (20 * scale)/100);
    hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
    hintLabel.setVisible(false);
    contentPanel.add(hintLabel);

    closeButton.setFont(labelFont);
    closeButton.setBounds((130 * scale)/100, (250 * scale)/100, (100 * scale)/100, (24 * scale)/100);
    closeButton.setVisible(false);
    contentPanel.add(closeButton);

    actionButton.setFont(labelFont);
    actionButton.setBounds((135 * scale)/100, (250 * scale)/100, (80 * scale)/100, (24 * scale)/100);
    actionButton.setVisible(false);
    contentPanel.add(actionButton);

    setTitle(Messages.plcInfoTitle);

    addWindowListener(new DialogWindowListener3(this));

    // One listener instance serves every button and the input field, and it tells them apart by
    // event source.
    PlcDialogActionListener buttonListener = new PlcDialogActionListener(this);

    rebootButton.addActionListener(buttonListener);

    applyAndCloseButton.addActionListener(buttonListener);

    applyButton.addActionListener(buttonListener);

    confirmButton.addActionListener(buttonListener);

    changeIdButton.addActionListener(buttonListener);

    actionButton.addActionListener(buttonListener);

    closeButton.addActionListener(buttonListener);

    inputField.addActionListener(buttonListener);
  }

  /**
   * Modality is applied after the private constructor has built the controls.
   */
  public ProgressIndicator(Frame owner, boolean modal)
  {
    this(owner);
    setModal(modal);
    this.owner = (TL50) owner;

  }

  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();

    super.addNotify();

    // Uses the size recorded before super.addNotify, because insets are only known once the peer
    // exists.
    if(insetsApplied) return;

    // Adjust size of the dialog according to the insets
    Insets insets = getInsets();
    // The window grows by its decorations so the content keeps its designed size. For example,
    // with insets of 30 top and 8 on the other sides, a 350 by 300 layout becomes 366 by 338.
    setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);

    // Only the dialog's direct children, here the content panel, are shifted right and down by the
    // left and top insets.
    Component components[] = getComponents();

    for (int i = 0; i < components.length; i++)
    {
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }
    insetsApplied = true;
  }


   public void setVisible(boolean set)
   {
     // When shown, the dialog is centred on its parent: x = parent.x + (parent.width - width) / 2.
     // An 800-wide parent at x 0 with a 350-wide dialog gives x 225.
     if(set)
     {
       Component parent = getParent();

       Rectangle parentBounds = parent.getBounds();
       Rectangle bounds = getBounds();
       setLocation(parentBounds.x + (parentBounds.width - bounds.width)/2, parentBounds.y + (parentBounds.height - bounds.height)/2);
     }
      else
       {
         // Hiding resets the reboot and apply buttons, the error text and the progress and prompt
         // row, so the next showing starts without them. The confirm button and the message label
         // are left unchanged.
         rebootButton.setVisible(false);
         applyAndCloseButton.setVisible(false);
         applyButton.setVisible(false);
         errorLabel.setText("");
         errorLabel.setVisible(false);
         infoCanvas.errorText = "";
         progressPanel.setVisible(false);
         promptLabel.setVisible(false);
         hintLabel.setVisible(false);
         inputField.setVisible(false);
         actionButton.setVisible(false);
         closeButton.setVisible(false);
       }
       super.setVisible(set);
  }

  final void close()
  {
    setVisible(false);
  }

  static void onClosed()
  {
  }

  /**
   * Firmware below 0x3e stops here with the error text set and the dialog still open.
   */
  final void rebootPlc()
  {
      if(TL50.plcMonitor.firmwareVersion < 0x3e)
      {
	  errorLabel.setText(Messages.rebootNotSupported);
	  return;
      }

      // Sends the two commands in this order, updates the message before and after, then hides the
      // dialog.
      String text = "Rebooting PLC";
      showMessage(text);
      owner.connection.query("MENABLE");
      owner.connection.query("Mw4011000080");
      showMessage(text + "..Done!");
      setVisible(false);
  }

  /**
   * Closes the transfer session, sends C1, and closes the session again before hiding the dialog
   * and uploading breakpoints.
   */
  final void applyAndClose()
  {
	owner.transfer.closeSession();
	owner.transfer.isReplyTo("C1");
	owner.transfer.closeSession();
        setVisible(false);
        owner.uploadBreakpoints();
  }

  /**
   * Same as applyAndClose but without the two closeSession calls.
   */
  final void applyWithoutSave()
  {
  	owner.transfer.isReplyTo("C1");
        setVisible(false);
        owner.uploadBreakpoints();
  }

  /**
   * The modal ConfirmDialog blocks until it is closed. Only a confirmed answer sets
   * transfer.cancelled and hides this dialog; otherwise it stays open.
   */
  final void showConfirmation()
  {
	ConfirmDialog dlg = new ConfirmDialog(owner);
	dlg.setModal(true);
	dlg.messageLabel.setText(Messages.confirmPrompt);
	dlg.setVisible(true);
	if(dlg.confirmed)
	{
            owner.transfer.cancelled = true;
            setVisible(false);
        }
  }

  void changeId()
  {
      System.out.println("ChangeID Button Pressed");
  }

  /**
   * The label repaint is queued, not drawn immediately as in InfoCanvas.repaintNow.
   */
  public final void showMessage(String message)
   {
	 messageLabel.setText(message);
	 messageLabel.repaint();
   }
}

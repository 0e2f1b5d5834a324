/*
 * An AWT dialog holding a scrolling Swing text area with OK and Abort buttons, sized by a
 * font-dependent scale percentage. The public constructor chains through the private ones, which
 * build the components, then set modality, then the title. OK, Escape and the window close box
 * leave aborted false and only Abort sets it true, so callers read aborted after the dialog hides.
 * Layout waits for the native peer: addNotify grows the window by its insets once, and
 * updateLayout then fits the children on first show and on every resize, show or move.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class MessageDialog extends Dialog implements ActionListener {
   private JButton okButton;
   private JButton abortButton;
   private JPanel panel;
   /**
    * False after OK, Escape or window close; true after Abort or any other action command.
    */
   public boolean aborted;
   /**
    * Percentage used for positions and sizes: 100 plus 5 per step of font size offset, so an
    * offset of 2 gives 110 and an OK button 110 wide at x 110.
    */
   private int scale;
   JTextArea textArea;
   private JScrollPane scrollPane;
   /**
    * Set by the first addNotify; until then setVisible runs updateLayout before showing.
    */
   private boolean laidOut;

   private MessageDialog(Frame owner) {
      super(owner);
      this.okButton = new JButton(Messages.labelOk);
      this.abortButton = new JButton(Messages.labelAbort);
      this.panel = new JPanel();
      this.scale = Messages.fontSizeOffset * 5 + 100;
      this.textArea = new JTextArea();
      this.scrollPane = new JScrollPane(this.textArea);
      this.laidOut = false;
      this.setFont(new Font(Messages.textFontName, 0, 12 + Messages.fontSizeOffset));
      this.setLocation(50, 80);
      this.setSize(100, 100);
      this.setVisible(false);
      this.okButton.setBounds(100 * this.scale / 100, 120 * this.scale / 100, 100 * this.scale / 100, 24 * this.scale / 100);
      this.okButton.setActionCommand("okButton");
      this.okButton.addActionListener(this);
      this.abortButton.setBounds(300 * this.scale / 100, 120 * this.scale / 100, 100 * this.scale / 100, 24 * this.scale / 100);
      this.abortButton.setActionCommand("abortButton");
      this.abortButton.addActionListener(this);
      this.panel.setLayout(null);
      // 20 and 30 are the as-needed policies for the vertical and horizontal scroll bars.
      this.scrollPane.setVerticalScrollBarPolicy(20);
      this.scrollPane.setHorizontalScrollBarPolicy(30);
      this.panel.add(this.scrollPane);
      this.panel.add(this.okButton);
      this.panel.add(this.abortButton);
      this.add(this.panel);
      this.addWindowListener(new WindowCloseListener(this));
      EscapeKeyListener keyListener = new EscapeKeyListener(this);
      // The key listener sits on the text area, which setVisible focuses, so Escape reaches it
      // without a click.
      this.textArea.addKeyListener(keyListener);
      this.addComponentListener(new DialogResizeListener(this));
   }

   public final void updateLayout() {
      Dimension size = this.getSize();
      Insets insets = this.getInsets();
      this.panel.setSize(size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
      Dimension panelSize = this.panel.getSize();
      this.scrollPane.setLocation(insets.left, 4);
      this.scrollPane.setSize(panelSize.width - insets.left - insets.right, panelSize.height - insets.top - insets.bottom - 4);
      this.textArea.setSize(panelSize.width - insets.left - insets.right, panelSize.height - insets.top - insets.bottom - 4);
      // Buttons are placed up from the panel's bottom: the button height and the insets are
      // subtracted, and 30 scaled pixels are added back.
      this.okButton.setLocation(100 * this.scale / 100, panelSize.height - insets.bottom - insets.top - this.okButton.getSize().height + 30 * this.scale / 100);
      this.abortButton.setLocation(300 * this.scale / 100, panelSize.height - insets.bottom - insets.top - this.abortButton.getSize().height + 30 * this.scale / 100);
   }

   private MessageDialog(Frame owner, boolean modal) {
      this(owner);
      this.setModal(modal);
   }

   public MessageDialog(Frame owner, String title, boolean modal) {
      this(owner, true);
      this.setTitle(title);
   }

   public final void actionPerformed(ActionEvent event) {
      if(event.getActionCommand().equals("okButton")) {
         this.aborted = false;
      } else {
         this.aborted = true;
      }

      this.setVisible(false);
   }

   public final void setVisible(boolean visible) {
      if(visible && !this.laidOut) {
         this.getParent().getBounds();
         this.getBounds();
         this.updateLayout();
      }

      if(visible) {
         this.textArea.requestFocus();
      }

      super.setVisible(visible);
   }

   final void cancel() {
      this.aborted = false;
      this.setVisible(false);
   }

   public final void addNotify() {
      // The size is read before super.addNotify, while the insets are not yet known.
      Dimension size = this.getSize();
      super.addNotify();
      if(!this.laidOut) {
         // grow by the insets once and shift the children below the frame decorations
         Insets insets = this.getInsets();
         // Example: a 100 by 100 size with insets of 30 on top and 8 on the other sides becomes
         // 116 by 138, keeping 100 by 100 inside.
         this.setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
         Component[] components = this.getComponents();

         for(int index = 0; index < components.length; ++index) {
            Point location;
            (location = components[index].getLocation()).translate(insets.left, insets.top);
            components[index].setLocation(location);
         }

         this.laidOut = true;
      }

   }
}

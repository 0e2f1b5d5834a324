/*
 * A non-modal, read-only text log window with Clear and Close buttons whose listeners call back
 * into the static handlers here. Its parts sit at fixed pixel positions, and the window is centred
 * on its owner, shifted by its index so that several logs cascade.
 */
package DorsaRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class LogDialog extends JDialog {
   private JButton clearButton;
   private JButton closeButton;
   private JPanel panel;
   private JScrollPane scrollPane;
   private JTextArea textArea;

   /**
    * index shifts the dialog 10 pixels right and 20 down per step, so index 2 places it 20 right
    * and 40 below the centre.
    */
   public LogDialog(Frame owner, int index) {
      super(owner, false);
      this.panel = new JPanel();
      this.scrollPane = new JScrollPane();
      this.textArea = new JTextArea();
      this.clearButton = new JButton();
      this.closeButton = new JButton();
      // 2 is DISPOSE_ON_CLOSE, so the window close box disposes the dialog, while the Close button
      // only hides it.
      this.setDefaultCloseOperation(2);
      this.setResizable(false);
      this.panel.setLayout(new AbsoluteLayout());
      this.textArea.setColumns(40);
      this.textArea.setEditable(false);
      this.textArea.setRows(24);
      this.textArea.setBorder(BorderFactory.createBevelBorder(0));
      this.textArea.setMargin(new Insets(5, 5, 5, 5));
      this.scrollPane.setViewportView(this.textArea);
      this.panel.add(this.scrollPane, new AbsoluteConstraints(0, 0, 355, 401));
      this.clearButton.setText("Clear");
      this.clearButton.addActionListener(new ClearButtonListener(this));
      this.panel.add(this.clearButton, new AbsoluteConstraints(361, 76, 86, 33));
      this.closeButton.setText("Close");
      this.closeButton.addActionListener(new CloseButtonListener(this));
      this.panel.add(this.closeButton, new AbsoluteConstraints(361, 187, 86, 33));
      GroupLayout layout = new GroupLayout(this.getContentPane());
      this.getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.panel, -2, 454, -2).add(0, 6, '\u7fff')));
      layout.setVerticalGroup(layout.createParallelGroup(1).add(this.panel, -1, 431, '\u7fff'));
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres on the screen first; the location is replaced below once the size after pack is
      // known.
      this.setBounds((screenSize.width - 468) / 2, (screenSize.height - 465) / 2, 468, 465);
      this.pack();
      this.setFont(new Font(Messages.dialogFontName, 0, 12 + Messages.fontSizeOffset));
      int offset = index;
      // center on the parent, cascading each further dialog
      Rectangle parentBounds = this.getParent().getBounds();
      Rectangle bounds = this.getBounds();
      this.setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2 + offset * 10, parentBounds.y + (parentBounds.height - bounds.height) / 2 + offset * 20);
   }

   /**
    * Replaces the whole text with the old text plus the argument and adds no line break, so
    * callers supply their own separators.
    */
   public final void appendText(String text) {
      this.textArea.setText(new StringBuffer().append(this.textArea.getText()).append(text).toString());
   }

   public final void clearText() {
      this.textArea.setText("");
   }

   static void handleClear(LogDialog dialog, ActionEvent event) {
      dialog.clearText();
   }

   /**
    * Hides rather than disposes, so the log keeps its text and can be shown again.
    */
   static void handleClose(LogDialog dialog, ActionEvent event) {
      dialog.setVisible(false);
   }
}

package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public final class AboutPanel extends JPanel {
   /**
    * Page name appended to the site address. It is read at click time, so changing this public
    * field affects every later click.
    */
   public String redirectPage = "tl6redirect1.htm";
   /**
    * Set only by the JDialog constructor and used by closeOnEscape to hide the window.
    */
   private JDialog dialog;
   private JButton websiteButton;
   private JLabel iconLabel;
   private JLabel titleLabel;
   private JLabel subtitleLabel;
   private JLabel copyrightLabel;
   private JLabel versionLabel;

   public AboutPanel() {
      this.initComponents();
   }

   public AboutPanel(JDialog owner) {
      this.dialog = owner;
      this.initComponents();
   }

   private void initComponents() {
      this.titleLabel = new JLabel();
      this.versionLabel = new JLabel();
      this.copyrightLabel = new JLabel();
      this.iconLabel = new JLabel();
      this.subtitleLabel = new JLabel();
      this.websiteButton = new JButton();
      this.setBackground(new Color(255, 255, 255));
      this.setBorder(BorderFactory.createBevelBorder(0));
      this.addKeyListener(new AboutKeyListener(this));
      this.titleLabel.setFont(new Font("Arial", 1, 24));
      this.titleLabel.setForeground(new Color(77, 77, 77));
      this.titleLabel.setText("i-DorsaRo");
      this.versionLabel.setFont(new Font("MS Sans Serif", 0, 14));
      this.versionLabel.setHorizontalAlignment(0);
      this.versionLabel.setText("Version 7.03 Build 08");
      this.copyrightLabel.setFont(new Font("Trebuchet MS", 2, 12));
      this.copyrightLabel.setForeground(new Color(102, 102, 102));
      this.copyrightLabel.setHorizontalAlignment(0);
      this.copyrightLabel.setText("Copyright \u00a9 2001-2015");
      this.iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/DorsaRo/resources/copyrightImage.jpg")));
      this.subtitleLabel.setFont(new Font("Arial", 1, 13));
      this.subtitleLabel.setForeground(new Color(102, 102, 102));
      this.subtitleLabel.setHorizontalAlignment(0);
      this.subtitleLabel.setText("The Embedded PLC Specialist (Since 1993)");
      this.websiteButton.setBackground(new Color(255, 255, 51));
      this.websiteButton.setFont(new Font("Trebuchet MS", 1, 14));
      this.websiteButton.setText("www.vendor.example");
      this.websiteButton.setBorder(BorderFactory.createBevelBorder(0));
      // Button clicks go to openWebsite and key presses on the button go to closeOnEscape, so only
      // the button carries the Escape handling.
      this.websiteButton.addActionListener(new OpenWebsiteListener(this));
      this.websiteButton.addKeyListener(new CloseKeyListener(this));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(this.subtitleLabel, -2, 308, -2)).add(layout.createSequentialGroup().add(47, 47, 47).add(this.iconLabel))).add(0, 0, 32767)).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(this.versionLabel, -1, -1, 32767).add(2, layout.createSequentialGroup().add(0, 0, 32767).add(layout.createParallelGroup(1).add(2, layout.createSequentialGroup().add(this.websiteButton, -2, 166, -2).add(75, 75, 75)).add(2, layout.createSequentialGroup().add(this.titleLabel).add(93, 93, 93)).add(2, layout.createSequentialGroup().add(this.copyrightLabel, -2, 252, -2).add(29, 29, 29)))))));
      layout.setVerticalGroup(layout.createParallelGroup(1).add(2, layout.createSequentialGroup().add(6, 6, 6).add(this.iconLabel, -2, 82, -2).addPreferredGap(1).add(this.titleLabel).addPreferredGap(1).add(this.versionLabel).add(18, 18, 18).add(this.copyrightLabel, -2, 19, -2).addPreferredGap(0).add(this.websiteButton, -2, 33, -2).add(18, 18, 18).add(this.subtitleLabel).addContainerGap(44, 32767)));
   }

   private void logKeyPressed(KeyEvent event) {
      System.out.println("keypressed");
   }

   private void openWebsite(ActionEvent event) {
      // The URL is assembled from the fixed site root plus redirectPage, and Browser.openUrl does
      // the opening.
      Browser.openUrl("http://www.vendor.example/" + this.redirectPage);
   }

   private void closeOnEscape(KeyEvent event) {
      // 27 is the Escape key code; any other key is ignored.
      if(event.getKeyCode() == 27) {
         this.dialog.setVisible(false);
      }

   }

   /**
    * Static bridges used by the listener classes. Each one only calls the private instance method
    * of the same name on the given panel.
    */
   static void logKeyPressed(AboutPanel panel, KeyEvent event) {
      panel.logKeyPressed(event);
   }

   static void openWebsite(AboutPanel panel, ActionEvent event) {
      panel.openWebsite(event);
   }

   static void closeOnEscape(AboutPanel panel, KeyEvent event) {
      panel.closeOnEscape(event);
   }
}

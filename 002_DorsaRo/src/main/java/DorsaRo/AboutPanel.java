/*
 * Builds the about box, a bevelled panel with labels, a logo image and a link-style button, laid
 * out with the org.jdesktop.layout GroupLayout. initComponents creates and styles every child,
 * then connects the button to two small listeners that call the static handlers at the bottom of
 * the class. Pressing the button opens a browser on a fixed base address followed by redirectPage.
 * Pressing Escape while the button has focus hides the owning dialog.
 */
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
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class AboutPanel extends JPanel {
    /**
     * Dialog that onKeyAction hides on Escape; only the JDialog constructor assigns it.
     */
    private JDialog owner;
    /**
     * Page name added to the fixed base address when the button is pressed; it is read at click
     * time, so a change made after construction still takes effect.
     */
    public String redirectPage = "tl6redirect1.htm";

    /**
     * Creates a new AboutPanel.
     */
    public AboutPanel() {
        initComponents();
    }

    /**
     * Creates a new AboutPanel.
     */
    public AboutPanel(JDialog owner) {
        this.owner = owner;
        initComponents();
    }

    /**
     * Creates every child first, since the styling, the listeners and both layout groups below
     * refer to these fields.
     */
    private void initComponents() {
        titleLabel = new JLabel("i-DorsaRo");
        versionLabel = new JLabel("Version 6.49 build 05");
        copyrightLabel = new JLabel("Copyright © 2001-2014");
        logoLabel = new JLabel();
        taglineLabel = new JLabel("The Embedded PLC Specialist (Since 1993)");
        visitLinkButton = new JButton();
        GroupLayout layout;

        setBackground(new Color(235, 255, 221));
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        titleLabel.setFont(new Font("Arial", Font.BOLD, 30));
        titleLabel.setForeground(new Color(77, 77, 77));

        versionLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 16));
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);

        copyrightLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 14));
        copyrightLabel.setForeground(new Color(102, 102, 102));
        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // The logo is loaded as a classpath resource, so the image has to be packaged alongside
        // the classes.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/DorsaRo/resources/copyrightImage.jpg")));

        taglineLabel.setFont(new Font("Arial", Font.BOLD, 13));
        taglineLabel.setForeground(new Color(102, 102, 102));
        taglineLabel.setHorizontalAlignment(SwingConstants.CENTER);

        visitLinkButton.setBackground(new Color(255, 255, 51));
        visitLinkButton.setFont(new Font("Trebuchet MS", Font.BOLD, 14));
        visitLinkButton.setText("www.vendor.example");
        visitLinkButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Both listeners keep this panel: a click opens the browser, and a key press is checked
        // for Escape.
        visitLinkButton.addActionListener(new AboutLinkListener(this));
        visitLinkButton.addKeyListener(new AboutKeyListener(this));

        layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(18, 18, 18)
                                .add(taglineLabel, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                                .add(0, 18, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(10, 10, 10)
                                                .add(logoLabel, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE))
                                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                        .add(visitLinkButton, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                                                        .add(84, 84, 84))
                                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                        .add(titleLabel)
                                                        .add(99, 99, 99))
                                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                                                .add(copyrightLabel, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
                                                                .add(versionLabel, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE))
                                                        .add(42, 42, 42)))))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .add(titleLabel)
                                .add(3, 3, 3)
                                .add(versionLabel)
                                .add(25, 25, 25)
                                .add(copyrightLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(logoLabel, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(visitLinkButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(taglineLabel)
                                .addContainerGap(30, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify
    private JLabel copyrightLabel;
    private JLabel logoLabel;
    private JLabel taglineLabel;
    private JLabel titleLabel;
    private JButton visitLinkButton;
    private JLabel versionLabel;
    // End of variables declaration

    static void onHyperlinkAction(AboutPanel panel, ActionEvent e) {
        BrowserAndTextUtils.openBrowser("http://www.vendor.example/" + panel.redirectPage);
    }

    /**
     * Only Escape is acted on. The owner is hidden rather than disposed, so the same dialog can be
     * shown again.
     */
    static void onKeyAction(AboutPanel panel, KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            panel.owner.setVisible(false);
        }
    }
}

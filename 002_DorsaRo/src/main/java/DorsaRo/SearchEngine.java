/*
 * Builds a small "Additional Users" window with a text field and an Enabled checkbox for each of
 * two accounts, plus a Close button. The constructor places every component at fixed
 * AbsoluteLayout positions and hooks each field, checkbox and button to a small listener class
 * that calls back into a static method here. Font size comes from Messages.fontSizeOffset, which
 * sets the fonts and a scaling percentage; the overridden setVisible applies that percentage to
 * each component's bounds when the window is shown. Closing goes through setVisible(false), which
 * skips the scaling.
 */
package DorsaRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class SearchEngine extends JFrame
{

    /**
     * When showing, replaces the Tahoma fonts set in the constructor with baseFont or boldFont and
     * scales each component's bounds by scalePercent / 100 using integer division. With an offset
     * of 2 the percentage is 110, and the user field's (95, 32, 160, 23) becomes (104, 35, 176,
     * 25) because 104.5, 35.2 and 25.3 are truncated. Hiding only calls the superclass.
     */
    public final void setVisible(boolean flag)
    {
        if(flag)
        {
            // The panel only receives the font; its own bounds are not scaled here.
            panel.setFont(baseFont);
            this.usernameLabel.setFont(boldFont);
            Rectangle rectangle = this.usernameLabel.getBounds();
            this.usernameLabel.setBounds(rectangle.x * scalePercent / 100, rectangle.y * scalePercent / 100, rectangle.width * scalePercent / 100, rectangle.height * scalePercent / 100);
            this.passwordLabel.setFont(boldFont);
            Rectangle rectangle1 = this.passwordLabel.getBounds();
            this.passwordLabel.setBounds(rectangle1.x * scalePercent / 100, rectangle1.y * scalePercent / 100, rectangle1.width * scalePercent / 100, rectangle1.height * scalePercent / 100);
            this.userLabel.setFont(baseFont);
            Rectangle rectangle2 = this.userLabel.getBounds();
            this.userLabel.setBounds(rectangle2.x * scalePercent / 100, rectangle2.y * scalePercent / 100, rectangle2.width * scalePercent / 100, rectangle2.height * scalePercent / 100);
            this.visitorLabel.setFont(baseFont);
            Rectangle rectangle3 = this.visitorLabel.getBounds();
            this.visitorLabel.setBounds(rectangle3.x * scalePercent / 100, rectangle3.y * scalePercent / 100, rectangle3.width * scalePercent / 100, rectangle3.height * scalePercent / 100);
            this.enabledLabel.setFont(boldFont);
            Rectangle rectangle4 = this.enabledLabel.getBounds();
            this.enabledLabel.setBounds(rectangle4.x * scalePercent / 100, rectangle4.y * scalePercent / 100, rectangle4.width * scalePercent / 100, rectangle4.height * scalePercent / 100);
            this.firmwareNoteLabel.setFont(baseFont);
            Rectangle rectangle5 = this.firmwareNoteLabel.getBounds();
            this.firmwareNoteLabel.setBounds(rectangle5.x * scalePercent / 100, rectangle5.y * scalePercent / 100, rectangle5.width * scalePercent / 100, rectangle5.height * scalePercent / 100);
            this.userField.setFont(baseFont);
            Rectangle rectangle6 = this.userField.getBounds();
            this.userField.setBounds(rectangle6.x * scalePercent / 100, rectangle6.y * scalePercent / 100, rectangle6.width * scalePercent / 100, rectangle6.height * scalePercent / 100);
            this.visitorField.setFont(baseFont);
            Rectangle rectangle7 = this.visitorField.getBounds();
            this.visitorField.setBounds(rectangle7.x * scalePercent / 100, rectangle7.y * scalePercent / 100, rectangle7.width * scalePercent / 100, rectangle7.height * scalePercent / 100);
            this.userEnabledBox.setFont(baseFont);
            Rectangle rectangle9 = this.userEnabledBox.getBounds();
            this.userEnabledBox.setBounds(rectangle9.x * scalePercent / 100, rectangle9.y * scalePercent / 100, rectangle9.width * scalePercent / 100, rectangle9.height * scalePercent / 100);
            this.visitorEnabledBox.setFont(baseFont);
            Rectangle rectangle10 = this.visitorEnabledBox.getBounds();
            this.visitorEnabledBox.setBounds(rectangle10.x * scalePercent / 100, rectangle10.y * scalePercent / 100, rectangle10.width * scalePercent / 100, rectangle10.height * scalePercent / 100);
            this.closeButton.setFont(baseFont);
            Rectangle rectangle11 = this.closeButton.getBounds();
            this.closeButton.setBounds(rectangle11.x * scalePercent / 100, rectangle11.y * scalePercent / 100, rectangle11.width * scalePercent / 100, rectangle11.height * scalePercent / 100);
        }
        super.setVisible(flag);
    }

    /**
     * Percentage used by setVisible to scale bounds; 100 means no change, and each step of
     * Messages.fontSizeOffset adds or removes 5.
     */
    private int scalePercent;
    /**
     * Plain and bold variants of Messages.fontName, both sized 12 plus the offset.
     */
    private Font baseFont;
    private Font boldFont;
    private JButton closeButton;
    private JLabel enabledLabel;
    private JLabel firmwareNoteLabel;
    private JPanel panel;
    private JLabel passwordLabel;
    /**
     * Public, so other classes can read or fill the two account fields and their checkboxes
     * directly.
     */
    public JTextField userField;
    private JLabel userLabel;
    public JCheckBox userEnabledBox;
    private JLabel usernameLabel;
    public JTextField visitorField;
    private JLabel visitorLabel;
    public JCheckBox visitorEnabledBox;

    static void onUserFieldAction(SearchEngine engine, ActionEvent event)
    {
    }

    static void onUserEnabledToggled(SearchEngine engine, ActionEvent event)
    {
    }

    static void onVisitorEnabledToggled(SearchEngine engine, ActionEvent event)
    {
    }

    /**
     * Hides the frame through the overridden setVisible, so the false branch skips all font and
     * bounds changes.
     */
    static void onCloseClicked(SearchEngine engine, ActionEvent event)
    {
        SearchEngine searchengine = engine;
        engine.setVisible(false);
    }

    public SearchEngine()
    {
        // Offset 0 gives 100, offset 2 gives 110 and offset -2 gives 90.
        scalePercent = 100 + Messages.fontSizeOffset * 5;
        // The frame is 340 by 200, while the panel is placed at 340 by 170 at the end of the
        // constructor.
        setSize(340, 200);
        // Style 0 is Font.PLAIN and style 1 is Font.BOLD.
        baseFont = new Font(Messages.fontName, 0, 12 + Messages.fontSizeOffset);
        boldFont = new Font(Messages.fontName, 1, 12 + Messages.fontSizeOffset);
        setFont(baseFont);
        setTitle("Additional Users");
        panel = new JPanel();
        this.usernameLabel = new JLabel();
        this.userLabel = new JLabel();
        this.passwordLabel = new JLabel();
        this.visitorField = new JTextField();
        this.userField = new JTextField();
        this.visitorLabel = new JLabel();
        this.userEnabledBox = new JCheckBox();
        this.enabledLabel = new JLabel();
        this.firmwareNoteLabel = new JLabel();
        this.visitorEnabledBox = new JCheckBox();
        this.closeButton = new JButton();
        // Absolute layout on both the content pane and the panel means each add call below fixes
        // position and size in pixels; nothing reflows when the fonts change.
        this.getContentPane().setLayout(new AbsoluteLayout());
        this.panel.setLayout(new AbsoluteLayout());
        // These Tahoma fonts last only until the first setVisible(true), which swaps in baseFont
        // or boldFont.
        this.usernameLabel.setFont(new Font("Tahoma", 1, 11));
        // Alignment 4 is SwingConstants.RIGHT and 0 further down is CENTER, so the row labels sit
        // right-aligned next to their fields.
        this.usernameLabel.setHorizontalAlignment(4);
        this.usernameLabel.setText("Username");
        this.panel.add(this.usernameLabel, new AbsoluteConstraints(0, 0, 100, 30));
        this.userLabel.setHorizontalAlignment(4);
        this.userLabel.setText("USER");
        this.panel.add(this.userLabel, new AbsoluteConstraints(10, 30, 70, 30));
        this.passwordLabel.setHorizontalAlignment(0);
        this.passwordLabel.setText("Password");
        this.panel.add(this.passwordLabel, new AbsoluteConstraints(90, 0, 160, 30));
        this.visitorField.setFont(new Font("Tahoma", 0, 12));
        this.visitorField.setMinimumSize(new Dimension(6, 25));
        this.panel.add(this.visitorField, new AbsoluteConstraints(95, 66, 160, 25));
        this.userField.setFont(new Font("Tahoma", 0, 12));
        this.userField.setMinimumSize(new Dimension(6, 23));
        // The user field reports Enter through UserFieldActionListener; the visitor field gets no
        // action listener.
        this.userField.addActionListener(new UserFieldActionListener(this));
        this.panel.add(this.userField, new AbsoluteConstraints(95, 32, 160, 23));
        this.visitorLabel.setHorizontalAlignment(4);
        this.visitorLabel.setText("VISITOR");
        this.panel.add(this.visitorLabel, new AbsoluteConstraints(10, 64, 70, 30));
        this.userEnabledBox.addActionListener(new UserEnabledListener(this));
        // Width -1 lets AbsoluteLayout use the checkbox's preferred width.
        this.panel.add(this.userEnabledBox, new AbsoluteConstraints(280, 30, -1, 23));
        this.enabledLabel.setHorizontalAlignment(0);
        this.enabledLabel.setText("Enabled");
        this.panel.add(this.enabledLabel, new AbsoluteConstraints(250, 0, 90, 30));
        this.firmwareNoteLabel.setHorizontalAlignment(0);
        // Fixed text; nothing here checks a firmware version.
        this.firmwareNoteLabel.setText("Only available to firmware >= r82");
        this.panel.add(this.firmwareNoteLabel, new AbsoluteConstraints(10, 100, 320, 23));
        this.visitorEnabledBox.addActionListener(new VisitorEnabledListener(this));
        this.panel.add(this.visitorEnabledBox, new AbsoluteConstraints(280, 70, -1, 25));
        this.closeButton.setText("Close");
        // Close hides the window through CloseButtonListener2 and onCloseClicked; the frame is
        // hidden, not disposed.
        this.closeButton.addActionListener(new CloseButtonListener2(this));
        this.panel.add(this.closeButton, new AbsoluteConstraints(120, 130, 89, 28));
        // The panel sits at the top-left corner and spans the frame's full 340-pixel width.
        this.getContentPane().add(this.panel, new AbsoluteConstraints(0, 0, 340, 170));
    }
}

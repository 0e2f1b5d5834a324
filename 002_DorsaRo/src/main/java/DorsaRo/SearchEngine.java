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

/**
 * A window for editing the USER and VISITOR entries, laid out with fixed absolute positions that
 * setVisible scales to the font offset.
 */
public final class SearchEngine extends JFrame
{

    /**
     * When the window is shown, each component's bounds are multiplied by scalePercent/100.
     * Because this is applied to the current bounds, every show scales them again; for example,
     * 110% shown twice gives 121%.
     */
    public final void setVisible(boolean flag)
    {
        if(flag)
        {
            SearchEngine searchengine = this;
            panel.setFont(baseFont);
            searchengine.usernameLabel.setFont(boldFont);
            Rectangle rectangle = searchengine.usernameLabel.getBounds();
            searchengine.usernameLabel.setBounds(rectangle.x * scalePercent / 100, rectangle.y * scalePercent / 100, rectangle.width * scalePercent / 100, rectangle.height * scalePercent / 100);
            searchengine.passwordLabel.setFont(boldFont);
            Rectangle rectangle1 = searchengine.passwordLabel.getBounds();
            searchengine.passwordLabel.setBounds(rectangle1.x * scalePercent / 100, rectangle1.y * scalePercent / 100, rectangle1.width * scalePercent / 100, rectangle1.height * scalePercent / 100);
            searchengine.userLabel.setFont(baseFont);
            Rectangle rectangle2 = searchengine.userLabel.getBounds();
            searchengine.userLabel.setBounds(rectangle2.x * scalePercent / 100, rectangle2.y * scalePercent / 100, rectangle2.width * scalePercent / 100, rectangle2.height * scalePercent / 100);
            searchengine.visitorLabel.setFont(baseFont);
            Rectangle rectangle3 = searchengine.visitorLabel.getBounds();
            searchengine.visitorLabel.setBounds(rectangle3.x * scalePercent / 100, rectangle3.y * scalePercent / 100, rectangle3.width * scalePercent / 100, rectangle3.height * scalePercent / 100);
            searchengine.enabledLabel.setFont(boldFont);
            Rectangle rectangle4 = searchengine.enabledLabel.getBounds();
            searchengine.enabledLabel.setBounds(rectangle4.x * scalePercent / 100, rectangle4.y * scalePercent / 100, rectangle4.width * scalePercent / 100, rectangle4.height * scalePercent / 100);
            searchengine.firmwareNoteLabel.setFont(baseFont);
            Rectangle rectangle5 = searchengine.firmwareNoteLabel.getBounds();
            searchengine.firmwareNoteLabel.setBounds(rectangle5.x * scalePercent / 100, rectangle5.y * scalePercent / 100, rectangle5.width * scalePercent / 100, rectangle5.height * scalePercent / 100);
            searchengine.userField.setFont(baseFont);
            Rectangle rectangle6 = searchengine.userField.getBounds();
            searchengine.userField.setBounds(rectangle6.x * scalePercent / 100, rectangle6.y * scalePercent / 100, rectangle6.width * scalePercent / 100, rectangle6.height * scalePercent / 100);
            searchengine.visitorField.setFont(baseFont);
            Rectangle rectangle7 = searchengine.visitorField.getBounds();
            searchengine.visitorField.setBounds(rectangle7.x * scalePercent / 100, rectangle7.y * scalePercent / 100, rectangle7.width * scalePercent / 100, rectangle7.height * scalePercent / 100);
            searchengine.userEnabledBox.setFont(baseFont);
            Rectangle rectangle9 = searchengine.userEnabledBox.getBounds();
            searchengine.userEnabledBox.setBounds(rectangle9.x * scalePercent / 100, rectangle9.y * scalePercent / 100, rectangle9.width * scalePercent / 100, rectangle9.height * scalePercent / 100);
            searchengine.visitorEnabledBox.setFont(baseFont);
            Rectangle rectangle10 = searchengine.visitorEnabledBox.getBounds();
            searchengine.visitorEnabledBox.setBounds(rectangle10.x * scalePercent / 100, rectangle10.y * scalePercent / 100, rectangle10.width * scalePercent / 100, rectangle10.height * scalePercent / 100);
            searchengine.closeButton.setFont(baseFont);
            Rectangle rectangle11 = searchengine.closeButton.getBounds();
            searchengine.closeButton.setBounds(rectangle11.x * scalePercent / 100, rectangle11.y * scalePercent / 100, rectangle11.width * scalePercent / 100, rectangle11.height * scalePercent / 100);
        }
        super.setVisible(flag);
    }

    private int scalePercent;
    private Font baseFont;
    private Font boldFont;
    private JButton closeButton;
    private JLabel enabledLabel;
    private JLabel firmwareNoteLabel;
    private JPanel panel;
    private JLabel passwordLabel;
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

    static void onCloseClicked(SearchEngine engine, ActionEvent event)
    {
        SearchEngine searchengine = engine;
        engine.setVisible(false);
    }

    public SearchEngine()
    {
        // Each font-size step adds 5%; for example, an offset of 2 gives 110.
        scalePercent = 100 + Messages.fontSizeOffset * 5;
        setSize(340, 200);
        // 0 and 1 are Font.PLAIN and Font.BOLD; the point size grows by the same offset that
        // drives scalePercent.
        baseFont = new Font(Messages.fontName, 0, 12 + Messages.fontSizeOffset);
        boldFont = new Font(Messages.fontName, 1, 12 + Messages.fontSizeOffset);
        setFont(baseFont);
        setTitle("Additional Users");
        SearchEngine searchengine = this;
        panel = new JPanel();
        searchengine.usernameLabel = new JLabel();
        searchengine.userLabel = new JLabel();
        searchengine.passwordLabel = new JLabel();
        searchengine.visitorField = new JTextField();
        searchengine.userField = new JTextField();
        searchengine.visitorLabel = new JLabel();
        searchengine.userEnabledBox = new JCheckBox();
        searchengine.enabledLabel = new JLabel();
        searchengine.firmwareNoteLabel = new JLabel();
        searchengine.visitorEnabledBox = new JCheckBox();
        searchengine.closeButton = new JButton();
        searchengine.getContentPane().setLayout(new AbsoluteLayout());
        searchengine.panel.setLayout(new AbsoluteLayout());
        searchengine.usernameLabel.setFont(new Font("Tahoma", 1, 11));
        // 4 is SwingConstants.RIGHT; the 0 used on other labels is CENTER.
        searchengine.usernameLabel.setHorizontalAlignment(4);
        searchengine.usernameLabel.setText("Username");
        searchengine.panel.add(searchengine.usernameLabel, new AbsoluteConstraints(0, 0, 100, 30));
        searchengine.userLabel.setHorizontalAlignment(4);
        searchengine.userLabel.setText("USER");
        searchengine.panel.add(searchengine.userLabel, new AbsoluteConstraints(10, 30, 70, 30));
        searchengine.passwordLabel.setHorizontalAlignment(0);
        searchengine.passwordLabel.setText("Password");
        searchengine.panel.add(searchengine.passwordLabel, new AbsoluteConstraints(90, 0, 160, 30));
        searchengine.visitorField.setFont(new Font("Tahoma", 0, 12));
        searchengine.visitorField.setMinimumSize(new Dimension(6, 25));
        searchengine.panel.add(searchengine.visitorField, new AbsoluteConstraints(95, 66, 160, 25));
        searchengine.userField.setFont(new Font("Tahoma", 0, 12));
        searchengine.userField.setMinimumSize(new Dimension(6, 23));
        searchengine.userField.addActionListener(new UserFieldActionListener(searchengine));
        searchengine.panel.add(searchengine.userField, new AbsoluteConstraints(95, 32, 160, 23));
        searchengine.visitorLabel.setHorizontalAlignment(4);
        searchengine.visitorLabel.setText("VISITOR");
        searchengine.panel.add(searchengine.visitorLabel, new AbsoluteConstraints(10, 64, 70, 30));
        searchengine.userEnabledBox.addActionListener(new UserEnabledListener(searchengine));
        // A width of -1 in AbsoluteConstraints means the checkbox uses its preferred width.
        searchengine.panel.add(searchengine.userEnabledBox, new AbsoluteConstraints(280, 30, -1, 23));
        searchengine.enabledLabel.setHorizontalAlignment(0);
        searchengine.enabledLabel.setText("Enabled");
        searchengine.panel.add(searchengine.enabledLabel, new AbsoluteConstraints(250, 0, 90, 30));
        searchengine.firmwareNoteLabel.setHorizontalAlignment(0);
        searchengine.firmwareNoteLabel.setText("Only available to firmware >= r82");
        searchengine.panel.add(searchengine.firmwareNoteLabel, new AbsoluteConstraints(10, 100, 320, 23));
        searchengine.visitorEnabledBox.addActionListener(new VisitorEnabledListener(searchengine));
        searchengine.panel.add(searchengine.visitorEnabledBox, new AbsoluteConstraints(280, 70, -1, 25));
        searchengine.closeButton.setText("Close");
        searchengine.closeButton.addActionListener(new CloseButtonListener2(searchengine));
        searchengine.panel.add(searchengine.closeButton, new AbsoluteConstraints(120, 130, 89, 28));
        searchengine.getContentPane().add(searchengine.panel, new AbsoluteConstraints(0, 0, 340, 170));
    }
}

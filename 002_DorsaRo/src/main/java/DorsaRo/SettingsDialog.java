/*
 * Builds and runs a modal Swing dialog for a PLC's advanced network and channel settings: a
 * read-only MAC ID, six trusted IP fields, two Yes/No radio pairs, eight-channel ADC and DAC
 * calibration and zero-offset rows, and a moving-average count. The constructor first lays every
 * widget out at fixed coordinates, then overwrites fonts and labels with values from Messages.
 * Retrieve and Save each ask for confirmation, probe the PLC with a "VM" query, and only after
 * both pass start a worker thread that is given this dialog. PLC traffic goes one byte at a time
 * through readRegister and writeRegister, which share a reply counter that appends progress marks
 * to the status label. The static get* methods and setStatusText give package code that holds a
 * dialog access to its private widgets.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class SettingsDialog extends JDialog
{
    /**
     * Owning frame, passed in by the constructor; supplies the PLC connection and the
     * optionsDialog and diagnosticsDialog that this dialog shows. It is package-private, unlike
     * the widgets.
     */
    TL50 mainFrame;
    /**
     * Count of successful replies shared by readRegister and writeRegister; it is reset to 0 when
     * it reaches 5, so it stays between 0 and 4 between calls.
     */
    private int commCount;
    /**
     * Eight ADC calibration fields, one per channel, placed left to right under the "Ch 1" to "Ch
     * 8" headers; each starts as "0".
     */
    private JTextField adcCalCh1Field;
    private JTextField adcCalCh2Field;
    private JTextField adcCalCh3Field;
    private JTextField adcCalCh4Field;
    private JTextField adcCalCh5Field;
    private JTextField adcCalCh6Field;
    private JTextField adcCalCh7Field;
    private JTextField adcCalCh8Field;
    private JLabel adcCalLabel;
    private JLabel adcCalUnitLabel;
    private JLabel adcZeroLabel;
    /**
     * Eight ADC zero-offset fields on the row below the ADC calibration row, in the same channel
     * columns.
     */
    private JTextField adcZeroCh1Field;
    private JTextField adcZeroCh2Field;
    private JTextField adcZeroCh3Field;
    private JTextField adcZeroCh4Field;
    private JTextField adcZeroCh5Field;
    private JTextField adcZeroCh6Field;
    private JTextField adcZeroCh7Field;
    private JTextField adcZeroCh8Field;
    private JButton updateAvgButton;
    /**
     * Eight DAC calibration fields; the ADC and DAC rows share the same x positions, so a column
     * always holds one channel.
     */
    private JTextField dacCalCh1Field;
    private JTextField dacCalCh2Field;
    private JTextField dacCalCh3Field;
    private JTextField dacCalCh4Field;
    private JTextField dacCalCh5Field;
    private JTextField dacCalCh6Field;
    private JTextField dacCalCh7Field;
    private JTextField dacCalCh8Field;
    private JLabel dacCalLabel;
    private JLabel dacCalUnitLabel;
    private JLabel dacZeroLabel;
    /**
     * Eight DAC zero-offset fields; each has its own action listener registered in initComponents.
     */
    private JTextField dacZeroCh1Field;
    private JTextField dacZeroCh2Field;
    private JTextField dacZeroCh3Field;
    private JTextField dacZeroCh4Field;
    private JTextField dacZeroCh5Field;
    private JTextField dacZeroCh6Field;
    private JTextField dacZeroCh7Field;
    private JTextField dacZeroCh8Field;
    /**
     * Yes/No pair grouped in fserverGroup, so selecting one clears the other; No is selected at
     * start and after factory defaults.
     */
    private JRadioButton fserverYesRadio;
    private JRadioButton fserverNoRadio;
    private JLabel fserverTrustedLabel;
    /**
     * Read-only MAC ID display; the user cannot type into it, so only code holding the field
     * through getMacIdField can change it.
     */
    private JTextField macIdField;
    private JLabel macIdLabel;
    /**
     * Yes/No pair grouped in mobdusGroup; No is selected at start and after factory defaults.
     */
    private JRadioButton mobdusYesRadio;
    private JRadioButton mobdusNoRadio;
    private JLabel mobdusTrustedLabel;
    /**
     * Moving-average point count; clampAvgPoints forces its text into 1 to 9 on Enter and when
     * focus leaves the field.
     */
    private JTextField movingAvgField;
    private JLabel movingAvgLabel;
    private JLabel dataPointsLabel;
    private JButton basicConfigButton;
    /**
     * Each group allows at most one selected button, which makes each Yes/No pair behave as a
     * single choice.
     */
    private ButtonGroup mobdusGroup;
    private ButtonGroup fserverGroup;
    private JLabel channelHeader1;
    private JLabel channelHeader2;
    private JLabel channelHeader3;
    private JLabel channelHeader4;
    private JLabel channelHeader5;
    private JLabel channelHeader6;
    private JLabel channelHeader7;
    private JLabel channelHeader8;
    private JButton closeButton;
    private JButton factoryDefaultButton;
    private JButton helpButton;
    private JLabel plusLabel1;
    private JLabel plusLabel2;
    private JPanel contentPanel;
    private JSeparator divider;
    /**
     * Single status line for the dialog; showStatus writes black text, showErrorStatus red text,
     * and register traffic appends "*" progress marks to whatever it shows.
     */
    private JLabel statusLabel;
    /**
     * Checked by default; the static getRebootCheckBox exposes it to code outside the class.
     */
    private JCheckBox rebootCheckBox;
    private JButton retrieveButton;
    private JButton saveButton;
    /**
     * Six trusted IP entry fields; pressing Enter in one runs parseIpAddress on its text for the
     * status message only.
     */
    private JTextField trustedIp1Field;
    private JTextField trustedIp2Field;
    private JTextField trustedIp3Field;
    private JTextField trustedIp4Field;
    private JTextField trustedIp5Field;
    private JTextField trustedIp6Field;
    private JLabel trustedIpLabel1;
    private JLabel trustedIpLabel2;
    private JLabel trustedIpLabel3;
    private JLabel trustedIpLabel4;
    private JLabel trustedIpLabel5;
    private JLabel trustedIpLabel6;

    /**
     * Creates the dialog modal over the main frame, so showing it blocks input to that frame until
     * it is hidden.
     */
    public SettingsDialog(final TL50 mainFrame1) {
        super(mainFrame1, true);
        this.mainFrame = mainFrame1;
        // Widgets must exist before the lines below set their text and fonts; the English defaults
        // set inside initComponents are replaced here.
        initComponents();
        this.setTitle(Messages.advancedConfigTitle);
        // Style 0 is Font.PLAIN; the size is 12 plus Messages.fontSizeOffset, so an offset of 2
        // gives a 14-point font. The title, dialog and the five command buttons plus
        // updateAvgButton get this font; the radio buttons and reboot box only get new text.
        final Font font = new Font(Messages.fontName, 0, 12 + Messages.fontSizeOffset);
        this.setFont(font);
        this.basicConfigButton.setFont(font);
        this.basicConfigButton.setText(Messages.basicConfigLabel);
        this.rebootCheckBox.setText(Messages.rebootAfterSaveLabel);
        this.retrieveButton.setFont(font);
        this.retrieveButton.setText(Messages.retrieveParametersLabel);
        this.saveButton.setFont(font);
        this.saveButton.setText(Messages.saveParametersLabel);
        this.closeButton.setFont(font);
        this.closeButton.setText(Messages.closeLabel);
        this.factoryDefaultButton.setFont(font);
        this.factoryDefaultButton.setText(Messages.factoryDefaultLabel);
        this.mobdusYesRadio.setText(Messages.yesLabel);
        this.mobdusNoRadio.setText(Messages.noLabel);
        this.fserverYesRadio.setText(Messages.yesLabel);
        this.fserverNoRadio.setText(Messages.noLabel);
        this.updateAvgButton.setFont(font);
        this.updateAvgButton.setText(Messages.updateAvgLabel);
        // One listener instance is shared by all six buttons and holds a reference to this dialog.
        final ButtonKeyListener buttonKeyListener = new ButtonKeyListener(this);
        this.saveButton.addKeyListener(buttonKeyListener);
        this.retrieveButton.addKeyListener(buttonKeyListener);
        this.factoryDefaultButton.addKeyListener(buttonKeyListener);
        this.closeButton.addKeyListener(buttonKeyListener);
        this.basicConfigButton.addKeyListener(buttonKeyListener);
        this.helpButton.addKeyListener(buttonKeyListener);
    }

    /**
     * Creates every widget before placing any, then sets each one's look, registers listeners that
     * receive this dialog, and adds it to contentPanel with AbsoluteConstraints(x, y, width,
     * height). A width or height of -1 leaves that dimension at the component's preferred size.
     * Finally the window is sized and centered on the screen.
     */
    private void initComponents() {
        this.mobdusGroup = new ButtonGroup();
        this.fserverGroup = new ButtonGroup();
        this.contentPanel = new JPanel();
        this.macIdLabel = new JLabel();
        this.macIdField = new JTextField();
        this.trustedIpLabel1 = new JLabel();
        this.trustedIp1Field = new JTextField();
        this.trustedIpLabel2 = new JLabel();
        this.trustedIp2Field = new JTextField();
        this.trustedIp3Field = new JTextField();
        this.trustedIpLabel3 = new JLabel();
        this.trustedIp4Field = new JTextField();
        this.trustedIpLabel4 = new JLabel();
        this.trustedIp5Field = new JTextField();
        this.trustedIpLabel5 = new JLabel();
        this.trustedIp6Field = new JTextField();
        this.trustedIpLabel6 = new JLabel();
        this.mobdusTrustedLabel = new JLabel();
        this.mobdusYesRadio = new JRadioButton();
        this.mobdusNoRadio = new JRadioButton();
        this.fserverTrustedLabel = new JLabel();
        this.fserverYesRadio = new JRadioButton();
        this.fserverNoRadio = new JRadioButton();
        this.divider = new JSeparator();
        this.adcCalCh1Field = new JTextField();
        this.adcCalLabel = new JLabel();
        this.adcCalUnitLabel = new JLabel();
        this.adcCalCh2Field = new JTextField();
        this.adcCalCh3Field = new JTextField();
        this.adcCalCh4Field = new JTextField();
        this.adcCalCh5Field = new JTextField();
        this.adcCalCh6Field = new JTextField();
        this.adcCalCh7Field = new JTextField();
        this.adcCalCh8Field = new JTextField();
        this.dacCalLabel = new JLabel();
        this.dacCalUnitLabel = new JLabel();
        this.dacCalCh1Field = new JTextField();
        this.plusLabel1 = new JLabel();
        this.plusLabel2 = new JLabel();
        this.dacCalCh2Field = new JTextField();
        this.dacCalCh3Field = new JTextField();
        this.dacCalCh4Field = new JTextField();
        this.adcZeroLabel = new JLabel();
        this.adcZeroCh1Field = new JTextField();
        this.adcZeroCh2Field = new JTextField();
        this.adcZeroCh3Field = new JTextField();
        this.adcZeroCh4Field = new JTextField();
        this.adcZeroCh5Field = new JTextField();
        this.adcZeroCh6Field = new JTextField();
        this.adcZeroCh7Field = new JTextField();
        this.adcZeroCh8Field = new JTextField();
        this.dacZeroLabel = new JLabel();
        this.dacZeroCh1Field = new JTextField();
        this.dacZeroCh2Field = new JTextField();
        this.dacZeroCh3Field = new JTextField();
        this.dacZeroCh4Field = new JTextField();
        this.retrieveButton = new JButton();
        this.saveButton = new JButton();
        this.rebootCheckBox = new JCheckBox();
        this.closeButton = new JButton();
        this.factoryDefaultButton = new JButton();
        this.channelHeader1 = new JLabel();
        this.channelHeader2 = new JLabel();
        this.channelHeader3 = new JLabel();
        this.channelHeader4 = new JLabel();
        this.channelHeader5 = new JLabel();
        this.channelHeader6 = new JLabel();
        this.channelHeader7 = new JLabel();
        this.channelHeader8 = new JLabel();
        this.basicConfigButton = new JButton();
        this.statusLabel = new JLabel();
        this.dacCalCh5Field = new JTextField();
        this.dacCalCh6Field = new JTextField();
        this.dacCalCh7Field = new JTextField();
        this.dacCalCh8Field = new JTextField();
        this.dacZeroCh5Field = new JTextField();
        this.dacZeroCh6Field = new JTextField();
        this.dacZeroCh7Field = new JTextField();
        this.dacZeroCh8Field = new JTextField();
        this.movingAvgLabel = new JLabel();
        this.dataPointsLabel = new JLabel();
        this.movingAvgField = new JTextField();
        this.helpButton = new JButton();
        this.updateAvgButton = new JButton();
        // This title is replaced by Messages.advancedConfigTitle in the constructor once this
        // method returns.
        this.setTitle("Advanced Configuration");
        this.setBackground(new Color(204, 255, 204));
        this.setResizable(false);
        // AbsoluteLayout never reflows components, so the window is made non-resizable to keep the
        // fixed coordinates meaningful.
        this.getContentPane().setLayout(new AbsoluteLayout());
        this.contentPanel.setBackground(new Color(226, 255, 255));
        // The panel's 403 by 475 size fits inside the 408 by 502 window set at the end of this
        // method.
        this.contentPanel.setPreferredSize(new Dimension(403, 475));
        this.contentPanel.setLayout(new AbsoluteLayout());
        // Style 0 is plain and style 1 is bold throughout this method; labels use 11-point
        // "Dialog".
        this.macIdLabel.setFont(new Font("Dialog", 0, 11));
        this.macIdLabel.setText("MAC ID");
        this.contentPanel.add(this.macIdLabel, new AbsoluteConstraints(15, 20, -1, 15));
        this.macIdField.setBackground(new Color(245, 245, 245));
        // Not editable and greyed so the MAC ID can be shown but not typed over.
        this.macIdField.setEditable(false);
        this.contentPanel.add(this.macIdField, new AbsoluteConstraints(85, 15, 145, -1));
        this.trustedIpLabel1.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel1.setText("Trusted IP #1");
        this.contentPanel.add(this.trustedIpLabel1, new AbsoluteConstraints(10, 45, -1, -1));
        // The listener gets this dialog and, through onTrustedIp1Action, validates this field when
        // Enter is pressed; the same pattern holds for fields 2 to 6.
        this.trustedIp1Field.addActionListener(new TrustedIp1ActionListener(this));
        this.contentPanel.add(this.trustedIp1Field, new AbsoluteConstraints(85, 45, 125, -1));
        this.trustedIpLabel2.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel2.setText("#2");
        this.contentPanel.add(this.trustedIpLabel2, new AbsoluteConstraints(230, 45, -1, -1));
        this.trustedIp2Field.addActionListener(new TrustedIp2ActionListener(this));
        this.contentPanel.add(this.trustedIp2Field, new AbsoluteConstraints(250, 45, 125, -1));
        this.trustedIp3Field.addActionListener(new TrustedIp3ActionListener(this));
        this.contentPanel.add(this.trustedIp3Field, new AbsoluteConstraints(85, 70, 125, -1));
        this.trustedIpLabel3.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel3.setText("Trusted IP #3");
        this.contentPanel.add(this.trustedIpLabel3, new AbsoluteConstraints(10, 70, -1, -1));
        this.trustedIp4Field.addActionListener(new TrustedIp4ActionListener(this));
        this.contentPanel.add(this.trustedIp4Field, new AbsoluteConstraints(250, 70, 125, -1));
        this.trustedIpLabel4.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel4.setText("#4");
        this.contentPanel.add(this.trustedIpLabel4, new AbsoluteConstraints(230, 70, -1, -1));
        this.trustedIp5Field.addActionListener(new TrustedIp5ActionListener(this));
        this.contentPanel.add(this.trustedIp5Field, new AbsoluteConstraints(85, 95, 125, -1));
        this.trustedIpLabel5.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel5.setText("Trusted IP #5");
        this.contentPanel.add(this.trustedIpLabel5, new AbsoluteConstraints(10, 95, -1, -1));
        this.trustedIp6Field.addActionListener(new TrustedIp6ActionListener(this));
        this.contentPanel.add(this.trustedIp6Field, new AbsoluteConstraints(250, 95, 125, -1));
        this.trustedIpLabel6.setFont(new Font("Dialog", 0, 11));
        this.trustedIpLabel6.setText("#6");
        this.contentPanel.add(this.trustedIpLabel6, new AbsoluteConstraints(230, 95, -1, -1));
        this.mobdusTrustedLabel.setFont(new Font("Dialog", 0, 11));
        this.mobdusTrustedLabel.setText("Mobdus TCP UseTrusted IP?");
        this.contentPanel.add(this.mobdusTrustedLabel, new AbsoluteConstraints(10, 120, -1, -1));
        this.mobdusYesRadio.setBackground(new Color(240, 255, 255));
        // Adding both radios to one group is what makes Yes and No exclusive; No is preselected
        // below.
        this.mobdusGroup.add(this.mobdusYesRadio);
        this.mobdusYesRadio.setFont(new Font("Dialog", 0, 11));
        this.mobdusYesRadio.setText("Yes");
        this.mobdusYesRadio.setToolTipText("Require username/password to connect");
        this.mobdusYesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.mobdusYesRadio.setMargin(new Insets(0, 0, 0, 0));
        this.contentPanel.add(this.mobdusYesRadio, new AbsoluteConstraints(15, 135, -1, -1));
        this.mobdusNoRadio.setBackground(new Color(240, 255, 255));
        this.mobdusGroup.add(this.mobdusNoRadio);
        this.mobdusNoRadio.setFont(new Font("Dialog", 0, 11));
        this.mobdusNoRadio.setSelected(true);
        this.mobdusNoRadio.setText("No");
        this.mobdusNoRadio.setToolTipText("Ignore Username/Password");
        this.mobdusNoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.mobdusNoRadio.setMargin(new Insets(0, 0, 0, 0));
        // Only the No radio of this pair gets an action listener; it routes to onMobdusNoAction.
        this.mobdusNoRadio.addActionListener(new MobdusNoActionListener(this));
        this.contentPanel.add(this.mobdusNoRadio, new AbsoluteConstraints(85, 135, -1, -1));
        this.fserverTrustedLabel.setFont(new Font("Dialog", 0, 11));
        this.fserverTrustedLabel.setText("FServer UseTrusted IP?");
        this.contentPanel.add(this.fserverTrustedLabel, new AbsoluteConstraints(190, 120, -1, -1));
        this.fserverYesRadio.setBackground(new Color(240, 255, 255));
        this.fserverGroup.add(this.fserverYesRadio);
        this.fserverYesRadio.setFont(new Font("Dialog", 0, 11));
        this.fserverYesRadio.setText("Yes");
        this.fserverYesRadio.setToolTipText("Require username/password to connect");
        this.fserverYesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.fserverYesRadio.setMargin(new Insets(0, 0, 0, 0));
        this.contentPanel.add(this.fserverYesRadio, new AbsoluteConstraints(195, 135, -1, -1));
        this.fserverNoRadio.setBackground(new Color(240, 255, 255));
        this.fserverGroup.add(this.fserverNoRadio);
        this.fserverNoRadio.setFont(new Font("Dialog", 0, 11));
        this.fserverNoRadio.setSelected(true);
        this.fserverNoRadio.setText("No");
        this.fserverNoRadio.setToolTipText("Ignore Username/Password");
        this.fserverNoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.fserverNoRadio.setMargin(new Insets(0, 0, 0, 0));
        // Only the No radio of this pair gets an action listener; it routes to onFserverNoAction.
        this.fserverNoRadio.addActionListener(new FserverNoActionListener(this));
        this.contentPanel.add(this.fserverNoRadio, new AbsoluteConstraints(265, 135, -1, -1));
        // Starting at x = -5 with width 408 makes the separator run past both edges of the
        // 403-wide panel.
        this.contentPanel.add(this.divider, new AbsoluteConstraints(-5, 155, 408, -1));
        this.adcCalCh1Field.setFont(new Font("Dialog", 0, 11));
        // Every calibration and offset field starts with the text "0" and a one-pixel margin, and
        // is 30 pixels wide so eight fit between x = 85 and x = 360.
        this.adcCalCh1Field.setText("0");
        this.adcCalCh1Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh1Field, new AbsoluteConstraints(85, 175, 30, -1));
        this.adcCalLabel.setFont(new Font("Dialog", 1, 11));
        this.adcCalLabel.setForeground(new Color(0, 0, 153));
        this.adcCalLabel.setText("ADC Calib");
        this.contentPanel.add(this.adcCalLabel, new AbsoluteConstraints(20, 165, -1, -1));
        this.adcCalUnitLabel.setFont(new Font("Dialog", 0, 11));
        this.adcCalUnitLabel.setText("0.000x");
        this.contentPanel.add(this.adcCalUnitLabel, new AbsoluteConstraints(45, 180, -1, -1));
        this.adcCalCh2Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh2Field.setText("0");
        this.adcCalCh2Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh2Field, new AbsoluteConstraints(120, 175, 30, -1));
        this.adcCalCh3Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh3Field.setText("0");
        this.adcCalCh3Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh3Field, new AbsoluteConstraints(155, 175, 30, -1));
        this.adcCalCh4Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh4Field.setText("0");
        this.adcCalCh4Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh4Field, new AbsoluteConstraints(190, 175, 30, -1));
        this.adcCalCh5Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh5Field.setText("0");
        this.adcCalCh5Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh5Field, new AbsoluteConstraints(225, 175, 30, -1));
        this.adcCalCh6Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh6Field.setText("0");
        this.adcCalCh6Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh6Field, new AbsoluteConstraints(260, 175, 30, -1));
        this.adcCalCh7Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh7Field.setText("0");
        this.adcCalCh7Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh7Field, new AbsoluteConstraints(295, 175, 30, -1));
        this.adcCalCh8Field.setFont(new Font("Dialog", 0, 11));
        this.adcCalCh8Field.setText("0");
        this.adcCalCh8Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcCalCh8Field, new AbsoluteConstraints(330, 175, 30, -1));
        this.dacCalLabel.setFont(new Font("Dialog", 1, 11));
        this.dacCalLabel.setForeground(new Color(0, 0, 153));
        this.dacCalLabel.setText("DAC Calib");
        this.contentPanel.add(this.dacCalLabel, new AbsoluteConstraints(20, 220, -1, -1));
        this.dacCalUnitLabel.setFont(new Font("Dialog", 0, 11));
        this.dacCalUnitLabel.setText("0.000x");
        this.contentPanel.add(this.dacCalUnitLabel, new AbsoluteConstraints(45, 235, -1, -1));
        this.dacCalCh1Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh1Field.setText("0");
        this.dacCalCh1Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh1Field, new AbsoluteConstraints(85, 230, 30, -1));
        // HTML text renders an underlined plus sign placed beside the ADC and, below, the DAC
        // calibration rows.
        this.plusLabel1.setText("<html><u>+</u></html>");
        this.contentPanel.add(this.plusLabel1, new AbsoluteConstraints(35, 175, -1, -1));
        this.plusLabel2.setText("<html><u>+</u></html>");
        this.contentPanel.add(this.plusLabel2, new AbsoluteConstraints(35, 230, -1, 15));
        this.dacCalCh2Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh2Field.setText("0");
        this.dacCalCh2Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh2Field, new AbsoluteConstraints(120, 230, 30, -1));
        this.dacCalCh3Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh3Field.setText("0");
        this.dacCalCh3Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh3Field, new AbsoluteConstraints(155, 230, 30, -1));
        this.dacCalCh4Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh4Field.setText("0");
        this.dacCalCh4Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh4Field, new AbsoluteConstraints(190, 230, 30, -1));
        this.adcZeroLabel.setFont(new Font("Dialog", 0, 11));
        this.adcZeroLabel.setText("Zero Offset");
        this.contentPanel.add(this.adcZeroLabel, new AbsoluteConstraints(20, 195, 65, -1));
        this.adcZeroCh1Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh1Field.setText("0");
        this.adcZeroCh1Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh1Field, new AbsoluteConstraints(85, 195, 30, -1));
        this.adcZeroCh2Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh2Field.setText("0");
        this.adcZeroCh2Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh2Field, new AbsoluteConstraints(120, 195, 30, -1));
        this.adcZeroCh3Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh3Field.setText("0");
        this.adcZeroCh3Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh3Field, new AbsoluteConstraints(155, 195, 30, -1));
        this.adcZeroCh4Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh4Field.setText("0");
        this.adcZeroCh4Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh4Field, new AbsoluteConstraints(190, 195, 30, -1));
        this.adcZeroCh5Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh5Field.setText("0");
        this.adcZeroCh5Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh5Field, new AbsoluteConstraints(225, 195, 30, -1));
        this.adcZeroCh6Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh6Field.setText("0");
        this.adcZeroCh6Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh6Field, new AbsoluteConstraints(260, 195, 30, -1));
        this.adcZeroCh7Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh7Field.setText("0");
        this.adcZeroCh7Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh7Field, new AbsoluteConstraints(295, 195, 30, -1));
        this.adcZeroCh8Field.setFont(new Font("Dialog", 0, 11));
        this.adcZeroCh8Field.setText("0");
        this.adcZeroCh8Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.adcZeroCh8Field, new AbsoluteConstraints(330, 195, 30, -1));
        this.dacZeroLabel.setFont(new Font("Dialog", 0, 11));
        this.dacZeroLabel.setText("Zero Offset");
        this.contentPanel.add(this.dacZeroLabel, new AbsoluteConstraints(25, 250, 65, -1));
        this.dacZeroCh1Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh1Field.setText("0");
        this.dacZeroCh1Field.setMargin(new Insets(1, 1, 1, 1));
        // Each DAC zero-offset field gets its own listener class bound to this dialog; fields 5 to
        // 8 are wired the same way further down.
        this.dacZeroCh1Field.addActionListener(new DacZeroCh1ActionListener(this));
        this.contentPanel.add(this.dacZeroCh1Field, new AbsoluteConstraints(85, 250, 30, -1));
        this.dacZeroCh2Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh2Field.setText("0");
        this.dacZeroCh2Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh2Field.addActionListener(new DacZeroCh2ActionListener(this));
        this.contentPanel.add(this.dacZeroCh2Field, new AbsoluteConstraints(120, 250, 30, -1));
        this.dacZeroCh3Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh3Field.setText("0");
        this.dacZeroCh3Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh3Field.addActionListener(new DacZeroCh3ActionListener(this));
        this.contentPanel.add(this.dacZeroCh3Field, new AbsoluteConstraints(155, 250, 30, -1));
        this.dacZeroCh4Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh4Field.setText("0");
        this.dacZeroCh4Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh4Field.addActionListener(new DacZeroCh4ActionListener(this));
        this.contentPanel.add(this.dacZeroCh4Field, new AbsoluteConstraints(190, 250, 30, -1));
        this.retrieveButton.setFont(new Font("Dialog", 0, 11));
        this.retrieveButton.setText("Retrieve Parameters from PLC");
        this.retrieveButton.setActionCommand("loadpara");
        // Bevel type 0 is BevelBorder.RAISED.
        this.retrieveButton.setBorder(BorderFactory.createBevelBorder(0));
        this.retrieveButton.setMaximumSize(new Dimension(125, 17));
        this.retrieveButton.setMinimumSize(new Dimension(125, 17));
        this.retrieveButton.setPreferredSize(new Dimension(125, 17));
        this.retrieveButton.addActionListener(new RetrieveActionListener(this));
        // The constraints give an explicit 212 by 34 size, which AbsoluteLayout uses instead of
        // the preferred size set just above.
        this.contentPanel.add(this.retrieveButton, new AbsoluteConstraints(15, 350, 212, 34));
        this.saveButton.setBackground(new Color(255, 255, 0));
        this.saveButton.setFont(new Font("Dialog", 1, 11));
        this.saveButton.setText("Save Parameters to PLC");
        this.saveButton.setActionCommand("savepara");
        this.saveButton.setBorder(BorderFactory.createBevelBorder(0));
        this.saveButton.setMaximumSize(new Dimension(125, 17));
        this.saveButton.setMinimumSize(new Dimension(125, 17));
        this.saveButton.setPreferredSize(new Dimension(125, 17));
        // Pressing Save goes through confirmSaveParameters, which asks first and probes the PLC
        // before any write starts.
        this.saveButton.addActionListener(new SaveActionListener(this));
        this.contentPanel.add(this.saveButton, new AbsoluteConstraints(16, 390, 210, 34));
        this.rebootCheckBox.setBackground(new Color(226, 255, 255));
        this.rebootCheckBox.setFont(new Font("Dialog", 0, 11));
        // Selected by default; its tooltip states that a reboot is required for new settings to
        // take effect.
        this.rebootCheckBox.setSelected(true);
        this.rebootCheckBox.setText("Reboot PLC after Save");
        this.rebootCheckBox.setToolTipText("Required for new settings to take effect");
        this.rebootCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rebootCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.contentPanel.add(this.rebootCheckBox, new AbsoluteConstraints(24, 426, 188, 20));
        this.closeButton.setFont(new Font("Dialog", 0, 12));
        this.closeButton.setText("Close");
        this.closeButton.setBorder(BorderFactory.createBevelBorder(0));
        this.closeButton.addActionListener(new CloseActionListener(this));
        // Close has both an action listener and a mouse listener, each bound to this dialog.
        this.closeButton.addMouseListener(new CloseMouseListener(this));
        this.contentPanel.add(this.closeButton, new AbsoluteConstraints(245, 383, 134, 32));
        this.factoryDefaultButton.setFont(new Font("Dialog", 0, 12));
        this.factoryDefaultButton.setText("Factory Default");
        this.factoryDefaultButton.setBorder(BorderFactory.createBevelBorder(0));
        this.factoryDefaultButton.addActionListener(new FactoryDefaultActionListener(this));
        this.factoryDefaultButton.addMouseListener(new FactoryDefaultMouseListener(this));
        // Placed at the top right beside the MAC ID; pressing it only resets widgets, see
        // restoreFactoryDefaults.
        this.contentPanel.add(this.factoryDefaultButton, new AbsoluteConstraints(250, 5, 130, 30));
        this.channelHeader1.setFont(new Font("Dialog", 0, 11));
        this.channelHeader1.setText("Ch 1");
        // Channel headers sit 5 pixels right of their field column, at 35-pixel steps from x = 90
        // to x = 335.
        this.contentPanel.add(this.channelHeader1, new AbsoluteConstraints(90, 160, -1, -1));
        this.channelHeader2.setFont(new Font("Dialog", 0, 11));
        this.channelHeader2.setText("Ch 2");
        this.contentPanel.add(this.channelHeader2, new AbsoluteConstraints(125, 160, -1, -1));
        this.channelHeader3.setFont(new Font("Dialog", 0, 11));
        this.channelHeader3.setText("Ch 3");
        this.contentPanel.add(this.channelHeader3, new AbsoluteConstraints(160, 160, -1, -1));
        this.channelHeader4.setFont(new Font("Dialog", 0, 11));
        this.channelHeader4.setText("Ch 4");
        this.contentPanel.add(this.channelHeader4, new AbsoluteConstraints(195, 160, -1, -1));
        this.channelHeader5.setFont(new Font("Dialog", 0, 11));
        this.channelHeader5.setText("Ch 5");
        this.contentPanel.add(this.channelHeader5, new AbsoluteConstraints(230, 160, -1, -1));
        this.channelHeader6.setFont(new Font("Dialog", 0, 11));
        this.channelHeader6.setText("Ch 6");
        this.contentPanel.add(this.channelHeader6, new AbsoluteConstraints(265, 160, -1, -1));
        this.channelHeader7.setFont(new Font("Dialog", 0, 11));
        this.channelHeader7.setText("Ch 7");
        this.contentPanel.add(this.channelHeader7, new AbsoluteConstraints(300, 160, -1, -1));
        this.channelHeader8.setFont(new Font("Dialog", 0, 11));
        this.channelHeader8.setText("Ch 8");
        this.contentPanel.add(this.channelHeader8, new AbsoluteConstraints(335, 160, -1, -1));
        this.basicConfigButton.setBackground(new Color(255, 255, 204));
        this.basicConfigButton.setFont(new Font("Dialog", 1, 12));
        this.basicConfigButton.setText("Basic Config.");
        this.basicConfigButton.setBorder(BorderFactory.createBevelBorder(0));
        this.basicConfigButton.addActionListener(new BasicConfigActionListener(this));
        this.contentPanel.add(this.basicConfigButton, new AbsoluteConstraints(246, 344, 134, 36));
        this.statusLabel.setFont(new Font("Dialog", 0, 11));
        // Starts empty; 270 pixels wide, so long messages or many appended progress marks are cut
        // off.
        this.contentPanel.add(this.statusLabel, new AbsoluteConstraints(18, 450, 270, 14));
        this.dacCalCh5Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh5Field.setText("0");
        this.dacCalCh5Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh5Field, new AbsoluteConstraints(225, 230, 30, -1));
        this.dacCalCh6Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh6Field.setText("0");
        this.dacCalCh6Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh6Field, new AbsoluteConstraints(260, 230, 30, -1));
        this.dacCalCh7Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh7Field.setText("0");
        this.dacCalCh7Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh7Field, new AbsoluteConstraints(295, 230, 30, -1));
        this.dacCalCh8Field.setFont(new Font("Dialog", 0, 11));
        this.dacCalCh8Field.setText("0");
        this.dacCalCh8Field.setMargin(new Insets(1, 1, 1, 1));
        this.contentPanel.add(this.dacCalCh8Field, new AbsoluteConstraints(330, 230, 30, -1));
        this.dacZeroCh5Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh5Field.setText("0");
        this.dacZeroCh5Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh5Field.addActionListener(new DacZeroCh5ActionListener(this));
        this.contentPanel.add(this.dacZeroCh5Field, new AbsoluteConstraints(225, 250, 30, -1));
        this.dacZeroCh6Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh6Field.setText("0");
        this.dacZeroCh6Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh6Field.addActionListener(new DacZeroCh6ActionListener(this));
        this.contentPanel.add(this.dacZeroCh6Field, new AbsoluteConstraints(260, 250, 30, -1));
        this.dacZeroCh7Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh7Field.setText("0");
        this.dacZeroCh7Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh7Field.addActionListener(new DacZeroCh7ActionListener(this));
        this.contentPanel.add(this.dacZeroCh7Field, new AbsoluteConstraints(295, 250, 30, -1));
        this.dacZeroCh8Field.setFont(new Font("Dialog", 0, 11));
        this.dacZeroCh8Field.setText("0");
        this.dacZeroCh8Field.setMargin(new Insets(1, 1, 1, 1));
        this.dacZeroCh8Field.addActionListener(new DacZeroCh8ActionListener(this));
        this.contentPanel.add(this.dacZeroCh8Field, new AbsoluteConstraints(330, 250, 30, -1));
        this.movingAvgLabel.setFont(new Font("Dialog", 1, 11));
        this.movingAvgLabel.setForeground(new Color(0, 0, 153));
        this.movingAvgLabel.setText("ADC Moving Avg");
        this.contentPanel.add(this.movingAvgLabel, new AbsoluteConstraints(20, 310, -1, -1));
        this.dataPointsLabel.setFont(new Font("Dialog", 0, 11));
        this.dataPointsLabel.setText("# of data points");
        this.contentPanel.add(this.dataPointsLabel, new AbsoluteConstraints(30, 325, 85, -1));
        this.movingAvgField.setFont(new Font("Dialog", 0, 11));
        this.movingAvgField.setText("0");
        // The tooltip's 1 to 9 range is the range clampAvgPoints enforces.
        this.movingAvgField.setToolTipText("Range: 1 to 9");
        this.movingAvgField.setMargin(new Insets(1, 1, 1, 1));
        this.movingAvgField.addActionListener(new MovingAvgActionListener(this));
        // The focus listener clamps the value even when the user leaves the field without pressing
        // Enter.
        this.movingAvgField.addFocusListener(new MovingAvgFocusListener(this));
        this.contentPanel.add(this.movingAvgField, new AbsoluteConstraints(122, 316, 40, 24));
        this.helpButton.setBackground(new Color(255, 255, 255));
        this.helpButton.setFont(new Font("Dialog", 1, 11));
        this.helpButton.setText("Help");
        this.helpButton.setBorder(BorderFactory.createBevelBorder(0));
        this.helpButton.addActionListener(new AdvancedHelpActionListener(this));
        this.helpButton.addMouseListener(new HelpMouseListener(this));
        this.contentPanel.add(this.helpButton, new AbsoluteConstraints(324, 420, 54, 28));
        this.updateAvgButton.setBackground(new Color(255, 204, 102));
        this.updateAvgButton.addActionListener(new UpdateAvgActionListener(this));
        // Its text and font come only from the constructor, which sets them from Messages.
        this.contentPanel.add(this.updateAvgButton, new AbsoluteConstraints(112, 276, 254, 30));
        this.getContentPane().add(this.contentPanel, new AbsoluteConstraints(0, 0, -1, -1));
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int width = 408;
        final int height = 502;
        // Centers the 408 by 502 window; on a 1920 by 1080 screen the origin is ((1920 - 408) / 2,
        // (1080 - 502) / 2) = (756, 289).
        this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
    }

    /**
     * Parses decimal text with Integer.parseInt and keeps only the low 16 bits, so "70000" becomes
     * 4464 and "65535" becomes -1. Any parse failure, such as "", "abc", "3.5" or " 5", returns 0.
     */
    static short parseShortOrZero(final String s) {
        try {
            return (short)Integer.parseInt(s);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Keeps the moving-average text within 1 to 9: a value of 0 or less, including unparseable
     * text, becomes "1"; above 9 becomes "9"; 1 to 9 is left as typed, so "05" stays "05".
     * Examples: "12" gives "9", "abc" gives "1", "70000" wraps to 4464 and gives "9".
     */
    private void clampAvgPoints() {
        if (parseShortOrZero(this.movingAvgField.getText()) <= 0) {
            this.movingAvgField.setText("1");
        }
        else if (parseShortOrZero(this.movingAvgField.getText()) > 9) {
            this.movingAvgField.setText("9");
        }
    }

    /**
     * Red text marks a failure; showStatus switches back to black.
     */
    private void showErrorStatus(final String text) {
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(text);
    }

    /**
     * Any later progress mark appended by register traffic goes through here, so it also turns an
     * earlier red error message black.
     */
    private void showStatus(final String s) {
        this.statusLabel.setForeground(Color.black);
        this.statusLabel.setText(s);
    }

    /**
     * Reads one byte of PLC memory with an "MR" command and returns it as 0..255, or -1 on
     * failure. An empty reply, a "Quit" reply, or a reply whose characters 2..3 are missing or not
     * hex all give -1. This method and writeRegister are synchronized on the dialog, so commands
     * from a worker thread and another caller do not interleave on the connection.
     */
    public final synchronized int readRegister(final int n) {
        // The assignment inside the condition stores the reply so it can be checked for "" and
        // "Quit" and then read again below.
        String reply;
        // The command is "MR" followed by the address formatted by Connection.formatWord; failed
        // replies do not advance commCount.
        if (!(reply = this.mainFrame.connection.query("MR" + Connection.formatWord(n))).equals("") && !reply.equals("Quit")) {
            // every fifth reply adds a progress mark to the status line
            ++this.commCount;
            if (this.commCount == 5) {
                this.showStatus(this.statusLabel.getText() + "*");
                this.commCount = 0;
            }
            try {
                // substring(2, 4) throws when the reply is shorter than 4 characters, and the
                // catch turns that into -1 like any conversion error.
                return TL50.plcMonitor.hexByte(reply.substring(2, 4));
            }
            catch (Exception ex) {
                return -1;
            }
        }
        return -1;
    }

    public final String readIpAddress(final int n) {
        String s = "";
        for (int i = 0; i < 4; ++i) {
            final int value;
            if ((value = this.readRegister(n + i)) < 0) {
                // A negative byte means the read failed; the whole address is abandoned and a
                // plain Exception "Comm Error" is thrown unchecked through sneakyThrow, which
                // callers must catch as Exception.
                throw sneakyThrow(new Exception("Comm Error"));
            }
            s += String.valueOf(value);
            // Dots go only between octets, so the result has exactly three.
            if (i < 3) {
                s += ".";
            }
        }
        return s;
    }

    /**
     * Sends "VM" and treats characters 10 and 11 of the reply as a decimal number; 60 or more
     * means Ethernet is available. For example "61" there passes and "59" fails. Runs on the
     * caller's thread before any worker starts.
     */
    private boolean checkEthernetAvailable() {
        final String reply = this.mainFrame.connection.query("VM");
        boolean available;
        try {
            // An empty reply gets its own message and returns at once, skipping the shared message
            // below.
            if (reply.equals("")) {
                this.showErrorStatus("No response from PLC");
                return false;
            }
            // A reply shorter than 12 characters or with non-digits there throws, and the catch
            // counts that as unavailable; a "Quit" reply is 4 characters long and so lands here
            // too.
            available = (Integer.parseInt(reply.substring(10, 12)) >= 60);
        }
        catch (Exception ex) {
            available = false;
        }
        if (!available) {
            this.showErrorStatus("Ethernet not available on this PLC");
        }
        else {
            // On success the status line is cleared so the worker starts from an empty line for
            // its progress marks.
            this.showStatus("");
        }
        return available;
    }

    final boolean parseIpAddress(String substring, final int[] array) {
        if (substring.equals("")) {
            for (int i = 0; i < 4; ++i) {
                array[i] = 0;
            }
            return true;
        }
        for (int j = 0; j < 4; ++j) {
            try {
                final String octet;
                if (j < 3) {
                    // With no dot left, indexOf returns -1 and substring throws, so "1.2.3" fails
                    // at the third octet with "Invalid Entry".
                    octet = substring.substring(0, substring.indexOf("."));
                }
                else {
                    // The remainder must be a plain number, so "1.2.3.4.5" fails here because
                    // "4.5" does not parse.
                    octet = substring;
                }
                array[j] = Integer.parseInt(octet);
                if (array[j] > 255 || array[j] < 0) {
                    TL50.beep2();
                    this.showErrorStatus("Invalid IP address!! Please correct and retry");
                    return false;
                }
                if (j < 3) {
                    // Drops the octet just read and its dot, so the next pass reads the following
                    // octet.
                    substring = substring.substring(substring.indexOf(".") + 1);
                }
            }
            catch (Exception ex) {
                TL50.beep2();
                this.showErrorStatus("Invalid Entry!! Please correct and retry");
                return false;
            }
        }
        // Success clears any earlier error message.
        this.showStatus("");
        return true;
    }

    /**
     * Parses into a throwaway array; only the status-line message and beep on bad input matter to
     * callers.
     */
    private void checkIpAddress(final String s) {
        this.parseIpAddress(s, new int[4]);
    }

    /**
     * Sends "MW" with the address from Connection.formatWord and the value from
     * Connection.hexByte. It returns true on any non-empty, non-"Quit" reply and otherwise throws
     * "Comm Error" unchecked, so it never returns false. Successful writes and reads share
     * commCount; three reads then two writes make the fifth reply append "*".
     */
    public final synchronized boolean writeRegister(final int n, final int n2) {
        String reply;
        if (!(reply = this.mainFrame.connection.query("MW" + Connection.formatWord(n) + Connection.hexByte(n2))).equals("") && !reply.equals("Quit")) {
            ++this.commCount;
            if (this.commCount == 5) {
                this.showStatus(this.statusLabel.getText() + "*");
                this.commCount = 0;
            }
            return true;
        }
        throw sneakyThrow(new Exception("Comm Error"));
    }

    /**
     * Handlers for Enter in the six trusted IP fields; each validates only its own field's text
     * and changes nothing but the status line.
     */
    static void onTrustedIp1Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp1Field.getText());
    }

    static void onTrustedIp2Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp2Field.getText());
    }

    static void onTrustedIp3Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp3Field.getText());
    }

    static void onTrustedIp4Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp4Field.getText());
    }

    static void onTrustedIp5Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp5Field.getText());
    }

    static void onTrustedIp6Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.checkIpAddress(advancedConfigDialog.trustedIp6Field.getText());
    }

    static void onMobdusNoAction(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onFserverNoAction(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh1Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh2Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh3Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh4Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    /**
     * The confirmation dialog is modal, so setVisible(true) blocks until it closes, and only then
     * is its confirmed flag read. After a yes, the "VM" probe must pass before a LoadParamsThread
     * is started with this dialog; this method returns as soon as the thread starts.
     */
    static void confirmRetrieveParameters(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        final ConfirmDialog confirmDialog;
        (confirmDialog = new ConfirmDialog(advancedConfigDialog.mainFrame)).setModal(true);
        // The confirmation text comes from Messages here, while the save prompt below uses a fixed
        // English string.
        confirmDialog.messageLabel.setText(Messages.retrieveConfirmMessage);
        confirmDialog.setVisible(true);
        if (confirmDialog.confirmed) {
            confirmDialog.setVisible(false);
            if (advancedConfigDialog.checkEthernetAvailable()) {
                new LoadParamsThread(advancedConfigDialog).start();
            }
        }
    }

    /**
     * Same flow as confirmRetrieveParameters but starts a SaveParamsThread; a "no" answer or a
     * failed probe starts nothing.
     */
    static void confirmSaveParameters(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        final ConfirmDialog confirmDialog;
        (confirmDialog = new ConfirmDialog(advancedConfigDialog.mainFrame)).setModal(true);
        confirmDialog.messageLabel.setText("Save Configuration Data to PLC?");
        confirmDialog.setVisible(true);
        if (confirmDialog.confirmed) {
            confirmDialog.setVisible(false);
            if (advancedConfigDialog.checkEthernetAvailable()) {
                new SaveParamsThread(advancedConfigDialog).start();
            }
        }
    }

    /**
     * Hides rather than disposes, so field contents are still there the next time the dialog is
     * shown.
     */
    static void closeDialog(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.setVisible(false);
    }

    static void closeDialogOnMouse(final SettingsDialog advancedConfigDialog, final MouseEvent mouseEvent) {
        advancedConfigDialog.setVisible(false);
    }

    static void restoreFactoryDefaults(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.trustedIp1Field.setText("0.0.0.0");
        advancedConfigDialog.trustedIp2Field.setText("0.0.0.0");
        advancedConfigDialog.trustedIp3Field.setText("0.0.0.0");
        advancedConfigDialog.trustedIp4Field.setText("0.0.0.0");
        advancedConfigDialog.trustedIp5Field.setText("0.0.0.0");
        advancedConfigDialog.trustedIp6Field.setText("0.0.0.0");
        advancedConfigDialog.adcCalCh1Field.setText("0");
        advancedConfigDialog.adcCalCh2Field.setText("0");
        advancedConfigDialog.adcCalCh3Field.setText("0");
        advancedConfigDialog.adcCalCh4Field.setText("0");
        advancedConfigDialog.adcCalCh5Field.setText("0");
        advancedConfigDialog.adcCalCh6Field.setText("0");
        advancedConfigDialog.adcCalCh7Field.setText("0");
        advancedConfigDialog.adcCalCh8Field.setText("0");
        advancedConfigDialog.adcZeroCh1Field.setText("0");
        advancedConfigDialog.adcZeroCh2Field.setText("0");
        advancedConfigDialog.adcZeroCh3Field.setText("0");
        advancedConfigDialog.adcZeroCh4Field.setText("0");
        advancedConfigDialog.adcZeroCh5Field.setText("0");
        advancedConfigDialog.adcZeroCh6Field.setText("0");
        advancedConfigDialog.adcZeroCh7Field.setText("0");
        advancedConfigDialog.adcZeroCh8Field.setText("0");
        advancedConfigDialog.movingAvgField.setText("3");
        advancedConfigDialog.dacCalCh1Field.setText("0");
        advancedConfigDialog.dacCalCh2Field.setText("0");
        advancedConfigDialog.dacCalCh3Field.setText("0");
        advancedConfigDialog.dacCalCh4Field.setText("0");
        advancedConfigDialog.dacCalCh5Field.setText("0");
        advancedConfigDialog.dacCalCh6Field.setText("0");
        advancedConfigDialog.dacCalCh7Field.setText("0");
        advancedConfigDialog.dacCalCh8Field.setText("0");
        advancedConfigDialog.dacZeroCh1Field.setText("0");
        advancedConfigDialog.dacZeroCh2Field.setText("0");
        advancedConfigDialog.dacZeroCh3Field.setText("0");
        advancedConfigDialog.dacZeroCh4Field.setText("0");
        advancedConfigDialog.dacZeroCh5Field.setText("0");
        advancedConfigDialog.dacZeroCh6Field.setText("0");
        advancedConfigDialog.dacZeroCh7Field.setText("0");
        advancedConfigDialog.dacZeroCh8Field.setText("0");
        advancedConfigDialog.mobdusNoRadio.setSelected(true);
        advancedConfigDialog.fserverNoRadio.setSelected(true);
        advancedConfigDialog.showStatus("");
    }

    static void onFactoryDefaultMouse(final SettingsDialog advancedConfigDialog, final MouseEvent mouseEvent) {
    }

    /**
     * Hides this dialog first, then shows the main frame's options dialog.
     */
    static void returnToBasicConfig(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.setVisible(false);
        advancedConfigDialog.mainFrame.optionsDialog.setVisible(true);
    }

    static void onDacZeroCh5Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh6Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh7Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    static void onDacZeroCh8Action(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
    }

    /**
     * Enter and focus loss both route to the same clamp, so the field holds 1 to 9 whichever way
     * the user leaves it.
     */
    static void onMovingAvgAction(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.clampAvgPoints();
    }

    static void onMovingAvgFocusLost(final SettingsDialog advancedConfigDialog, final FocusEvent focusEvent) {
        advancedConfigDialog.clampAvgPoints();
    }

    static void openHelp(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        // A new help dialog is built on each press, with the main frame passed twice, and opens at
        // the "EthernetCFGAdv" topic.
        new AutoCalibDialog(advancedConfigDialog.mainFrame, false, advancedConfigDialog.mainFrame).showTopic("EthernetCFGAdv");
    }

    static void onHelpMouse(final SettingsDialog advancedConfigDialog, final MouseEvent mouseEvent) {
    }

    /**
     * Places the main frame's diagnostics dialog at (50, 50) and clears its modality before
     * showing it, since modality takes effect when a dialog is made visible; the non-modal window
     * leaves this dialog usable.
     */
    static void openSecondaryDialog(final SettingsDialog advancedConfigDialog, final ActionEvent actionEvent) {
        advancedConfigDialog.mainFrame.diagnosticsDialog.setLocation(50, 50);
        advancedConfigDialog.mainFrame.diagnosticsDialog.setModal(false);
        advancedConfigDialog.mainFrame.diagnosticsDialog.setVisible(true);
    }

    /**
     * These static accessors hand out the live widgets, so text set through them shows in the
     * dialog at once.
     */
    static JLabel getStatusLabel(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.statusLabel;
    }

    static JTextField getMacIdField(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.macIdField;
    }

    static JTextField getTrustedIp1Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp1Field;
    }

    static JTextField getTrustedIp2Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp2Field;
    }

    static JTextField getTrustedIp3Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp3Field;
    }

    static JTextField getTrustedIp4Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp4Field;
    }

    static JTextField getTrustedIp5Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp5Field;
    }

    static JTextField getTrustedIp6Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.trustedIp6Field;
    }

    static JRadioButton getFserverYesRadio(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.fserverYesRadio;
    }

    static JRadioButton getFserverNoRadio(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.fserverNoRadio;
    }

    static JRadioButton getMobdusYesRadio(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.mobdusYesRadio;
    }

    static JRadioButton getMobdusNoRadio(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.mobdusNoRadio;
    }

    static JTextField getAdcCalCh1Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh1Field;
    }

    static JTextField getAdcCalCh2Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh2Field;
    }

    static JTextField getAdcCalCh3Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh3Field;
    }

    static JTextField getAdcCalCh4Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh4Field;
    }

    static JTextField getAdcCalCh5Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh5Field;
    }

    static JTextField getAdcCalCh6Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh6Field;
    }

    static JTextField getAdcCalCh7Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh7Field;
    }

    static JTextField getAdcCalCh8Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcCalCh8Field;
    }

    static JTextField getAdcZeroCh1Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh1Field;
    }

    static JTextField getAdcZeroCh2Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh2Field;
    }

    static JTextField getAdcZeroCh3Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh3Field;
    }

    static JTextField getAdcZeroCh4Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh4Field;
    }

    static JTextField getAdcZeroCh5Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh5Field;
    }

    static JTextField getAdcZeroCh6Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh6Field;
    }

    static JTextField getAdcZeroCh7Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh7Field;
    }

    static JTextField getAdcZeroCh8Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.adcZeroCh8Field;
    }

    static JTextField getDacCalCh1Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh1Field;
    }

    static JTextField getDacCalCh2Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh2Field;
    }

    static JTextField getDacCalCh3Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh3Field;
    }

    static JTextField getDacCalCh4Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh4Field;
    }

    static JTextField getDacCalCh5Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh5Field;
    }

    static JTextField getDacCalCh6Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh6Field;
    }

    static JTextField getDacCalCh7Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh7Field;
    }

    static JTextField getDacCalCh8Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacCalCh8Field;
    }

    static JTextField getDacZeroCh1Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh1Field;
    }

    static JTextField getDacZeroCh2Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh2Field;
    }

    static JTextField getDacZeroCh3Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh3Field;
    }

    static JTextField getDacZeroCh4Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh4Field;
    }

    static JTextField getDacZeroCh5Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh5Field;
    }

    static JTextField getDacZeroCh6Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh6Field;
    }

    static JTextField getDacZeroCh7Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh7Field;
    }

    static JTextField getDacZeroCh8Field(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.dacZeroCh8Field;
    }

    static JTextField getMovingAvgField(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.movingAvgField;
    }

    /**
     * Writes black status text through showStatus for code outside the class.
     */
    static void setStatusText(final SettingsDialog advancedConfigDialog, final String s) {
        advancedConfigDialog.showStatus(s);
    }

    static JCheckBox getRebootCheckBox(final SettingsDialog advancedConfigDialog) {
        return advancedConfigDialog.rebootCheckBox;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the Throwable is rethrown unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // treats that path as ending.
        throw (T)thrown;
    }
}

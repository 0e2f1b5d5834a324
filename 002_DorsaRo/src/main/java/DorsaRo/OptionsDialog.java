/*
 * Builds a modal Swing dialog for reading, editing and saving a PLC's Ethernet settings, and holds
 * the register I/O used to talk to the device. The constructor places every widget at fixed
 * coordinates, attaches one listener object per field, then swaps in localized texts from
 * Messages. Input checks run when a field fires an action or focus event and report through a
 * single status label. The Retrieve and Save buttons confirm with the user, check the firmware
 * version and access level, then start a DeviceReadThread or ConfigWriteThread. Those threads
 * reach the private widgets through the static accessors near the end, and readRegister and
 * writeRegister share one synchronized lock and one poll counter.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class OptionsDialog extends JDialog {
  /**
   * Owning frame, assigned at the end of the constructor; every device query, error dialog, beep
   * and sibling dialog is reached through it.
   */
  TL50 mainFrame;
  short state = 0;
  /**
   * Counts successful register reads and writes together; it returns to zero each time it reaches
   * 5, so an asterisk is added to the status text once per five transfers.
   */
  private int pollCounter;

  /**
   * Creates every widget, lays it out, wires its listener, then overwrites the hard-coded captions
   * with Messages texts; the dialog is not shown here.
   */
  public OptionsDialog(TL50 tFrame) {
    // Passing true makes the dialog modal, so setVisible(true) on it blocks the caller until the
    // dialog is hidden.
    super(tFrame, true);
    buttonGroup1 = new ButtonGroup();
    new ButtonGroup();
    contentPanel = new JPanel();
    ipAddressField2 = new JTextField();
    ipLabel = new JLabel();
    subnetMaskLabel = new JLabel();
    gatewayLabel = new JLabel();
    gatewayField = new JTextField();
    subnetMaskField = new JTextField();
    smtpServerLabel = new JLabel();
    smtpServerField = new JTextField();
    ipAddressLabel = new JLabel();
    ipAddressField = new JTextField();
    fserverPortLabel = new JLabel();
    fserverPortField = new JTextField();
    nodeNameLabel = new JLabel();
    nodeNameField = new JTextField();
    mbtcpPortLabel = new JLabel();
    mbtcpPortField = new JTextField();
    fserverCountTextLabel = new JLabel();
    fserverCountField = new JTextField();
    fserverCountLabel = new JLabel();
    mbtcpCountField = new JTextField();
    mbtcpCountLabel = new JLabel();
    jSeparator1 = new JSeparator();
    usernameLabel = new JLabel();
    usernameField = new JTextField();
    passwordLabel = new JLabel();
    usePasswordLabel = new JLabel();
    yesRadio = new JRadioButton();
    noRadio = new JRadioButton();
    retrieveButton = new JButton();
    saveButton = new JButton();
    accessLevelLabel = new JLabel();
    passwordField = new JPasswordField();
    accessLevelCombo = new JComboBox<>();
    factoryDefaultButton = new JButton();
    advancedConfigButton = new JButton();
    rebootCheckBox = new JCheckBox();
    slashLabel = new JLabel();
    closeButton = new JButton();
    connectionsLabel = new JLabel();
    statusLabel = new JLabel();
    lanSpeedCombo = new JComboBox<>();
    lanSpeedLabel = new JLabel();
    helpButton = new JButton();
    smtpPortField = new JTextField();
    colonLabel = new JLabel();
    fserverTimeoutField = new JTextField();
    mbtcpTimeoutField = new JTextField();
    timeoutLabel = new JLabel();
    secsLabel = new JLabel();
    ftpTimeoutField = new JTextField();
    ftpTimeoutLabel = new JLabel();
    moreUsersButton = new JButton();

    // ======== this ========
    setTitle("Ethernet Configuration (BASIC)");
    setFont(new Font("Dialog", Font.PLAIN, 11));
    setForeground(Color.white);
    setName("EthernetConfiguration");
    setResizable(false);
    var contentPane = getContentPane();

    // ======== contentPanel ========
    {
      contentPanel.setBackground(new Color(255, 255, 204));
      // AbsoluteLayout puts each widget at the x, y, width, height given in its
      // AbsoluteConstraints; a -1 width or height falls back to the component's preferred size.
      contentPanel.setLayout(new AbsoluteLayout());

      // ---- ipAddressField2 ----
      ipAddressField2.addActionListener(new IpAddressActionListener(this));
      // This field sits beside the "IP Address" label at y=8; it is the one applyIpAddress
      // validates and getIpAddressField returns, while ipAddressField belongs to the DNS row.
      contentPanel.add(ipAddressField2, new AbsoluteConstraints(140, 8, 136, 20));

      // ---- ipLabel ----
      ipLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      ipLabel.setText("IP Address");
      contentPanel.add(ipLabel, new AbsoluteConstraints(10, 10, 124, -1));

      // ---- subnetMaskLabel ----
      subnetMaskLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      subnetMaskLabel.setText("Subnet Mask");
      contentPanel.add(subnetMaskLabel, new AbsoluteConstraints(10, 32, 122, 15));

      // ---- gatewayLabel ----
      gatewayLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      gatewayLabel.setText("Gateway IP Addr");
      contentPanel.add(gatewayLabel, new AbsoluteConstraints(10, 58, 120, -1));

      // ---- gatewayField ----
      gatewayField.addActionListener(new OptionsGatewayListener(this));
      contentPanel.add(gatewayField, new AbsoluteConstraints(140, 56, 136, -1));

      // ---- subnetMaskField ----
      subnetMaskField.addActionListener(new SubnetActionListener(this));
      contentPanel.add(subnetMaskField, new AbsoluteConstraints(140, 32, 136, 20));

      // ---- smtpServerLabel ----
      smtpServerLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      smtpServerLabel.setText("SMTP Server IP:port");
      contentPanel.add(smtpServerLabel, new AbsoluteConstraints(10, 84, 120, -1));

      // ---- smtpServerField ----
      smtpServerField.addActionListener(new SmtpActionListener(this));
      contentPanel.add(smtpServerField, new AbsoluteConstraints(140, 80, 95, -1));

      // ---- ipAddressLabel ----
      ipAddressLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      ipAddressLabel.setText("DNS Server");
      contentPanel.add(ipAddressLabel, new AbsoluteConstraints(10, 110, 118, -1));

      // ---- ipAddressField ----
      ipAddressField.addActionListener(new DnsActionListener(this));
      // Despite its name, this field sits next to the DNS Server label; applyDns validates it and
      // getDnsField returns it.
      contentPanel.add(ipAddressField, new AbsoluteConstraints(140, 104, 128, -1));

      // ---- fserverPortLabel ----
      fserverPortLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      fserverPortLabel.setLabelFor(fserverPortField);
      fserverPortLabel.setText("FServer Port #");
      contentPanel.add(fserverPortLabel, new AbsoluteConstraints(10, 135, 96, -1));

      // ---- fserverPortField ----
      fserverPortField.setToolTipText("Default = 9080");
      fserverPortField.addActionListener(new FserverPortActionListener(this));
      // The port is checked both on Enter and on focus events, so tabbing away with a bad value
      // also shows the red error.
      fserverPortField.addFocusListener(new FserverPortFocusAdapter(this));
      contentPanel.add(fserverPortField, new AbsoluteConstraints(110, 130, 68, -1));

      // ---- nodeNameLabel ----
      nodeNameLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      nodeNameLabel.setLabelFor(nodeNameField);
      nodeNameLabel.setText("Node Name");
      contentPanel.add(nodeNameLabel, new AbsoluteConstraints(380, 50, -1, -1));

      // ---- nodeNameField ----
      nodeNameField.setFont(new Font("Dialog", Font.PLAIN, 12));
      nodeNameField.setText("FServer");
      nodeNameField.setMargin(new Insets(4, 5, 2, 4));
      nodeNameField.addActionListener(new NodeNameActionListener(this));
      contentPanel.add(nodeNameField, new AbsoluteConstraints(320, 70, 120, -1));

      // ---- mbtcpPortLabel ----
      mbtcpPortLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      mbtcpPortLabel.setText("MBTCP Port #");
      contentPanel.add(mbtcpPortLabel, new AbsoluteConstraints(10, 158, 94, -1));

      // ---- mbtcpPortField ----
      mbtcpPortField.setToolTipText("Default=502 for Modbus/TCP");
      mbtcpPortField.addActionListener(new MbtcpPortActionListener(this));
      mbtcpPortField.addFocusListener(new MbtcpPortFocusListener(this));
      contentPanel.add(mbtcpPortField, new AbsoluteConstraints(110, 155, 66, -1));

      // ---- fserverCountTextLabel ----
      fserverCountTextLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      fserverCountTextLabel.setText("Number of");
      fserverCountTextLabel.setToolTipText("Total = 6");
      contentPanel.add(fserverCountTextLabel, new AbsoluteConstraints(297, 102, 60, 15));

      // ---- fserverCountField ----
      fserverCountField.setToolTipText("Max=4, Min=1");
      fserverCountField.addActionListener(new FserverCountActionListener(this));
      fserverCountField.addFocusListener(new FserverCountFocusListener(this));
      // Editing either count field rewrites both, so the FServer and MBTCP counts always add up to
      // 6 once one of them has been adjusted.
      contentPanel.add(fserverCountField, new AbsoluteConstraints(364, 104, 30, -1));

      // ---- fserverCountLabel ----
      fserverCountLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      fserverCountLabel.setText("Fserver");
      contentPanel.add(fserverCountLabel, new AbsoluteConstraints(358, 126, -1, -1));

      // ---- mbtcpCountField ----
      mbtcpCountField.setToolTipText("Max=5, Min=2");
      mbtcpCountField.addActionListener(new MbtcpCountActionListener(this));
      mbtcpCountField.addFocusListener(new MbtcpCountFocusListener(this));
      contentPanel.add(mbtcpCountField, new AbsoluteConstraints(410, 104, 30, -1));

      // ---- mbtcpCountLabel ----
      mbtcpCountLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      mbtcpCountLabel.setText("MBTCP");
      contentPanel.add(mbtcpCountLabel, new AbsoluteConstraints(408, 126, -1, -1));

      // ---- jSeparator1 ----
      contentPanel.add(jSeparator1, new AbsoluteConstraints(24, 210, 450, 10));

      // ---- usernameLabel ----
      usernameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      usernameLabel.setText("Username");
      contentPanel.add(usernameLabel, new AbsoluteConstraints(25, 220, 66, -1));

      // ---- usernameField ----
      usernameField.addActionListener(new UsernameActionListener(this));
      contentPanel.add(usernameField, new AbsoluteConstraints(110, 220, 100, -1));

      // ---- passwordLabel ----
      passwordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      passwordLabel.setText("Password");
      contentPanel.add(passwordLabel, new AbsoluteConstraints(25, 245, 64, -1));

      // ---- usePasswordLabel ----
      usePasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      usePasswordLabel.setText("Use username/password?");
      contentPanel.add(usePasswordLabel, new AbsoluteConstraints(310, 220, -1, -1));

      // ---- yesRadio ----
      yesRadio.setBackground(new Color(255, 255, 204));
      // Yes and No share buttonGroup1, so selecting one clears the other; No starts selected and
      // factory default selects it again.
      buttonGroup1.add(yesRadio);
      yesRadio.setFont(new Font("Dialog", Font.PLAIN, 11));
      yesRadio.setText("Yes");
      yesRadio.setToolTipText("Require username/password to connect");
      yesRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      yesRadio.setMargin(new Insets(0, 0, 0, 0));
      yesRadio.addActionListener(new YesRadioActionListener(this));
      contentPanel.add(yesRadio, new AbsoluteConstraints(340, 240, -1, -1));

      // ---- noRadio ----
      noRadio.setBackground(new Color(255, 255, 204));
      buttonGroup1.add(noRadio);
      noRadio.setFont(new Font("Dialog", Font.PLAIN, 11));
      noRadio.setSelected(true);
      noRadio.setText("No");
      noRadio.setToolTipText("Ignore Username/Password");
      noRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      noRadio.setMargin(new Insets(0, 0, 0, 0));
      contentPanel.add(noRadio, new AbsoluteConstraints(400, 240, -1, -1));

      // ---- retrieveButton ----
      retrieveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
      retrieveButton.setText("Retrieve Parameters from PLC");
      // The action command strings are set here, but the listeners in the shown code read no
      // action command.
      retrieveButton.setActionCommand("loadpara");
      retrieveButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      retrieveButton.setMaximumSize(new Dimension(125, 17));
      retrieveButton.setMinimumSize(new Dimension(125, 17));
      retrieveButton.setPreferredSize(new Dimension(125, 17));
      retrieveButton.addActionListener(new OptionsRetrieveListener(this));
      contentPanel.add(retrieveButton, new AbsoluteConstraints(15, 295, 188, 36));

      // ---- saveButton ----
      saveButton.setBackground(new Color(255, 255, 0));
      saveButton.setFont(new Font("Dialog", Font.BOLD, 12));
      saveButton.setText("Save Parameters to PLC");
      saveButton.setActionCommand("savepara");
      saveButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      saveButton.setMaximumSize(new Dimension(125, 17));
      saveButton.setMinimumSize(new Dimension(125, 17));
      saveButton.setPreferredSize(new Dimension(125, 17));
      saveButton.addActionListener(new OptionsSaveListener(this));
      contentPanel.add(saveButton, new AbsoluteConstraints(16, 336, 188, 36));

      // ---- accessLevelLabel ----
      accessLevelLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      accessLevelLabel.setText("AccessLevel");
      contentPanel.add(accessLevelLabel, new AbsoluteConstraints(25, 270, 72, -1));

      // ---- passwordField ----
      passwordField.setText("jPasswordField1");
      contentPanel.add(passwordField, new AbsoluteConstraints(110, 244, 100, -1));

      // ---- accessLevelCombo ----
      accessLevelCombo.setBackground(new Color(250, 250, 250));
      accessLevelCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Index 0 is the first entry; factory default selects that index.
      accessLevelCombo.setModel(
          new DefaultComboBoxModel<>(new String[] {" 1 - Programmer", " 2 - User", " 3 - Visitor"}));
      accessLevelCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      accessLevelCombo.setOpaque(false);
      contentPanel.add(accessLevelCombo, new AbsoluteConstraints(110, 270, 130, 20));

      // ---- factoryDefaultButton ----
      factoryDefaultButton.setFont(new Font("Dialog", Font.PLAIN, 12));
      factoryDefaultButton.setText("Factory Default");
      factoryDefaultButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      factoryDefaultButton.addActionListener(new OptionsFactoryDefaultListener(this));
      contentPanel.add(factoryDefaultButton, new AbsoluteConstraints(292, 10, 148, 35));

      // ---- advancedConfigButton ----
      advancedConfigButton.setBackground(new Color(226, 255, 255));
      advancedConfigButton.setFont(new Font("Dialog", Font.BOLD, 12));
      advancedConfigButton.setText("Advanced Config.");
      advancedConfigButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      advancedConfigButton.addActionListener(new AdvancedConfigActionListener(this));
      contentPanel.add(advancedConfigButton, new AbsoluteConstraints(272, 332, 152, 36));

      // ---- rebootCheckBox ----
      rebootCheckBox.setBackground(new Color(255, 255, 204));
      rebootCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Starts checked; the write thread reaches this box through getRebootCheckBox.
      rebootCheckBox.setSelected(true);
      rebootCheckBox.setText("Reboot PLC after Save");
      rebootCheckBox.setToolTipText("Required for new settings to take effect");
      rebootCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      rebootCheckBox.setMargin(new Insets(0, 0, 0, 0));
      contentPanel.add(rebootCheckBox, new AbsoluteConstraints(274, 304, 170, 20));

      // ---- slashLabel ----
      slashLabel.setText("/");
      contentPanel.add(slashLabel, new AbsoluteConstraints(400, 108, -1, -1));

      // ---- closeButton ----
      closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
      closeButton.setText("Close");
      closeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      // Close is wired through a mouse listener rather than an action listener; handleCloseMouse
      // only hides the dialog.
      closeButton.addMouseListener(new CloseClickAdapter(this));
      contentPanel.add(closeButton, new AbsoluteConstraints(274, 374, 148, 36));

      // ---- connectionsLabel ----
      connectionsLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      connectionsLabel.setText("Connections");
      connectionsLabel.setToolTipText("Maximum 6 connections");
      contentPanel.add(connectionsLabel, new AbsoluteConstraints(294, 116, 64, 15));

      // ---- statusLabel ----
      statusLabel.setBackground(new Color(255, 255, 255));
      statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Single status line shared by showError (red) and showStatus (black); readRegister and
      // writeRegister also append progress asterisks to its text.
      contentPanel.add(statusLabel, new AbsoluteConstraints(16, 384, 235, 20));

      // ---- lanSpeedCombo ----
      lanSpeedCombo.setBackground(new Color(250, 250, 250));
      lanSpeedCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
      // The "100Mbps" entry is index 0, which factory default selects.
      lanSpeedCombo.setModel(new DefaultComboBoxModel<>(new String[] {"100Mbps", "10Mbps"}));
      lanSpeedCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      lanSpeedCombo.setOpaque(false);
      lanSpeedCombo.addActionListener(new LanSpeedActionListener(this));
      contentPanel.add(lanSpeedCombo, new AbsoluteConstraints(120, 180, 114, 24));

      // ---- lanSpeedLabel ----
      lanSpeedLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      lanSpeedLabel.setText("LAN Speed");
      contentPanel.add(lanSpeedLabel, new AbsoluteConstraints(10, 180, -1, -1));

      // ---- helpButton ----
      helpButton.setBackground(new Color(255, 255, 255));
      helpButton.setFont(new Font("Dialog", Font.BOLD, 11));
      helpButton.setText("Help");
      helpButton.setToolTipText("");
      helpButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      helpButton.addMouseListener(new HelpClickAdapter(this));
      helpButton.addActionListener(new HelpActionListener(this));
      contentPanel.add(helpButton, new AbsoluteConstraints(350, 270, 80, 25));

      // ---- smtpPortField ----
      smtpPortField.addActionListener(new SmtpPortActionListener(this));
      contentPanel.add(smtpPortField, new AbsoluteConstraints(248, 80, 48, -1));

      // ---- colonLabel ----
      colonLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      colonLabel.setText(":");
      contentPanel.add(colonLabel, new AbsoluteConstraints(240, 80, 10, -1));

      // ---- fserverTimeoutField ----
      fserverTimeoutField.setToolTipText("(Firmware >r78 only)");
      fserverTimeoutField.addActionListener(new FserverTimeoutActionListener(this));
      fserverTimeoutField.addFocusListener(new FserverTimeoutFocusAdapter(this));
      contentPanel.add(fserverTimeoutField, new AbsoluteConstraints(220, 130, 54, -1));

      // ---- mbtcpTimeoutField ----
      mbtcpTimeoutField.setToolTipText("(Firmware >r78 only)");
      mbtcpTimeoutField.addActionListener(new MbtcpTimeoutActionListener(this));
      mbtcpTimeoutField.addFocusListener(new MbtcpTimeoutFocusAdapter(this));
      contentPanel.add(mbtcpTimeoutField, new AbsoluteConstraints(220, 155, 54, -1));

      // ---- timeoutLabel ----
      timeoutLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      timeoutLabel.setText("TimeOut");
      contentPanel.add(timeoutLabel, new AbsoluteConstraints(180, 135, -1, -1));

      // ---- secsLabel ----
      secsLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      secsLabel.setText("(Secs)");
      contentPanel.add(secsLabel, new AbsoluteConstraints(184, 156, -1, -1));

      // ---- ftpTimeoutField ----
      ftpTimeoutField.setToolTipText("(Firmware >r78 only)");
      ftpTimeoutField.addActionListener(new FtpInfoActionListener(this));
      ftpTimeoutField.addFocusListener(new FtpTimeoutFocusAdapter(this));
      contentPanel.add(ftpTimeoutField, new AbsoluteConstraints(390, 154, 50, -1));

      // ---- ftpTimeoutLabel ----
      ftpTimeoutLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      ftpTimeoutLabel.setText("FTP Timeout(s)");
      contentPanel.add(ftpTimeoutLabel, new AbsoluteConstraints(295, 156, 90, -1));

      // ---- moreUsersButton ----
      moreUsersButton.setBackground(new Color(255, 255, 255));
      moreUsersButton.setFont(new Font("Dialog", Font.BOLD, 11));
      moreUsersButton.setText("More");
      moreUsersButton.setToolTipText("More Users");
      moreUsersButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      moreUsersButton.addMouseListener(new MoreClickAdapter(this));
      moreUsersButton.addActionListener(new MoreActionListener(this));
      // The More button is added here but hidden later in the constructor; only
      // handleRetrieveAction can make it visible again.
      contentPanel.add(moreUsersButton, new AbsoluteConstraints(220, 230, 80, 25));
    }

    // The outer GroupLayout fixes the content panel at 454 pixels wide with a trailing gap that
    // prefers 6, and lets the panel grow vertically from 431.
    GroupLayout contentPaneLayout = new GroupLayout(contentPane);
    contentPane.setLayout(contentPaneLayout);
    contentPaneLayout.setHorizontalGroup(
        contentPaneLayout
            .createParallelGroup()
            .add(
                contentPaneLayout
                    .createSequentialGroup()
                    .add(contentPanel, GroupLayout.PREFERRED_SIZE, 454, GroupLayout.PREFERRED_SIZE)
                    .add(0, 6, Short.MAX_VALUE)));
    contentPaneLayout.setVerticalGroup(
        contentPaneLayout
            .createParallelGroup()
            .add(contentPanel, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE));
    // Centres a 468x465 window on the primary screen; on a 1920x1080 screen the origin is
    // ((1920-468)/2, (1080-465)/2) = (726, 307).
    setBounds(
        (Toolkit.getDefaultToolkit().getScreenSize().width - 468) / 2,
        (Toolkit.getDefaultToolkit().getScreenSize().height - 465) / 2,
        468,
        465);
    // From here on, Messages values replace the captions set above, so the strings written earlier
    // act only as defaults for widgets that are not relabelled.
    setTitle(Messages.optionsTitle);
    int deltaFont = Messages.fontSizeBoost;
    // The localized font is 12 points plus Messages.fontSizeBoost; it is applied only to the
    // dialog and the five large buttons, and the other widgets keep their Dialog fonts.
    var font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeBoost);
    setFont(font);
    ipLabel.setText(Messages.ipAddressText);
    subnetMaskLabel.setText(Messages.subnetMaskText);
    gatewayLabel.setText(Messages.gatewayText);
    smtpServerLabel.setText(Messages.smtpServerText);
    ipAddressLabel.setText(Messages.dnsServerText);
    usernameLabel.setText(Messages.usernameText);
    passwordLabel.setText(Messages.passwordText);
    usePasswordLabel.setText(Messages.usePasswordText);
    retrieveButton.setFont(font);
    retrieveButton.setText(Messages.retrieveText);
    saveButton.setFont(font);
    saveButton.setText(Messages.saveText);
    factoryDefaultButton.setFont(font);
    factoryDefaultButton.setText(Messages.factoryDefaultText);
    closeButton.setFont(font);
    closeButton.setText(Messages.closeText);
    advancedConfigButton.setFont(font);
    advancedConfigButton.setText(Messages.advancedConfigText);
    helpButton.setText(Messages.helpText);
    rebootCheckBox.setText(Messages.rebootText);
    yesRadio.setText(Messages.yesText);
    noRadio.setText(Messages.noText);
    // Hidden until handleRetrieveAction finds firmware version 82 or higher.
    moreUsersButton.setVisible(false);
    // mainFrame is set only here, after all widgets exist; the constructor's own code above does
    // not read it.
    mainFrame = tFrame;
    // One shared key listener instance is attached to the six buttons, so any of them can receive
    // the keys it handles while focused.
    var keyListener = new EscapeKeyListener4(this);
    saveButton.addKeyListener(keyListener);
    retrieveButton.addKeyListener(keyListener);
    factoryDefaultButton.addKeyListener(keyListener);
    closeButton.addKeyListener(keyListener);
    advancedConfigButton.addKeyListener(keyListener);
    helpButton.addKeyListener(keyListener);
  }

  /**
   * Modal error box shown when the frame's access level is above 1; setVisible blocks until the
   * user dismisses it.
   */
  private void showEthernetDialog() {
    MessageDialog2 dialog = new MessageDialog2(mainFrame, true, Messages.errorTitle,
        Messages.errorMessage, Messages.errorButton, "");
    dialog.setVisible(true);
  }

  /**
   * Queries the device version, stores it on plcMonitor and returns true only for version 60 or
   * higher; a failure writes a red message to the status label.
   */
  private boolean checkFirmwareVersion() {
    // The "VM" reply is expected to hold the version as two decimal digits at character positions
    // 10 and 11.
    var rMessage = mainFrame.connection.query("VM");
    int vers = 0;
    boolean versionOk = false;
    try {
      // An empty reply means no answer from the device, which is reported as its own error.
      if (rMessage.equals("")) {
        showError(Messages.noVersionText);
        return false;
      }
      // For example, a reply whose characters 10–11 are "82" yields 82, which passes and later
      // also makes the More Users button visible.
      vers = Integer.parseInt(rMessage.substring(10, 12));
      // Stored before the 60 check, so even a rejected version is recorded; handleRetrieveAction
      // reads this value for its 82 test.
      mainFrame.plcMonitor.firmwareVersion = vers;
      if (vers >= 60) {
        versionOk = true;
      }
    } catch (Exception ex) {
    }

    // versionOk stays false when parsing throws, for example on a reply shorter than 12
    // characters, so malformed replies produce the same old-firmware error as low versions.
    if (!versionOk) {
      showError(Messages.oldFirmwareText);
      return false;
    } else {
      showStatus("");
    }
    return true;
  }

  /**
   * Reads one register byte from the device and returns it as 0–255, or -1 when the link returns
   * an empty or "Quit" reply; it is synchronized with writeRegister so the two never interleave
   * queries.
   */
  public final synchronized int readRegister(int regAddr) {
    int regVal = -1;
    // The request is "MR" followed by the address formatted by connection.formatWord.
    var rMessage = mainFrame.connection.query("MR" + mainFrame.connection.formatWord(regAddr));
    // Both failure replies return before pollCounter changes, so only successful reads advance the
    // progress asterisks.
    if (rMessage.equals("") || rMessage.equals("Quit")) {
      return regVal;
    }

    // After 5 successful transfers one "*" is appended to whatever the status label shows, giving
    // a visible heartbeat during long reads.
    pollCounter++;
    if (pollCounter == 5) {
      showStatus(statusLabel.getText()+"*");
      pollCounter = 0;
    }
    try {
      // Characters 2 and 3 of the reply are decoded by hexByte; if this throws, regVal stays -1,
      // just as for a communication failure.
      regVal = mainFrame.plcMonitor.hexByte(rMessage.substring(2, 4));
    } catch (Exception ex) {
    }
    return regVal;
  }

  /**
   * Reads four consecutive registers starting at regAddr and joins their decimal values with dots,
   * so bytes a, b, c, d become "a.b.c.d".
   */
  public final String readIpAddress(int regAddr) {
    try {
      var ipString = "";
      int regVal;
      for (int i = 0; i < 4; i++) {
        // Any failed read aborts the whole address with "Comm Error" rather than returning a
        // partial string.
        if ( (regVal = readRegister(regAddr + i)) < 0)
          throw new Exception("Comm Error");
        ipString += String.valueOf(regVal);
        if (i < 3)
          ipString += ".";
      }
      return ipString;
    } catch (Throwable ex) {
      // Rethrows the exception unchecked via sneakyThrow, so callers get the original exception
      // without a throws clause.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Writes one byte to one register; it returns true on success and otherwise throws, so it never
   * returns false.
   */
  public final synchronized boolean writeRegister(int regNum, int regVal) {
    try {
      String rMessage;
      // The request is "MW", then the formatted register number, then the value as a hex byte; an
      // empty or "Quit" reply raises "Comm Error".
      if ( (rMessage = mainFrame.connection.query("MW" + mainFrame.connection.formatWord(regNum)
          + mainFrame.connection.hexByte(regVal))).equals("") || rMessage.equals("Quit"))
        throw new Exception("Comm Error");
      pollCounter++;
      if (pollCounter == 5) {
        showStatus(statusLabel.getText()+"*");
        pollCounter = 0;
      }
      // Success is counted toward the same five-step asterisk cycle that readRegister uses.
      return true;
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Returns the parsed value, or 0 when the text is not a valid int, including empty text and
   * values outside the int range.
   */
  private static int parseIntOrZero(String text) {
    try {
      return Integer.parseInt(text);
    } catch (Exception ex) {
    }
    return 0;
  }

  /**
   * Clamps the MBTCP count to 2..5 and sets the FServer count to the remainder of 6; for example
   * "7" becomes 5 with FServer 1, and "abc" becomes 0, then 2, with FServer 4.
   */
  private void adjustMbtcpCount() {
    int count = parseIntOrZero(mbtcpCountField.getText());
    if (count > 5) count = 5;
    else if (count < 2) count = 2;
    mbtcpCountField.setText(String.valueOf(count));
    // Deriving the other count from 6 keeps the pair within the 6-connection total shown in the
    // tooltips.
    fserverCountField.setText(String.valueOf(6 - count));
  }

  /**
   * Clamps the FServer count to 1..4 and sets MBTCP to 6 minus it; for example "0" becomes 1 with
   * MBTCP 5, and "9" becomes 4 with MBTCP 2.
   */
  private void adjustFserverCount() {
    int count = parseIntOrZero(fserverCountField.getText());
    if (count > 4) count = 4;
    else if (count <= 0) count = 1;
    fserverCountField.setText(String.valueOf(count));
    mbtcpCountField.setText(String.valueOf(6 - count));
  }

  /**
   * Accepts 502 or any value from 1024 to 65535; text that is not a number throws and is ignored,
   * so the status label keeps its previous message.
   */
  private void validateMbtcpPort() {
    try {
      int port = Integer.parseInt(mbtcpPortField.getText());
      // Port 502 is the only value allowed below 1024, so 502 passes while 503 fails.
      if ( (port != 502) && ( (port < 1024) || (port > 65535))) {
        showError(Messages.invalidPortText + " (502 or 1025 to 65535)");
        return;
      }
      showStatus("");
    } catch (Exception ex) {
    }
  }

  /**
   * Same range check as validateMbtcpPort but with no 502 exception; non-numeric text leaves the
   * status untouched.
   */
  private void validateFserverPort() {
    try {
      int port = Integer.parseInt(fserverPortField.getText());
      if ( (port < 1024) || (port > 65535)) {
        showError(Messages.invalidPortText + " (1025 to 65535)");
        return;
      }
      showStatus("");
    } catch (Exception ex) {
    }
  }

  /**
   * Red text marks an error; any later showStatus call turns the label black again.
   */
  private void showError(String text) {
    statusLabel.setForeground(Color.red);
    statusLabel.setText(text);
  }

  private void showStatus(String text) {
    statusLabel.setForeground(Color.black);
    statusLabel.setText(text);
  }

  /**
   * Splits dotted text into four ints in octets[0..3], each required to be 0–255; on the first bad
   * segment it beeps, shows a red message and returns false, leaving earlier octets filled.
   */
  final boolean parseIpAddress(String ipText, int[] octets) {
    int index = 0;
    String segment;
    for (int i = 0; i < 4; i++) {
      try {
        // The first three segments are taken up to the next dot and the fourth is whatever
        // remains; a missing dot makes indexOf return -1, substring throws, and the input is
        // reported as a format error.
        segment = (i < 3) ? ipText.substring(0, ipText.indexOf(".")) : ipText;
        octets[index] = Integer.parseInt(segment);
        // A segment such as "300" or "-1" parses but is out of range, so it gets the octet message
        // rather than the format message.
        if ( (octets[index] > 255) || (octets[index] < 0)) {
          mainFrame.beep2();
          showError(Messages.invalidOctetText);
          return false;
        }
        else if (i < 3) {
          // The parsed segment and its dot are dropped so the next pass starts at the following
          // segment; a fourth segment like "4.5" then fails parseInt.
          ipText = ipText.substring(ipText.indexOf(".") + 1);
        }
      }
      catch (Exception ex1) {
        mainFrame.beep2();
        showError(Messages.ipFormatErrorText);
        return false;
      }
      index++;
    }
    // Clearing the status on success removes any earlier error once the user corrects the field.
    showStatus("");
    return true;
  }

  /**
   * Checks the text only for its side effects on the status label and beep; the parsed octets are
   * discarded.
   */
  private void validateIpAddress(String ipText) {
    int[] octets = new int[4];
    parseIpAddress(ipText, octets);
  }

  /**
   * The five apply methods differ only in which field they validate; none of them stores anything.
   */
  static void applyIpAddress(OptionsDialog dlg, ActionEvent e) {
    dlg.validateIpAddress(dlg.ipAddressField2.getText());
  }

  static void applyGateway(OptionsDialog dlg, ActionEvent e) {
    dlg.validateIpAddress(dlg.gatewayField.getText());
  }

  static void applySubnet(OptionsDialog dlg, ActionEvent e) {
    dlg.validateIpAddress(dlg.subnetMaskField.getText());
  }

  static void applySmtp(OptionsDialog dlg, ActionEvent e) {
    dlg.validateIpAddress(dlg.smtpServerField.getText());
  }

  static void applyDns(OptionsDialog dlg, ActionEvent e) {
    dlg.validateIpAddress(dlg.ipAddressField.getText());
  }

  /**
   * Enter and focus events on the FServer port field both run the same range check.
   */
  static void handleFserverPortAction(OptionsDialog dlg, ActionEvent e) {
    dlg.validateFserverPort();
  }

  static void handleFserverPortFocus(OptionsDialog dlg, FocusEvent e) {
    dlg.validateFserverPort();
  }

  /**
   * Takes no action; the node name is only read elsewhere through getNodeNameField.
   */
  static void handleNodeNameAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleMbtcpPortAction(OptionsDialog dlg, ActionEvent e) {
    dlg.validateMbtcpPort();
  }

  static void handleMbtcpPortFocus(OptionsDialog dlg, FocusEvent e) {
    dlg.validateMbtcpPort();
  }

  /**
   * Focus and Enter both clamp the FServer count and rebalance the MBTCP count.
   */
  static void handleFserverCountFocus(OptionsDialog dlg, FocusEvent e) {
    dlg.adjustFserverCount();
  }

  static void handleFserverCountAction(OptionsDialog dlg, ActionEvent e) {
    dlg.adjustFserverCount();
  }

  static void handleMbtcpCountAction(OptionsDialog dlg, ActionEvent e) {
    dlg.adjustMbtcpCount();
  }

  static void handleMbtcpCountFocus(OptionsDialog dlg, FocusEvent e) {
    dlg.adjustMbtcpCount();
  }

  static void handleUsernameAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleYesAction(OptionsDialog dlg, ActionEvent e) {
  }

  /**
   * Confirms, checks firmware and access level, sets the More button's visibility, then reads the
   * settings on a DeviceReadThread so the event thread is not blocked by register traffic.
   */
  static void handleRetrieveAction(OptionsDialog dlg, ActionEvent e) {
    ConfirmDialog dlgConfirm = new ConfirmDialog(dlg.mainFrame);
    dlgConfirm.setModal(true);
    dlgConfirm.messageLabel.setText(Messages.retrieveConfirmText);
    dlgConfirm.setVisible(true);
    // The confirm dialog is modal, so this line runs only after the user has answered it.
    if (!dlgConfirm.confirmed)
      return;
    dlgConfirm.setVisible(false);
    // Must run before the version-82 test below, because it stores the firmwareVersion that test
    // reads.
    if (!dlg.checkFirmwareVersion())
      return;

    // Any access level above 1 is refused with the error dialog before any register is read.
    if (dlg.mainFrame.accessLevel > 1) {
      dlg.showEthernetDialog();
      return;
    }
    // Versions below 82 keep the More Users button hidden, and 82 or higher show it; the button is
    // reached through the frame's optionsDialog reference.
    if (dlg.mainFrame.plcMonitor.firmwareVersion < 82) {
      dlg.mainFrame.optionsDialog.moreUsersButton.setVisible(false);
    }
    else {
      dlg.mainFrame.optionsDialog.moreUsersButton.setVisible(true);
    }

    // The read thread receives this dialog and, in the shown code, fills fields only through the
    // static accessors.
    DeviceReadThread readThread = new DeviceReadThread(dlg);
    readThread.start();
  }

  /**
   * Same confirm, firmware and access checks as retrieve, then hands the field values to a
   * ConfigWriteThread; the More button is left as it is.
   */
  static void handleSaveAction(OptionsDialog dlg, ActionEvent e) {
    ConfirmDialog dlgConfirm = new ConfirmDialog(dlg.mainFrame);
    dlgConfirm.setModal(true);
    dlgConfirm.messageLabel.setText(Messages.saveConfirmText);
    dlgConfirm.setVisible(true);
    if (!dlgConfirm.confirmed)
      return;
    dlgConfirm.setVisible(false);
    if (!dlg.checkFirmwareVersion())
      return;

    if (dlg.mainFrame.accessLevel > 1) {
      dlg.showEthernetDialog();
      return;
    }
    ConfigWriteThread writeThread = new ConfigWriteThread(dlg);
    writeThread.start();
  }

  /**
   * Fills every field with factory values locally; nothing is sent to the device until Save is
   * used.
   */
  static void handleFactoryDefaultAction(OptionsDialog dlg, ActionEvent e) {
    dlg.ipAddressField2.setText("192.168.1.5");
    dlg.subnetMaskField.setText("255.255.255.0");
    dlg.gatewayField.setText("192.168.1.1");
    dlg.smtpServerField.setText("0.0.0.0");
    dlg.smtpPortField.setText("25");
    dlg.ipAddressField.setText("0.0.0.0");
    dlg.fserverPortField.setText("9080");
    dlg.mbtcpPortField.setText("502");
    // Three FServer plus three MBTCP connections keep the 6-connection total.
    dlg.fserverCountField.setText("3");
    dlg.mbtcpCountField.setText("3");
    dlg.usernameField.setText("");
    dlg.passwordField.setText("");
    dlg.nodeNameField.setText("F-server");
    dlg.noRadio.setSelected(true);
    // Index 0 selects the first entry of each combo.
    dlg.accessLevelCombo.setSelectedIndex(0);
    dlg.lanSpeedCombo.setSelectedIndex(0);
    dlg.fserverTimeoutField.setText("120");
    dlg.mbtcpTimeoutField.setText("20");
    dlg.ftpTimeoutField.setText("120");
    dlg.showStatus("");
  }

  /**
   * Hides this dialog before showing the frame's settings dialog, so the two are never visible
   * together through this path.
   */
  static void handleAdvancedConfigAction(OptionsDialog dlg, ActionEvent e) {
    dlg.setVisible(false);
    dlg.mainFrame.settingsDialog.setVisible(true);
  }

  /**
   * Hides rather than disposes, so the same instance and its field values are reused the next time
   * it is shown.
   */
  static void handleCloseMouse(OptionsDialog dlg, MouseEvent e) {
    dlg.setVisible(false);
  }

  static void handleSmtpPortAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleHelpMouse(OptionsDialog dlg, MouseEvent e) {
  }

  /**
   * Opens the help viewer non-modally at the Ethernet configuration topic.
   */
  static void handleHelpAction(OptionsDialog dlg, ActionEvent e) {
    // display help info
    AutoCalibDialog dialog = new AutoCalibDialog(dlg.mainFrame, false, dlg.mainFrame);
    dialog.showTopic("EthernetCFG");
  }

  static void handleFtpTimeoutAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleLanSpeedAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleMbtcpTimeoutFocus(OptionsDialog dlg, FocusEvent e) {
  }

  static void handleFserverTimeoutAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleFtpTimeoutFocus(OptionsDialog dlg, FocusEvent e) {
  }

  static void handleMbtcpTimeoutAction(OptionsDialog dlg, ActionEvent e) {
  }

  static void handleFserverTimeoutFocus(OptionsDialog dlg, FocusEvent e) {
  }

  static void handleMoreMouse(OptionsDialog dlg, MouseEvent e) {
  }

  static void handleMoreAction(OptionsDialog dlg, ActionEvent e) {
    // Places the search window 20 pixels right of and below this dialog's top-left corner before
    // showing it.
    dlg.mainFrame.searchEngine.setLocation(dlg.getLocation().x+20, dlg.getLocation().y+20);
    dlg.mainFrame.searchEngine.setVisible(true);
  }

  /**
   * These static accessors expose the private widgets to collaborators that receive only the
   * dialog, such as the read and write threads.
   */
  static JLabel getStatusLabel(OptionsDialog dlg) {
    return dlg.statusLabel;
  }

  static JTextField getIpAddressField(OptionsDialog dlg) {
    return dlg.ipAddressField2;
  }

  static JTextField getSubnetMaskField(OptionsDialog dlg) {
    return dlg.subnetMaskField;
  }

  static JTextField getGatewayField(OptionsDialog dlg) {
    return dlg.gatewayField;
  }

  static JTextField getDnsField(OptionsDialog dlg) {
    return dlg.ipAddressField;
  }

  static JTextField getSmtpField(OptionsDialog dlg) {
    return dlg.smtpServerField;
  }

  static JTextField getSmtpPortField(OptionsDialog dlg) {
    return dlg.smtpPortField;
  }

  static JTextField getFserverPortField(OptionsDialog dlg) {
    return dlg.fserverPortField;
  }

  static JTextField getMbtcpPortField(OptionsDialog dlg) {
    return dlg.mbtcpPortField;
  }

  static JTextField getMbtcpCountField(OptionsDialog dlg) {
    return dlg.mbtcpCountField;
  }

  /**
   * Lets collaborators re-run the MBTCP clamp and rebalance, for example after writing a count
   * from the device into the field.
   */
  static void refreshMbtcpCount(OptionsDialog dlg) {
    dlg.adjustMbtcpCount();
  }

  static JTextField getUsernameField(OptionsDialog dlg) {
    return dlg.usernameField;
  }

  static JPasswordField getPasswordField(OptionsDialog dlg) {
    return dlg.passwordField;
  }

  static JTextField getNodeNameField(OptionsDialog dlg) {
    return dlg.nodeNameField;
  }

  static JComboBox getAccessLevelCombo(OptionsDialog dlg) {
    return dlg.accessLevelCombo;
  }

  static JRadioButton getYesRadio(OptionsDialog dlg) {
    return dlg.yesRadio;
  }

  static JRadioButton getNoRadio(OptionsDialog dlg) {
    return dlg.noRadio;
  }

  static JTextField getFserverTimeoutField(OptionsDialog dlg) {
    return dlg.fserverTimeoutField;
  }

  static JTextField getMbtcpTimeoutField(OptionsDialog dlg) {
    return dlg.mbtcpTimeoutField;
  }

  static JTextField getFtpTimeoutField(OptionsDialog dlg) {
    return dlg.ftpTimeoutField;
  }

  static JComboBox getLanSpeedCombo(OptionsDialog dlg) {
    return dlg.lanSpeedCombo;
  }

  /**
   * Lets collaborators post black status text through the same label the validators use.
   */
  static void showStatusMessage(OptionsDialog dlg, String message) {
    dlg.showStatus(message);
  }

  static JCheckBox getRebootCheckBox(OptionsDialog dlg) {
    return dlg.rebootCheckBox;
  }

  // Rethrows any exception, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure makes the cast to T unchecked, so any Throwable is thrown without being
    // declared; the RuntimeException return type lets callers write "throw sneakyThrow(ex)" and
    // still satisfy the compiler's return checks.
    throw (T) thrown;
  }

  /**
   * Groups the Yes and No radios so that at most one is selected.
   */
  private ButtonGroup buttonGroup1;
  private JPanel contentPanel;
  private JTextField ipAddressField2;
  private JLabel ipLabel;
  private JLabel subnetMaskLabel;
  private JLabel gatewayLabel;
  private JTextField gatewayField;
  private JTextField subnetMaskField;
  private JLabel smtpServerLabel;
  private JTextField smtpServerField;
  private JLabel ipAddressLabel;
  private JTextField ipAddressField;
  private JLabel fserverPortLabel;
  private JTextField fserverPortField;
  private JLabel nodeNameLabel;
  private JTextField nodeNameField;
  private JLabel mbtcpPortLabel;
  private JTextField mbtcpPortField;
  private JLabel fserverCountTextLabel;
  private JTextField fserverCountField;
  private JLabel fserverCountLabel;
  private JTextField mbtcpCountField;
  private JLabel mbtcpCountLabel;
  private JSeparator jSeparator1;
  private JLabel usernameLabel;
  private JTextField usernameField;
  private JLabel passwordLabel;
  private JLabel usePasswordLabel;
  private JRadioButton yesRadio;
  private JRadioButton noRadio;
  private JButton retrieveButton;
  private JButton saveButton;
  private JLabel accessLevelLabel;
  private JPasswordField passwordField;
  /**
   * Both combos hold plain strings; callers get them through raw-typed accessors and use selected
   * indices or items.
   */
  private JComboBox<String> accessLevelCombo;
  private JButton factoryDefaultButton;
  private JButton advancedConfigButton;
  private JCheckBox rebootCheckBox;
  private JLabel slashLabel;
  private JButton closeButton;
  private JLabel connectionsLabel;
  private JLabel statusLabel;
  private JComboBox<String> lanSpeedCombo;
  private JLabel lanSpeedLabel;
  private JButton helpButton;
  private JTextField smtpPortField;
  private JLabel colonLabel;
  private JTextField fserverTimeoutField;
  private JTextField mbtcpTimeoutField;
  private JLabel timeoutLabel;
  private JLabel secsLabel;
  private JTextField ftpTimeoutField;
  private JLabel ftpTimeoutLabel;
  private JButton moreUsersButton;

}

package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//
// Analog input/output calibration panel.
//
public final class CalibrationPanel extends JDialog {

    /**
     * Parent frame and owner of this modal dialog. Its connection field carries the PLC queries
     * made in isVmReady and writeWord, and the confirmation and help dialogs are created with it
     * as their parent.
     */
    TL50 mainFrame;

    // ------------------------------------------------------------------------
    // Construct calibration panel.
    // ------------------------------------------------------------------------
    public CalibrationPanel(TL50 frame) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) on it blocks until
        // it is hidden or disposed.
        super(frame, true);

        // Save parent frame.
        mainFrame = frame;

        // GUI stuff follows.
        int fontDelta = Messages.fontSizeOffset;
        // Both fonts grow with Messages.fontSizeOffset: with an offset of 2 the normal font is 12
        // + 2 = 14 point and the bold one 13 + 2 = 15 point, and a negative offset shrinks them.
        // They are applied only after pack(), near the end of the constructor.
        Font fontNormal = new Font(Messages.fontFamily, Font.PLAIN,
                                    12 + fontDelta);
        Font fontBold = new Font(Messages.fontFamily, Font.BOLD,
                                  13 + fontDelta);
        setFont(fontNormal);

        // The title comes from Messages, like most of the visible texts that are replaced after
        // pack().
        setTitle(Messages.dialogTitle);

        // Every widget is created before any is configured, because the focus chain set below
        // refers forward: adcCh1Field is pointed at adcCh2Field before adcCh2Field itself is set
        // up, so that field must already exist.
        adcPanel = new JPanel();
        adcCh1Field = new JTextField();
        adcCh2Field = new JTextField();
        adcCh3Field = new JTextField();
        adcCh4Field = new JTextField();
        adcCh5Field = new JTextField();
        adcCh6Field = new JTextField();
        adcCh7Field = new JTextField();
        adcCh8Field = new JTextField();
        adcCh1Label = new JLabel();
        adcCh2Label = new JLabel();
        adcCh3Label = new JLabel();
        adcCh4Label = new JLabel();
        adcCh5Label = new JLabel();
        adcCh6Label = new JLabel();
        adcCh7Label = new JLabel();
        adcCh8Label = new JLabel();
        expectedAdcLabel = new JLabel();
        adcRangeLabel = new JLabel();
        calibrateAdcButton = new JButton();
        helpButton = new JButton();
        adcTitleLabel = new JLabel();
        dacPanel = new JPanel();
        dacInput1Field = new JTextField();
        dacInput2Field = new JTextField();
        dacInput3Field = new JTextField();
        dacInput4Field = new JTextField();
        dacTitleLabel = new JLabel();
        setDacRangeLabel = new JLabel();
        dacCh1Label = new JLabel();
        dacCh2Label = new JLabel();
        dacCh3Label = new JLabel();
        dacCh4Label = new JLabel();
        measuredDacLabel = new JLabel();
        measuredDacRangeLabel = new JLabel();
        measuredDacField1 = new JTextField();
        measuredDacField2 = new JTextField();
        measuredDacField3 = new JTextField();
        measuredDacField4 = new JTextField();
        calibrateDacButton = new JButton();
        closeButton = new JButton();
        messageLabel = new JLabel();
        setDacReadButton = new JButton();
        measuredCh1Label = new JLabel();
        measuredCh2Label = new JLabel();
        measuredCh3Label = new JLabel();
        measuredCh4Label = new JLabel();

        // Closing from the title bar disposes the dialog, while onCloseClicked only hides it with
        // setVisible(false).
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Not resizable because every child is placed at fixed pixel positions by AbsoluteLayout
        // and would not reflow.
        this.setResizable(false);
        // AbsoluteConstraints below are (x, y, width, height) in pixels. A width or height of -1
        // means the component's preferred size.
        this.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Light cyan bevelled panel holding the ADC section. It is added to the content pane at
        // 0,0 with size 400 x 180, and the DAC panel goes directly beneath it.
        adcPanel.setBackground(new java.awt.Color(204, 255, 255));
        adcPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        adcPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        adcCh1Field.setToolTipText(
                "ADC(1) should return this value w.r.t. votlage at analog Input #1\n" + 
                "Leave blank if not used.");
        // Tab order is set explicitly only for ch1 -> ch2 -> ch3 -> ch4 -> ch5. Fields 5 to 8 and
        // all DAC fields use the default focus traversal.
        adcCh1Field.setNextFocusableComponent(adcCh2Field);
        adcCh1Field.addActionListener(new OkActionForwarder(this));
        adcCh1Field.addFocusListener(new FocusLostRelayOne(this));
        // The first row of ADC fields sits at y = 50 with x at 124, 192, 258 and 324, each roughly
        // under its "Ch n" label at y = 28.
        adcPanel.add(adcCh1Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(124, 50, 60, -1));

        adcCh2Field.setToolTipText("ADC(2) should return this value w.r.t. votlage at analog Input #2. Leave blank if not used.");
        adcCh2Field.setNextFocusableComponent(adcCh3Field);
        adcCh2Field.addActionListener(new Adc2ActionListener(this));
        adcCh2Field.addFocusListener(new Adc2FocusListener(this));
        adcPanel.add(adcCh2Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(192, 50, 60, -1));

        adcCh3Field.setToolTipText("ADC(3) should return this value w.r.t.votlage at analog Input #3. Leave blank if not used.");
        adcCh3Field.setNextFocusableComponent(adcCh4Field);
        adcCh3Field.addActionListener(new Adc3ActionListener(this));
        adcCh3Field.addFocusListener(new Adc3FocusListener(this));
        adcPanel.add(adcCh3Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(258, 50, 60, 20));

        adcCh4Field.setToolTipText("ADC(4) should return this value w.r.t.votlage at analog Input #4. Leave blank if not used.");
        adcCh4Field.setNextFocusableComponent(adcCh5Field);
        adcCh4Field.addActionListener(new Adc4ActionListener(this));
        adcCh4Field.addFocusListener(new Adc4FocusListener(this));
        adcPanel.add(adcCh4Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(324, 50, 60, -1));

        adcCh5Field.setToolTipText("ADC(5) should return this value w.r.t. votlage at analog Input #5. Leave blank if not used.");
        adcCh5Field.addActionListener(new Adc5ActionListener(this));
        adcCh5Field.addFocusListener(new OkFocusForwarder(this));
        // The second row (channels 5-8) sits at y = 92 under labels at y = 76, two pixels to the
        // right of the first row.
        adcPanel.add(adcCh5Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 92, 60, -1));

        adcCh6Field.setToolTipText("ADC(6) should return this value w.r.t.votlage at analog Input #6. Leave blank if not used.");
        adcCh6Field.addActionListener(new CancelActionForwarder(this));
        adcCh6Field.addFocusListener(new CancelFocusForwarder(this));
        adcPanel.add(adcCh6Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(194, 92, 60, -1));

        adcCh7Field.setToolTipText("ADC(7) should return this value w.r.t. votlage at analog Input #7. Leave blank if not used.");
        adcCh7Field.addActionListener(new ApplyActionForwarder(this));
        adcCh7Field.addFocusListener(new ApplyFocusForwarder(this));
        adcPanel.add(adcCh7Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 92, 60, -1));

        adcCh8Field.setToolTipText("ADC(8) should return this value w.r.t.votlage at analog Input #8. Leave blank if not used.");
        adcCh8Field.addActionListener(new HelpActionForwarder(this));
        adcCh8Field.addFocusListener(new HelpFocusForwarder(this));
        adcPanel.add(adcCh8Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(326, 92, 60, -1));

        // Channel labels get a hard-coded 12-point Dialog font and are not among the widgets reset
        // at the end, so fontSizeOffset does not resize them.
        adcCh1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        adcCh1Label.setText("Ch 1");
        adcPanel.add(adcCh1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 28, -1, -1));

        adcCh2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        adcCh2Label.setText("Ch 2");
        adcPanel.add(adcCh2Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 28, -1, -1));

        adcCh3Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        adcCh3Label.setText("Ch 3");
        adcPanel.add(adcCh3Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 28, -1, -1));

        adcCh4Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        adcCh4Label.setText("Ch 4");
        adcPanel.add(adcCh4Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(342, 28, -1, -1));

        adcCh5Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        adcCh5Label.setText("Ch 5");
        adcPanel.add(adcCh5Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 76, -1, -1));

        adcCh6Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        adcCh6Label.setText("Ch 6");
        adcPanel.add(adcCh6Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 76, -1, -1));

        adcCh7Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        adcCh7Label.setText("Ch 7");
        adcPanel.add(adcCh7Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(278, 76, -1, -1));

        adcCh8Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        adcCh8Label.setText("Ch 8");
        adcPanel.add(adcCh8Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(342, 76, -1, -1));

        expectedAdcLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The alignment ints are SwingConstants values: 4 is RIGHT and 3 is BOTTOM, so the caption
        // sits against the right and bottom of its 120 x 30 box, next to the first field row.
        expectedAdcLabel.setHorizontalAlignment(4);
        expectedAdcLabel.setText("Expected ADC(n)");
        expectedAdcLabel.setVerticalAlignment(3);
        adcPanel.add(expectedAdcLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 36, 120, 30));

        adcRangeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The range is only a caption. 4095 is the largest 12-bit value (2^12 - 1), and
        // acceptInput below does not parse the field text against it.
        adcRangeLabel.setText("( 0  - 4095 )");
        // 1 is SwingConstants.TOP, so the range text hangs just below the caption above it.
        adcRangeLabel.setVerticalAlignment(1);
        adcPanel.add(adcRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(46, 68, 70, 25));

        // This font and text are replaced from Messages after pack().
        calibrateAdcButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        calibrateAdcButton.setText("Calibrate Analog Inputs");
        calibrateAdcButton.setToolTipText("Compute the ADC calibration parameters and write to the PLC.");
        calibrateAdcButton.addActionListener(new CloseActionForwarder(this));
        adcPanel.add(calibrateAdcButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(26, 136, 218, -1));

        helpButton.setBackground(new Color(255, 255, 255));
        helpButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        helpButton.setText("Help");
        helpButton.addActionListener(new ResetActionForwarder(this));
        adcPanel.add(helpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(286, 138, 94, -1));

        adcTitleLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        // 0 is SwingConstants.CENTER, which centres the title across the 370-pixel-wide box.
        adcTitleLabel.setHorizontalAlignment(0);
        adcTitleLabel.setText("Analog Inputs (ADC) Calibration");
        adcPanel.add(adcTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(13, 0, 370, 30));

        getContentPane().add(adcPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 180));

        // Light yellow bevelled panel for the DAC section, set apart from the cyan ADC panel.
        dacPanel.setBackground(new Color(255, 255, 204));
        dacPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        dacPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Top DAC row: the values sent with SETDAC, one per output channel 1-4.
        dacInput1Field.setToolTipText("Value used for SETDAC command. Leave blank if not used.\n");
        dacInput1Field.addActionListener(new ActionRelayOne(this));
        dacInput1Field.addFocusListener(new FocusLostRelayTwo(this));
        dacPanel.add(dacInput1Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 46, 60, -1));

        dacInput2Field.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
        dacInput2Field.addActionListener(new ActionRelayTwo(this));
        dacInput2Field.addFocusListener(new FocusRelayOne(this));
        dacPanel.add(dacInput2Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(192, 46, 60, -1));

        dacInput3Field.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
        dacInput3Field.addActionListener(new ActionRelayThree(this));
        dacInput3Field.addFocusListener(new FocusRelayTwo(this));
        dacPanel.add(dacInput3Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(258, 46, 60, -1));

        dacInput4Field.setToolTipText("Value used for SETDAC command. Leave blank if not used.");
        dacInput4Field.addActionListener(new ActionRelayFour(this));
        dacInput4Field.addFocusListener(new FocusRelayThree(this));
        dacPanel.add(dacInput4Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(324, 46, 60, -1));

        dacTitleLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        dacTitleLabel.setHorizontalAlignment(0);
        dacTitleLabel.setText("Analog Outputs (DAC) Calibration");
        dacPanel.add(dacTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(22, 0, 366, 30));

        setDacRangeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        setDacRangeLabel.setHorizontalAlignment(4);
        setDacRangeLabel.setText("SETDAC (0-4095)");
        setDacRangeLabel.setVerticalAlignment(3);
        dacPanel.add(setDacRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 36, 120, 30));

        dacCh1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        dacCh1Label.setText("Ch 1");
        dacPanel.add(dacCh1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 28, -1, -1));

        dacCh2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        dacCh2Label.setText("Ch 2");
        dacPanel.add(dacCh2Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 28, -1, -1));

        dacCh3Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        dacCh3Label.setText("Ch 3");
        dacPanel.add(dacCh3Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(274, 28, -1, -1));

        dacCh4Label.setFont(new Font("Dialog", Font.PLAIN, 12));
        dacCh4Label.setText("Ch 4");
        dacPanel.add(dacCh4Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 28, -1, -1));

        // Right- and bottom-aligned like expectedAdcLabel, with its range caption top-aligned
        // directly below.
        measuredDacLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        measuredDacLabel.setHorizontalAlignment(4);
        measuredDacLabel.setText("Measured DAC");
        measuredDacLabel.setVerticalAlignment(3);
        dacPanel.add(measuredDacLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 78, 120, 30));

        measuredDacRangeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        measuredDacRangeLabel.setHorizontalAlignment(4);
        measuredDacRangeLabel.setText("(0 - 4095)");
        measuredDacRangeLabel.setVerticalAlignment(1);
        dacPanel.add(measuredDacRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 108, 116, 24));

        // Second DAC row: the instrument's reading of each output, entered on the same 0-4095
        // scale as the SETDAC row.
        measuredDacField1.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095. ");
        measuredDacField1.addActionListener(new ActionRelayFive(this));
        measuredDacField1.addFocusListener(new MeasuredDac1FocusListener(this));
        dacPanel.add(measuredDacField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(128, 90, 60, -1));

        // Fields 2-4 of this row get a 12-point Tahoma font, while field 1 keeps the default text
        // field font.
        measuredDacField2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        measuredDacField2.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
        measuredDacField2.addActionListener(new MeasuredDac2ActionListener(this));
        measuredDacField2.addFocusListener(new MeasuredDac2FocusListener(this));
        dacPanel.add(measuredDacField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(194, 90, 60, -1));

        measuredDacField3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        measuredDacField3.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
        measuredDacField3.addActionListener(new MeasuredDac3ActionListener(this));
        measuredDacField3.addFocusListener(new MeasuredDac3FocusListener(this));
        dacPanel.add(measuredDacField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 90, 60, -1));

        measuredDacField4.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
        measuredDacField4.setToolTipText("Actual DAC output measured by instrument and converted to 0-4095");
        measuredDacField4.addActionListener(new MeasuredDac4ActionListener(this));
        measuredDacField4.addFocusListener(new MeasuredDac4FocusListener(this));
        dacPanel.add(measuredDacField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(326, 90, 60, -1));

        calibrateDacButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        calibrateDacButton.setText("Calibrate Analog Outputs");
        calibrateDacButton.setToolTipText("Compute the DAC calibration parameters and write to the PLC.");
        calibrateDacButton.addActionListener(new CalibrateDacListener(this));
        dacPanel.add(calibrateDacButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 166, 218, -1));

        closeButton.setFont(new Font("Dialog", Font.BOLD, 12));
        closeButton.setText("Close");
        closeButton.addActionListener(new CloseListener(this));
        dacPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(282, 166, 98, -1));

        // This blue background and white text are replaced the first time showMessage or showError
        // shows text (white background, black or red text). The label is also hidden at the end of
        // the constructor.
        messageLabel.setBackground(new Color(0, 0, 255));
        messageLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        messageLabel.setForeground(new Color(255, 255, 255));
        messageLabel.setHorizontalAlignment(0);
        messageLabel.setText("Message");
        // A JLabel paints its background colour only when opaque.
        messageLabel.setOpaque(true);
        dacPanel.add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 200, 364, 24));

        setDacReadButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        setDacReadButton.setText("SETDAC & Read DM[1] to DM[4]");
        setDacReadButton.addActionListener(new SetDacReadListener(this));
        // Sits between the SETDAC row and the measured row, spanning the channel 1-4 columns.
        dacPanel.add(setDacReadButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(128, 124, 254, -1));

        measuredCh1Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        measuredCh1Label.setText("Ch 1");
        dacPanel.add(measuredCh1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(148, 72, -1, -1));

        measuredCh2Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        measuredCh2Label.setText("Ch 2");
        dacPanel.add(measuredCh2Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(214, 72, -1, -1));

        measuredCh3Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        measuredCh3Label.setText("Ch 3");
        dacPanel.add(measuredCh3Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 72, -1, -1));

        measuredCh4Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        measuredCh4Label.setText("Ch 4");
        dacPanel.add(measuredCh4Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(344, 72, -1, -1));

        // The DAC panel starts at y = 180, right under the ADC panel, and is 232 pixels tall,
        // giving a content area of about 400 x 412.
        getContentPane().add(dacPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 180, 398, 232));

        // pack() sizes the window from the hard-coded texts and fonts set so far. The Messages
        // texts applied afterwards are not followed by another pack, so the window keeps this
        // size.
        pack();

        // Apply the configured fonts and label texts.
        calibrateAdcButton.setFont(fontNormal);
        // Each widget reset here gets fontNormal or fontBold, so only these widgets follow
        // Messages.fontSizeOffset.
        calibrateAdcButton.setText(Messages.calibrateAdcText);
        expectedAdcLabel.setFont(fontNormal);
        expectedAdcLabel.setText(Messages.expectedAdcText);
        adcTitleLabel.setFont(fontBold);
        adcTitleLabel.setText(Messages.adcTitleText);
        dacTitleLabel.setFont(fontBold);
        dacTitleLabel.setText(Messages.dacTitleText);
        calibrateDacButton.setFont(fontNormal);
        calibrateDacButton.setText(Messages.calibrateDacText);
        closeButton.setFont(fontNormal);
        closeButton.setText(Messages.closeText);
        helpButton.setFont(fontNormal);
        helpButton.setText(Messages.helpText);
        setDacReadButton.setFont(fontNormal);
        setDacReadButton.setText(Messages.setDacReadText);
        measuredDacLabel.setFont(fontNormal);
        measuredDacLabel.setText(Messages.measuredDacText);
        // Stays hidden until showMessage or showError puts text in it. showMessage("") hides it
        // again.
        messageLabel.setVisible(false);
    }

    // ------------------------------------------------------------------------
    // Send the VM command to the PLC and check that the two digits at
    // positions 10-11 of the reply are at least 60.
    // ------------------------------------------------------------------------
    private boolean isVmReady() {

        // Blocking round trip on the parent frame's connection, run on whichever thread called
        // isVmReady.
        String data = mainFrame.connection.query("VM");

        boolean statusOk;

        // Malformed replies are handled inside the try. A null reply (equals throws), a reply
        // shorter than 12 characters (substring throws) or non-digits (parseInt throws) all reach
        // the catch and are reported as an invalid VM reply, not as a comm error.
        try {
            // An empty string or "Quit" is treated as a failed query, the same test writeWord
            // uses. This path shows the comm error and returns at once, skipping the invalid-VM
            // message below.
            if (data.equals("") || data.equals("Quit")) {
                showError(Messages.commErrorText);
                return false;
            }

            // End index 12 is exclusive, so this reads indices 10 and 11. For example, "72" there
            // gives 72 and passes, "58" gives 58 and fails, and " 7" makes parseInt throw and
            // fails.
            int intval = Integer.parseInt(data.substring(10, 12));

            // 60 is the lowest accepted value; exactly 60 passes.
            if (intval < 60) {
                statusOk = false;
            }
            else {
                statusOk = true;
            }
        }
        catch (Exception exc) {
            statusOk = false;
        }

        // The status line either shows the error or is cleared, so a message left from an earlier
        // step does not survive a passing check.
        if (!statusOk) {
            showError(Messages.invalidVmText);
        }
        else {
            showMessage("");
        }

        return statusOk;
    }


    /**
     * Writes a normal status message. An empty string hides the label instead of showing a blank
     * bar. Other text is shown black on white with two spaces of padding on each side, e.g. "Ok"
     * becomes "  Ok  ".
     */
    private void showMessage(String msg) {

        // msg must not be null, since equals is called on it.
        if (msg.equals("")) {
            messageLabel.setVisible(false);
            return;
        }

        messageLabel.setVisible(true);
        messageLabel.setOpaque(true);
        messageLabel.setForeground(Color.black);
        messageLabel.setBackground(Color.white);
        messageLabel.setText(new StringBuffer("  ").append(msg).append(
                "  ").toString());
    }


    /**
     * Uses the same padding as showMessage but red text. It has no empty-string shortcut, so
     * showError("") shows an empty white bar instead of hiding the label.
     */
    private void showError(String msg) {

        messageLabel.setVisible(true);
        messageLabel.setOpaque(true);
        messageLabel.setForeground(Color.red);
        messageLabel.setBackground(Color.white);
        messageLabel.setText(new StringBuffer("  ").append(msg).append(
                "  ").toString());
    }


    // ------------------------------------------------------------------------
    // Send an MW command with the given address and value to the PLC.
    // ------------------------------------------------------------------------
    public final synchronized boolean writeWord(int addr, 
                          int val) throws Exception {

        // Form PLC command.
        Connection connection = mainFrame.connection;
        // The command text is "MW", then the address formatted by Connection.formatWord, then the
        // value formatted by Connection.hexByte, all in one buffer. The method is synchronized on
        // the panel, so concurrent callers send their MW commands one after another.
        StringBuffer cbuff = new StringBuffer();
        cbuff.append("MW");
        // StringBuffer.append returns the same buffer, so sb and cbuff are one object. The hexByte
        // append on the next line is therefore part of the command that sb.toString() sends.
        StringBuffer sb = cbuff.append(Connection.formatWord(addr));
        cbuff.append(Connection.hexByte(val));

        // Send command, get response.
        String data = connection.query(sb.toString());

        // A failed query shows the comm error on the status line and then throws, so callers see
        // the failure both on screen and as an exception. When the method returns, it returns
        // true.
        if (data.equals("") || data.equals("Quit")) {
            showError(Messages.commErrorText);
            throw new Exception("Comm Error");
        }
        return true;
    }

    
    /**
     * Called by the action and focus handlers, but not by the fill handlers. The text is not
     * parsed or checked; the only effect is showMessage(""), which hides the status line, so an
     * earlier error disappears once a field is handled. It always returns true, and no caller uses
     * the result.
     */
    private boolean acceptInput(String text) {

        if (!text.equals("")) {
        }

        // Accept the input value.
        showMessage("");

        return true;
    }


    // ------------------------------------------------------------------------
    // Report a comm error.
    // ------------------------------------------------------------------------
    final void reportCommError() {

        // Package-private, so other code in the package can put the comm-error text on the status
        // line.
        showError(Messages.commErrorText);
    }


    // ------------------------------------------------------------------------
    // Event handlers called by the listener classes. The "fill" handlers copy
    // the previous channel's value into a blank field.
    // ------------------------------------------------------------------------
    static void onAdc1Action(CalibrationPanel panel, ActionEvent event) {
        // Action handlers pass the field text as it stands, untrimmed; only the focus handlers
        // write trimmed text back.
        panel.acceptInput(panel.adcCh1Field.getText());
    }

    static void onAdc1Focus(CalibrationPanel panel, FocusEvent event) {
        // Trimming writes back into the field before acceptInput, so a field holding only spaces
        // becomes truly empty. This matters to the fill handlers, which copy only into a field
        // whose text equals "".
        panel.adcCh1Field.setText(panel.adcCh1Field.getText().trim());
        panel.acceptInput(panel.adcCh1Field.getText());
    }

    static void onAdc2Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh2Field.getText());
    }

    /**
     * Copies channel 1's text into channel 2 only when channel 2 is exactly empty; a field holding
     * even a single space is left alone. Example: ch1 = "2048" with ch2 blank gives ch2 = "2048",
     * while ch2 = "1000" stays. The same rule is repeated down to ch8, so one value can flow along
     * the row as each fill handler runs in turn.
     */
    static void fillAdc2FromAdc1(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh2Field.getText().equals("")) {
            panel.adcCh2Field.setText(panel.adcCh1Field.getText());
        }
    }

    static void onAdc2Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh2Field.setText(panel.adcCh2Field.getText().trim());
        panel.acceptInput(panel.adcCh2Field.getText());
    }

    static void onAdc3Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh3Field.getText());
    }

    /**
     * Same rule one step on: ch3 takes ch2's text only if ch3 is empty, so a value copied into ch2
     * can continue onward.
     */
    static void fillAdc3FromAdc2(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh3Field.getText().equals("")) {
            panel.adcCh3Field.setText(panel.adcCh2Field.getText());
        }
    }

    static void onAdc3Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh3Field.setText(panel.adcCh3Field.getText().trim());
        panel.acceptInput(panel.adcCh3Field.getText());
    }

    static void onAdc4Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh4Field.getText());
    }

    static void fillAdc4FromAdc3(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh4Field.getText().equals("")) {
            panel.adcCh4Field.setText(panel.adcCh3Field.getText());
        }
    }

    static void onAdc4Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh4Field.setText(panel.adcCh4Field.getText().trim());
        panel.acceptInput(panel.adcCh4Field.getText());
    }

    static void onAdc5Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh5Field.getText());
    }

    static void fillAdc5FromAdc4(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh5Field.getText().equals("")) {
            panel.adcCh5Field.setText(panel.adcCh4Field.getText());
        }
    }

    static void onAdc5Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh5Field.setText(panel.adcCh5Field.getText().trim());
        panel.acceptInput(panel.adcCh5Field.getText());
    }

    static void onAdc6Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh6Field.getText());
    }

    static void fillAdc6FromAdc5(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh6Field.getText().equals("")) {
            panel.adcCh6Field.setText(panel.adcCh5Field.getText());
        }
    }

    static void onAdc6Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh6Field.setText(panel.adcCh6Field.getText().trim());
        panel.acceptInput(panel.adcCh6Field.getText());
    }

    static void onAdc7Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh7Field.getText());
    }

    static void fillAdc7FromAdc6(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh7Field.getText().equals("")) {
            panel.adcCh7Field.setText(panel.adcCh6Field.getText());
        }
    }

    static void onAdc7Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh7Field.setText(panel.adcCh7Field.getText().trim());
        panel.acceptInput(panel.adcCh7Field.getText());
    }

    static void onAdc8Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.adcCh8Field.getText());
    }

    static void fillAdc8FromAdc7(CalibrationPanel panel, FocusEvent event) {
        if (panel.adcCh8Field.getText().equals("")) {
            panel.adcCh8Field.setText(panel.adcCh7Field.getText());
        }
    }

    static void onAdc8Focus(CalibrationPanel panel, FocusEvent event) {
        panel.adcCh8Field.setText(panel.adcCh8Field.getText().trim());
        panel.acceptInput(panel.adcCh8Field.getText());
    }

    /**
     * The confirmation dialog is modal, so setVisible(true) blocks here until the user answers,
     * and confirmed is read only after it returns.
     */
    static void onCalibrateAdcClicked(CalibrationPanel panel, ActionEvent event) {
        ConfirmDialog dialog = new ConfirmDialog(panel.mainFrame);
        dialog.setModal(true);
        dialog.messageLabel.setText(Messages.adcCalibPromptText);
        dialog.setVisible(true);
        if (dialog.confirmed) {
            // Hides the already-answered confirmation dialog; it is not disposed here.
            dialog.setVisible(false);
            // The VM check talks to the PLC on the calling thread before any worker exists. If it
            // fails, the status line already shows why and no thread starts.
            if (panel.isVmReady()) {
                // Calibration runs on its own thread, which is handed the panel so it can reach
                // the fields and the status line.
                AutoCalibrateThread thread = new AutoCalibrateThread(panel);
                thread.start();
            }
        }
    }

    /**
     * Opens a viewer owned by the parent frame on the "autoanalogcalib" topic, with no PLC
     * traffic.
     */
    static void onAutoCalibClicked(CalibrationPanel panel, ActionEvent event) {
        AutoCalibDialog viewer = new AutoCalibDialog(panel.mainFrame, false, panel.mainFrame);
        viewer.showTopic("autoanalogcalib");
    }

    /**
     * DAC and measured-DAC handlers follow the ADC pattern: action handlers pass raw text, focus
     * handlers trim first.
     */
    static void onDac1Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.dacInput1Field.getText());
    }

    static void onDac1Focus(CalibrationPanel panel, FocusEvent event) {
        panel.dacInput1Field.setText(panel.dacInput1Field.getText().trim());
        panel.acceptInput(panel.dacInput1Field.getText());
    }

    static void onDac2Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.dacInput2Field.getText());
    }

    /**
     * Same fill rule for the SETDAC row: dac2 copies dac1 only when dac2 is empty. The measured
     * row has no fill handlers, so each measured value is entered separately.
     */
    static void fillDac2FromDac1(CalibrationPanel panel, FocusEvent event) {
        if (panel.dacInput2Field.getText().equals("")) {
            panel.dacInput2Field.setText(panel.dacInput1Field.getText());
        }
    }

    static void onDac2Focus(CalibrationPanel panel, FocusEvent event) {
        panel.dacInput2Field.setText(panel.dacInput2Field.getText().trim());
        panel.acceptInput(panel.dacInput2Field.getText());
    }

    static void onDac3Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.dacInput3Field.getText());
    }

    static void fillDac3FromDac2(CalibrationPanel panel, FocusEvent event) {
        if (panel.dacInput3Field.getText().equals("")) {
            panel.dacInput3Field.setText(panel.dacInput2Field.getText());
        }
    }

    static void onDac3Focus(CalibrationPanel panel, FocusEvent event) {
        panel.dacInput3Field.setText(panel.dacInput3Field.getText().trim());
        panel.acceptInput(panel.dacInput3Field.getText());
    }

    static void onDac4Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.dacInput4Field.getText());
    }

    static void fillDac4FromDac3(CalibrationPanel panel, FocusEvent event) {
        if (panel.dacInput4Field.getText().equals("")) {
            panel.dacInput4Field.setText(panel.dacInput3Field.getText());
        }
    }

    static void onDac4Focus(CalibrationPanel panel, FocusEvent event) {
        panel.dacInput4Field.setText(panel.dacInput4Field.getText().trim());
        panel.acceptInput(panel.dacInput4Field.getText());
    }

    static void onMeasuredDac1Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.measuredDacField1.getText());
    }

    static void onMeasuredDac1Focus(CalibrationPanel panel, FocusEvent event) {
        panel.measuredDacField1.setText(panel.measuredDacField1.getText().trim());
        panel.acceptInput(panel.measuredDacField1.getText());
    }

    static void onMeasuredDac2Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.measuredDacField2.getText());
    }

    static void onMeasuredDac2Focus(CalibrationPanel panel, FocusEvent event) {
        panel.measuredDacField2.setText(panel.measuredDacField2.getText().trim());
        panel.acceptInput(panel.measuredDacField2.getText());
    }

    static void onMeasuredDac3Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.measuredDacField3.getText());
    }

    static void onMeasuredDac3Focus(CalibrationPanel panel, FocusEvent event) {
        panel.measuredDacField3.setText(panel.measuredDacField3.getText().trim());
        panel.acceptInput(panel.measuredDacField3.getText());
    }

    static void onMeasuredDac4Action(CalibrationPanel panel, ActionEvent event) {
        panel.acceptInput(panel.measuredDacField4.getText());
    }

    static void onMeasuredDac4Focus(CalibrationPanel panel, FocusEvent event) {
        panel.measuredDacField4.setText(panel.measuredDacField4.getText().trim());
        panel.acceptInput(panel.measuredDacField4.getText());
    }

    /**
     * Same confirm, VM check and thread start as the ADC flow, but with the DAC prompt and an
     * OffsetWriteThread.
     */
    static void onCalibrateDacClicked(CalibrationPanel panel, ActionEvent event) {
        ConfirmDialog dialog = new ConfirmDialog(panel.mainFrame);
        dialog.setModal(true);
        dialog.messageLabel.setText(Messages.dacCalibPromptText);
        dialog.setVisible(true);
        if (dialog.confirmed) {
            dialog.setVisible(false);
            if (panel.isVmReady()) {
                OffsetWriteThread thread = new OffsetWriteThread(panel);
                thread.start();
            }
        }
    }

    /**
     * Only hides the dialog, unlike closing from the title bar, which disposes it.
     */
    static void onCloseClicked(CalibrationPanel panel, ActionEvent event) {
        panel.setVisible(false);
    }

    /**
     * Starts the readback thread at once, with no confirmation dialog and no VM check, unlike the
     * two calibrate flows.
     */
    static void onSetDacReadClicked(CalibrationPanel panel, ActionEvent event) {
        ReadbackThread thread = new ReadbackThread(panel);
        thread.start();
    }


    // ------------------------------------------------------------------------
    // Accessors used by the worker threads.
    // ------------------------------------------------------------------------
    static void showMessageFor(CalibrationPanel panel, String msg) {
        // These static wrappers give code outside the class access to the private showMessage and
        // showError methods and to the private fields, without adding any checks.
        panel.showMessage(msg);
    }

    /**
     * The getters return the live JTextField objects, so a caller that sets their text changes
     * what the user sees.
     */
    static JTextField getDacInput1Field(CalibrationPanel panel) {
        return panel.dacInput1Field;
    }

    static JTextField getDacInput2Field(CalibrationPanel panel) {
        return panel.dacInput2Field;
    }

    static JTextField getDacInput3Field(CalibrationPanel panel) {
        return panel.dacInput3Field;
    }

    static JTextField getDacInput4Field(CalibrationPanel panel) {
        return panel.dacInput4Field;
    }

    static JLabel getMessageLabel(CalibrationPanel panel) {
        return panel.messageLabel;
    }

    static JTextField getMeasuredDacField1(CalibrationPanel panel) {
        return panel.measuredDacField1;
    }

    static JTextField getMeasuredDacField2(CalibrationPanel panel) {
        return panel.measuredDacField2;
    }

    static JTextField getMeasuredDacField3(CalibrationPanel panel) {
        return panel.measuredDacField3;
    }

    static JTextField getMeasuredDacField4(CalibrationPanel panel) {
        return panel.measuredDacField4;
    }

    static void showErrorFor(CalibrationPanel panel, String msg) {
        panel.showError(msg);
    }

    static JTextField getAdcField1(CalibrationPanel panel) {
        return panel.adcCh1Field;
    }

    static JTextField getAdcField2(CalibrationPanel panel) {
        return panel.adcCh2Field;
    }

    static JTextField getAdcField3(CalibrationPanel panel) {
        return panel.adcCh3Field;
    }

    static JTextField getAdcField4(CalibrationPanel panel) {
        return panel.adcCh4Field;
    }

    static JTextField getAdcField5(CalibrationPanel panel) {
        return panel.adcCh5Field;
    }

    static JTextField getAdcField6(CalibrationPanel panel) {
        return panel.adcCh6Field;
    }

    static JTextField getAdcField7(CalibrationPanel panel) {
        return panel.adcCh7Field;
    }

    static JTextField getAdcField8(CalibrationPanel panel) {
        return panel.adcCh8Field;
    }


    // Variables declaration
    private javax.swing.JTextField adcCh1Field;
    /**
     * Expected readings for analog inputs 1-8, used by the ADC handlers and exposed through
     * getAdcField1 to getAdcField8.
     */
    private javax.swing.JTextField adcCh2Field;
    private javax.swing.JTextField adcCh3Field;
    private javax.swing.JTextField adcCh4Field;
    private javax.swing.JTextField adcCh5Field;
    private javax.swing.JTextField adcCh6Field;
    private javax.swing.JTextField adcCh7Field;
    private javax.swing.JTextField adcCh8Field;
    private javax.swing.JButton calibrateAdcButton;
    private javax.swing.JButton calibrateDacButton;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel expectedAdcLabel;
    private javax.swing.JLabel adcRangeLabel;
    private javax.swing.JLabel setDacRangeLabel;
    private javax.swing.JLabel adcTitleLabel;
    private javax.swing.JLabel dacTitleLabel;
    private javax.swing.JLabel measuredDacLabel;
    private javax.swing.JLabel measuredDacRangeLabel;
    private javax.swing.JPanel adcPanel;
    private javax.swing.JPanel dacPanel;
    private javax.swing.JLabel adcCh1Label;
    private javax.swing.JLabel dacCh2Label;
    private javax.swing.JLabel dacCh3Label;
    private javax.swing.JLabel dacCh4Label;
    private javax.swing.JLabel measuredCh1Label;
    private javax.swing.JLabel measuredCh2Label;
    private javax.swing.JLabel measuredCh3Label;
    private javax.swing.JLabel measuredCh4Label;
    private javax.swing.JLabel adcCh2Label;
    private javax.swing.JLabel adcCh3Label;
    private javax.swing.JLabel adcCh4Label;
    private javax.swing.JLabel adcCh5Label;
    private javax.swing.JLabel adcCh6Label;
    private javax.swing.JLabel adcCh7Label;
    private javax.swing.JLabel adcCh8Label;
    private javax.swing.JLabel dacCh1Label;
    /**
     * Measured outputs 1-4 as entered, exposed through getMeasuredDacField1 to
     * getMeasuredDacField4.
     */
    private javax.swing.JTextField measuredDacField1;
    private javax.swing.JTextField measuredDacField2;
    private javax.swing.JTextField measuredDacField3;
    private javax.swing.JTextField measuredDacField4;
    /**
     * The single status line shared by both panels. showMessage and showError set its colours,
     * padding and visibility.
     */
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton setDacReadButton;
    /**
     * SETDAC values for outputs 1-4, exposed through getDacInput1Field to getDacInput4Field.
     */
    private javax.swing.JTextField dacInput1Field;
    private javax.swing.JTextField dacInput2Field;
    private javax.swing.JTextField dacInput3Field;
    private javax.swing.JTextField dacInput4Field;
    // End of variables declaration

}

/*
 * Fills the options dialog, and on firmware 82 or later the search engine fields, from device
 * registers on its own thread. It first records whether the transfer was already paused and sends
 * "C2" through transfer.isReplyTo. It then reads IP addresses, two-register ports and timeouts,
 * 16-character strings, the access level, a flag byte and the LAN speed. On success or on any
 * exception it reports a status, and it sends "C1" only if the transfer was not paused at the
 * start.
 */
package DorsaRo;

/**
 * Reads the LAN parameters from the PLC as a thread. The PLC is
 * paused for the duration of the operation.
 */
final class DeviceReadThread extends Thread {

	private char ch;
	private int value;
	private String text;
	private boolean paused;
	private final OptionsDialog panel;

  // Constructor
	DeviceReadThread(OptionsDialog panel) {
		super();
		this.panel = panel;
	}

	public final void run() {
	
		// Read before "C2" is sent, so that "C1" later leaves a pause set elsewhere in place.
		paused = panel.mainFrame.transfer.isPaused();

		panel.mainFrame.transfer.isReplyTo("C2");	

		OptionsDialog.getStatusLabel(panel).setText("");

		try {

			OptionsDialog.getIpAddressField(panel).setText(panel.readIpAddress(524));
			OptionsDialog.getSubnetMaskField(panel).setText(panel.readIpAddress(528));
            OptionsDialog.getGatewayField(panel).setText(panel.readIpAddress(532));
            OptionsDialog.getDnsField(panel).setText(panel.readIpAddress(536));
            OptionsDialog.getSmtpField(panel).setText(panel.readIpAddress(540));

            // Each port or timeout spans two registers, high byte first; registers holding 1 and
            // 246 give (1 << 8) + 246 = 502.
            OptionsDialog.getSmtpPortField(panel).setText(String.valueOf((panel.readRegister(558) << 8) + panel.readRegister(559)));
            OptionsDialog.getFserverPortField(panel).setText(String.valueOf((panel.readRegister(520) << 8) + panel.readRegister(521)));
            OptionsDialog.getMbtcpPortField(panel).setText(String.valueOf((panel.readRegister(522) << 8) + panel.readRegister(523)));
            OptionsDialog.getMbtcpCountField(panel).setText(String.valueOf(panel.readRegister(544))); 

            OptionsDialog.refreshMbtcpCount(panel);

            text = "";

            // Each of 16 registers holds one character, and padding is trimmed from both ends.
            for (int idx = 0; idx < 16; idx++) {

            	ch = (char) panel.readRegister(idx + 634);
            	text += String.valueOf(ch);
            }

            OptionsDialog.getUsernameField(panel).setText(text.trim());

            text = "";

            for (int idx = 0; idx < 16; idx++) {
            
    			ch = (char) panel.readRegister(idx + 650);
    	    	text = text + String.valueOf(ch);
            }

            OptionsDialog.getPasswordField(panel).setText(text.trim());

            text = "";

            for (int idx = 0; idx < 16; idx++) {
            
    			ch = (char) panel.readRegister(idx + 666);
    	    	text += String.valueOf(ch);
            }

            OptionsDialog.getNodeNameField(panel).setText(text.trim());
            
            // Subtracting '1' maps the character '1' to combo index 0, so a register holding '3'
            // selects index 2.
            value = panel.readRegister(556) - '1';

            OptionsDialog.getAccessLevelCombo(panel).setSelectedIndex(value);
            value = panel.readRegister(566);

			// The raw flag byte is kept in panel.state; bit value 2 selects Yes, otherwise No.
			panel.state = (short) value;

            if((value & 2) !=0) OptionsDialog.getYesRadio(panel).setSelected(true);
	    	else OptionsDialog.getNoRadio(panel).setSelected(true);

            OptionsDialog.getFserverTimeoutField(panel).setText(String.valueOf((panel.readRegister(740) << 8) + panel.readRegister(741)));
            OptionsDialog.getMbtcpTimeoutField(panel).setText(String.valueOf((panel.readRegister(742) << 8) + panel.readRegister(743)));
            OptionsDialog.getFtpTimeoutField(panel).setText(String.valueOf((panel.readRegister(744) << 8) + panel.readRegister(745)));

            value = panel.readRegister(545);

            // 25 selects the second speed entry; any other value selects the first.
            if (value == 25) {

	    		OptionsDialog.getLanSpeedCombo(panel).setSelectedIndex(1);
            }

            else OptionsDialog.getLanSpeedCombo(panel).setSelectedIndex(0);

            // Read search engine configuration

            if (panel.mainFrame.plcMonitor.firmwareVersion >= 82) {

            	// Bits 0 and 1 equal to 2 tick the user box, and bits 2 and 3 equal to 8 tick the
            	// visitor box; a value of 10 ticks both.
            	value = panel.readRegister(799);

            	panel.mainFrame.searchEngine.userEnabledBox.setSelected((value & 3) == 2);
            	panel.mainFrame.searchEngine.visitorEnabledBox.setSelected((value & 12) == 8);

            	// Read search string one

            	text = "";

            	for (int idx = 0; idx < 16; idx++) {
            		
            		ch = (char) panel.readRegister(idx + 800);
            		text += String.valueOf(ch);
            	}

            	panel.mainFrame.searchEngine.userField.setText(text.trim()); 

            	// Read search string two

            	text = "";

            	for (int idx = 0; idx < 16; idx++) {
            			
        			ch = (char) panel.readRegister(idx + 816);
        	    	text += String.valueOf(ch);
            	}

            	panel.mainFrame.searchEngine.visitorField.setText(text.trim()); 
            }
               
			// Appends to whatever status text has accumulated since it was cleared at the start.
			OptionsDialog.showStatusMessage(panel, OptionsDialog.getStatusLabel(panel).getText() + " Done!");

			if (!paused) {

				panel.mainFrame.transfer.isReplyTo("C1");
			}
		}

		catch (Exception e) {

			// Fields filled before the failure keep their new values; no field is rolled back.
			System.out.println(e.toString());

			OptionsDialog.showStatusMessage(panel, "Error: " + e.toString());

			if (!paused) {

				panel.mainFrame.transfer.isReplyTo("C1");
			}

			return;
		}
	}
}

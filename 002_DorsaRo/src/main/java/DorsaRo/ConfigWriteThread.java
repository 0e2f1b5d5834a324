/*
 * Copies the options dialog's address, port, login, timeout and search settings from its fields
 * into numbered registers of the connected device, on its own thread. The run method first records
 * whether transfer is paused and calls isReplyTo with "C2". It then queries the connection and,
 * unless the answer is empty or "Quit", parses and writes each group in a fixed order through the
 * dialog's writeRegister. A failed address or number parse stops the writing part way, so
 * registers already written keep their new values. The finally block calls isReplyTo with "C1"
 * unless transfer was paused at the start or a reboot was sent.
 */
package DorsaRo;

final class ConfigWriteThread extends Thread {
    /**
     * Holds the paused state read at the start; the finally block uses it to decide whether to
     * call isReplyTo with "C1", and a reboot sets it to true to skip that call.
     */
    private boolean wasActive;
    /**
     * Receives the four numbers parsed from each address field; it is reused for all five
     * addresses, so each group is written right after its own parse.
     */
    private int[] parts = new int[4];
    /**
     * Scratch fields shared across the steps of run: text and length hold the current string
     * field, and value holds the current number or flag word.
     */
    private String text;
    private int length;
    private int value;
    private final OptionsDialog dialog;

    ConfigWriteThread(OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void run() {
        // Read before the "C2" call below, so the value reflects the state before this thread
        // acted on it.
        this.wasActive = this.dialog.mainFrame.transfer.isPaused();
        dialog.mainFrame.transfer.isReplyTo("C2");
        // Cleared because the closing status messages are built by appending to the label's
        // current text.
        OptionsDialog.getStatusLabel(this.dialog).setText("");

        try {
            String response;
            // An empty or "Quit" reply ends the thread before any register is written; the finally
            // block still runs.
            if ((response = this.dialog.mainFrame.connection.query("MENABLE")).equals("")
                    || response.equals("Quit")) {
                return;
            }

            // On a parse failure the field is selected and focused for correction and nothing
            // further is written; the IP address goes to registers 524 to 527, one number per
            // register.
            if (!this.dialog.parseIpAddress(OptionsDialog.getIpAddressField(this.dialog).getText(), this.parts)) {
                OptionsDialog.getIpAddressField(this.dialog).selectAll();
                OptionsDialog.getIpAddressField(this.dialog).requestFocus();
                return;
            }

            for (int i = 0; i < 4; ++i) {
                this.dialog.writeRegister(524 + i, this.parts[i]);
            }

            // The subnet mask goes to 528 to 531, and each later address group sits four registers
            // on, ending with the SMTP address at 540 to 543.
            if (!this.dialog.parseIpAddress(OptionsDialog.getSubnetMaskField(this.dialog).getText(), this.parts)) {
                OptionsDialog.getSubnetMaskField(this.dialog).selectAll();
                OptionsDialog.getSubnetMaskField(this.dialog).requestFocus();
                return;
            }

            for (int i = 0; i < 4; ++i) {
                this.dialog.writeRegister(528 + i, this.parts[i]);
            }

            if (!this.dialog.parseIpAddress(OptionsDialog.getGatewayField(this.dialog).getText(), this.parts)) {
                OptionsDialog.getGatewayField(this.dialog).selectAll();
                OptionsDialog.getGatewayField(this.dialog).requestFocus();
                return;
            }

            for (int i = 0; i < 4; ++i) {
                this.dialog.writeRegister(532 + i, this.parts[i]);
            }

            if (!this.dialog.parseIpAddress(OptionsDialog.getDnsField(this.dialog).getText(), this.parts)) {
                OptionsDialog.getDnsField(this.dialog).selectAll();
                OptionsDialog.getDnsField(this.dialog).requestFocus();
                return;
            }

            for (int i = 0; i < 4; ++i) {
                this.dialog.writeRegister(536 + i, this.parts[i]);
            }

            if (!this.dialog.parseIpAddress(OptionsDialog.getSmtpField(this.dialog).getText(), this.parts)) {
                OptionsDialog.getSmtpField(this.dialog).selectAll();
                OptionsDialog.getSmtpField(this.dialog).requestFocus();
                return;
            }

            for (int i = 0; i < 4; ++i) {
                this.dialog.writeRegister(540 + i, this.parts[i]);
            }

            // 16-bit values are written high byte first
            this.value = Integer.parseInt(OptionsDialog.getSmtpPortField(this.dialog).getText());
            // For example, port 8080 writes 31 then 144. Text that is not a number throws, and the
            // catch below reports it.
            this.dialog.writeRegister(558, this.value >> 8);
            this.dialog.writeRegister(559, this.value & 255);
            // The Fserver port uses 520 and 521 and the Mbtcp port 522 and 523, split into bytes
            // the same way.
            this.value = Integer.parseInt(OptionsDialog.getFserverPortField(this.dialog).getText());
            this.dialog.writeRegister(520, this.value >> 8);
            this.dialog.writeRegister(521, this.value & 255);
            this.value = Integer.parseInt(OptionsDialog.getMbtcpPortField(this.dialog).getText());
            this.dialog.writeRegister(522, this.value >> 8);
            this.dialog.writeRegister(523, this.value & 255);
            this.value = Integer.parseInt(OptionsDialog.getMbtcpCountField(this.dialog).getText());
            // The Mbtcp count is written whole to one register, not split into two bytes.
            this.dialog.writeRegister(544, this.value);
            // text fields take 16 registers each, padded with zeros
            this.text = OptionsDialog.getUsernameField(this.dialog).getText();
            this.length = this.text.length();

            int i;
            // Each register gets one character's code; text longer than 16 characters is cut at
            // 16, "abc" fills 634 to 636 and writes zeros to 637 through 649, and empty text
            // writes 16 zeros.
            for (i = 0; i < 16; ++i) {
                if (i < this.length) {
                    this.dialog.writeRegister(634 + i, this.text.charAt(i));
                } else {
                    this.dialog.writeRegister(634 + i, 0);
                }
            }

            // The password goes to 650 to 665 and the node name to 666 to 681 by the same rule.
            this.text = OptionsDialog.getPasswordField(this.dialog).getText();
            this.length = this.text.length();

            for (i = 0; i < 16; ++i) {
                if (i < this.length) {
                    this.dialog.writeRegister(650 + i, this.text.charAt(i));
                } else {
                    this.dialog.writeRegister(650 + i, 0);
                }
            }

            this.text = OptionsDialog.getNodeNameField(this.dialog).getText();
            this.length = this.text.length();

            for (i = 0; i < 16; ++i) {
                if (i < this.length) {
                    this.dialog.writeRegister(666 + i, this.text.charAt(i));
                } else {
                    this.dialog.writeRegister(666 + i, 0);
                }
            }

            // Index 0 writes 49, index 1 writes 50, and so on.
            this.value = OptionsDialog.getAccessLevelCombo(this.dialog).getSelectedIndex() + 49;
            this.dialog.writeRegister(556, this.value);
            // Only bit 1 of the shared dialog state changes; a state of 5 becomes 7 when Yes is
            // selected, and 7 becomes 5 when it is not, with the other bits kept.
            if (OptionsDialog.getYesRadio(this.dialog).isSelected()) {
                this.dialog.state |= 2;
            } else {
                this.dialog.state &= -3;
            }

            this.dialog.writeRegister(566, this.dialog.state);
            // The first LAN speed entry writes 26 and any other entry writes 25 to register 545.
            if (OptionsDialog.getLanSpeedCombo(this.dialog).getSelectedIndex() == 0) {
                this.dialog.writeRegister(545, 26);
            } else {
                this.dialog.writeRegister(545, 25);
            }

            // The three timeouts use register pairs 740 and 741, 742 and 743, and 744 and 745,
            // high byte first.
            this.value = Integer.parseInt(OptionsDialog.getFserverTimeoutField(this.dialog).getText());
            this.dialog.writeRegister(740, this.value >> 8);
            this.dialog.writeRegister(741, this.value & 255);
            this.value = Integer.parseInt(OptionsDialog.getMbtcpTimeoutField(this.dialog).getText());
            this.dialog.writeRegister(742, this.value >> 8);
            this.dialog.writeRegister(743, this.value & 255);
            this.value = Integer.parseInt(OptionsDialog.getFtpTimeoutField(this.dialog).getText());
            this.dialog.writeRegister(744, this.value >> 8);
            this.dialog.writeRegister(745, this.value & 255);
            // The last pair always gets the fixed value 600, written as 2 then 88.
            this.value = 600;
            this.dialog.writeRegister(746, this.value >> 8);
            this.dialog.writeRegister(747, this.value & 255);
            // Search settings are written only when the reported firmware version is 82 or higher;
            // otherwise registers 799 to 831 are left alone.
            if (this.dialog.mainFrame.plcMonitor.firmwareVersion >= 82) {
                // Starting from 0, user enabled sets bit 1 and visitor enabled sets bit 3, so both
                // checked writes 10, user only 2, visitor only 8 and neither 0.
                this.value = 0;
                if (this.dialog.mainFrame.searchEngine.userEnabledBox.isSelected()) {
                    this.value |= 2;
                } else {
                    this.value &= 12;
                }

                if (this.dialog.mainFrame.searchEngine.visitorEnabledBox.isSelected()) {
                    this.value |= 8;
                } else {
                    this.value &= 3;
                }

                this.dialog.writeRegister(799, this.value);
                // The user text goes to 800 to 815 and the visitor text to 816 to 831, 16
                // registers each with zero padding.
                this.text = this.dialog.mainFrame.searchEngine.userField.getText();
                this.length = this.text.length();

                for (i = 0; i < 16; ++i) {
                    if (i < this.length) {
                        this.dialog.writeRegister(800 + i, this.text.charAt(i));
                    } else {
                        this.dialog.writeRegister(800 + i, 0);
                    }
                }

                this.text = this.dialog.mainFrame.searchEngine.visitorField.getText();
                this.length = this.text.length();

                for (i = 0; i < 16; ++i) {
                    if (i < this.length) {
                        this.dialog.writeRegister(816 + i, this.text.charAt(i));
                    } else {
                        this.dialog.writeRegister(816 + i, 0);
                    }
                }
            }

            // With reboot checked, a reboot query is sent and wasActive is set, so the finally
            // block does not call isReplyTo with "C1" afterward.
            if (OptionsDialog.getRebootCheckBox(this.dialog).isSelected()) {
                OptionsDialog.showStatusMessage(this.dialog, OptionsDialog.getStatusLabel(this.dialog).getText() + " Rebooting PLC");
                this.dialog.mainFrame.connection.query("Mw4011000080");
                this.wasActive = true;
                OptionsDialog.showStatusMessage(this.dialog, OptionsDialog.getStatusLabel(this.dialog).getText() + "..Done!");
            } else {
                OptionsDialog.showStatusMessage(this.dialog, OptionsDialog.getStatusLabel(this.dialog).getText() + " Done!");
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from a port, count or timeout
            // field, is printed and shown in the status label, and the write ends at that step.
            System.out.println(e.toString());
            OptionsDialog.showStatusMessage(this.dialog, e.toString());
        } finally {
            // Runs on every exit, including the early returns and the catch.
            if (!this.wasActive) {
                this.dialog.mainFrame.transfer.isReplyTo("C1");
            }
        }
    }
}

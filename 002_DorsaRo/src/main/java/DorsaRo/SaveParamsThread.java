/*
 * Writes the values shown in the SettingsDialog back to the device registers on a background
 * thread, using the register layout LoadParamsThread reads. It first queries the connection with
 * "MENABLE" and stops without writing if the reply is empty or "Quit". The six trusted addresses
 * are parsed and written one at a time, then the two radio choices are folded into the shared
 * mainFrame.optionsDialog.state, then each numeric field is written as a high and a low register.
 * A checked reboot box adds a reboot query and a log-off, and the finally block decides whether
 * "C1" is sent.
 */
package DorsaRo;

final class SaveParamsThread
    extends Thread
{
    /**
     * Dialog that supplies the field values, the parse helpers and the register writes.
     */
    private final SettingsDialog owner;
    /**
     * Four-entry buffer that parseIpAddress fills for each trusted address before the four values
     * are written; the same array is reused for all six fields.
     */
    private int[] passwordWords = new int[4];
    /**
     * transfer.isPaused() result from before the C2 call; the finally block sends C1 only when
     * this is false.
     */
    private boolean wasConnected;
    /**
     * Scratch short for each parsed field; its sign carries into the high-part write.
     */
    private short value;

    SaveParamsThread(SettingsDialog dialog)
    {
        owner = dialog;
    }

    public final void run()
    {
        wasConnected = owner.mainFrame.transfer.isPaused();
        // Sends "C2" to the monitor before any register traffic starts; the finally block below
        // restarts it on every path except the reboot path.
        owner.mainFrame.transfer.isReplyTo("C2");
        // Cleared so the status messages appended later start from empty text.
        SettingsDialog.getStatusLabel(owner).setText("");

        try
        {
            String pass;
            // An empty or "Quit" reply returns before any register is written; the finally block
            // still runs and the status label stays empty.
            if((pass = owner.mainFrame.connection.query("MENABLE")).equals("") ||
                    pass.equals("Quit"))
                return;
            // On a parse failure the field's text is selected and focused and the thread returns;
            // addresses from earlier fields are already written, so a failure in the third field
            // leaves the first two saved.
            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp1Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp1Field(owner).selectAll();
                SettingsDialog.getTrustedIp1Field(owner).requestFocus();
                return;
            }
            // Writes the four parsed parts to 682 through 685, in the order parseIpAddress stored
            // them in the buffer.
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 682, passwordWords[i]);

            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp2Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp2Field(owner).selectAll();
                SettingsDialog.getTrustedIp2Field(owner).requestFocus();
                return;
            }
            // Bases step by four from 682 to 702, matching the addresses LoadParamsThread passes
            // to readIpAddress.
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 686, passwordWords[i]);

            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp3Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp3Field(owner).selectAll();
                SettingsDialog.getTrustedIp3Field(owner).requestFocus();
                return;
            }
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 690, passwordWords[i]);

            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp4Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp4Field(owner).selectAll();
                SettingsDialog.getTrustedIp4Field(owner).requestFocus();
                return;
            }
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 694, passwordWords[i]);

            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp5Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp5Field(owner).selectAll();
                SettingsDialog.getTrustedIp5Field(owner).requestFocus();
                return;
            }
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 698, passwordWords[i]);

            if(!owner.parseIpAddress(SettingsDialog.getTrustedIp6Field(owner).getText(), passwordWords))
            {
                SettingsDialog.getTrustedIp6Field(owner).selectAll();
                SettingsDialog.getTrustedIp6Field(owner).requestFocus();
                return;
            }
            for(int i = 0; i < 4; i++)
                owner.writeRegister(i + 702, passwordWords[i]);

            // Only bit 4 changes here: 0xfffffffb has every bit set except 4, so state 0x15 with
            // No selected becomes 0x11.
            if(SettingsDialog.getFserverYesRadio(owner).isSelected())
                owner.mainFrame.optionsDialog.state |= 4;
            else
                owner.mainFrame.optionsDialog.state &= 0xfffffffb;
            // Same for bit 0x10 with mask 0xffffffef; for example 0x15 with No selected becomes
            // 0x05.
            if(SettingsDialog.getMobdusYesRadio(owner).isSelected())
                owner.mainFrame.optionsDialog.state |= 0x10;
            else
                owner.mainFrame.optionsDialog.state &= 0xffffffef;
            // Writes the whole state, so bits other than 4 and 0x10 go back as they were held in
            // state, which LoadParamsThread sets from register 566.
            owner.writeRegister(566, owner.mainFrame.optionsDialog.state);
            // Each value goes out high part first, value >> 8 then value & 0xff. For 300 that is 1
            // and 44; for -2 the shift keeps the sign and gives -1, while the mask gives 254.
            // Whatever parseShortOrZero returns for bad text is what gets written.
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh1Field(owner).getText());
            owner.writeRegister(568, value >> 8);
            owner.writeRegister(569, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh2Field(owner).getText());
            owner.writeRegister(570, value >> 8);
            owner.writeRegister(571, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh3Field(owner).getText());
            owner.writeRegister(572, value >> 8);
            owner.writeRegister(573, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh4Field(owner).getText());
            owner.writeRegister(574, value >> 8);
            owner.writeRegister(575, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh5Field(owner).getText());
            owner.writeRegister(576, value >> 8);
            owner.writeRegister(577, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh6Field(owner).getText());
            owner.writeRegister(578, value >> 8);
            owner.writeRegister(579, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh7Field(owner).getText());
            owner.writeRegister(580, value >> 8);
            owner.writeRegister(581, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcCalCh8Field(owner).getText());
            owner.writeRegister(582, value >> 8);
            owner.writeRegister(583, value & 0xff);

            // ADC zero fields go to 584 to 599 in the same two-register order.
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh1Field(owner).getText());
            owner.writeRegister(584, value >> 8);
            owner.writeRegister(585, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh2Field(owner).getText());
            owner.writeRegister(586, value >> 8);
            owner.writeRegister(587, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh3Field(owner).getText());
            owner.writeRegister(588, value >> 8);
            owner.writeRegister(589, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh4Field(owner).getText());
            owner.writeRegister(590, value >> 8);
            owner.writeRegister(591, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh5Field(owner).getText());
            owner.writeRegister(592, value >> 8);
            owner.writeRegister(593, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh6Field(owner).getText());
            owner.writeRegister(594, value >> 8);
            owner.writeRegister(595, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh7Field(owner).getText());
            owner.writeRegister(596, value >> 8);
            owner.writeRegister(597, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getAdcZeroCh8Field(owner).getText());
            owner.writeRegister(598, value >> 8);
            owner.writeRegister(599, value & 0xff);

            // DAC calibration fields go to 600 to 615.
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh1Field(owner).getText());
            owner.writeRegister(600, value >> 8);
            owner.writeRegister(601, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh2Field(owner).getText());
            owner.writeRegister(602, value >> 8);
            owner.writeRegister(603, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh3Field(owner).getText());
            owner.writeRegister(604, value >> 8);
            owner.writeRegister(605, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh4Field(owner).getText());
            owner.writeRegister(606, value >> 8);
            owner.writeRegister(607, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh5Field(owner).getText());
            owner.writeRegister(608, value >> 8);
            owner.writeRegister(609, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh6Field(owner).getText());
            owner.writeRegister(610, value >> 8);
            owner.writeRegister(611, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh7Field(owner).getText());
            owner.writeRegister(612, value >> 8);
            owner.writeRegister(613, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacCalCh8Field(owner).getText());
            owner.writeRegister(614, value >> 8);
            owner.writeRegister(615, value & 0xff);

            // DAC zero fields go to 616 to 631, closing the same contiguous block LoadParamsThread
            // reads.
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh1Field(owner).getText());
            owner.writeRegister(616, value >> 8);
            owner.writeRegister(617, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh2Field(owner).getText());
            owner.writeRegister(618, value >> 8);
            owner.writeRegister(619, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh3Field(owner).getText());
            owner.writeRegister(620, value >> 8);
            owner.writeRegister(621, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh4Field(owner).getText());
            owner.writeRegister(622, value >> 8);
            owner.writeRegister(623, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh5Field(owner).getText());
            owner.writeRegister(624, value >> 8);
            owner.writeRegister(625, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh6Field(owner).getText());
            owner.writeRegister(626, value >> 8);
            owner.writeRegister(627, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh7Field(owner).getText());
            owner.writeRegister(628, value >> 8);
            owner.writeRegister(629, value & 0xff);
            value = owner.parseShortOrZero(SettingsDialog.getDacZeroCh8Field(owner).getText());
            owner.writeRegister(630, value >> 8);
            owner.writeRegister(631, value & 0xff);

            value = owner.parseShortOrZero(SettingsDialog.getMovingAvgField(owner).getText());
            // Written whole to one register, with no split into high and low parts.
            owner.writeRegister(632, value);
            // Sent after every parameter register and before the reboot check, so it is the last
            // register write on both the reboot and the normal path.
            owner.writeRegister(0xff00, 0);
            if(SettingsDialog.getRebootCheckBox(owner).isSelected())
            {
                // Setting this true makes the finally block skip C1 on the reboot path, even when
                // the transfer was not paused at the start.
                wasConnected = true;
                // The status shows " Rebooting PLC" while the query runs, then "..Done!" is
                // appended once it returns.
                SettingsDialog.setStatusText(owner, (new StringBuffer()).append(SettingsDialog.getStatusLabel(owner).getText()).append(" Rebooting PLC").toString());
                owner.mainFrame.connection.query("Mw4011000080");
                SettingsDialog.setStatusText(owner, (new StringBuffer()).append(SettingsDialog.getStatusLabel(owner).getText()).append("..Done!").toString());
                owner.mainFrame.connection.logOff();
                return;
            }
            // Reached only when the reboot box is unchecked.
            SettingsDialog.setStatusText(owner, (new StringBuffer()).append(SettingsDialog.getStatusLabel(owner).getText()).append(" Done!").toString());

            return;
        }
        catch(Exception e)
        {
            // Errors go only to standard output; unlike in LoadParamsThread, the status label is
            // not updated.
            System.out.println(e.toString());
        }
        finally
        {
            // Runs on every exit, including the MENABLE and parse-failure returns, so C1 is sent
            // after those too when the transfer was not paused at the start.
            if(!wasConnected)
                owner.mainFrame.transfer.isReplyTo("C1");
        }
    }
}

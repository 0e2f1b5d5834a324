/*
 * Reads the device's network and calibration settings on a background thread and copies them into
 * the SettingsDialog's fields. Register reads go through owner.readRegister and
 * owner.readIpAddress, and the six-byte MAC text is built with connection.hexByte. The work is
 * bracketed by transfer.isReplyTo("C2") at the start and isReplyTo("C1") at the end, the latter
 * only when transfer.isPaused() returned false beforehand. The value read from register 566 is
 * also stored in mainFrame.optionsDialog.state, which SaveParamsThread edits bit by bit and writes
 * back, so the other bits there come from this read.
 */
package DorsaRo;

final class LoadParamsThread extends Thread
{
    /**
     * The dialog whose fields are filled and whose mainFrame supplies the connection, the transfer
     * object and the shared options state.
     */
    private final SettingsDialog owner;
    /**
     * Result of transfer.isPaused() taken before "C2" is sent; when it is false, run sends "C1" on
     * both the success and the exception path.
     */
    private boolean wasConnected;
    private String addressText;
    /**
     * Scratch holder reused for every register value; the short cast is what makes the
     * two-register results signed.
     */
    private short value;

    LoadParamsThread(SettingsDialog dialog)
    {
        owner = dialog;
    }

    public final void run()
    {
        // Read before the C2 call on the next line, so it describes the transfer as it was before
        // this load began.
        wasConnected = owner.mainFrame.transfer.isPaused();
        owner.mainFrame.transfer.isReplyTo("C2");
        // Cleared so the later " Done!" append starts from an empty label.
        SettingsDialog.getStatusLabel(owner).setText("");
        try
        {
            addressText = "";
            // Reads registers 0xff10 to 0xff15 in order and joins the six hexByte strings with
            // dashes; the i < 5 test leaves no dash after the sixth part, giving five dashes in
            // all.
            for(int i = 0; i < 6; i++)
            {
                value = (short) owner.readRegister(i + 0xff10);
                addressText = (new StringBuffer()).append(addressText).append(owner.mainFrame.connection.hexByte(value)).toString();
                if(i < 5)
                    addressText = (new StringBuffer()).append(addressText).append("-").toString();
            }
            SettingsDialog.getMacIdField(owner).setText(addressText);
            // Each trusted address starts four registers after the previous one (682, 686, up to
            // 702), the same bases SaveParamsThread writes four values to.
            SettingsDialog.getTrustedIp1Field(owner).setText(owner.readIpAddress(682));
            SettingsDialog.getTrustedIp2Field(owner).setText(owner.readIpAddress(686));
            SettingsDialog.getTrustedIp3Field(owner).setText(owner.readIpAddress(690));
            SettingsDialog.getTrustedIp4Field(owner).setText(owner.readIpAddress(694));
            SettingsDialog.getTrustedIp5Field(owner).setText(owner.readIpAddress(698));
            SettingsDialog.getTrustedIp6Field(owner).setText(owner.readIpAddress(702));

            value = (short) owner.readRegister(566);
            // Stored before the bits are tested, so SaveParamsThread later starts from this full
            // value and changes only bits 4 and 0x10.
            owner.mainFrame.optionsDialog.state = value;
            // Bit 4 picks the Fserver pair and bit 16 the Mobdus pair; for example 0x14 selects
            // both Yes radios, while 0x04 selects Fserver Yes and Mobdus No.
            if((value & 4) != 0)
                SettingsDialog.getFserverYesRadio(owner).setSelected(true);
            else
                SettingsDialog.getFserverNoRadio(owner).setSelected(true);
            if((value & 16) != 0)
                SettingsDialog.getMobdusYesRadio(owner).setSelected(true);
            else
                SettingsDialog.getMobdusNoRadio(owner).setSelected(true);
            addressText = "";
            // Each calibration value spans two registers, high part first: (hi << 8) + lo, cast to
            // short. With hi 255 and lo 254 the sum is 65534, which the cast turns into -2; with
            // hi 1 and lo 44 it is 300. The eight ADC calibration channels use 568 to 583 in
            // pairs.
            value = (short) ((owner.readRegister(568) << 8) + owner.readRegister(569));
            SettingsDialog.getAdcCalCh1Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(570) << 8) + owner.readRegister(571));
            SettingsDialog.getAdcCalCh2Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(572) << 8) + owner.readRegister(573));
            SettingsDialog.getAdcCalCh3Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(574) << 8) + owner.readRegister(575));
            SettingsDialog.getAdcCalCh4Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(576) << 8) + owner.readRegister(577));
            SettingsDialog.getAdcCalCh5Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(578) << 8) + owner.readRegister(579));
            SettingsDialog.getAdcCalCh6Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(580) << 8) + owner.readRegister(581));
            SettingsDialog.getAdcCalCh7Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(582) << 8) + owner.readRegister(583));
            SettingsDialog.getAdcCalCh8Field(owner).setText(String.valueOf(value));

            // ADC zero values continue at 584 to 599, two registers per channel in the same
            // high-then-low order.
            value = (short) ((owner.readRegister(584) << 8) + owner.readRegister(585));
            SettingsDialog.getAdcZeroCh1Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(586) << 8) + owner.readRegister(587));
            SettingsDialog.getAdcZeroCh2Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(588) << 8) + owner.readRegister(589));
            SettingsDialog.getAdcZeroCh3Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(590) << 8) + owner.readRegister(591));
            SettingsDialog.getAdcZeroCh4Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(592) << 8) + owner.readRegister(593));
            SettingsDialog.getAdcZeroCh5Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(594) << 8) + owner.readRegister(595));
            SettingsDialog.getAdcZeroCh6Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(596) << 8) + owner.readRegister(597));
            SettingsDialog.getAdcZeroCh7Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(598) << 8) + owner.readRegister(599));
            SettingsDialog.getAdcZeroCh8Field(owner).setText(String.valueOf(value));

            // DAC calibration occupies 600 to 615, again two registers per channel.
            value = (short) ((owner.readRegister(600) << 8) + owner.readRegister(601));
            SettingsDialog.getDacCalCh1Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(602) << 8) + owner.readRegister(603));
            SettingsDialog.getDacCalCh2Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(604) << 8) + owner.readRegister(605));
            SettingsDialog.getDacCalCh3Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(606) << 8) + owner.readRegister(607));
            SettingsDialog.getDacCalCh4Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(608) << 8) + owner.readRegister(609));
            SettingsDialog.getDacCalCh5Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(610) << 8) + owner.readRegister(611));
            SettingsDialog.getDacCalCh6Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(612) << 8) + owner.readRegister(613));
            SettingsDialog.getDacCalCh7Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(614) << 8) + owner.readRegister(615));
            SettingsDialog.getDacCalCh8Field(owner).setText(String.valueOf(value));

            // DAC zero values end the block at 616 to 631, so the four groups of eight fill 568 to
            // 631 without gaps.
            value = (short) ((owner.readRegister(616) << 8) + owner.readRegister(617));
            SettingsDialog.getDacZeroCh1Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(618) << 8) + owner.readRegister(619));
            SettingsDialog.getDacZeroCh2Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(620) << 8) + owner.readRegister(621));
            SettingsDialog.getDacZeroCh3Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(622) << 8) + owner.readRegister(623));
            SettingsDialog.getDacZeroCh4Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(624) << 8) + owner.readRegister(625));
            SettingsDialog.getDacZeroCh5Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(626) << 8) + owner.readRegister(627));
            SettingsDialog.getDacZeroCh6Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(628) << 8) + owner.readRegister(629));
            SettingsDialog.getDacZeroCh7Field(owner).setText(String.valueOf(value));
            value = (short) ((owner.readRegister(630) << 8) + owner.readRegister(631));
            SettingsDialog.getDacZeroCh8Field(owner).setText(String.valueOf(value));

            // The moving average is a single register, 632, with no high part; SaveParamsThread
            // writes it back as one register as well.
            value = (short) owner.readRegister(632);
            SettingsDialog.getMovingAvgField(owner).setText(String.valueOf(value));
            value = (short) owner.readRegister(65281);
            if((value & 0x20) != 0)
                value = (short) (-1 * (value & 0x1f));
            // Appends " Done!" to the label's current text instead of replacing it, the same way
            // SaveParamsThread builds its messages.
            SettingsDialog.setStatusText(owner, (new StringBuffer()).append(SettingsDialog.getStatusLabel(owner).getText()).append(" Done!").toString());
            // Sends C1 only when the transfer was not paused beforehand, so a transfer that was
            // already paused is left as it was.
            if(!wasConnected)
                owner.mainFrame.transfer.isReplyTo("C1");

            return;
        }
        catch(Exception e)
        {
            // An exception prints its message and shows it in the status label; the fields filled
            // before the failure keep their new values.
            System.out.println(e.toString());
            // Replaces the status text with the exception, where the success path appends instead.
            SettingsDialog.setStatusText(owner, e.toString());
            // The same conditional C1 as on the success path, so a failed load still restores the
            // transfer.
            if(!wasConnected)
                owner.mainFrame.transfer.isReplyTo("C1");
        }
    }
}

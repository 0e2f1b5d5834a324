package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * Forwards action events from the IP address field to the dialog's IP address handler.
 */
final class IpAddressActionListener implements ActionListener {
    private final OptionsDialog dialog;

    /**
     * OptionsDialog's handler is static, so the dialog it belongs to is kept here and passed along
     * with each event.
     */
    IpAddressActionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.applyIpAddress(dialog, event);
    }
}

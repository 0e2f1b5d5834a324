/*
 * Progress dialog built on ProgressIndicator that adds scaled apply and change-ID buttons and puts
 * the current PLC ID into the info canvas footer each time it is shown or hidden. Escape pressed
 * on either button hides it through EscapeKeyListener5.
 */
package DorsaRo;

import java.awt.Frame;

public final class DownloadDialog extends ProgressIndicator {
    public DownloadDialog(Frame owner, boolean modal) {
        super(owner,true);
        this.owner = (TL50)owner;
        int scale = Messages.baseSize*5+100;
        setTitle(Messages.downloadTitle);
        applyButton.setVisible(true);
        applyButton.setText(Messages.applyCaption);
        applyButton.setBounds(160*scale/100,260*scale/100,100*scale/100,
            24*scale/100);
        changeIdButton.setVisible(true);
        changeIdButton.setText(Messages.changeIdCaption);
        changeIdButton.setBounds(10*scale/100,260*scale/100,100*scale/100,
            24*scale/100);
        EscapeKeyListener5 escapeListener5 = new EscapeKeyListener5(this);
        applyButton.addKeyListener(escapeListener5);
        changeIdButton.addKeyListener(escapeListener5);
    }
    
    /**
     * Hides this dialog before opening a HexInputDialog for the owner.
     */
    final void changeId() {
        setVisible(false);
        HexInputDialog dialog = new HexInputDialog(owner);
        dialog.setVisible(true);
    }
    
    /**
     * The footer ID comes from the connection dialog's getId(), which also trims and upper-cases
     * that dialog's ID field.
     */
    public final void setVisible(boolean visible) {
        Connection con = owner.connection;
        infoCanvas.footerText = "PLC ID = "+con.dialog.getId();
        super.setVisible(visible);
    }
}

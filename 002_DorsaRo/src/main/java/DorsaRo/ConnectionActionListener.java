/*
 * Routes action events for the connection dialog by comparing the event source with each
 * component: Enter in the host, IP and port fields moves focus onward, the ID field validates, OK
 * submits, the help button runs connect() and refresh re-enables editing.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionActionListener implements ActionListener {
    private final ConnectionDialog owner;
    ConnectionActionListener(ConnectionDialog ref) {owner = ref;}
    public final void actionPerformed(final ActionEvent e) {
      Object source = e.getSource();
      if (source == owner.cancelButton) { // cancel
        // In samples mode cancel does not close the dialog; it fills both the IP and port fields
        // with the text samples instead.
        if (owner.samplesMode) {
          owner.ipField.setText("samples");
          owner.portField.setText("samples");
        } else owner.finishEdit();
      } else if (source == owner.ipField) { // jump to port
        owner.focusPort();
      } else if (source == owner.portField) { // jump to OK
        owner.focusOk();
      } else if (source == owner.idField) {
        owner.validateInput();
      } else if (source == owner.okButton) { // finish edit
        owner.submit();
      } else if (source == owner.helpButton) {
        owner.connect();
      } else if (source == owner.refreshButton) {
        owner.enterEditMode();
      } else if (source == owner.hostField) {
        owner.focusIp();
      }
    } // actionPerformed
}

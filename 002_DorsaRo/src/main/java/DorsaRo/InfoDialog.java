package DorsaRo;

import javax.swing.JDialog;

/**
 * The about box: a modal dialog showing the AboutPanel, whose link button opens the vendor page
 * and closes the dialog on Escape.
 */
final class InfoDialog extends JDialog {

  InfoDialog(TL50 frame) {
    // Modal, so the frame takes no input until the about box closes.
    super(frame, Messages.aboutText, true);
    setBounds(200, 100, 330, 345);
    getContentPane().add(new AboutPanel(this));
  }
}

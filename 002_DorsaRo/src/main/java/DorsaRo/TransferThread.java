/*
 * Background thread that sends a .CO5 file to the controller while a progress indicator is shown.
 * It clears the cancel flag, creates the indicator the first time, then checks for a "C2" reply,
 * opens the file, resets the controller and verifies the checksum in that order. Any step
 * returning false ends the run; only a failure to open the file also hides the display. On success
 * the indicator turns into a completion prompt with action and close buttons.
 */
package DorsaRo;

final class TransferThread extends Thread {
	private final CommandSender owner;
	TransferThread(CommandSender owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.cancelled = false;
		if (owner.statusDisplay == null) {
			owner.statusDisplay = new ProgressIndicator(owner.app, false);
		}
		owner.statusDisplay.progressPanel.setVisible(true);
		owner.statusDisplay.setVisible(true);
		try {
			if (!owner.isReplyTo("C2")) {
				return;
			}
			owner.statusDisplay.progressBar.setIndeterminate(true);
			owner.statusDisplay.showMessage("Transfering .CO5 Line #");

			if (!TL50.project.openCo5File()) {
				owner.statusDisplay.setVisible(false);
				return;
			}
			if (!owner.resetController()) {
				return;
			}

			if (!TL50.project.verifyChecksum(TL50.project.checksum)) {
				return;
			}
			owner.statusDisplay.showMessage(Messages.transferDoneStatus);
			owner.statusDisplay.progressPanel.setVisible(false);
			owner.statusDisplay.promptLabel.setText(Messages.transferDoneMessage);
			owner.statusDisplay.promptLabel.setVisible(true);
			owner.statusDisplay.actionButton.setLabel(Messages.actionButtonLabel);
			// Sizes are percentages of owner.scale; for example scale 150 puts the button at x 360
			// with width 120 and height 36.
			owner.statusDisplay.actionButton.setBounds(240 * owner.scale / 100, owner.statusDisplay.actionButton.getLocation().y,
					80 * owner.scale / 100, 24 * owner.scale / 100);
			owner.statusDisplay.actionButton.setVisible(true);
			owner.statusDisplay.closeButton.setVisible(true);
			owner.statusDisplay.closeButton.requestFocus();
			owner.statusDisplay.progressBar.setVisible(true);
		} catch (Exception ex) {
			// Failures are only printed to standard error, so the display is left in whatever
			// state it had reached.
			System.err.println(ex);
		}
	}
}

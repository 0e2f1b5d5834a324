/*
 * Shows a message on the owning dialog's status label as a blue banner; setStatus queues it with
 * SwingUtilities.invokeLater.
 */
package DorsaRo;

import java.awt.Color;

/**
 * Runs on the event thread, queued by HelpDialog.showStatus.
 */
final class StatusUpdater implements Runnable {
	private final String text;
	private final HelpDialog owner;

	StatusUpdater(HelpDialog owner, String s) {
		this.owner = owner;
		text = s;
	}

	public final void run() {
		// Blue separates this status from showError, which paints the same label red.
		owner.statusLabel.setBackground(Color.blue);
		owner.statusLabel.setForeground(Color.white);
		owner.statusLabel.setText(text);
		owner.statusLabel.setVisible(true);
	}
}

/*
 * Computes and writes offsets for up to eight ADC channels on its own thread, talking through the
 * owner panel's mainFrame connection. For each ADC field with text, it first zeroes that field's
 * pair of writeWord addresses and restarts the connection. It then averages all eight channels
 * over 50 readings and writes an offset relative to that average back into the same pair. Progress
 * goes to the panel's message label, and reply failures call reportCommError and end the run.
 */
package DorsaRo;

final class AutoCalibrateThread extends Thread {
	private final CalibrationPanel owner;

	AutoCalibrateThread(CalibrationPanel panel) {
		this.owner = panel;
	}

	public final void run() {
		this.owner.mainFrame.transfer.isPaused();
		this.owner.mainFrame.transfer.isReplyTo("C2");
		CalibrationPanel.showMessageFor(this.owner, "");

		try {
			String response;
			// An empty or "Quit" reply to MENABLE counts as failure. Here it stops the run before
			// anything is written, while the identical check after the reconnect stops it with the
			// zeroes already written.
			if (!((response = this.owner.mainFrame.connection.query("MENABLE")).equals("") || response.equals("Quit"))) {
				CalibrationPanel.showMessageFor(this.owner, Messages.calibrationStartMessage);
				// Field N uses addresses 566+2N and 567+2N, so field 3 uses 572 and 573. Empty
				// fields are skipped here and again when the offsets are written.
				if (!CalibrationPanel.getAdcField1(this.owner).getText().equals("")) {
					this.owner.writeWord(568, 0);
					this.owner.writeWord(569, 0);
				}

				if (!CalibrationPanel.getAdcField2(this.owner).getText().equals("")) {
					this.owner.writeWord(570, 0);
					this.owner.writeWord(571, 0);
				}

				if (!CalibrationPanel.getAdcField3(this.owner).getText().equals("")) {
					this.owner.writeWord(572, 0);
					this.owner.writeWord(573, 0);
				}

				if (!CalibrationPanel.getAdcField4(this.owner).getText().equals("")) {
					this.owner.writeWord(574, 0);
					this.owner.writeWord(575, 0);
				}

				if (!CalibrationPanel.getAdcField5(this.owner).getText().equals("")) {
					this.owner.writeWord(576, 0);
					this.owner.writeWord(577, 0);
				}

				if (!CalibrationPanel.getAdcField6(this.owner).getText().equals("")) {
					this.owner.writeWord(578, 0);
					this.owner.writeWord(579, 0);
				}

				if (!CalibrationPanel.getAdcField7(this.owner).getText().equals("")) {
					this.owner.writeWord(580, 0);
					this.owner.writeWord(581, 0);
				}

				if (!CalibrationPanel.getAdcField8(this.owner).getText().equals("")) {
					this.owner.writeWord(582, 0);
					this.owner.writeWord(583, 0);
				}

				// Sampling starts only after this command, a one-second pause, and a log off and
				// on, so every reading follows the zero writes.
				this.owner.mainFrame.connection.query("Mw4011000080");
				Thread.sleep(1000L);
				CalibrationPanel.showMessageFor(this.owner, CalibrationPanel.getMessageLabel(this.owner).getText() + Messages.doneSuffix);
				this.owner.mainFrame.connection.logOff();
				this.owner.mainFrame.connection.logOn();
				if ((response = this.owner.mainFrame.connection.query("MENABLE")).equals("") || response.equals("Quit")) {
					this.owner.reportCommError();
					return;
				}
			} else {
				this.owner.reportCommError();
				return;
			}

			int[] averages = new int[8];

			// Discard the first readings, aborting if no reply arrives
			for (int i = 0; i < 4; ++i) {
				// These four replies are only checked for emptiness; their values never reach
				// averages.
				if ((response = this.owner.mainFrame.connection.query("RA0108")).equals("")) {
					this.owner.reportCommError();
					return;
				}
			}

			for (int i = 0; i < 8; ++i) {
				averages[i] = 0;
			}

			// Channel j is read from characters 4+4j to 7+4j of each reply, so channel 7 uses 32
			// to 35 and a reply needs at least 36 characters. A shorter reply throws
			// StringIndexOutOfBoundsException, which the catch handles.
			for (int i = 0; i < 50; ++i) {
				response = this.owner.mainFrame.connection.query("RA0108");
				CalibrationPanel.showMessageFor(this.owner, Messages.samplingMessage + " #" + i);

				for (int j = 0; j < 8; ++j) {
					averages[j] += TL50.plcMonitor.hexShort(response.substring(4 + (j << 2), 8 + (j << 2)));
				}
			}

			// Integer division truncates, so a sum of 49,990 over 50 readings gives 999.
			for (int i = 0; i < 8; ++i) {
				averages[i] /= 50;
			}

			// Offset in 1/10000 of the averaged reading, written as high and low byte
			int offset;
			// With text 1000 and average 980, (1000-980)*10000/980 = 204, written as 204>>8 = 0
			// and 204&255 = 204. Text 900 over average 1000 gives -1000, written as -4 and 24
			// because >> keeps the sign. Non-numeric text throws NumberFormatException and a zero
			// average throws ArithmeticException, and both end in the catch.
			if (!CalibrationPanel.getAdcField1(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField1(this.owner).getText()) - averages[0]) * 10000 / averages[0];
				this.owner.writeWord(568, offset >> 8);
				this.owner.writeWord(569, offset & 255);
			}

			if (!CalibrationPanel.getAdcField2(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField2(this.owner).getText()) - averages[1]) * 10000 / averages[1];
				this.owner.writeWord(570, offset >> 8);
				this.owner.writeWord(571, offset & 255);
			}

			if (!CalibrationPanel.getAdcField3(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField3(this.owner).getText()) - averages[2]) * 10000 / averages[2];
				this.owner.writeWord(572, offset >> 8);
				this.owner.writeWord(573, offset & 255);
			}

			if (!CalibrationPanel.getAdcField4(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField4(this.owner).getText()) - averages[3]) * 10000 / averages[3];
				this.owner.writeWord(574, offset >> 8);
				this.owner.writeWord(575, offset & 255);
			}

			if (!CalibrationPanel.getAdcField5(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField5(this.owner).getText()) - averages[4]) * 10000 / averages[4];
				this.owner.writeWord(576, offset >> 8);
				this.owner.writeWord(577, offset & 255);
			}

			if (!CalibrationPanel.getAdcField6(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField6(this.owner).getText()) - averages[5]) * 10000 / averages[5];
				this.owner.writeWord(578, offset >> 8);
				this.owner.writeWord(579, offset & 255);
			}

			if (!CalibrationPanel.getAdcField7(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField7(this.owner).getText()) - averages[6]) * 10000 / averages[6];
				this.owner.writeWord(580, offset >> 8);
				this.owner.writeWord(581, offset & 255);
			}

			if (!CalibrationPanel.getAdcField8(this.owner).getText().equals("")) {
				offset = (Integer.parseInt(CalibrationPanel.getAdcField8(this.owner).getText()) - averages[7]) * 10000 / averages[7];
				this.owner.writeWord(582, offset >> 8);
				this.owner.writeWord(583, offset & 255);
			}

			// The same command and one-second pause as the zero phase follow, but this time the
			// connection is only logged off.
			CalibrationPanel.showMessageFor(this.owner, Messages.calibrationWriteMessage);
			this.owner.mainFrame.connection.query("Mw4011000080");
			Thread.sleep(1000L);
			CalibrationPanel.showMessageFor(this.owner, CalibrationPanel.getMessageLabel(this.owner).getText() + Messages.doneSuffix);
			this.owner.mainFrame.connection.logOff();
		} catch (Exception e) {
			// Any exception, including InterruptedException from sleep, is printed and reported as
			// calibrationFailedMessage. Addresses already written keep their new values.
			System.out.println(e);
			CalibrationPanel.showMessageFor(this.owner, Messages.calibrationFailedMessage);
			return;
		}
	}
}

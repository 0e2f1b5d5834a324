/*
 * Routes circuit editor menu commands to the owning EditorPanel by comparing the action command
 * string. Each matched command makes one owner call and returns, and an unknown command does
 * nothing.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CircuitActionListener implements ActionListener {
	private final EditorPanel owner;

	CircuitActionListener(EditorPanel _owner) {
		owner = _owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("FindLabelName")) {
			owner.findAndReplace();
			return;
		}
		// The detail window is shown before the breakpoints view runs its find-all action.
		if (cmd.equals("FindCFText")) {
			owner.mainWindow.detailFrame.setVisible(true);
			owner.mainWindow.breakpoints.handleCommand("findAllButton");
			return;
		}
		if (cmd.equals("InsertComment")) {
			owner.insertComment();
			return;
		}
		if (cmd.equals("InsertCircuit")) {
			owner.deleteCurrentLine();
			return;
		}
		if (cmd.equals("MoveCircuit")) {
			owner.beginCommentEdit();
			return;
		}
		if (cmd.equals("CopyCircuit")) {
			owner.copyRange();
			return;
		}
		if (cmd.equals("PasteCircuit")) {
			owner.pasteRange();
			return;
		}
		if (cmd.equals("DelCircuit")) {
			owner.deleteRange();
		}
	}
}

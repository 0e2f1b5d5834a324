package DorsaRo;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse presses to rung selection, editing, popup menu or function editing, depending on the
 * region clicked.
 */
final class EditorMouseAdapter extends MouseAdapter {
	private final EditorPanel owner;

	EditorMouseAdapter(EditorPanel _owner) {
		owner = _owner;
	}

	// When the mouse is clicked on the icon or mnemonic region
	public final void mousePressed(MouseEvent e) {
		// Track number of clicks to check for double click
		int numClicks = e.getClickCount();

		int mouseRow = e.getY() / owner.rowHeight;

		// Calculate the popup menu coordinates if it is needed
		Insets inset = owner.getInsets();
		int popupX = e.getX();
		// The popup is shown relative to the app frame, so the panel's position and top inset are
		// added to y.
		int popupY = inset.top + owner.getLocation().y + e.getY();

		// Check if it is a popup menu request
		if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && (owner.circuitMenu != null)) {
			// Show popup menu
			owner.circuitMenu.show(owner.mainWindow, popupX, popupY);
			return;
		}

		// Get a reference for the rung under the mouse cursor
		int niRung;
		// Stops one past the rung whose first row is at or above the mouse row; niRung - 1 is the
		// rung clicked.
		for (niRung = owner.topLine;
				niRung < owner.lineCount && owner.rowTops[niRung - owner.topLine] <= mouseRow;
				niRung++)
			;

		// If this rung is not the one under the cursor
		if (owner.currentLine != niRung - 1) {
			if (owner.commitEdit(true))
				owner.updateScrollBar(owner.lineCount + 1);
			owner.editing = false;
		}
		else if (mouseRow > owner.rowTops[niRung - owner.topLine]
				&& owner.editing) {
			if (owner.commitEdit(true))
				owner.updateScrollBar(owner.lineCount + 1);
			return;
		}

		owner.previousLine = owner.currentLine;
		// Keeps currentRung at 0 when the click lands before the first listed rung.
		if (niRung > 0)
			owner.currentLine = niRung - 1;
		else
			owner.currentLine = niRung;

		// Check if it is in the mnemonic only region
		if (! owner.editing) {
			owner.canvas.repaint();

			if ((numClicks > 1)) {
				if (owner.mainWindow.monitorWindow.isVisible()
						&& owner.mainWindow.plcMonitor.mode == 1) {
					owner.mainWindow.monitorWindow.stopMonitoring();
				}
				owner.startEditing(owner.currentLine);
				return;
			}

		}
		else { // icon region


				// Find row and column of mouse cursor
			int mouseCol = (e.getX() - 8) / owner.cellWidth;
			mouseRow = (e.getY() - 5) / owner.rowHeight;
			int pixelsToRight = (owner.cursorColumn+1)*owner.cellWidth + 8 - e.getX();
			// A click within 5 px left of the cursor cell's right edge shifts right; within 5 px
			// of its left edge it shifts left.
			if ((pixelsToRight < 5) && (pixelsToRight >= 0)) {
				owner.shiftRight();
				owner.repaintFromAnchor();
				return;
			}
			int pixelsToLeft = e.getX() - 8 - (owner.cursorColumn*owner.cellWidth);
			if ((pixelsToLeft < 5) && (pixelsToLeft >= 0)) {
				owner.shiftLeft();
				owner.repaintFromAnchor();
				return;
			}

			owner.moveCursorTo(mouseCol, mouseRow);


			// A double click on an element that is already selected clears the selection.
			if ((numClicks > 1) && owner.selecting) {
				owner.toggleSelection(0);
				owner.mainWindow.statusBar.highlightButton(-1);
				return;
			}
			// if right-clicked or double-clicked
			if ((e.getModifiers() == InputEvent.BUTTON3_MASK)
					|| (numClicks > 1)) {
				// Select the function block under the cursor

				String curFuncName = owner.getCurrentToken();

				// Determine if a single function
				// is selected or the new block type
				// flag is set

				int fnNum = 1;
				ResultHolder result = new ResultHolder();
				owner.resolver.findLabel(String.valueOf(curFuncName), result);
				// A symbol of type 'f' opens the function editor at its own index; otherwise
				// "Fn_#n" text is parsed as a 1-based number from 1 to 256.
				if (result.code == 'f') {
					// Stop if the function cannot be selected
					fnNum = result.length;
					if (!owner.mainWindow.breakpoints.selectFunction(fnNum))
						return;

					owner.mainWindow.breakpoints.updateView();

					owner.mainWindow.detailFrame.setVisible(true);
					owner.mainWindow.detailFrame.setState(Frame.NORMAL);
					owner.mainWindow.detailFrame.requestFocusInWindow();

					owner.mainWindow.breakpoints.updateTitle();
					owner.mainWindow.breakpoints.populateFunctionLists();
					owner.mainWindow.breakpoints.repaint();
					// The editor re-raises the function window the next time it gains focus.
					owner.restoreFocus = true;
					return;
				}
				else if ((curFuncName.length() > 4)
						&& curFuncName.substring(0, 4)
						.equalsIgnoreCase("Fn_#")) {
					// If parsing fails, fnNum stays 1, so the first function is opened.
					try {
						fnNum = Integer.parseInt(curFuncName.substring(4));
					}
					catch (Exception exp) {
					}
					if ((fnNum > 0) && (fnNum <= 256)) {

						if (!owner.mainWindow.breakpoints.selectFunction(fnNum - 1))
							return;

						owner.mainWindow.breakpoints.updateView();

						owner.mainWindow.detailFrame.setVisible(true);

						owner.mainWindow.detailFrame.setState(Frame.NORMAL);
						owner.mainWindow.breakpoints.updateTitle();
						owner.mainWindow.detailFrame.requestFocusInWindow();
						owner.mainWindow.breakpoints.populateFunctionLists();
						owner.mainWindow.breakpoints.repaint();
						owner.restoreFocus = true;
						return;
					}
				}

				owner.renameToken();
				return;
			}
		}
	}
}

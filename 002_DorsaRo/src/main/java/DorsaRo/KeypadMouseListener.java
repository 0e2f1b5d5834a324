/*
 * Maps presses on the keypad canvas to editor and main-window actions by comparing the click
 * position with the geometry KeypadCanvas draws. The two top buttons are tested first in every
 * mode. Mode 0 then handles the Last button, the page label, the label beside the page buttons and
 * the five numbered buttons, while other modes handle the nine keys and the two delete keys.
 */
package DorsaRo;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class KeypadMouseListener extends MouseAdapter
{
	private final KeypadCanvas canvas;

	KeypadMouseListener(KeypadCanvas keypadCanvas)
	{
		this.canvas = keypadCanvas;
	}

	/**
	 * Each matched region returns or ends the method, so a press is handled by a single region.
	 */
	public final void mousePressed(MouseEvent evt)
	{
		//the first top button
		if (evt.getX() > canvas.firstButtonBounds.x &&
				evt.getX() < canvas.secondButtonBounds.x &&
				evt.getY() < 20)
		{
			canvas.device.mainWindow.restoreMainWindow();
			return;
		}
		//the second top button
		if (evt.getX() > canvas.secondButtonBounds.x &&
			evt.getX() < canvas.secondButtonBounds.x + (80 * canvas.scale / 100) &&
			evt.getY() < 20)
		{
			// Flagged before raising the detail frame so KeypadFocusListener forwards focus to it
			// when the keypad regains focus; a hidden frame is first opened through
			// handleEditorEnter(true) and then set to the normal, non-iconified state.
			canvas.device.focusPending = true;
			if (canvas.device.mainWindow.detailFrame.isVisible())
				canvas.device.mainWindow.detailFrame.requestFocus();
			else
			{
				canvas.device.mainWindow.handleEditorEnter(true);
				canvas.device.focusPending = true;
				canvas.device.mainWindow.detailFrame.setState(Frame.NORMAL);
			}
			return;
		}
		if (canvas.mode == 0) //normal mode
		{
			//the Last button
			if (evt.getX() > 330 && evt.getX() < (330 + canvas.keySize * 3) && 
				evt.getY() < 20)
			{
				// At scale 100 this region starts at x 330, where drawPageButtons puts the Last
				// button.
				TL50.editor.deleteLastLine();
				return;
			}
			//the page number area
			if (evt.getX() < 100 && evt.getY() < 20)
			{
				canvas.device.mainWindow.gotoLine();
				return;
			}

			//check which button is pressed
			int i = (evt.getX() - 110) / (canvas.keySize + 3);

			//the label beside the page buttons
			if (i >= 5 && i < 11)
			{
				canvas.device.mainWindow.aboutBox.setVisible(true);
				return;
			}
			//one of the numbered buttons is pressed
			if (i >= 0 && i < 5)
			{
				//get the slotno
				int slotno = canvas.device.mainWindow.aboutBox.entries[i].value;
				if (slotno == 0)
				{
					TL50.editor.deleteLastLine();
					return;
				}
				slotno--;
				//go to the slot
				TL50.editor.setCurrentLine(slotno);
			}
		}
		else //keyboard mode
		{
			//check for right button at the moment
			boolean right = evt.getModifiers() == MouseEvent.BUTTON3_MASK;

			//dont do anything for events in the page grid
			if (evt.getX() < 110)
				return;
			// Key index in keyWidth steps from x 110; at scale 100, x 300 gives 190 / 45 = 4.
			int i = (evt.getX() - 110) / canvas.keyWidth;

			// Past key 8, i is reused as the pixel offset into the delete area: below 20 deletes
			// one element and repaints, 20 to 54 deletes a range but only on a double click.
			if (i > 8) //the delete keys
			{
				//the first del key
				i = evt.getX() - 110 - 9 * canvas.keyWidth;
				if (i < 20)
				{
					canvas.device.deleteElement();
					canvas.device.repaintFromAnchor();
				}
				else if (i < 55) //second del
				{
					if (evt.getClickCount() > 1) //double clicked
						canvas.device.deleteRange();
				}
				return;
			}
			// Keys 0 to 6 are highlighted while their action runs.
			if (i >= 0 && i < 7)
				canvas.highlightButton(i);

			switch (i)
			{
				// Keys 0 to 2 pass 1 for a right-button press, which needs BUTTON3_MASK as the
				// only modifier, and 0 otherwise, setting shifted to match; every key does nothing
				// unless the editor is editing.
				case 0:
					if (canvas.device.editing)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.insertContact(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.insertContact(1);
						}
					}
					break;
				case 1:
					if (canvas.device.editing)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.addParallelBranch(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.addParallelBranch(1);
						}
					}
					break;
				case 2:
					if (canvas.device.editing)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.toggleSelection(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.toggleSelection(1);
						}
					}
					break;
				case 3:
					if (canvas.device.editing)
						canvas.device.insertPicked(0);
					break;
				case 4:
					if (canvas.device.editing)
						canvas.device.insertOrBranch(0);
					break;
				case 5:
					if (canvas.device.editing)
						canvas.device.insertPicked(1);
					break;
				case 6:
					if (canvas.device.editing)
						canvas.device.insertOrBranch(1);
					break;
				case 7:
					if (canvas.device.editing)
						canvas.device.toggleRisingEdge();
					break;
				case 8:
					if (canvas.device.editing)
						canvas.device.toggleFallingEdge();
					break;
				default:
					return;
			}
			// Highlight and shift are then cleared, except that key 2 keeps its highlight and
			// shift while the editor is still selecting.
			if (i == 2 && canvas.device.selecting)
				return;
			canvas.highlightButton(-1);
			canvas.shifted = false;
		}

	}
}

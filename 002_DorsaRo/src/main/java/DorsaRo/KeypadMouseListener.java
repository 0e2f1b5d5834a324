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

	public final void mousePressed(MouseEvent evt)
	{
		//the first top button
		if (evt.getX() > canvas.firstButtonBounds.x &&
				evt.getX() < canvas.secondButtonBounds.x &&
				evt.getY() < 20)
		{
			canvas.device.mainFrame.restoreMainWindow();
			return;
		}
		//the second top button
		if (evt.getX() > canvas.secondButtonBounds.x &&
			evt.getX() < canvas.secondButtonBounds.x + (80 * canvas.scale / 100) &&
			evt.getY() < 20)
		{
			canvas.device.focusPending = true;
			// Throws a NullPointerException if detailFrame is null; here it is not checked, unlike
			// in the focus listener.
			if (canvas.device.mainFrame.detailFrame.isVisible())
				canvas.device.mainFrame.detailFrame.requestFocus();
			else
			{
				canvas.device.mainFrame.handleEditorEnter(true);
				canvas.device.focusPending = true;
				canvas.device.mainFrame.detailFrame.setState(Frame.NORMAL);
			}
			return;
		}
		if (canvas.mode == 0) //normal mode
		{
			//the Last button
			if (evt.getX() > 330 && evt.getX() < (330 + canvas.keySize * 3) && 
				evt.getY() < 20)
			{
				TL50.editor.commitEdit();
				return;
			}
			//the page number area
			if (evt.getX() < 100 && evt.getY() < 20)
			{
				canvas.device.mainFrame.gotoLine();
				return;
			}

			//check which button is pressed
			int i = (evt.getX() - 110) / (canvas.keySize + 3);

			//the label beside the page buttons
			if (i >= 5 && i < 11)
			{
				canvas.device.mainFrame.aboutBox.setVisible(true);
				return;
			}
			//one of the numbered buttons is pressed
			if (i < 5)
			{
				//get the slotno
				int slotno = canvas.device.mainFrame.aboutBox.slots[i].value;
				if (slotno == 0)
				{
					TL50.editor.commitEdit();
					return;
				}
				slotno--;
				//go to the slot
				TL50.editor.selectSlot(slotno);
			}
		}
		else //keyboard mode
		{
			//check for right button at the moment
			boolean right = evt.getModifiers() == MouseEvent.BUTTON3_MASK;

			//dont do anything for events in the page grid
			if (evt.getX() < 110)
				return;
			int i = (evt.getX() - 110) / canvas.keyWidth;

			if (i > 8) //the delete keys
			{
				//the first del key
				i = evt.getX() - 110 - 9 * canvas.keyWidth;
				// Offset 0 to 19 inside the delete area is the arrow key, 20 to 54 is DEL, and DEL
				// acts only on a double click.
				if (i < 20)
				{
					canvas.device.deleteChar();
					canvas.device.clearLine();
				}
				else if (i < 55) //second del
				{
					if (evt.getClickCount() > 1) //double clicked
						canvas.device.editAction();
				}
				return;
			}
			// Keys 7 and 8 act but are never shown as selected.
			if (i >= 0 && i < 7)
				canvas.setSelectedKey(i);

			switch (i)
			{
				case 0:
					if (canvas.device.editable)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.pressKeyA(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.pressKeyA(1);
						}
					}
					break;
				case 1:
					if (canvas.device.editable)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.pressKeyB(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.pressKeyB(1);
						}
					}
					break;
				case 2:
					if (canvas.device.editable)
					{
						if (!right)
						{
							canvas.shifted = false;
							canvas.device.pressKeyC(0);
						}
						else
						{
							canvas.shifted = true;
							canvas.device.pressKeyC(1);
						}
					}
					break;
				case 3:
					if (canvas.device.editable)
						canvas.device.pressKeyD(0);
					break;
				case 4:
					if (canvas.device.editable)
						canvas.device.pressKeyE(0);
					break;
				case 5:
					if (canvas.device.editable)
						canvas.device.pressKeyD(1);
					break;
				case 6:
					if (canvas.device.editable)
						canvas.device.pressKeyE(1);
					break;
				case 7:
					if (canvas.device.editable)
						canvas.device.pressKeyF();
					break;
				case 8:
					if (canvas.device.editable)
						canvas.device.pressKeyG();
					break;
				default:
					return;
			}
			// A read-only press on key 2 leaves the selection and shift state as they were.
			if (i == 2 && canvas.device.readOnly)
				return;
			canvas.setSelectedKey(-1);
			canvas.shifted = false;
		}

	}
}

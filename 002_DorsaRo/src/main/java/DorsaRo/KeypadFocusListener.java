/*
 * When the keypad gains focus while the editor has focusPending set, hands focus to the main
 * window's detail frame if there is one and clears the flag.
 */
package DorsaRo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class KeypadFocusListener extends FocusAdapter
{
	private final KeypadCanvas canvas;

	KeypadFocusListener(KeypadCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void focusGained(FocusEvent evt)
	{
		if (canvas.device.focusPending)
		{
			if (canvas.device.mainWindow.detailFrame != null)
			{
				canvas.device.mainWindow.detailFrame.requestFocus();
			}
			
			TL50.editor.focusPending = false;
		}
	}
}

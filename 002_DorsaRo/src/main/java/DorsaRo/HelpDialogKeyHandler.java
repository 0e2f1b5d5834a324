/*
 * Hides the help dialog when Escape or Enter is pressed; unlike the close button, this hides
 * rather than disposes it.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HelpDialogKeyHandler extends KeyAdapter
{
	private final AutoCalibDialog dialog;
	
//constructor:
	
	HelpDialogKeyHandler(AutoCalibDialog dialog)
	{
		super();
		this.dialog=dialog;
	}
	
//method keyPressed():
	
	public final void keyPressed(KeyEvent event)
	{
		if(event.getKeyCode()==KeyEvent.VK_ESCAPE
			||event.getKeyCode()==KeyEvent.VK_ENTER) this.dialog.setVisible(false);
	}

}//End Class HelpDialogKeyHandler

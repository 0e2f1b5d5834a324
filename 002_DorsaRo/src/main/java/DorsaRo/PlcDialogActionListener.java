/*
 * One action listener shared by the ProgressIndicator's buttons and input field. It compares the
 * event source by identity and calls the matching dialog method. The action button, the Close
 * button and Enter in the input field all close the dialog, and any other source is ignored.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlcDialogActionListener implements ActionListener
{
  private final ProgressIndicator dialog;

  PlcDialogActionListener(ProgressIndicator dialog_)
  {
    dialog = dialog_;
  }

  public final void actionPerformed(ActionEvent event)
  {
	Object source;

	source = event.getSource();

	if(source == dialog.rebootButton)
	{
           dialog.rebootPlc();
        }
	else if(source == dialog.applyAndCloseButton)
	{
	   dialog.applyAndClose();
        }
	else if(source == dialog.applyButton)
        {
	  dialog.applyWithoutSave();
        }
	else if(source == dialog.confirmButton)
	{
	   dialog.showConfirmation();
        }
	else if(source == dialog.changeIdButton)
	{
	   dialog.changeId();
        }
	else if(source == dialog.actionButton || source == dialog.closeButton || source == dialog.inputField)
	{
	   dialog.close();
	}
      }
}

package DorsaRo;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FindReplaceDialogActionListener implements ActionListener
{
 private final FindReplaceDialog adaptee;

 // constructor
 FindReplaceDialogActionListener(FindReplaceDialog adaptee)
 {
  this.adaptee = adaptee;
 }

 // override event handler
 public final void actionPerformed(ActionEvent e)
 {
  Object source;
  String tag;

  // find button or return
  if ((source = e.getSource()) == adaptee.findField || source == adaptee.findButton)
  {
   // set cancel_flag to false and close dialog
   adaptee.cancelled = false;

   // dismiss the form
   adaptee.action = 1; // find action
   // Enter in the find field counts as Find. The flags are set before hiding, because the modal
   // show returns to the caller as soon as the dialog is hidden.
   adaptee.setVisible(false);
  }

  // replace button
  else if (source == adaptee.replaceButton)
  {
   // set cancel_flag to false
   adaptee.cancelled = false;

   // cancelled is cleared even if validation fails below; the dialog then stays open showing the
   // error.
   adaptee.action = 2; // replace action

   // validate the replace field
   if (adaptee.isValidLabel())
   {
    // A previous error message is cleared before closing.
    adaptee.statusLabel.setText("");
    adaptee.setVisible(false);
   }

   else
   {
    // Red is set only here; on success the text is emptied instead.
    adaptee.statusLabel.setForeground(Color.red);
    adaptee.statusLabel.setText("Invalid replacement label");
    Toolkit.getDefaultToolkit().beep();
   }
  }

  // pick I/O label
  else if (source == adaptee.findPickButton)
  {
   // The picked label overwrites whatever the field held. Both pick buttons pass the same
   // argument.
   tag = adaptee.owner.editor.pickElement(1);

   // transfer the label to the find field
   adaptee.findField.setText(tag);
  }

  else if (source == adaptee.replacePickButton)
  {
   tag = adaptee.owner.editor.pickElement(1);

   // transfer the label to the replace field
   adaptee.replaceField.setText(tag);
  }
 }
}

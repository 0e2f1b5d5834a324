package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	/**
	 * Включить вспомогательный объект редактора и, если задана команда, передать ему её числовое значение
	 */

	public final class CommandIndexAction implements ActionListener
	{
		
		public final void actionPerformed(final ActionEvent e)
		
			{
				final CodeTextArea source=EditorLookup.editorOf(e);
				
				// Shown even when no command is given.
				source.commandIndex().setVisible(true);
				
				//если в команде присутствует значение
				
				final String command;
				
				// With a null command the selection is left as it was. Non-numeric text makes
				// parseInt throw NumberFormatException.
				if ((command=e.getActionCommand())!=null)
				
					source.commandIndex().setSelectedIndex(Integer.parseInt(command));
			}
	}

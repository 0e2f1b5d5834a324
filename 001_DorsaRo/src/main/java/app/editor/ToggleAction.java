/*
 * Flips the wrapping flag of the editor that produced the event, by reading the current value and
 * setting its opposite.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	/**
	 * Действие: инвертировать признак редактора
	 */

	public final class ToggleAction implements ActionListener
	{
		
		public final void actionPerformed(final ActionEvent e)
		
			{
				final CodeTextArea cta=EditorLookup.editorOf(e);
				
				cta.setWrapping(!cta.isWrapping());
			}
	}

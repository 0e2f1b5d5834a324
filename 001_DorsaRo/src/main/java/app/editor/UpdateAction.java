/*
 * Finds the editor that produced the action event and asks it to refresh itself.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	/** Обновление редактора */

	public final class UpdateAction implements ActionListener
	{
		
		public final void actionPerformed(final ActionEvent e)
		
			{
				final CodeTextArea source=EditorLookup.editorOf(e);
				
				source.refresh();
			}
	}

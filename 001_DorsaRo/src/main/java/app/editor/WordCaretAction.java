package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import DorsaRo.Browser;

	/**
	 * Позиционировать курсор на границе слов
	 */

	public final class WordCaretAction implements ActionListener
	{
		
		/** Признак выделения */
		
		private boolean extendSelection;
		
		/**
		 * Инициализация с указанием признака выделения
		 * @param extendSelection признак выделения
		 */
		
		public WordCaretAction(final boolean extendSelection)
		
			{
				this.extendSelection=extendSelection;
			}
		
		final public void actionPerformed(final ActionEvent e)
		
			{
				//источник события
				
				final CodeTextArea source=EditorLookup.editorOf(e);
				
				//старое положение
				
				final int old=source.caretPosition();
				
				//позиция начала строки
				
				final int ls=source.lineStartOffset(source.currentLine());
				
				// Caret offset within the current line.
				int idx=old-ls;
				
				//текущая строка
				
				final String line=source.lineText(source.currentLine());
				
				//если каретка стоит в начале строки
				
				if (idx==0)
				
					{
						//если на нулевой позиции,
						
						if (ls==0)
						
							{
								//подать звуковой сигнал и ничего не делать
								
								source.getToolkit().beep();
								
								// The caret is at the very start of the text, with nothing to its
								// left.
								return;
							}
						
						
						
						//иначе взять позицию назад
						
						else
						
							idx--;
					}
				
				//если в начале строки не стояли
				
				else
				
					//получить смещение согласно слову
					
					idx=Browser.wordStep(line,idx,(String)source.getDocumentProperties().getProperty("noWordSep"));
				
				//если стоял режим выделения
				
				if (this.extendSelection)
				
					//выделить
					
					source.select(source.anchorPosition(),ls+idx);
				
				//иначе просто позиционировать
				
				else
				
					source.setCaretPosition(ls+idx);
			}
	}

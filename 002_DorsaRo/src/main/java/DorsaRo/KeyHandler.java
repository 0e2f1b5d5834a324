/*
 * Translates key presses in the ladder editor into EditorPanel actions. The typed character is
 * checked first: digits insert or change ladder elements, and E, / and ^ rename or toggle edge
 * flags, all only while the panel's editing flag is set. Any other key falls to a second switch on
 * the key code. That switch moves the cursor within a line while editing, or moves the current
 * line and scrolls when not editing, and it also handles Enter, Escape, clipboard and function
 * keys. After line navigation the frame's vertical scrollbar is set to ladder.currentLine so the
 * two stay in step.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter
{
	private EditorPanel ladder;
	private final TL50 frame;

	public KeyHandler(TL50 mainFrame, EditorPanel ladder)
	{
	    frame = mainFrame;
	    this.ladder = ladder;
	}

	/**
	 * The key character is uppercased, so 'e' and 'E' both rename. Ctrl combinations produce
	 * control characters rather than letters, so they reach the key-code switch.
	 */
	public final void keyPressed(KeyEvent event)
	{
	    // character keys insert or modify ladder elements while editing
	    switch(Character.toUpperCase(event.getKeyChar()))
	    {
		// Digits come in pairs that share one status-bar button. The first digit of a pair passes
		// 0 and the second passes 1. The highlight is cleared with -1 once the action finishes.
		case '8' : if(ladder.editing)
		  {
		     TL50.statusBar.highlightButton(4);
		     ladder.insertOrBranch(0);
		     TL50.statusBar.highlightButton(-1);
		     return;
		  }
		 else
		     return;

		case '0' : if(ladder.editing)
		   {
		     TL50.statusBar.highlightButton(6);
		     ladder.insertOrBranch(1);
		     TL50.statusBar.highlightButton(-1);
		     return;
		   }
		   else
		     return;

		// The shifted flag is set to match the variant before the button is highlighted: false for
		// the 0 variant, true for the 1 variant.
		case '1' : if(ladder.editing)
		  {
		     TL50.statusBar.shifted = false;
		     TL50.statusBar.highlightButton(0);
		     ladder.insertContact(0);
		     TL50.statusBar.highlightButton(-1);
		     return;
		  }
		  else	return;

		  case '2' : if(ladder.editing)
		  {
		     TL50.statusBar.shifted = true;
		     TL50.statusBar.highlightButton(0);
		     ladder.insertContact(1);
		     TL50.statusBar.highlightButton(-1);
		    return;
		 }
		 else    return;

		 case '3' : if(ladder.editing)
		  {
		      TL50.statusBar.shifted = false;
		      TL50.statusBar.highlightButton(1);
		      ladder.addParallelBranch(0);
		      TL50.statusBar.highlightButton(-1);
		      return;
		 }
		 else    return;

		 case '4' : if(ladder.editing)
		  {
		      TL50.statusBar.shifted = true;
		      TL50.statusBar.highlightButton(1);
		      ladder.addParallelBranch(1);
		      TL50.statusBar.highlightButton(-1);
		      return;
		  }
		  else return;

		  // Unlike the insert keys, 5 and 6 leave the button highlighted; Enter or Escape clears
		  // it when selection mode ends.
		  case '5' : if(ladder.editing)
		 {
		    TL50.statusBar.shifted = false;
		    TL50.statusBar.highlightButton(2);
		    ladder.toggleSelection(0);
		    return;
		  }
		 else return;

		  case '6' : if(ladder.editing)
		 {
		     TL50.statusBar.shifted = true;
		     TL50.statusBar.highlightButton(2);
		     ladder.toggleSelection(1);
		     return;
		 }
		 else return;

		 // When not editing, break has the same effect as return here, because nothing follows the
		 // outer switch.
		 case '7' : if(ladder.editing)
		 {
		     TL50.statusBar.highlightButton(3);
		     ladder.insertPicked(0);
		     TL50.statusBar.highlightButton(-1);
		     return;
		 }
		 break;
		 case '9' : if(ladder.editing)
		 {
		     TL50.statusBar.highlightButton(5);
		     ladder.insertPicked(1);
		     TL50.statusBar.highlightButton(-1);
		     return;
		 }
		 break;
                 // Rename only applies while editing; otherwise the key is ignored.
                 case 'E': if(ladder.editing)
                  {
                     ladder.renameToken();
                     return;
                  }
                  break;

		 // '/' and '^' return whether or not editing, so they never reach the key-code switch.
		 case '/': if(ladder.editing) ladder.toggleRisingEdge();
		   return;

		 case '^': if(ladder.editing) ladder.toggleFallingEdge();
		    return;

		 // Reached for characters not matched above, including non-character keys such as arrows
		 // and function keys.
		 default :
		     switch(event.getKeyCode())
		     {
			 case KeyEvent.VK_DELETE : if(ladder.editing) { ladder.deleteElement(); return;} else break;

			 // While editing, up moves the cursor inside the ladder. Otherwise it moves the
			 // current line and copies it to the frame's vertical scrollbar.
			 case KeyEvent.VK_UP     : if(ladder.editing) { ladder.moveCursorUp(); ladder.repaintFromAnchor(); return; }
			   else
			 {
			    ladder.moveUp();
			    frame.verticalScrollbar.setValue(ladder.currentLine);
			    return;
			 }

			 // With a selection active, Enter ends it through toggleSelection(0). Otherwise the
			 // edit is committed, the scrollbar range grows to lineCount + 1 if a line was added,
			 // and editing restarts on the next line, so repeated Enter presses walk down the
			 // ladder.
			 case KeyEvent.VK_ENTER  : if(ladder.editing)
			  {
			    if(ladder.selecting)
			     {
			       ladder.toggleSelection(0);
			       TL50.statusBar.highlightButton(-1);
			       break;
			    }

			    // Apply the edit...
			    boolean lineAdded = ladder.commitEdit(true);

			    // The scrollbar range is extended before moveDown and before the scrollbar value
			    // is set to the new current line.
			    if(lineAdded) ladder.updateScrollBar(ladder.lineCount + 1);
			    ladder.moveDown();

			    // make the new line current and start immediate edit on it
			    frame.verticalScrollbar.setValue(ladder.currentLine);
			    ladder.layoutLines();
			    ladder.startEditing(ladder.currentLine);
			    return;
			}

			// deal with the special case of ENTER terminating a comment line...
			if(ladder.inCommentEdit)
			{
			    // Enter passes true to endCommentEdit, while Escape passes false.
			    ladder.endCommentEdit(true);
			    return;
			}
			else
			  break;

			// Paging works only outside editing. The modifier test is an exact match, so
			// Ctrl+Shift+PageDown counts as a plain page down.
			case KeyEvent.VK_PAGE_DOWN   : if(!ladder.editing)
			{
			    // CTRL-PAGE_DOWN moves to the last line
			    if(event.getModifiers() == KeyEvent.CTRL_MASK)
			    {
				 ladder.setCurrentLine(ladder.lineCount - 1);
			    }
			    else  ladder.pageDown();
			    frame.verticalScrollbar.setValue(ladder.currentLine);
			    return;
			}
			else break;

			case KeyEvent.VK_PAGE_UP     : if(!ladder.editing)
			{
			    if(event.getModifiers() == KeyEvent.CTRL_MASK)
			    {
				ladder.setCurrentLine(0);
			    }
			     else ladder.pageUp();
			    frame.verticalScrollbar.setValue(ladder.currentLine);
			    return;
			}
			else break;

			case KeyEvent.VK_DOWN : if(ladder.editing)
			{
			    ladder.moveCursorDown();
			    ladder.repaintFromAnchor();
			    return;
			}
			else
			{
			    ladder.moveDown();
			    frame.verticalScrollbar.setValue(ladder.currentLine);
			    return;
			}

			// Outside editing, the ladder's own horizontal adjustable moves by cellWidth pixels
			// while the frame's scrollbar moves by 1, so the frame scrollbar counts cells.
			case KeyEvent.VK_RIGHT    : if(ladder.editing)
			{
			    ladder.moveCursorForward();			    
			    ladder.repaintFromAnchor();
			    return;
			}
			else
			{
			    // For example, with cellWidth 40 and the adjustable at 80, one press moves it to
			    // 120 and the frame scrollbar from 2 to 3.
			    ladder.getHAdjustable().setValue(ladder.getHAdjustable().getValue() + ladder.cellWidth);
			    frame.horizontalScrollbar.setValue(frame.horizontalScrollbar.getValue() + 1);
			    return;
			}

			case KeyEvent.VK_SPACE  : if(!ladder.editing)
			{
			    if(TL50.monitorWindow.isVisible())
			    {
				// With the simulator window showing (mode 1), the simulation stops before editing
				// starts.
				if(TL50.plcMonitor.mode == 1)  TL50.monitorWindow.stopMonitoring();
			    }
			    ladder.startEditing(ladder.currentLine);
			    return;
			}
			else break;

			case KeyEvent.VK_LEFT   : if(ladder.editing)
			{
			    ladder.moveCursorBack();
			    ladder.repaintFromAnchor();			    
			    return;
			}
			else
			{
			    ladder.getHAdjustable().setValue(ladder.getHAdjustable().getValue() - ladder.cellWidth);
			    frame.horizontalScrollbar.setValue(frame.horizontalScrollbar.getValue() - 1);
			    return;
			}

			// TAB and SHIFT switch the cursor side
			case KeyEvent.VK_TAB : if(ladder.editing)
			{
				// cursorSide toggles between 0 and 1; any value other than 1 becomes 1.
				if(ladder.cursorSide == 1)
				{
				    ladder.cursorSide = 0;

				}
				 else
				{
				    ladder.cursorSide = 1;
				}
			    ladder.repaintFromAnchor();
			    return;
			}
			break;

	       // SHIFT toggles the cursor side exactly as TAB does.
	       case KeyEvent.VK_SHIFT : if(ladder.editing)
			{
				if(ladder.cursorSide == 1)
				{
					ladder.cursorSide = 0;
				}
				 else
				{
				    ladder.cursorSide = 1;
				}
			   ladder.repaintFromAnchor();
			   return;
			 }
			 break;

			// The first Escape inside a selection only cancels it: selectionStart returns to -1
			// and the status bar goes back to mode 1. A later Escape cancels a comment edit
			// without applying it.
			case KeyEvent.VK_ESCAPE : if(ladder.selecting)
			  {
				ladder.selectionStart = -1;
				ladder.selecting = false;
				TL50.statusBar.mode = 1;
				TL50.statusBar.highlightButton(-1);
				ladder.repaintFromAnchor();
				break;
			  }

			  if(ladder.inCommentEdit) { ladder.endCommentEdit(false); return; }

			  // Outside comment editing, Escape still commits the line edit as Enter does, but it
			  // stays on the current line and does not start a new edit.
			  boolean lineAdded0 = ladder.commitEdit(true);
			  if(lineAdded0) { ladder.updateScrollBar(ladder.lineCount + 1); return; }
			  else break;

			// Copy and paste require Ctrl alone, using the same exact modifier match as the page
			// keys.
			case KeyEvent.VK_C : if(event.getModifiers() == KeyEvent.CTRL_MASK)
			    {
				 // copy the current ladder selection to the clipboard...
				 TL50.editor.copyRange();
				 break;
			    }
			    else break;

			case KeyEvent.VK_V :    if(event.getModifiers() == KeyEvent.CTRL_MASK)
			    {
				  TL50.editor.pasteRange();
				  break;
			    }
			    break;

			// redrawAll makes the following repaint redraw the whole ladder.
			case KeyEvent.VK_F5 :    frame.clearStatus();
			   ladder.redrawAll = true;
			   ladder.repaint();
			   return;

                        case KeyEvent.VK_F12:  frame.breakpoints.reloadHelp();
                         return;

			 case KeyEvent.VK_F7   :    frame.handleEditorEnter(false);
			   break;

			 // F1 opens the ladder-editing help page while editing and the contents page
			 // otherwise.
			 case KeyEvent.VK_F1  :
                              if(!ladder.editing) frame.helpLoader.showTopic(Messages.helpContentsPage,"content");
                              else     frame.helpLoader.showTopic(Messages.helpDirectory + Messages.editLadderHelpPage, "editladder");
			     break;

		     }

	    }
	}
}

/*
 * Turns key presses in the main window into calls on the owner's controller, choosing some actions
 * by the owner's settings mode and stage. It keeps only the owner reference, and each press is
 * handled on its own.
 */
package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

	//обработчик клавиатурных сокращений главного окна
	final class KeyShortcutHandler extends KeyAdapter
		{
			
			// ссылка на родительский фрейм
			private TL50 owner;
			
			/**
             * Инициализация с указанием parent
             *
			 */
			
			
			public KeyShortcutHandler(TL50 owner)
			
				{
					this.owner=owner;
				}
			
			//обработчик нажатий
			public final void keyPressed(final KeyEvent e)
			
				{
				
					final char ch=Character.toUpperCase(e.getKeyChar());

					// Dispatch uses the key code, so letter cases fire whatever the typed
					// character's case; only F9 and R share one handler.
					switch (e.getKeyCode())
					
						{
						case KeyEvent.VK_ESCAPE:
							owner.controller.cancel();
                            break;
                        // P needs no modifier: in mode 2 with stage above 2 it starts full mode,
                        // otherwise it runs, so mode 2 at stage 3 gives runFullMode.
                        case KeyEvent.VK_P:
                            if (owner.settings.mode == 2
                                    && owner.stage > 2) {
                                owner.controller.runFullMode();
                            } else {
                                owner.controller.run();
                            }
                            break;
                        case KeyEvent.VK_F9:
                        case KeyEvent.VK_R:
                            // The equality test requires Ctrl alone, so Ctrl+Shift+R or a plain F9
                            // does nothing.
                            if (e.getModifiers() == KeyEvent.CTRL_MASK) {
                                if (owner.settings.mode == 2
                                        && owner.stage > 2) {
                                    owner.controller.runFullMode();
                                } else {
                                    owner.controller.stop();
                                }
                            }
                            break;
					case KeyEvent.VK_F1:
						
						// Help opens at the fullmon section in mode 2 and at the simulator section
						// in every other mode.
						new HelpViewer(owner.controller,false,owner).show(Messages.helpPath+Messages.helpPage,(owner.settings.mode == 2? "fullmon":"simulator"));
						
						break;
					case KeyEvent.VK_S:
						
						if (e.getModifiers()==KeyEvent.CTRL_MASK)
						
							owner.controller.save();
						
						break;
					case KeyEvent.VK_F8:
						
						if (e.getModifiers()==KeyEvent.CTRL_MASK)
						
							{
								owner.settings.setMode(2);
								
								owner.controller.reset();
							}
						break;
					case KeyEvent.VK_V:
						
						if(owner.controller.pasteButton.isEnabled())
						
							owner.controller.paste();
						
						break;
					case KeyEvent.VK_I:
						
						if (e.getModifiers()==KeyEvent.CTRL_MASK)
						
							owner.controller.save();
						
						break;
					}
				}
			
		}

/*
 * Menu item whose two constructors both apply the shared menu font at 12 points plus the global
 * size offset.
 */
package DorsaRo;

import java.awt.Font;

import javax.swing.JMenuItem;

class MenuItem extends JMenuItem
{
     public MenuItem()
      {
	  super();
          setFont(new Font(Messages.menuFontName, Font.PLAIN, 12 + Messages.fontSizeOffset));
      }

      public MenuItem(String caption)
      {
	   super(caption);
           setFont(new Font(Messages.menuFontName, Font.PLAIN, 12 + Messages.fontSizeOffset));
      }
}

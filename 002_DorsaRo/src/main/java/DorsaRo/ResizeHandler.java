/*
 * Repaints the stored component whenever the component this listener is attached to is resized.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public final class ResizeHandler extends ComponentAdapter
{
    private Component component;

    ResizeHandler(Component component1)
    {
        component = component1;
    }

	
	
	
	
	
	public final void componentResized(ComponentEvent componentevent)
    {
        component.repaint();
    }
}

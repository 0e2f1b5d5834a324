/*
 * When the watched project component is hidden, this removes its own listener and, if the project
 * is still in editing mode, reopens the detail frame on the selected row's function.
 */
package DorsaRo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentHiddenListener extends ComponentAdapter
{
    private final BreakpointPanel owner;

    ComponentHiddenListener(BreakpointPanel panel)
    {
        this.owner = panel;
    }

    public final void componentHidden(ComponentEvent event)
    {
        // The listener is removed first, so it handles one hide per registration.
        this.owner.project.removeComponentListener(this.owner.componentListener);

        if (!this.owner.project.editing) {return;}

        this.owner.mainWindow.detailFrame.setVisible(true);
        this.owner.mainWindow.detailFrame.requestFocus();
        this.owner.selectFunction(this.owner.project.selectedRow);
    }

}

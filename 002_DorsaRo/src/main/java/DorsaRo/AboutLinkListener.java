/*
 * Action listener that passes each action event to AboutPanel.onHyperlinkAction together with its
 * owning panel, so the static handler knows which panel fired.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutLinkListener implements ActionListener {
    private final AboutPanel owner;

    AboutLinkListener(AboutPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        AboutPanel.onHyperlinkAction(owner, e);
    }
}

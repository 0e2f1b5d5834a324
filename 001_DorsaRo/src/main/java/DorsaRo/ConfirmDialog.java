/*
 * Shows a dialog with a scrollable text area above OK and Abort buttons, and records in the public
 * aborted flag which one closed it. OK or accept leaves the flag false, any other action sets it
 * true, and both hide the dialog. Button geometry is scaled from the font size offset, while the
 * panel and text area are sized from the window size and its insets. Layout runs on show only
 * while initialized is false; addNotify sets that flag after growing the window and shifting its
 * children once.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//========================================================================================
//========================================================================================
//========================================================================================
//==   This class shows a text area with OK and Abort buttons
//========================================================================================
public final class ConfirmDialog extends Dialog implements ActionListener {

    private JButton okButton;
    private JButton abortButton;

    private JPanel panel;
    public boolean aborted;
    private int scale;

    JTextArea textArea;
    private JScrollPane scrollPane;

    private boolean initialized;

    private ConfirmDialog(Frame client) {
        super(client);
        initialized = false;
        okButton = new JButton(Messages.okButtonText);
        abortButton = new JButton(Messages.abortButtonText);
        panel = new JPanel();
        textArea = new JTextArea();
        scrollPane = new JScrollPane(textArea);
        // Percent scale for button coordinates: each font size step adds 5 percent. An offset of 2
        // gives 110, which turns a 100 by 24 button into 110 by 26, since integer division drops
        // the fraction.
        scale = Messages.fontSizeOffset * 5 + 100;

        setFont(new Font(Messages.dialogFontName, 0, 12 + Messages.fontSizeOffset));
        setLocation(50, 80);
        setSize(100, 100);
        // Goes through the overridden setVisible; passing false skips both the layout and the
        // focus request.
        setVisible(false);
        okButton.setBounds(100 * scale / 100, 120 * scale / 100, 100 * scale / 100, 24 * scale / 100);
        okButton.setActionCommand("okButton");
        okButton.addActionListener(this);

        abortButton.setBounds(300 * scale / 100, 120 * scale / 100, 100 * scale / 100, 24 * scale / 100);
        abortButton.setActionCommand("abortButton");
        abortButton.addActionListener(this);

        // A null layout keeps the pixel bounds set here and in layoutComponents, because no layout
        // manager moves the children.
        panel.setLayout(null);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panel.add(scrollPane);
        panel.add(okButton);
        panel.add(abortButton);
        add(panel);

        addWindowListener(new ConfirmWindowListener(this));

        ConfirmKeyListener keyListener = new ConfirmKeyListener(this);
        textArea.addKeyListener(keyListener);

        addComponentListener(new ConfirmResizeListener(this));
    }

    /**
     * Sizes the panel to the area inside the insets and lets the scroll pane and text area fill it
     * below a 4 pixel top gap. The buttons keep their scaled x, and their y is computed from the
     * panel height, so they follow the bottom edge.
     */
    public final void layoutComponents() {
        Dimension paneSize = getSize();
        Insets insets = getInsets();

        panel.setSize(paneSize.width - insets.left - insets.right, paneSize.height - insets.top - insets.bottom);
        Dimension panelSize = panel.getSize();

        scrollPane.setLocation(insets.left, 4);
        scrollPane.setSize(panelSize.width - insets.left - insets.right, panelSize.height - insets.top - insets.bottom - 4);
        textArea.setSize(panelSize.width - insets.left - insets.right, panelSize.height - insets.top - insets.bottom - 4);
        okButton.setLocation(100 * scale / 100, panelSize.height - insets.bottom - insets.top - okButton.getSize().height + 30 * scale / 100);
        abortButton.setLocation(300 * scale / 100, panelSize.height - insets.bottom - insets.top - abortButton.getSize().height + 30 * scale / 100);
    }

    private ConfirmDialog(Frame client, boolean modal) {
        this(client);
        setModal(modal);
    }

    public ConfirmDialog(Frame client, String title, boolean modal) {
        this(client, true);
        setTitle(title);
    }

    public final void actionPerformed(ActionEvent event) {
        // Any command other than okButton counts as an abort, so a new button must get its own
        // command if it should not abort.
        if (event.getActionCommand().equals("okButton"))
            aborted = false;
        else
            aborted = true;
        setVisible(false);
    }

    public final void setVisible(boolean visible) {
        // Layout runs only while initialized is false, that is, before the first addNotify has
        // completed; later shows reuse the existing bounds.
        if (visible && !initialized) {
            getParent().getBounds();
            getBounds();
            layoutComponents();
        }

        if (visible) {
            textArea.requestFocus();
        }
        super.setVisible(visible);
    }

    /**
     * Gives the same result as pressing OK, for callers that have no button event.
     */
    final void accept() {
        aborted = false;
        setVisible(false);
    }

    public final void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        super.addNotify();

        if (initialized)
            return;

        Insets insets = getInsets();

        // Grows the window by the insets, so a 100 by 100 request keeps 100 by 100 inside the
        // border; with 27 on top and 4 on every other side it becomes 108 by 131.
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);

        Component components[] = getComponents();

        // Each top-level child, here the panel, moves down and right by the insets, so positions
        // set before this call stay inside the border.
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();

            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        // Set only after the one-time adjustment, so a later addNotify, for example after dispose,
        // does not grow the window again.
        initialized = true;
    }
}

/*
 * Shows an AWT dialog holding a Swing list of strings that closes on Enter, Escape, a click or the
 * window close button. The constructor passes the boolean to the Dialog modal flag and wires three
 * helper listeners to the dialog and list. addItem fills the shared model, and updateBounds sizes
 * the window from the item count and the fixed width, at the given screen position. The key and
 * mouse helpers read the package-visible items and list fields directly and call saveSelection,
 * which copies the list's current index into selectedIndex for the caller to read once the dialog
 * is hidden.
 */
package DorsaRo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.DefaultListModel;
import javax.swing.JList;

// Dialog showing a list of items to choose from
public class ListDialog extends Dialog {

    private int width;
    private int posX;
    private int posY;
    private ListDialogMouseAdapter clickListener = new ListDialogMouseAdapter(this);
    private ListDialogWindowAdapter windowListener = new ListDialogWindowAdapter(this);
    private Font font = new Font(Messages.listFontName, 0, 12 + Messages.fontSizeOffset);
    /**
     * Left unchanged when the dialog is closed by Escape or the close button, so it keeps whatever
     * saveSelection last stored; JList reports -1 when nothing is selected.
     */
    int selectedIndex;
    DefaultListModel items = new DefaultListModel();
    JList list;
    private boolean initialized = false;

    public ListDialog(Frame frame, String label, boolean bool,
            int x, int y, int w) {
        super(frame, label, bool);

        setResizable(false);
        list = new JList(items);
        add(list);
        list.setFont(font);
        list.addMouseListener(clickListener);
        posX = x;
        posY = y;
        width = w;
        addWindowListener(windowListener);
        ListDialogKeyListener listner = new ListDialogKeyListener(this);
        addKeyListener(listner);
        list.addKeyListener(listner);
    }

    public void addNotify() {
        // The size is read before super.addNotify because the insets are only known once the
        // native peer exists; adding them on top keeps the content area at this size.
        Dimension size = getSize();

        super.addNotify();

        // The insets adjustment and child shift run once; without this flag each later addNotify
        // would grow the window and move the children again.
        if (initialized) {
            return;
        }

        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);

        // updateBounds then replaces that size with one computed from width and the item count,
        // plus the insets and 4 pixels.
        updateBounds();

        Component children[] = getComponents();

        for (int i = 0; i < children.length; i++) {
            Point location = children[i].getLocation();

            // Shifts each child down and right by the decoration widths, so a child placed at
            // (10,10), like the list, lands 10 pixels inside the visible area.
            location.translate(insets.left, insets.top);
            children[i].setLocation(location);
        }
        initialized = true;
    }

    public final void updateBounds() {
        Insets insets = getInsets();

        int itemHeight = list.getFontMetrics(font).getHeight();
        int len = width;
        // Each row gets the font's line height plus 2 pixels; for 5 items with a 15-pixel font the
        // list area is 5 * 17 = 85 pixels high.
        int height = items.size() * (itemHeight + 2);
        int border = 10;

        list.setLocation(border, border);

        setBounds(posX, posY,
                len + insets.left + insets.right + 4,
                height + insets.top + insets.bottom + 4);
    }

    // add list item
    final void addItem(String str) {
        // The window height is computed from the item count when updateBounds runs, so items added
        // after that do not resize the dialog until it is called again.
        items.addElement(str);
    }

    // Return the index of the selected item
    public final int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    // Remember the selected item index
    public void saveSelection() {
        selectedIndex = list.getSelectedIndex();
    }
}

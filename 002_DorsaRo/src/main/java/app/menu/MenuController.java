package app.menu;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaPainter;
import org.syntax.jedit.tokenmarker.TokenMarker;

import DorsaRo.BrowserAndTextUtils;
import DorsaRo.TL50;

/**
 * The custom-function source editor: a jedit-syntax text area drawn with the TBASIC styles, with a
 * right-click menu routed by MenuActionListener and the breakpoint lines of the open function
 * marked.
 */
public final class MenuController extends JEditTextArea {
    /**
     * Change of the line count made by the last key the text area handled: +1 after a line break,
     * -1 after two lines were joined, less than -1 after a block was removed.
     */
    public int lineDelta;

    final TL50 window;

    public MenuController(TL50 mainFrame) {
        this.window = mainFrame;
        this.getPainter().setStyles(BrowserAndTextUtils.createStyles());
        this.getPainter().addCustomHighlight(new BreakpointHighlight());
        // Tab is typed into the text instead of moving the focus.
        this.setFocusTraversalKeysEnabled(false);
        final MenuActionListener listener = new MenuActionListener(this);
        final JPopupMenu popup = new JPopupMenu();
        // captions and commands are parallel arrays. Item i shows captions[i] and hands
        // commands[i] to the listener as its action command, so both must keep the same length and
        // order.
        final String[] captions = { "Undo", "Cut", "Copy", "Paste", "Select All", "Help" };
        final String[] commands = { "undoMenuItem", "cutMenuItem", "copyMenuItem", "pasteMenuItem", "selectAllMenuItem", "helpMenuItem" };
        for (int i = 0; i < captions.length; ++i) {
            final JMenuItem item = new JMenuItem(captions[i]);
            item.setActionCommand(commands[i]);
            item.addActionListener(listener);
            popup.add(item);
        }
        this.setRightClickPopup(popup);
    }

    public final void setSyntaxHandler(TokenMarker marker) {
        this.setTokenMarker(marker);
    }

    /**
     * The text is drawn by the painter, so it takes the font as well.
     */
    public final void setFont(Font font) {
        super.setFont(font);
        this.getPainter().setFont(font);
    }

    /**
     * The caret is shown only while the editor is active.
     */
    public final void setActive(boolean active) {
        this.setCaretVisible(active);
    }

    public final SyntaxDocument getEditorDocument() {
        return this.getDocument();
    }

    public final String getEditorText() {
        return this.getText();
    }

    public final void setEditorText(String text) {
        this.setText(text);
    }

    /**
     * Returns null when nothing is selected.
     */
    public final String getSelection() {
        return this.getSelectedText();
    }

    public final void replaceSelection(String text) {
        this.setSelectedText(text);
    }

    public final void selectRange(int start, int end) {
        this.select(start, end);
    }

    public final void setCaret(int offset) {
        this.setCaretPosition(offset);
    }

    public final int getCaretOffset() {
        return this.getCaretPosition();
    }

    public final int caretLine() {
        return this.getCaretLine();
    }

    public final String lineTextAt(int line) {
        return this.getLineText(line);
    }

    /**
     * Repaints every line, or only the caret line.
     */
    public final void refresh(boolean allLines) {
        if (allLines) {
            this.getPainter().repaint();
        } else {
            this.getPainter().invalidateLine(this.getCaretLine());
        }
    }

    /**
     * The text area hands keys only to its input handler. The key listeners are told afterwards,
     * so they see the edit already made and lineDelta set by it.
     */
    public final void processKeyEvent(KeyEvent event) {
        // Counted before the edit. For example, 10 lines before and 11 after Enter gives lineDelta
        // +1.
        final int lineCount = this.getLineCount();
        super.processKeyEvent(event);
        this.lineDelta = this.getLineCount() - lineCount;
        final KeyListener[] listeners = this.getKeyListeners();
        for (int i = 0; i < listeners.length; ++i) {
            // Each listener gets only the method that matches the event ID, and an event with any
            // other ID reaches none of them.
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                listeners[i].keyPressed(event);
            } else if (event.getID() == KeyEvent.KEY_RELEASED) {
                listeners[i].keyReleased(event);
            } else if (event.getID() == KeyEvent.KEY_TYPED) {
                listeners[i].keyTyped(event);
            }
        }
    }

    /**
     * Paints the background of the open function's breakpoint lines, and of the line the PLC is
     * stopped at in another colour.
     */
    private final class BreakpointHighlight implements TextAreaPainter.Highlight {
        private TextAreaPainter.Highlight next;

        /**
         * The textArea argument is not kept; the outer editor is used instead.
         */
        public final void init(JEditTextArea textArea, TextAreaPainter.Highlight next) {
            this.next = next;
        }

        public final void paintHighlight(Graphics gfx, int line, int y) {
            final Color color;
            // The stopped-at line is tested first, so it shows yellow even when it also has a
            // breakpoint.
            if (MenuController.this.window.breakpoints.isCurrentBreakpoint(line)) {
                color = Color.yellow;
            } else if (MenuController.this.window.breakpoints.hasBreakpoint(line)) {
                color = Color.pink;
            } else {
                color = null;
            }
            if (color != null) {
                final FontMetrics metrics = MenuController.this.getPainter().getFontMetrics();
                gfx.setColor(color);
                // The top is moved down by the leading and maximum descent, so the fill covers
                // exactly one line of height getHeight() across the whole painter width.
                gfx.fillRect(0, y + metrics.getLeading() + metrics.getMaxDescent(), MenuController.this.getPainter().getWidth(), metrics.getHeight());
            }
            // Chained highlights paint after this one, so they draw over the background colour.
            if (this.next != null) {
                this.next.paintHighlight(gfx, line, y);
            }
        }

        public final String getToolTipText(MouseEvent event) {
            // This highlight adds no tool tip of its own and passes the request down the chain.
            return this.next == null ? null : this.next.getToolTipText(event);
        }
    }
}

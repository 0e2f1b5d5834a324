/*
 * Paints the rows of one item list pane: divider lines, a filled number box per row, the label
 * and, when values are shown, any non-negative value. Only rows inside the visible viewport are
 * drawn. The selected row is then repainted by highlightRow, which the key and mouse handlers also
 * call directly to move the highlight.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class RowCanvas
extends Canvas {
    /**
     * True until the first paint, which resets the scroll bar and takes focus once.
     */
    private boolean needsFocus = true;
    private final ItemListPane owner;

    RowCanvas(ItemListPane itemListPane) {
        this.owner = itemListPane;
    }

    public final void paint(Graphics graphics) {
        graphics.drawLine(ItemListPane.getEditor(this.owner).labelWidth + 24, 0, ItemListPane.getEditor(this.owner).labelWidth + 24, this.getSize().height);
        graphics.drawLine(31, 0, 31, this.getSize().height);
        graphics.drawLine(2, 0, 2, this.getSize().height);
        // only the rows inside the visible part of the viewport are drawn
        int top = this.owner.getScrollPosition().y;
        int bottom = top + this.owner.getViewportSize().height;
        // With scroll 30, viewport height 300 and rowHeight 15, rows 2 to 22 are drawn. endRow is
        // one past the last partly visible row and is capped at rowCount.
        int firstRow = top / ItemListPane.getEditor(this.owner).rowHeight;
        int endRow;
        if ((endRow = bottom / ItemListPane.getEditor(this.owner).rowHeight + 1) >= this.owner.rowCount) {
            endRow = this.owner.rowCount;
        }
        for (int i = firstRow; i < endRow; ++i) {
            String number = String.valueOf(i + 1);
            // Numbers below 100 are padded with padText, on both sides for one digit and on the
            // left only for two digits.
            if (number.length() == 1) {
                number = Messages.padText + number + Messages.padText;
            } else if (number.length() == 2) {
                number = Messages.padText + number;
            }
            graphics.setColor(Colors.text);
            graphics.fillRect(5, i * ItemListPane.getEditor(this.owner).rowHeight + 2, 25, ItemListPane.getEditor(this.owner).rowHeight - 1);
            graphics.setFont(ItemListPane.getEditor(this.owner).numberFont);
            graphics.setColor(Color.white);
            graphics.drawString(number, 7, i * ItemListPane.getEditor(this.owner).rowHeight + 2 + 10);
            graphics.setColor(Colors.text);
            graphics.setFont(ItemListPane.getEditor(this.owner).labelFont);
            graphics.drawString(this.owner.labels[i], 41, i * ItemListPane.getEditor(this.owner).rowHeight + ItemListPane.getEditor(this.owner).textBaseline);
            if (!this.owner.valuesVisible || this.owner.values[i] < 0) continue;
            graphics.drawString(String.valueOf(this.owner.values[i]), ItemListPane.getEditor(this.owner).labelWidth + 30, i * ItemListPane.getEditor(this.owner).rowHeight + ItemListPane.getEditor(this.owner).textBaseline);
        }
        this.highlightRow(true);
        if (this.needsFocus) {
            // The scroll value is stepped to 1 and back to 0, which leaves the list at the top.
            this.owner.getVAdjustable().setValue(1);
            this.owner.getVAdjustable().setValue(0);
            this.needsFocus = false;
            this.requestFocus();
        }
    }

    /**
     * Paints the selected row's label area directly onto the component's graphics. It uses blue
     * with white text when selected, or the editor's row background with normal text when not. The
     * area starts at x 38 and is labelWidth - 16 wide. It always uses the current selectedRow, so
     * callers clear the old row before changing the selection.
     */
    public final void highlightRow(boolean selected) {
        Graphics graphics = this.getGraphics();
        if (selected) {
            graphics.setColor(Color.blue);
        } else {
            graphics.setColor(ItemListPane.getEditor(this.owner).rowBackground);
        }
        graphics.fillRect(38, this.owner.selectedRow * ItemListPane.getEditor(this.owner).rowHeight + 1, ItemListPane.getEditor(this.owner).labelWidth - 16, ItemListPane.getEditor(this.owner).rowHeight);
        graphics.setFont(ItemListPane.getEditor(this.owner).labelFont);
        if (selected) {
            graphics.setColor(Color.white);
            graphics.drawString(this.owner.labels[this.owner.selectedRow], 41, this.owner.selectedRow * ItemListPane.getEditor(this.owner).rowHeight + ItemListPane.getEditor(this.owner).textBaseline);
        } else {
            graphics.setColor(Colors.text);
            graphics.drawString(this.owner.labels[this.owner.selectedRow], 41, this.owner.selectedRow * ItemListPane.getEditor(this.owner).rowHeight + ItemListPane.getEditor(this.owner).textBaseline);
        }
    }
}

/*
 * Draws a column of numbered row markers for the visible rows of its LadderScrollPane, shown red
 * and bold when the pane's grid reports the row on and gray otherwise. Each row can also carry a
 * number from the grid and a name. refresh and clear set flags that turn the next paint into a
 * partial pass, markers only or numbers only; with no flag set, paint draws everything. Every pass
 * works out the visible rows from the scroll position, the viewport height and rowHeight.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

final class ListingCanvas extends Canvas {
    private final LadderScrollPane panel;
    private int firstRow;
    private int lastRow;
    /**
     * Makes the first full paint nudge the vertical scrollbar once.
     */
    private boolean needsScrollReset = true;
    private boolean codeRepaintPending = false;
    private boolean numberRepaintPending = false;

    ListingCanvas(LadderScrollPane pane) {
        this.panel = pane;
    }

    /**
     * Partial passes call paint directly and skip the background clear in super.update, so parts
     * they do not redraw stay on screen.
     */
    public final void update(Graphics g) {
        if (codeRepaintPending || numberRepaintPending) {
            paint(g);
        } else {
            super.update(g);
        }
    }

    public final void paint(Graphics g) {
        int row;
        if (codeRepaintPending) {
            // With scroll y 120, viewport height 200 and rowHeight 12, the visible rows run from
            // 10 to 320/12+1 = 27, capped at rowCount.
            this.firstRow = this.panel.getScrollPosition().y;
            this.lastRow = this.firstRow + this.panel.getViewportSize().height;
            this.firstRow /= this.panel.rowHeight;
            this.lastRow = this.lastRow / this.panel.rowHeight + 1;
            if (this.lastRow >= this.panel.rowCount) {
                this.lastRow = this.panel.rowCount;
            }
            for (row = this.firstRow; row < this.lastRow; ++row) {
                this.drawRow(g, this.panel.grid.isOn(this.panel.column, row), row + 1, 3, row * this.panel.rowHeight + 2);
            }
            this.codeRepaintPending = false;
            // If numbers were also pending, control falls through to the number pass.
            if (!this.numberRepaintPending) {
                return;
            }
        }
        if (this.numberRepaintPending) {
            this.firstRow = this.panel.getScrollPosition().y;
            this.lastRow = this.firstRow + this.panel.getViewportSize().height;
            this.firstRow /= this.panel.rowHeight;
            this.lastRow = this.lastRow / this.panel.rowHeight + 1;
            if (this.lastRow >= this.panel.rowCount) {
                this.lastRow = this.panel.rowCount;
            }
            for (row = this.firstRow; row < this.lastRow; ++row) {
                g.setColor(Colors.blackText);
                int n = this.panel.grid.valueAt(this.panel.column, row);
                // Blanks the 32-pixel number column for the row first; negative grid values leave
                // it blank.
                g.clearRect(27, row * this.panel.rowHeight, 32, this.panel.rowHeight);
                if (n < 0) continue;
                g.drawString(String.valueOf(n), 27, row * this.panel.rowHeight + this.panel.rowHeight - 1);
            }
            this.numberRepaintPending = false;
            return;
        }
        this.firstRow = this.panel.getScrollPosition().y;
        this.lastRow = this.firstRow + this.panel.getViewportSize().height;
        this.firstRow /= this.panel.rowHeight;
        this.lastRow = this.lastRow / this.panel.rowHeight + 1;
        if (this.lastRow >= this.panel.rowCount) {
            this.lastRow = this.panel.rowCount;
        }
        // In wide mode a green line at x=60 divides the column: numbers are drawn at x=27 and
        // names at x=62. Otherwise names go at x=27 and no numbers are drawn.
        if (this.panel.wide) {
            g.setColor(Color.green);
            g.drawLine(60, 0, 60, this.getSize().height);
        }
        for (row = this.firstRow; row < this.lastRow; ++row) {
            this.drawRow(g, this.panel.grid.isOn(this.panel.column, row), row + 1, 3, row * this.panel.rowHeight + 2);
            g.setFont(this.panel.labelFont);
            g.setColor(Colors.blackText);
            if (this.panel.wide) {
                g.setColor(Colors.blackText);
                int n;
                if ((n = this.panel.grid.valueAt(this.panel.column, row)) >= 0) {
                    g.drawString(String.valueOf(n), 27, row * this.panel.rowHeight + this.panel.rowHeight - 1);
                }
                g.drawString(this.panel.names[row], 62, row * this.panel.rowHeight + this.panel.rowHeight - 1);
                continue;
            }
            g.drawString(this.panel.names[row], 27, row * this.panel.rowHeight + this.panel.rowHeight - 1);
        }
        if (this.needsScrollReset) {
            this.panel.getVAdjustable().setValue(1);
            this.panel.getVAdjustable().setValue(0);
            this.needsScrollReset = false;
        }
    }

    /**
     * Draws one marker at once through getGraphics, outside the paint cycle, leaving numbers and
     * names as they are.
     */
    public final void repaintRow(int position) {
        this.drawRow(this.getGraphics(), this.panel.grid.isOn(this.panel.column, position), position + 1, 3, position * this.panel.rowHeight + 2);
    }

    public final void refresh() {
        this.codeRepaintPending = true;
        this.repaint();
    }

    /**
     * Uses the same visible range but caps the end at rowCount-1, and returns both rows as hex
     * bytes; rows 10 to 26 give "0A1A".
     */
    public final String readValue() {
        this.firstRow = this.panel.getScrollPosition().y;
        this.lastRow = this.firstRow + this.panel.getViewportSize().height;
        this.firstRow /= this.panel.rowHeight;
        this.lastRow = this.lastRow / this.panel.rowHeight + 1;
        if (this.lastRow >= this.panel.rowCount) {
            this.lastRow = this.panel.rowCount - 1;
        }
        return Connection.hexByte(this.firstRow) + Connection.hexByte(this.lastRow);
    }

    public final void clear() {
        this.numberRepaintPending = true;
        this.repaint();
    }

    /**
     * The label is the 1-based row number, padded with Messages.pad before a two-digit number and
     * on both sides of a one-digit one. The 22-pixel box is filled red with white bold text when
     * selected, and gray with black plain text otherwise.
     */
    private void drawRow(Graphics g, boolean selected, int index, int xOffset, int y) {
        String label = String.valueOf(index);
        if (label.length() == 1) {
            label = new StringBuffer().append(Messages.pad).append(label).append(Messages.pad).toString();
        } else if (label.length() == 2) {
            label = new StringBuffer().append(Messages.pad).append(label).toString();
        }
        if (selected) {
            g.setColor(Color.red);
            g.fillRect(3, y, 22, this.panel.rowHeight - 1);
            g.setColor(Color.white);
            g.setFont(this.panel.boldFont);
        } else {
            g.setColor(Color.gray);
            g.fillRect(3, y, 22, this.panel.rowHeight - 1);
            g.setFont(this.panel.plainFont);
            g.setColor(Colors.blackText);
        }
        g.drawString(label, 4, y + 9);
    }
}

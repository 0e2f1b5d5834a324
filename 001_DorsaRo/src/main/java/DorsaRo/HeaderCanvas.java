/*
 * Paints the column header above the row list: a number column, a label column and, only when the
 * current pane shows values, a value column title. Heights and the right edge scale with the
 * editor's percentage scale. At scale 150, for example, the inner dividers reach 30 and 36 pixels
 * down.
 */
package DorsaRo;

import java.awt.Canvas;
import java.awt.Graphics;

final class HeaderCanvas
extends Canvas {
    private final FunctionEditor editor;
    HeaderCanvas(FunctionEditor editor) {
        this.editor = editor;
    }

    public final void paint(Graphics graphics) {
        graphics.drawLine(this.editor.labelWidth + 22, 0, this.editor.labelWidth + 22, 20 * this.editor.scale / 100);
        graphics.drawLine(0, 0, this.editor.labelWidth + 94 * this.editor.scale / 100, 0);
        graphics.drawLine(29, 0, 29, 24 * this.editor.scale / 100);
        graphics.drawLine(this.editor.labelWidth + 94 * this.editor.scale / 100, 0, this.editor.labelWidth + 94 * this.editor.scale / 100, 20 * this.editor.scale / 100);
        graphics.drawLine(0, 0, 0, 24);
        graphics.drawString("#", 8, 16 * this.editor.scale / 100);
        graphics.drawString("Label Name", 38, 16 * this.editor.scale / 100);
        if (this.editor.panes[this.editor.currentPane].valuesVisible) {
            graphics.drawString("Set Value", this.editor.labelWidth + 30, 16 * this.editor.scale / 100);
        }
    }
}

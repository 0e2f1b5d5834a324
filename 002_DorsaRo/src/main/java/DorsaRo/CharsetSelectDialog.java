/*
 * Modal dialog for choosing between traditional and simplified Chinese characters, built on
 * BaseDialog. It adds two grouped check boxes at the top, then relabels and repositions the
 * inherited labels, fields and buttons. All of these use absolute bounds scaled by the font-size
 * offset.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public final class CharsetSelectDialog extends BaseDialog {
    /**
     * Percentage scale for every bound: fontSizeOffset 2 gives 110, so a width of 150 becomes 150
     * * 110 / 100 = 165; integer division truncates, so 5 * 110 / 100 stays 5.
     */
    private int scale = 100 + Messages.fontSizeOffset * 5;
    private Color backgroundColor = new Color(130, 245, 255);
    private Font font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);

    private ButtonGroup group = new ButtonGroup();

    /**
     * Package-visible; because both boxes share one ButtonGroup, this box's selected state alone
     * tells which set was chosen.
     */
    JCheckBox traditionalBox = new JCheckBox("Traditional 繁體");
    private JCheckBox simplifiedBox = new JCheckBox("Simplified 简体");

    /**
     * Creates a new CharsetSelectDialog.
     */
    public CharsetSelectDialog(Frame frame) {
        super(frame);
        setFont(font);

        // add controls
        traditionalBox.setBounds(5 * scale / 100,10 * scale / 100, 150 * scale / 100, 20 * scale / 100);
        simplifiedBox.setBounds(170 * scale / 100,10 * scale / 100, 150 * scale / 100, 20 * scale / 100);

        panel.add(traditionalBox);
        panel.add(simplifiedBox);
        // customize layout and labels
        // locate controls in panel
        firstLabel.setFont(font);
        firstLabel.setBounds(20 * scale / 100, 40 * scale / 100, 120 * scale / 100, 20 * scale / 100);
        firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        firstLabel.setText(Messages.inputLabelText);

        secondLabel.setBounds(20 * scale / 100, 76 * scale / 100, 120 * scale / 100, 20 * scale / 100);
        secondLabel.setFont(font);
        firstLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        secondLabel.setText("TBASIC String");

        firstField.setFont(font);
        firstField.setBounds(150 * scale / 100, 40 * scale / 100, 150 * scale / 100, 20 * scale / 100);

        secondField.setBounds(150 * scale / 100, 76 * scale / 100, 180 * scale / 100, 20 * scale / 100);

        okButton.setFont(font);
        okButton.setText(Messages.applyText);

        cancelButton.setFont(font);
        cancelButton.setText(Messages.closeText);

        setModal(true);
        panel.setBackground(backgroundColor);
        setTitle(Messages.charsetTitle);
        traditionalBox.setFont(font);
        traditionalBox.setBackground(backgroundColor);
        simplifiedBox.setFont(font);
        simplifiedBox.setBackground(backgroundColor);
        // Simplified starts selected, and the group then keeps the two boxes mutually exclusive.
        simplifiedBox.setSelected(true);
        group.add(traditionalBox);
        group.add(simplifiedBox);
    }
}

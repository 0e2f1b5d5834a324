package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Modal charset picker built on BaseDialog's fields, adding a Traditional/Simplified choice above
 * them.
 */
public final class CharsetSelectDialog extends BaseDialog {
    private int scale = 100 + Messages.fontSizeOffset * 5;
    private Color backgroundColor = new Color(130, 245, 255);
    private Font font = new Font(Messages.fontName, Font.PLAIN, 12 + Messages.fontSizeOffset);

    private ButtonGroup group = new ButtonGroup();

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

        contentPanel.add(traditionalBox);
        contentPanel.add(simplifiedBox);
        // customize layout and labels
        // locate controls in panel
        inputLabel.setFont(font);
        inputLabel.setBounds(20 * scale / 100, 40 * scale / 100, 120 * scale / 100, 20 * scale / 100);
        inputLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        inputLabel.setText(Messages.inputLabelText);

        stringLabel.setBounds(20 * scale / 100, 76 * scale / 100, 120 * scale / 100, 20 * scale / 100);
        stringLabel.setFont(font);
        // This sets inputLabel a second time; stringLabel keeps its default alignment.
        inputLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stringLabel.setText("TBASIC String");

        inputField.setFont(font);
        inputField.setBounds(150 * scale / 100, 40 * scale / 100, 150 * scale / 100, 20 * scale / 100);

        // stringField is given no font and is wider (180) than inputField (150).
        stringField.setBounds(150 * scale / 100, 76 * scale / 100, 180 * scale / 100, 20 * scale / 100);

        applyButton.setFont(font);
        applyButton.setText(Messages.applyText);

        closeButton.setFont(font);
        closeButton.setText(Messages.closeText);

        setModal(true);
        contentPanel.setBackground(backgroundColor);
        setTitle(Messages.charsetTitle);
        traditionalBox.setFont(font);
        traditionalBox.setBackground(backgroundColor);
        simplifiedBox.setFont(font);
        simplifiedBox.setBackground(backgroundColor);
        // Simplified is selected by default; the group keeps the two choices exclusive.
        simplifiedBox.setSelected(true);
        group.add(traditionalBox);
        group.add(simplifiedBox);
    }
}

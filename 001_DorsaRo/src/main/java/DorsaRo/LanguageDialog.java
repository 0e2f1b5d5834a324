/*
 * Configures a modal language dialog on top of BaseDialog. It adds two check boxes for traditional
 * or simplified text, joined in a ButtonGroup, and captions the inherited labels, fields and
 * buttons from Messages. Every position comes from absolute coordinates multiplied by a percentage
 * scale derived from the font size offset, so the whole form grows with the font.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

public final class LanguageDialog extends BaseDialog {
   /**
    * Percentage scale, computed as 100 plus 5 per font size step. For example, an offset of 2
    * gives 110, so an x of 170 becomes 187; the divide by 100 truncates.
    */
   private int scale;
   private Color backgroundColor;
   private Font font;
   private ButtonGroup optionGroup;
   /**
    * Package-private, so other classes in the package can read whether it is selected.
    */
   JCheckBox traditionalBox;
   private JCheckBox simplifiedBox;

   public LanguageDialog(Frame owner) {
      super(owner);
      this.scale = 100 + 5 * Messages.fontSizeOffset;
      this.backgroundColor = new Color(130, 245, 255);
      this.font = new Font(Messages.fontName, 0, 12 + Messages.fontSizeOffset);
      this.optionGroup = new ButtonGroup();
      this.traditionalBox = new JCheckBox("Traditional \u7e41\u9ad4");
      this.simplifiedBox = new JCheckBox("Simplified \u7b80\u4f53");
      this.setFont(this.font);
      this.traditionalBox.setBounds(5 * this.scale / 100, 10 * this.scale / 100, 150 * this.scale / 100, 20 * this.scale / 100);
      this.simplifiedBox.setBounds(170 * this.scale / 100, 10 * this.scale / 100, 150 * this.scale / 100, 20 * this.scale / 100);
      this.contentPanel.add(this.traditionalBox);
      this.contentPanel.add(this.simplifiedBox);
      this.firstLabel.setFont(this.font);
      this.firstLabel.setBounds(20 * this.scale / 100, 40 * this.scale / 100, 120 * this.scale / 100, 20 * this.scale / 100);
      // 4 is SwingConstants.RIGHT, so the label text sits against the field to its right.
      this.firstLabel.setHorizontalAlignment(4);
      this.firstLabel.setText(Messages.languageFieldLabel);
      this.secondLabel.setBounds(20 * this.scale / 100, 76 * this.scale / 100, 120 * this.scale / 100, 20 * this.scale / 100);
      this.secondLabel.setFont(this.font);
      this.secondLabel.setHorizontalAlignment(4);
      this.secondLabel.setText("TBASIC String");
      this.firstField.setFont(this.font);
      this.firstField.setBounds(150 * this.scale / 100, 40 * this.scale / 100, 150 * this.scale / 100, 20 * this.scale / 100);
      this.secondField.setBounds(150 * this.scale / 100, 76 * this.scale / 100, 180 * this.scale / 100, 20 * this.scale / 100);
      this.firstButton.setFont(this.font);
      this.firstButton.setText(Messages.firstButtonText);
      this.secondButton.setFont(this.font);
      this.secondButton.setText(Messages.secondButtonText);
      this.setModal(true);
      this.contentPanel.setBackground(this.backgroundColor);
      this.setTitle(Messages.languageTitle);
      this.traditionalBox.setFont(this.font);
      this.traditionalBox.setBackground(this.backgroundColor);
      this.simplifiedBox.setFont(this.font);
      this.simplifiedBox.setBackground(this.backgroundColor);
      // Simplified starts selected. The group makes the boxes behave like radio buttons, so
      // choosing one clears the other.
      this.simplifiedBox.setSelected(true);
      this.optionGroup.add(this.traditionalBox);
      this.optionGroup.add(this.simplifiedBox);
   }
}

/*
 * Range-entry dialog that adds a pair of mutually exclusive checkboxes for choosing 16-bit or
 * 32-bit reads above the inherited number fields. Both boxes share one DataTypeListener, which
 * sets use32Bit and then calls updateLabels, so the labels show the limit for the chosen width.
 */
package DorsaRo;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

// ** Modified dialog with checkboxes to select 16/32-bit (integer or float) read
final class DataTypeDialog extends BaseDialog {
  JCheckBox sixteenBitBox = new JCheckBox(), thirtyTwoBitBox = new JCheckBox();
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Read by ReadDataThread to double the entered range; it starts false to match the preselected
   * 16-bit box.
   */
  boolean use32Bit = false;

  private final HelpDialog owner;

  public DataTypeDialog(HelpDialog h, Frame f) {
    super(f);

    owner = h;
    DataTypeListener dl = new DataTypeListener(this);
    // setup radio buttons
    sixteenBitBox.setText("16-bit Integer");
    sixteenBitBox.setBackground(panel.getBackground());
    // Bounds are given at 100% size and scaled by the inherited scale percentage, so scale 150
    // turns x=12 into 18.
    sixteenBitBox.setBounds(12*scale/100, 5*scale/100, 100*scale/100, 24*scale/100);
    sixteenBitBox.addActionListener(dl);
    sixteenBitBox.setSelected(true);
    thirtyTwoBitBox.setText("32-bit Integer or Float");
    thirtyTwoBitBox.setBackground(panel.getBackground());
    thirtyTwoBitBox.setBounds(140*scale/100, 5*scale/100, 180*scale/100, 24*scale/100);
    thirtyTwoBitBox.addActionListener(dl);
    // Putting both boxes in one ButtonGroup makes selecting one clear the other.
    buttonGroup.add(sixteenBitBox);
    buttonGroup.add(thirtyTwoBitBox);
    panel.add(sixteenBitBox);
    panel.add(thirtyTwoBitBox);

    firstLabel.setBounds(12*scale/100, 36*scale/100, 280*scale/100, 24*scale/100);
    firstLabel.setHorizontalAlignment(SwingConstants.LEFT);
    firstField.setBounds(180*scale/100, 36*scale/100, 60*scale/100, 20*scale/100);
    secondLabel.setHorizontalAlignment(SwingConstants.LEFT);
  }

  // ** Update labels with 16/32-bit memory range
  final void updateLabels() {
    int maxWord = owner.mainFrame.plcMonitor.defaults[7];
    if (!use32Bit) {
      firstLabel.setText(Messages.addressLabel + " #(1-" + maxWord + ")");
      secondLabel.setText(Messages.maxLabel + " # (max=" + maxWord + ")");
    } else {
      // A 32-bit value takes two words, so the limit is halved; with defaults[7] at 1000 the label
      // reads 1-500.
      firstLabel.setText(Messages.addressLabel + " #(1-" + maxWord/2 + ")");
      secondLabel.setText(Messages.maxLabel + " # (max=" + maxWord/2 + ")");
    }
  }
}

package DorsaRo;

import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Adjusts the print dialog's fields to match the attribute chosen in its combo box (indices 0 to
 * 3).
 */
final class ComboSelectionListener implements ItemListener {
  // Handle to the PrintDialog instance to which this listener belongs
  private final PrintDialog owner;

  // Constructor
  ComboSelectionListener(PrintDialog parent) {
    this.owner = parent;
  }

  /**Acts on selection of a specific attribute to be printed
   */
  public final void itemStateChanged(ItemEvent e) {
    // Show the labels by default
    Object source = e.getSource();
    // Labels one to three are shown for every choice; only index 3 hides them again.
    owner.getLabelOne().setVisible(true);
    owner.getLabelTwo().setVisible(true);
    owner.getLabelThree().setVisible(true);
    if(source == owner.getComboBox()) {
      int index = owner.getComboBox().getSelectedIndex();

      // Handle changes relevant to the Print Range
      if(index == 0) {
        // Hide the panel while its contents change
        owner.frame.dataDialog.panel.setVisible(false);

        // Show the title label
        owner.getTitleLabel().setText("No. of Element");
        owner.getTitleLabel().setVisible(true);

        // Hide the entry row
        owner.getEntryRow().setVisible(false);
        owner.getValueLabel().setText("" + owner.elementCount);
        owner.getValueLabel().setVisible(true);
        // The default value is count - 1, but never below 1.
        int i = TL50.editor.lineCount - 1;
        if(i > 0) {
          owner.valueField.setText(String.valueOf(i));
        } else {
          owner.valueField.setText("1");
        }
        owner.frame.dataDialog.panel.setVisible(true);
      } else if(index == 1) {
        // Handle changes relevant to the Labels
        // Hide the panel while its contents change
        owner.frame.dataDialog.panel.setVisible(false);
        
        // Hide the labels and show the entry row
        owner.getTitleLabel().setVisible(false);
        owner.getValueLabel().setVisible(false);
        owner.getEntryRow().setVisible(true);

        // Identify the I/O label highest in the table
        TextField label = owner.valueField;
        // Starts at 10, so the suggested value is at least 10.
        int selection = 10;
        // Scans the first five label tables for the highest non-empty label index.
        for(int i = 0; i < 5; i++) {
          for(int j = TL50.labelLookup.tables[i].labels.length - 1; j >= 0; j--) {
            if(!TL50.labelLookup.tables[i].labels[j].equals("")) {
              if(j > selection) {
                selection = j;
              }
            }
          }
        }
        // The result is capped at 256 after the + 1 below.
        if(selection > 255) {
          selection = 255;
        }
        if(selection < 10) {
          selection = 9;
        }
        label.setText(String.valueOf(selection + 1));
        owner.frame.dataDialog.panel.setVisible(true);
      } else if(index == 2) {
        // Handle changes relevant to the tab spaces
        // Hide the panel while its contents change
        owner.frame.dataDialog.panel.setVisible(false);
        
        owner.getTitleLabel().setText("Tab spaces");
        owner.getTitleLabel().setVisible(true);
        owner.getValueLabel().setText(String.valueOf(owner.tabSpaces));
        owner.getValueLabel().setVisible(true);
        owner.getEntryRow().setVisible(true);
        owner.valueField.setText("256");
        owner.frame.dataDialog.panel.setVisible(true);
      } else if(index == 3) {
        // Show the number of custom functions
        owner.getValueLabel().setVisible(false);
        owner.getTitleLabel().setVisible(false);
        owner.getLabelOne().setVisible(false);
        owner.getLabelTwo().setVisible(false);
        owner.getLabelThree().setVisible(false);
        owner.getEntryRow().setVisible(true);
        // Shows how many custom functions are defined.
        owner.valueField.setText("" + owner.frame.breakpoints.functions.length);
      }
    }
  }

}

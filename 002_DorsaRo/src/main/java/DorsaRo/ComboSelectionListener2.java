/*
 * On item events from the owner's entry list, copies the selected item's text into its name field
 * and stores the selection index; other sources are ignored.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboSelectionListener2 implements ItemListener {
    private final FileBrowserDialog owner;
    ComboSelectionListener2(FileBrowserDialog ref) {owner = ref;}
    public final void itemStateChanged(final ItemEvent e) {
      Object source = e.getSource();
      if (source == owner.entryList) {
          owner.nameField.setText(owner.entryList.getSelectedItem());
          owner.selectedIndex = owner.entryList.getSelectedIndex();
      }
    }
}

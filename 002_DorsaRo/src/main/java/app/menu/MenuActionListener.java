/*
 * Dispatches each menu action command by exact string match to cut, copy, paste or select-all on
 * the controller, to keyword help, or to undo through its window's breakpoints object; unmatched
 * commands are ignored.
 */
package app.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener {
    MenuActionListener(MenuController menuController) {
        this.menuController = menuController;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        String command;
        // A null action command would throw here, since equals is called on it.
        if ((command = actionEvent.getActionCommand()).equals("helpMenuItem")) {
            this.menuController.window.breakpoints.showKeywordHelp();
        } else if (command.equals("cutMenuItem")) {
            this.menuController.cut();
        } else if (command.equals("pasteMenuItem")) {
            this.menuController.paste();
        } else if (command.equals("copyMenuItem")) {
            this.menuController.copy();
        } else if (command.equals("selectAllMenuItem")) {
            this.menuController.selectAll();
        } else if (command.equals("undoMenuItem")) {
            this.menuController.window.breakpoints.undoManager.undo();
        }
    }

    private final MenuController menuController;
}

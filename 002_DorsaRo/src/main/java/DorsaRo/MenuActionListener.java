/*
 * Single action listener for the main frame's menu items. It compares the event source by
 * reference against each item field of the frame and runs the matching action on the frame, on
 * TL50's static editor or through a TL50 static method. The else-if chain runs at most one branch,
 * and a source matching no item is ignored. Each item's action is set only here and need not
 * follow the item's name, so moving an action to another menu item means editing this mapping.
 */
package DorsaRo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener
{
    private final TL50 owner;

    MenuActionListener(TL50 mainframe)
    {
        owner = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        Object source = actionevent.getSource();

        // Resets the workspace for a new program. checkPendingChanges runs before anything is
        // cleared, so it still sees the current program. The later calls turn off passwordGate
        // protection and clear the monitors, view, label tables, breakpoint functions and monitor
        // state.
        if(source == owner.newItem)
        {
            owner.checkPendingChanges();
            owner.passwordGate.setProtected(false);
            TL50.editor.clearMonitors();
            TL50.editor.resetView();
            TL50.labelLookup.refreshTables();
            owner.breakpoints.clearAllFunctions();
            TL50.plcMonitor.resetFrom(1);
            TL50.editor.setCurrentLine(0);
            TL50.editor.canvas.repaint();
            // Both the define dialog and the detail frame are hidden before
            // confirmAndResetDefine(false) runs.
            owner.breakpoints.defineDialog.setVisible(false);
            owner.detailFrame.setVisible(false);
            owner.breakpoints.confirmAndResetDefine(false);
        } else

        if(source == owner.closeItem)
        {
            // closeItem and openItem share startTransfer and differ only in the argument, 1 or 2;
            // closeFileItem and saveAsItem pair the same way on saveToSlot.
            owner.startTransfer(1);
        } else

        if(source == owner.openItem)
        {
            owner.startTransfer(2);
        } else

        if(source == owner.saveItem)
        {
            owner.saveProject();
        } else

        if(source == owner.closeFileItem)
        {
            owner.saveToSlot(1);
        } else

        if(source == owner.saveAsItem)
        {
            owner.saveToSlot(2);
        } else

        if(source == owner.printItem)
        {
            // printItem prompts for the password and printSetupItem downloads the program; as with
            // every item, the action comes from this mapping, not from the item's name.
            owner.promptPassword();
        } else

        if(source == owner.printSetupItem)
        {
            owner.downloadProgram();
        } else

        if(source == owner.aboutItem)
        {
            owner.showSplash();
        } else

        if(source == owner.helpTopicItem)
        {
            owner.openContent();
        } else

        if(source == owner.contentsItem)
        {
            owner.openTbasic();
        } else

        if(source == owner.indexItem)
        {
            owner.openUpgrade();
        } else

        if(source == owner.updateItem)
        {
            owner.inputChineseText();
        } else

        if(source == owner.pathItem)
        {
            owner.refreshAfterLoad();
        } else

        if(source == owner.recentItem)
        {
            owner.showLineNumber();
        } else

        if(source == owner.exitItem)
        {
            owner.restartStayTuned();
        } else

        if(source == owner.undoItem)
        {
            // undoItem runs commitEdit(false) and redoItem runs undo, as wired here.
            TL50.editor.commitEdit(false);
        } else

        if(source == owner.redoItem)
        {
            TL50.editor.undo();
        } else

        if(source == owner.cutItem)
        {
            TL50.editor.cutRange();
        } else

        if(source == owner.copyItem)
        {
            TL50.editor.copyRange();
        } else

        if(source == owner.pasteItem)
        {
            TL50.editor.pasteRange();
        } else

        if(source == owner.findItem)
        {
            owner.showPopupMenu();
        } else

        if(source == owner.findNextItem)
        {
            owner.gotoLine();
        } else

        if(source == owner.compileItem)
        {
            owner.connectIfNeeded();
        } else

        if(source == owner.downloadItem)
        {
            owner.openMonitorMenu();
        } else

        if(source == owner.uploadItem)
        {
            owner.renameFile();
        } else

        if(source == owner.verifyItem)
        {
            owner.transferCo5();
        } else

        if(source == owner.startItem)
        {
            owner.openProjectDialog();
        } else

        if(source == owner.stopItem)
        {
            owner.showDiagnostics();
        } else

        if(source == owner.resetItem)
        {
            owner.showAbout();
        } else

        if(source == owner.forceItem)
        {
            owner.rebootPlc();
        } else

        if(source == owner.breakpointItem)
        {
            owner.showHelpWindow();
        } else

        if(source == owner.clearBreakpointItem)
        {
            owner.showOptionsWindow();
        } else

        if(source == owner.clearAllItem)
        {
            owner.showMapWindow();
        } else

        if(source == owner.onlineItem)
        {
            owner.connectOrWarn();
        } else

        if(source == owner.replaceItem)
        {
            owner.restoreMainWindow();
        } else

        if(source == owner.markItem)
        {
            owner.updateMonitorView();
        } else

        if(source == owner.selectAllItem)
        {
            owner.clearRange();
        } else

        if(source == owner.insertItem)
        {
            owner.clearAll();
        } else

        if(source == owner.deleteItem)
        {
            owner.setTabWidth();
        } else

        if(source == owner.gotoItem)
        {
            // toggleOverwrite and refreshMonitor are static on TL50, and the editor calls go
            // through the static TL50.editor rather than through owner.
            TL50.toggleOverwrite();
        } else

        if(source == owner.runItem)
        {
            owner.requestDataRead();
        } else

        if(source == owner.monitorItem)
        {
            // Three items open the monitor through one method: monitorItem passes 1, stepItem
            // passes 2 and stepOverItem passes 0.
            owner.openMonitorAt(1);
        } else

        if(source == owner.stepItem)
        {
            owner.openMonitorAt(2);
        } else

        if(source == owner.stepOverItem)
        {
            owner.openMonitorAt(0);
        } else

        if(source == owner.rebootItem)
        {
            TL50.refreshMonitor();
        } else

        if(source == owner.zoomItem)
        {
            TL50.editor.zoom();
        } else

        if(source == owner.optionsItem)
        {
            TL50.editor.showOptions();
        } else

        if(source == owner.fontItem)
        {
            TL50.editor.chooseFont();
        } else

        if(source == owner.languageItem)
        {
            TL50.editor.chooseLanguage();
        } else

        if(source == owner.colorItem)
        {
            TL50.editor.chooseColor();
        }
    }
}

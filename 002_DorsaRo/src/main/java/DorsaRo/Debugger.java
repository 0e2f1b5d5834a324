/*
 * Runs the monitor/simulator window: a header strip with show, toggle and run buttons, an enable
 * checkbox and eight value cells, above five LadderScrollPane columns side by side. The owner's
 * plcMonitor.mode drives it: mode 1 makes the cells editable and opens sessions locally, while
 * mode 2 fills read-only cells from analogs and sends run state through transfer. The
 * SimTableFrame handlers and SimulatorKeyListener turn button, checkbox, window and key events
 * into calls such as toggleFlag, startRun and stopMonitoring. addNotify pads the frame for insets
 * once and records insetsHeight, which the column heights subtract.
 */
package DorsaRo;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JButton;

public final class Debugger extends Frame
{
 	TL50 owner;

  private LabelLookup labelLookup;
  private LadderScrollPane [] ladders;
  private ChannelStripPanel stripPanel;
  private int stripHeight;
  private int insetsHeight;

  JButton toggleButton;
  JButton runButton;
  JButton showButton;
  JButton closeButton;
  EditorTextField [] cells;
  Checkbox enableBox;

  private SimulatorKeyListener keyHandler;
  private int scale;
  private String title;
  private String titlePrefix;
  String currentTitle;
  boolean statusPending;
  private boolean addNotifyDone;
	
//constructor:
  
  public Debugger(TL50 owner)
  {
    super();
    // 44 is the unscaled strip height.
    int ita=44, i=0, dx=0;
    Font tf=null;
    int itc=100+(Messages.uiScale*5);
    String tsa=Messages.defaultTitle;
    String tsb=Messages.titlePrefix;
    //------------------
    JButton jba=new JButton(Messages.toggleText);
    JButton jbb=new JButton(Messages.runText);
    JButton jbc=new JButton(Messages.showText);
    JButton jbd=new JButton(Messages.closeText);
    EditorTextField [] etfa=new EditorTextField[8];
    Checkbox cba=new Checkbox();
    SimTableFrameWindowHandler owb=null;
    SimTableFrameItemHandler iyb=null;
    SimTableFrameActionHandler awb=null;
    
    this.stripHeight=ita;
    this.toggleButton=jba;
    this.runButton=jbb;
    this.showButton=jbc;
    this.closeButton=jbd;
    this.cells=etfa;
    this.enableBox=cba;
    this.scale=(int)itc;
    this.title=tsa;
    this.titlePrefix=tsb;
      
    this.owner=owner;
    this.labelLookup=owner.labelLookup;
    setLayout(null);
    // Height fits 16 label rows plus 58, e.g. rowHeight 20 gives 378.
    setBounds(20, 100, (700*this.scale)/100, ((this.labelLookup.rowHeight)<<4)+58);
    // At scale 110 the strip becomes 48 pixels high.
    this.stripHeight=(this.stripHeight*this.scale)/100;
    this.stripPanel=new ChannelStripPanel(owner);
    
    Font font=new Font(Messages.uiFont, Font.PLAIN, Messages.uiScale+0x0A);
    	
    setFont(font);
    this.ladders=new LadderScrollPane[5];
    this.stripPanel.setBounds(0, 0, (610*this.scale)/100, this.stripHeight);
    this.stripPanel.setBackground(Colors.lightBlue);
    add(this.stripPanel);
    this.showButton.setFont(font);
    this.showButton.setBounds((395*this.scale)/100, 0, (70*this.scale)/100, (20*this.scale)/100);
    this.stripPanel.add(this.showButton);
    this.toggleButton.setFont(font);
    // Toggle and run start past the 610-wide strip; repaint moves them to 560 and 640 scaled.
    this.toggleButton.setBounds((730*this.scale)/100, 0, (80*this.scale)/100, (20*this.scale)/100);
    // Toggle and run stay disabled until the enable checkbox is ticked.
    this.toggleButton.setEnabled(false);
    this.toggleButton.setBackground(Colors.grayPanel);
    this.stripPanel.add(this.toggleButton);
    this.runButton.setFont(font);
    this.runButton.setBounds((810*this.scale)/100, (23*this.scale)/100, (80*this.scale)/100, (20*this.scale)/100);
    this.runButton.setEnabled(false);
    this.runButton.setBackground(Colors.grayPanel);
    this.stripPanel.add(this.runButton);
    this.enableBox.setBackground(Colors.lightBlue);
    this.enableBox.setBounds((480*this.scale)/100, 3, (20*this.scale)/100, (20*this.scale)/100);
    this.stripPanel.add(this.enableBox);
    // The eight cells sit 40 scaled pixels apart from x 60; in mode 2 each shows one analog value.
    for(i=0; i<8; i++)
    {
      tf=new Font(Messages.symbolFont, Font.PLAIN, Messages.uiScale+0x0B);
      this.cells[i]=new EditorTextField();
      this.cells[i].setBounds((60*this.scale)/100+((i*40*this.scale)/100), 0, (38*this.scale)/100, (18*this.scale)/100);
      this.cells[i].setFont(tf);
      this.stripPanel.add(this.cells[i]);
    }
    try
    {
      // Panes are built with indices 0, 3, 4, 2, 1; slots 1 and 2 are the ones read by
      // getFirstRange/getSecondRange and cleared by refresh.
      this.ladders[0]=new LadderScrollPane(0, owner);
      this.ladders[1]=new LadderScrollPane(3, owner);
      this.ladders[2]=new LadderScrollPane(4, owner);
      this.ladders[3]=new LadderScrollPane(2, owner);
      this.ladders[4]=new LadderScrollPane(1, owner);
    }catch(Exception hydltt)
    {BrowserAndTextUtils.showException(this, "Problem Creating SimTable", hydltt.toString());}
      
    dx=0;
      
    for(i=0; i<this.ladders.length; i++)
    {
      LadderScrollPane laddersI;
      int dy=0;
      //--------------
      dy=(laddersI=this.ladders[i]).getSize().width;
      add(laddersI);
      // Columns run left to right, each overlapping the last by 3 pixels; insetsHeight is still 0
      // here, before addNotify.
      laddersI.setBounds(dx, this.stripHeight, dy, getSize().height-this.stripHeight-this.insetsHeight);
      laddersI.setVisible(true);
      dx+=dy-3;
    }
      
    requestFocus();
    // One key listener is shared by the frame, checkbox and all four buttons, so shortcuts work
    // whatever has focus.
    this.keyHandler=new SimulatorKeyListener(owner);
    addKeyListener(this.keyHandler);

    owb=new SimTableFrameWindowHandler(this);
    addWindowListener(owb);
    addComponentListener(new ResizeHandler(this));
    iyb=new SimTableFrameItemHandler(this);
    this.enableBox.addItemListener(iyb);
    this.enableBox.addKeyListener(this.keyHandler);
    awb=new SimTableFrameActionHandler(this);
    this.showButton.addActionListener(awb);
    this.showButton.addKeyListener(this.keyHandler);
    this.closeButton.addActionListener(awb);
    this.closeButton.addKeyListener(this.keyHandler);
    this.toggleButton.addActionListener(awb);
    this.toggleButton.addKeyListener(this.keyHandler);
    this.runButton.addActionListener(awb);
    this.runButton.addKeyListener(this.keyHandler);
  }

  
  public final void updateCells()
  {
    int i=0;
    
    // Only mode 2 copies values, and analogs needs at least as many entries as there are cells.
    if(this.owner.plcMonitor.mode==2)
    {
      for(i=0; i<this.cells.length; i++)
        this.cells[i].setText(String.valueOf(this.owner.plcMonitor.analogs[i]));
    }
  }
  
//method repaint():
//Re-positions window-table objects and then repaints everything inside of them.
  
  public final void repaint()
  {
    Insets ins=getInsets();
    int mw=(1000*this.scale)/100, i=0, adw=0, dxdw=getSize().width, dxlt=ins.left;
    
    // Width is held between 610 and 1000 scaled pixels.
    if(dxdw<((610*this.scale)/100))
    {
      setSize((610*this.scale)/100, getSize().height);
    }
    else
    if(dxdw>mw)
    {
      dxdw=mw;
      setSize(dxdw, getSize().height);
      dxdw=dxdw-ins.left-ins.right;
    }
    // Width beyond 610 is shared by the five columns, e.g. scale 100, width 870 and insets 4+4
    // give adw=(870-8-610)/5=50.
    if(dxdw>((610*this.scale)/100)) adw=(dxdw-ins.left-ins.right-((610*this.scale)/100))/5;
    this.toggleButton.setLocation((560*this.scale)/100, this.showButton.getLocation().y);
    // The run button sits beside toggle when there is room, otherwise 20 pixels below it.
    if(dxdw>((730*this.scale)/100)) this.runButton.setLocation((640*this.scale)/100, this.showButton.getLocation().y);
    else this.runButton.setLocation((560*this.scale)/100, this.showButton.getLocation().y+20);
    this.stripPanel.setSize(dxdw, this.stripPanel.getSize().height);
    
    for(i=0; i<this.ladders.length; i++)
    {
      LadderScrollPane ladI;
      int ww=0, wcw=0, wc=0;
      //--------
      ladI=this.ladders[i];
      // Each canvas is widened to its column width plus 60 scaled pixels before the pane is sized.
      ww=ladI.width+((60*this.scale)/100);
      wc=ladI.canvas.getSize().height;
      ladI.canvas.setSize(ww, wc);
      ladI.setLocation(dxlt, ladI.getLocation().y);
      ww=ladI.width+adw;
      wcw=ladI.canvas.getSize().width;
      // Growth is capped at canvas width plus 40, e.g. width 100, adw 50, canvas 160 gives 150,
      // under the cap of 200.
      if(ww>(wcw+((40*this.scale)/100))) ww=wcw+((40*this.scale)/100);
      ladI.setSize(ww, getSize().height-this.stripHeight-this.insetsHeight);
      // Here columns are packed edge to edge from the left inset, without the constructor's
      // 3-pixel overlap.
      dxlt=dxlt+ww;
    }
    super.repaint();
  }
  
  public final void refreshIo()
  {
    int i=0;
    
    for(i=0; i<this.ladders.length; i++)
    {
      LadderScrollPane lad;
      int dx=0;
      //------
      dx=(lad=this.ladders[i]).getSize().width;
      lad.canvas.refresh();
    }
  }
  
  public final String getFirstRange()
  {
    return this.ladders[1].canvas.readValue();
  }
  
  public final String getSecondRange()
  {
    return this.ladders[2].canvas.readValue();
  }
  
  public final void clearTable(int which)
  {
    this.ladders[which].canvas.clear();
  }  
                                      
  public final void setVisible(boolean state)
  {
    int i=0;
    //---------
    super.setVisible(state);
      
    if(state)//Becoming visible
    {
      // Showing the frame clears connection.dialogShown and sets button states and title from the
      // mode.
      this.owner.connection.dialogShown=false;
      if(this.owner.retryCount==2)
        this.showButton.setEnabled(true);
      else this.showButton.setEnabled(false);
      for(i=0; i<this.cells.length; i++)
      {
        if(this.owner.plcMonitor.mode==1)
        {
          this.cells[i].setBackground(Colors.white);
          this.cells[i].setEditable(true);
        }
        else
        {
          this.cells[i].setBackground(Colors.lightGray);
          this.cells[i].setEditable(false);
        }
      }
      if(this.owner.plcMonitor.mode==1)
      {
        // Mode 1 uses the default title and disables close; other modes build a title with IP and
        // ID, or transfer's status code, and mark statusPending.
        this.currentTitle=this.title;
        this.closeButton.setEnabled(false);
      }
      else
      {
        this.currentTitle=(this.owner.retryCount==2)
          ?(this.titlePrefix+" IP="+this.owner.connection.dialog.getHost()+"  ID="+this.owner.connection.dialog.getId())
          :(this.titlePrefix+" ID="+this.owner.transfer.getStatusCode());
        this.statusPending=true;
      }
      setTitle(this.currentTitle);
      // Toggle and run follow the checkbox, which may have been left ticked from a previous
      // showing.
      this.toggleButton.setEnabled(this.enableBox.getState());
      this.runButton.setEnabled(this.enableBox.getState());
      this.showButton.requestFocus();
    }
    else
    {
      // Hiding posts the disconnected message and re-enables close for the next showing.
      this.owner.statusBar.setMessage(Messages.disconnectedText);
      this.closeButton.setEnabled(true);
    }
  }
  
//method addNotify():
//Grows the frame by its insets and shifts all children past the insets,
//the first time the peer is created.
  
  public final void addNotify()
  {
    Component[] comp;
    int i=0;
    Point loc;
    Insets ins;
    Dimension dim=getSize();//Original size
    //----------------------------------------------------------------
    super.addNotify();
    if(this.addNotifyDone) return;//Performs this action only once!
    ins=getInsets();
    setSize(ins.left+ins.right+dim.width, ins.top+ins.bottom+dim.height);
    // Kept so column heights in the constructor and repaint leave room for the decorations.
    this.insetsHeight=ins.top+ins.bottom;
    comp=getComponents();
    for(i=0; i<comp.length; i++)//Adjust loc of children for offset
    {
      (loc=comp[i].getLocation()).translate(ins.left, ins.top);
      comp[i].setLocation(loc);
    }
    this.addNotifyDone=true;
  }
  
  
  
  //Event-handler methods
  //----------------------------------------------------------
  final void stopMonitoring()
  {
    // Order: stop the refresh thread, hide the file manager, repaint the editor and IO, hide this
    // frame, end the session and reset mode to 0; monitor running ends false for any retryCount.
    this.owner.transfer.setRefreshThread(false);
    this.owner.fileManager.setVisible(false);
    this.owner.editor.canvas.repaint();
    this.owner.toolBar.ioHandler.refresh();
    setVisible(false);
    this.owner.plcMonitor.setSession(false, 0);
    this.owner.plcMonitor.mode=0;
    switch(this.owner.retryCount)
    {
      default:
      break;
      case 0: this.owner.transfer.setMonitorRunning(false);
      break;
      case 1: this.owner.transfer.setMonitorRunning(false);
      break;
      case 2: this.owner.transfer.setMonitorRunning(false);
      break;
    }
    this.owner.transfer.setMonitorRunning(false);
  }
  
  final void showAccessDenied()
  {
    // The info dialog is opened modal over this frame.
    new MessageDialog2(this, true, Messages.infoTitle, Messages.infoMessage, Messages.infoButton, "").setVisible(true);
  }
  
  final void showRunState(boolean flag)
  {
    if(flag)
    {
      this.toggleButton.setBackground(Color.red);
      this.toggleButton.setForeground(Color.white);
    }
    else
    {
      this.toggleButton.setBackground(Colors.grayPanel);
      this.toggleButton.setForeground(Colors.blackText);
    }
  }
  
  final void toggleFlag()
  {
    // Run state is pushed to transfer only in mode 2; the button colour is updated in every mode.
    this.owner.plcMonitor.running=(!this.owner.plcMonitor.running);
    if(this.owner.plcMonitor.mode==2)
      this.owner.transfer.setRunState(this.owner.plcMonitor.running);
    showRunState(this.owner.plcMonitor.running);
  }
  
  final void resume()
  {
    this.owner.plcMonitor.running=false;
    if(this.owner.plcMonitor.mode==2)
      this.owner.transfer.setRunState(false);
    showRunState(false);
  }
  
  /**
   * The display is marked for a refresh before resetFrom(1). Mode 1 opens a session; mode 2 asks
   * transfer for a status update.
   */
  final void startRun()
  {
    this.owner.plcMonitor.dirty=true;
    this.owner.plcMonitor.resetFrom(1);
    if(this.owner.plcMonitor.mode==1)
      this.owner.plcMonitor.setSession(true, 1);
    if(this.owner.plcMonitor.mode==2)
      this.owner.transfer.updateStatus(true);
    // Refresh runs last so the views show the reset state.
    refresh();
  }
  
  final void showMonitor()
  {
    this.owner.fileManager.setVisible(true);
    this.owner.fileManager.setState(Frame.NORMAL);
  }
  
  final void confirmClose()
  {
    // The monitor window is stopped first; if applySettings succeeds the project dialog and
    // monitor are reopened, otherwise this frame shuts down.
    this.owner.monitorWindow.stopMonitoring();
    if(this.owner.connection.applySettings())
    {
      this.owner.openProjectDialog();
      this.owner.openMonitor();
    }
    else
    {  
      stopMonitoring();
    }
  }
  
  final void haltProgram()
  {
    // Only the running flag is set; transfer and the toggle button colour are left as they are.
    this.owner.plcMonitor.running=true;
  }
  
  final void refresh()
  {
    // Order: mark the editor dirty, update cells and ladders, clear range tables 1 and 2, then
    // resume the file manager canvas only if it is shown.
    this.owner.editor.canvas.markDirty();
    updateCells();
    refreshIo();
    clearTable(1);
    clearTable(2);
    if(this.owner.fileManager.isVisible()) this.owner.fileManager.canvas.resume();
  }
  
}//End Class Debugger

/*
 * Shows help as read-only text in a non-modal dialog with a close button and an open-in-browser
 * button, all placed by absolute, percentage-scaled coordinates. showTopic(text, page) fills the
 * text area and shows the dialog. showTopic(page) and the open button both go to openHelp, which
 * builds a help path under "Help/" or a per-language "<lang>_Help/" folder. It opens that page
 * through the applet context, the default browser, or a configured browser program. setVisible and
 * addNotify share laidOut: the dialog is centered over its parent only before its first peer
 * exists, and addNotify pads it for insets once.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;

public final class AutoCalibDialog extends Dialog
{

  private String helpPage;
  private TL50 owner;
  private int scale;
  private Font textFont;
  private TextArea textArea;
  JButton closeButton;
  JButton openButton;
  private boolean laidOut;
	
//constructor:
  
  public AutoCalibDialog(Frame caller, boolean modal, TL50 owner)
  {
    // The modal argument is not passed on, so the dialog is always non-modal.
    super(caller, false);
    // Scale percentage, for example uiScale 2 gives 110, so the width of 500 becomes 550.
    int itc=100+(Messages.uiScale*5);
    int itd=12+Messages.uiScale;
    Font ift=new Font(Messages.monoFont, Font.PLAIN, (11+Messages.uiScale));
    TextArea tta=new TextArea("", 100, 10, TextArea.SCROLLBARS_VERTICAL_ONLY);
    //----------------------------------------------------------------------
    this.helpPage="content";
    this.scale=itc;
    this.textFont=ift;
    this.textArea=tta;
    this.closeButton=new JButton();
    this.openButton=new JButton();
    this.laidOut=false;
    
    this.owner=owner;
    setLayout(null);
    // These sizes exclude window decorations; addNotify adds the insets later.
    setSize((500*this.scale)/100, (229*this.scale)/100);
    setFont(new Font(Messages.uiFont, Font.PLAIN, itd));
    setVisible(false);
    this.textArea.setEditable(false);
    this.textArea.setBackground(new Color(211, 222, 222));
    this.textArea.setBounds((4*this.scale)/100, (4*this.scale)/100, (337*this.scale)/100, (184*this.scale)/100);
    add(this.textArea);
    this.closeButton.setText(Messages.helpCloseText);
    this.closeButton.setBounds((72*this.scale)/100, (192*this.scale)/100, (80*this.scale)/100, (25*this.scale)/100);
    add(this.closeButton);
    this.openButton.setText(Messages.browseText);
    this.openButton.setBounds((204*this.scale)/100, (192*this.scale)/100, (150*this.scale)/100, (24*this.scale)/100);
    add(this.openButton);
    setTitle(Messages.helpTitle);
		
    addWindowListener(new HelpDialogWindowHandler(this));
    addComponentListener(new ResizeHandler(this));
    // One action handler serves both buttons and tells them apart by event source; the open button
    // is wired after the second setVisible(false).
    HelpDialogActionHandler lwa=new HelpDialogActionHandler(this);
    this.closeButton.addActionListener(lwa);
    // The same key handler goes on the dialog, text area and close button, so Escape or Enter
    // works whichever has focus.
    HelpDialogKeyHandler mwb=new HelpDialogKeyHandler(this);
    addKeyListener(mwb);
    this.textArea.addKeyListener(mwb);
    this.closeButton.addKeyListener(mwb);
    setVisible(false);
    this.openButton.addActionListener(lwa);
  }
  
//method repaint():
  
  public final void repaint()
  {
    Insets ins=getInsets();
    
    // Layout is redone from the current size on every repaint, e.g. size 500x229 at scale 100 with
    // top inset 20 and bottom inset 5 gives a text area 159 high and buttons at y=184.
    this.textArea.setBounds((6*this.scale)/100, ins.top, getSize().width-((12*this.scale)/100), getSize().height-((65*this.scale)/100)-ins.bottom);
    this.closeButton.setBounds((72*this.scale)/100, ins.top+this.textArea.getSize().height+((5*this.scale)/100), (100*this.scale)/100, (24*this.scale)/100);
    this.openButton.setBounds((204*this.scale)/100, ins.top+this.textArea.getSize().height+((5*this.scale)/100), (150*this.scale)/100, (24*this.scale)/100);
  }

//method showTopic():
//Loads a text description into the dialog and then makes it visible.
  
  public final void showTopic(String text, String page)
  {
    // The page is kept so that a later press of the open button opens the page matching the shown
    // text.
    this.helpPage=page;
    this.textArea.setFont(this.textFont);
    this.textArea.setText(text);
    setVisible(true);
  }
  
  public final void showTopic(String page)
  {
    // This variant skips the text area and goes straight to the browser.
    this.helpPage=page;
    openHelp();
  }//Opens external browser.

//method addNotify():
//Grows the dialog by its insets and shifts all children past the insets,
//the first time the peer is created.
  
  public final void addNotify()
  {
    Component[] comp;
    int i=0;
    Point loc;
    Insets ins;
    // The size is read before super.addNotify, because insets are only known once the peer exists.
    Dimension dim=getSize();//Original size
    //----------------------------------------------------------------
    super.addNotify();
    // addNotify can run again after dispose; without this guard the dialog would grow by its
    // insets each time.
    if(this.laidOut) return;//Performs this action only once!
    ins=getInsets();
    // For example, 500x229 with insets left 4, right 4, top 30, bottom 4 becomes 508x263.
    setSize(ins.left+ins.right+dim.width, ins.top+ins.bottom+dim.height);
    comp=getComponents();
    // Children were placed relative to the client area, so each is shifted past the title bar and
    // border.
    for(i=0; i<comp.length; i++)//Adjust loc of children for offset
    {
      (loc=comp[i].getLocation()).translate(ins.left, ins.top);
      comp[i].setLocation(loc);
    }
    this.laidOut=true;
  }
  
//method setVisible():
//Centers the dialog over its parent until it has been laid out.
  
  public final void setVisible(boolean state)
  {
    Rectangle bw, db;
    int xw=0, yw=0;
    //------------
    if(state)
    {
      // Centering happens only before the first layout; later showings keep the last position.
      if(!this.laidOut)
      {
        bw=getParent().getBounds();
        db=getBounds();
        // For example, a parent at (100,100) of 800x600 and a 500x229 dialog gives (250,285).
        xw=bw.x+((bw.width-db.width)/2);
        yw=bw.y+((bw.height-db.height)/2);
        // Clamping to 10 keeps the dialog on screen when the parent is smaller or near the
        // top-left edge.
        if(xw<10) xw=10;
        if(yw<10) yw=10;
        setLocation(xw, yw);
      }
    }
    super.setVisible(state);
  }

//method closeFromAction():
  
  final void closeFromAction(ActionEvent event)
  {
    try{dispose();}catch(Exception err){}
  }
  
//method closeFromWindow():
  
  final void closeFromWindow(WindowEvent event)
  {
    try{dispose();}catch(Exception err){}
  }

//method normalizePath():
  
  private static String normalizePath(String rawPath)
  {
    int i=0, dx=rawPath.length();
    char sc;
    // Input longer than 512 characters does not fit this buffer and raises
    // ArrayIndexOutOfBoundsException.
    char[] dc=new char[512];
    //----------------------
    for(i=0; i<dx; i++)
      if((sc=rawPath.charAt(i))=='\\') dc[i]='/';
      else
      dc[i]=sc;
    // Backslashes become slashes, e.g. "C:\App\public\Help/" gives "C:/App/public/Help/"; i equals
    // the input length here.
    return String.valueOf(dc, 0, i);
  }
  
//method openHelp():
  
  final void openHelp()
  {
    URL url=null;
    File helpLocation=null;
    String helpPath="Help/", dirPath=null;
    String path=null;
    Object pr=null;
    
    if(!this.owner.language.equalsIgnoreCase("en"))
    {
      // A language such as "DE" maps to the folder "de_Help/".
      helpPath=this.owner.language.toLowerCase()+"_Help/";
      // The folder can only be checked on disk outside applet mode; applets use the per-language
      // path unchecked.
      if(!this.owner.appletMode)
      {
        dirPath=this.owner.installDir+"public/"+helpPath;
        helpLocation=new File(dirPath);
        System.out.println("Helplocation="+helpLocation+" Exist="+helpLocation.exists());
        if(!helpLocation.exists()) helpPath="Help/";//Show original English.
      }
    }
    if(this.owner.appletMode)
    {
      try
      {
        // The page is resolved against the applet code base and shown in a new window.
        url=new URL(this.owner.applet.getCodeBase(), helpPath+this.helpPage+".htm");
        this.owner.applet.getAppletContext().showDocument(url, "_blank");
      }catch(Exception doc)
      {BrowserAndTextUtils.showException(this.owner, doc.toString(), "");}
    }
    else
    {
      // The path is rebuilt because helpPath may have fallen back to English.
      dirPath=this.owner.installDir+"public/"+helpPath;
      if(this.owner.startupFile.equals(""))
      {
        path=normalizePath("file:///"+dirPath+this.helpPage+".htm");
        BrowserAndTextUtils.openBrowser(path);
      }
      else
      {
        try
        {
          // The browser path and the file URL are passed as separate arguments, so spaces in
          // either are kept intact.
          pr=Runtime.getRuntime().exec(new String[]{this.owner.startupFile, "file:///"+dirPath+this.helpPage+".htm"});
          // The process handle is not kept, so the browser runs on its own; this branch does not
          // normalize the path.
          pr=null;
        }catch(Exception nobrowser)
        {
          BrowserAndTextUtils.showException(this.owner, "Browser \""+this.owner.startupFile+"\" not found!",
            "Please verify browser path settings stored in \"config.tl6\"");
        }
      }
    }
  }
  
}//End class AutoCalibDialog

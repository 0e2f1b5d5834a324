/*
 * Paints the Debugger's header strip: a light-blue background, five labels from Messages.labels on
 * yellow tags, and a red "Control" caption. The labels spread further apart as the panel widens
 * beyond 610 pixels. The "ADC1-8" caption is drawn only when the owner's retryCount is 2.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class ChannelStripPanel extends JPanel
{
  private int slotGap;
  private int [] barOrigins;
  private int [] slotOrder;
  private TL50 owner;
  private int scale;
	
  public ChannelStripPanel(TL50 owner)
  {	
    super();
    this.slotGap=0;
    // Index 0 keeps origin 0 and slot 0, so the first label never moves.
    int [] ita=new int[5];
    ita[1]=500;
    ita[2]=400;
    ita[3]=100;
    ita[4]=250;
    this.barOrigins=ita;
    int [] itb=new int[5];
    itb[1]=4;
    itb[2]=3;
    itb[3]=1;
    itb[4]=2;
    this.slotOrder=itb;
    this.scale=100+(Messages.uiScale*5);
    this.owner=owner;
    setLayout(null);
  }
  
  public final void paintComponent(Graphics g)
  {
    int w=getSize().width, h=getSize().height, i;
    
    g.setColor(Colors.lightBlue); g.fillRect(0, 0, w, h);
    g.setColor(Color.black);
    // Width beyond 610 is split into five gaps, e.g. width 760 gives 30, so label 1 starts at
    // 500+3+30*4=623.
    this.slotGap=((getSize().width-610)/5);
    if(this.slotGap<0) this.slotGap=0;
    if(this.owner.retryCount==2)
      g.drawString("ADC1-8", (5*this.scale)/100, (13*this.scale)/100);
	    
    for(i=0; i<5; i++)
    {
      g.setColor(Colors.yellowLabel);
      // Tag width is 8 pixels per label character, scaled.
      g.fillRect(this.barOrigins[i]+3+(this.slotGap*this.slotOrder[i]), (25*this.scale)/100, (((Messages.labels[i]).length()<<3)*this.scale)/100, (14*this.scale)/100);
      g.setColor(Colors.blackText);
      g.drawString(Messages.labels[i], this.barOrigins[i]+10+(this.slotGap*this.slotOrder[i]), (36*this.scale)/100);
    }
    g.setColor(Color.red);
    g.drawString("Control", (500*this.scale)/100, 20);
  }

}//End class ChannelStripPanel

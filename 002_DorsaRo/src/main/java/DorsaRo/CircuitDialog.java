/*
 * Modal dialog for editing five circuit entries, each holding an integer value and a label. The
 * choice picks an entry index, and loadSelectedEntry copies that entry into the two text fields.
 * The apply listener writes the fields back through saveSelectedEntry, which repaints the canvas
 * list of all five entries. A click on a canvas box selects the same index as the choice, and
 * every size and position is a design value multiplied by scale/100.
 */
package DorsaRo;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

public final class CircuitDialog extends Dialog
{
	
    
	TL50 owner;
	
	
    
	/**
	 * Percent scale taken from Messages.sizeStep: sizeStep 2 gives 110, so the 440-wide dialog
	 * becomes 484.
	 */
	int scale;
	
	
    
	/**
	 * Set once addNotify has enlarged the window for its insets, so a later addNotify does not
	 * enlarge it again.
	 */
	private boolean sized;
	
	
    
	/**
	 * Five entries indexed like the choice items 0 to 4; the canvas and the mouse handler read
	 * this array directly.
	 */
	CircuitEntry entries[];
	
	
    
	private Panel panel;
	
	
    
	Choice circuitChoice;
	
	
    
	private TextField valueField;
	
	
    
	private TextField labelField;
	
	
    
	Button applyButton;
	
	
    
	private CircuitListCanvas canvas;
	
	
    
	private CircuitMouseAdapter mouseHandler;
	
	
    
	/**
	 * Side of each canvas box in pixels, 17*scale/100 truncated; at scale 110 this is 18.
	 */
	final int cellSize;

    private CircuitDialog(TL50 mainframe)
    {
        super(mainframe);
        scale = 100 + (Messages.sizeStep * 5);
        sized = false;
        entries = new CircuitEntry[5];
        panel = new Panel();
        circuitChoice = new Choice();
        valueField = new TextField();
        labelField = new TextField();
        applyButton = new Button();
        canvas = new CircuitListCanvas(this);
        mouseHandler = new CircuitMouseAdapter(this);
        cellSize = (17 * scale) / 100;
        owner = mainframe;
        setLayout(null);
        Font font = new Font(Messages.fontName, 0, 12 + Messages.sizeStep);
        setFont(font);
        setSize((440 * scale) / 100, (180 * scale) / 100);
        setVisible(false);
        panel.setLayout(null);
        add(panel);
        panel.setBounds(0, 0, (450 * scale) / 100, (180 * scale) / 100);
        circuitChoice.addItem("1");
        circuitChoice.addItem("2");
        circuitChoice.addItem("3");
        circuitChoice.addItem("4");
        circuitChoice.addItem("5");
        // Choice.select throws IllegalArgumentException for an out-of-range index; with five
        // items, index 0 is valid.
        try
        {
            circuitChoice.select(0);
        }
        catch(IllegalArgumentException illegalargumentexception) { }
        panel.add(circuitChoice);
        circuitChoice.setBounds((12 * scale) / 100, (24 * scale) / 100, (60 * scale) / 100, (24 * scale) / 100);
        panel.add(valueField);
        valueField.setBounds((76 * scale) / 100, (24 * scale) / 100, (60 * scale) / 100, (24 * scale) / 100);
        panel.add(labelField);
        labelField.setBounds((144 * scale) / 100, (24 * scale) / 100, (216 * scale) / 100, (24 * scale) / 100);
        applyButton.setFont(font);
        applyButton.setLabel(Messages.applyLabel);
        applyButton.setBackground(Color.lightGray);
        applyButton.setBounds((368 * scale) / 100, (21 * scale) / 100, (60 * scale) / 100, (27 * scale) / 100);
        panel.add(applyButton);
        canvas.setBackground(new Color(222, 222, 222));
        canvas.setBounds(0, 0, (450 * scale) / 100, (204 * scale) / 100);
        canvas.addMouseListener(mouseHandler);
        // Added last, the canvas sits lowest in the panel's z-order, so the choice, fields and
        // button it overlaps stay above it.
        panel.add(canvas);
        for(int i = 0; i < entries.length; i++)
        {
            entries[i] = new CircuitEntry(this);
        }

        addWindowListener(new CircuitDialogCloseAdapter(this));
        CircuitChoiceListener circuitchoicelistener = new CircuitChoiceListener(this);
        circuitChoice.addItemListener(circuitchoicelistener);
        CircuitApplyListener circuitapplylistener = new CircuitApplyListener(this);
        applyButton.addActionListener(circuitapplylistener);
        setTitle(Messages.circuitDialogTitle);
    }

    /**
     * The flag is not read; the dialog is made modal in every case.
     */
    public CircuitDialog(TL50 mainframe, boolean flag)
    {
        this(mainframe);
        setModal(true);
    }

	
	
	
	
	
	
	public final void addNotify()
    {
        // The size is read before the peer exists, because insets are known only after
        // super.addNotify. With insets of 4 left, 4 right, 23 top and 4 bottom, a 484x198 dialog
        // becomes 492x225 and the panel moves to (4,23).
        Dimension dimension = getSize();
        super.addNotify();
        if (sized)
        {
            return;
        }
        Insets insets = getInsets();
        setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
        Component components[];
        int i = (components = getComponents()).length;
        for (int j = 0; j < i; j++)
        {
            Component component;
            Point point;
            (point = (component = components[j]).getLocation()).translate(insets.left, insets.top);
            component.setLocation(point);
        }
        sized = true;
    }

	
	
	
	
	
	public final void setVisible(boolean flag)
    {
        if (flag)
        {
            java.awt.Rectangle rectangle = getParent().getBounds();
            java.awt.Rectangle rectangle1 = getBounds();
            // Centres the dialog on its parent: a parent at (0,0) sized 800x600 with a 484x198
            // dialog gives (158,201).
            setLocation(rectangle.x + (rectangle.width - rectangle1.width) / 2, rectangle.y + (rectangle.height - rectangle1.height) / 2);
            if (circuitChoice.getSelectedIndex() < 0)
            {
                circuitChoice.select(0);
            }
            // Reloads the fields from the stored entry on each show, so text left unapplied before
            // hiding is discarded.
            loadSelectedEntry();
        }
        super.setVisible(flag);
    }

    final void dismiss()
    {
        setVisible(false);
    }

    final void loadSelectedEntry()
    {
        // Needs a selected index, because -1 would fail on the array; setVisible ensures one is
        // selected before calling this.
        valueField.setText(String.valueOf(entries[circuitChoice.getSelectedIndex()].value));
        labelField.setText(entries[circuitChoice.getSelectedIndex()].label);
    }

    final void saveSelectedEntry()
    {
        int i = circuitChoice.getSelectedIndex();
        try
        {
            // parseInt runs first, so bad input such as "12a" throws before the label is assigned
            // and the entry keeps both old values; the canvas repaints either way.
            entries[i].value = Integer.parseInt(valueField.getText());
            entries[i].label = labelField.getText();
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
        canvas.repaint();
    }
}

/*
 * Builds a modal dialog for setting up data capture. It offers an output file path with a Browse
 * button, four rows each pairing a variable entry with a second text field, a choice among three
 * capture conditions, and Start and Stop buttons. The constructor creates each component, sets
 * texts, fonts and the default radio, then places everything on an inner panel with the
 * swing-layout GroupLayout. That panel fills the content pane, and pack sizes the dialog. main
 * only queues a DataCaptureLauncher on the event dispatch thread.
 */
package DorsaRo;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class DataCapture extends JDialog {
	/**
	 * Seconds value for the "Every" condition; the layout places it between everyRadio and
	 * secondsLabel on one baseline.
	 */
	private JTextField intervalField;
	private JTextField descriptionField;
	private JTextField variable3IndexField;
	private JTextField variable4IndexField;
	private JButton stopButton;
	/**
	 * Makes the three condition radios mutually exclusive, so selecting one clears the others.
	 */
	private ButtonGroup buttonGroup;
	private JRadioButton continuousRadio;
	/**
	 * Name fields form the right-hand column of each row, preferred 192 pixels wide and free to
	 * grow.
	 */
	private JTextField variable1NameField;
	private JTextField variable2NameField;
	private JTextField variable3NameField;
	private JTextField variable4NameField;
	/**
	 * The layout pins this field at 210 pixels wide.
	 */
	private JTextField outputPathField;
	private JLabel outputPathLabel;
	private JLabel variable1Label;
	private JLabel variableNameLabel;
	private JLabel secondsLabel;
	private JLabel conditionLabel;
	private JLabel variable2Label;
	private JLabel variable3Label;
	private JLabel variable4Label;
	private JLabel descriptionLabel;
	private JPanel panel;
	private JRadioButton changeRadio;
	private JSeparator separator;
	/**
	 * Index fields form the entry column after the row labels. Row 1 is fixed at 121 pixels, and
	 * the non-resizable parallel group sizes the others to match.
	 */
	private JTextField variable1IndexField;
	private JTextField variable2IndexField;
	private JRadioButton everyRadio;
	private JButton startButton;
	private JButton browseButton;

	/**
	 * Passing true to JDialog makes the dialog modal to frame.
	 */
	public DataCapture(Frame frame, boolean modal) {
		super(frame, true);
		this.buttonGroup = new ButtonGroup();
		this.panel = new JPanel();
		this.outputPathLabel = new JLabel();
		this.outputPathField = new JTextField();
		this.browseButton = new JButton();
		this.variable1Label = new JLabel();
		this.variableNameLabel = new JLabel();
		this.variable1IndexField = new JTextField();
		this.variable1NameField = new JTextField();
		this.variable2Label = new JLabel();
		this.descriptionField = new JTextField();
		this.variable2NameField = new JTextField();
		this.variable2IndexField = new JTextField();
		this.variable3Label = new JLabel();
		this.variable3IndexField = new JTextField();
		this.variable3NameField = new JTextField();
		this.variable4Label = new JLabel();
		this.variable4IndexField = new JTextField();
		this.variable4NameField = new JTextField();
		this.startButton = new JButton();
		this.stopButton = new JButton();
		this.separator = new JSeparator();
		this.continuousRadio = new JRadioButton();
		this.everyRadio = new JRadioButton();
		this.intervalField = new JTextField();
		this.secondsLabel = new JLabel();
		this.changeRadio = new JRadioButton();
		this.conditionLabel = new JLabel();
		this.descriptionLabel = new JLabel();
		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog instead
		// of just hiding it.
		this.setDefaultCloseOperation(2);
		// Font style 0 is Font.PLAIN and 1 is Font.BOLD; only Start, Stop and the condition
		// heading are bold.
		this.outputPathLabel.setFont(new Font("MS Sans Serif", 0, 12));
		this.outputPathLabel.setText("Output File path:");
		this.outputPathField.setName("");
		this.browseButton.setText("Browse");
		this.variable1Label.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable1Label.setText("Variable 1");
		this.variableNameLabel.setFont(new Font("MS Sans Serif", 0, 12));
		this.variableNameLabel.setText("Variable Name[index]");
		this.variable1IndexField.setFont(new Font("MS Sans Serif", 0, 12));
		// The example is real field text, not a placeholder, so it stays until the user replaces
		// it and reads back like any entry.
		this.variable1IndexField.setText("E.g. DM[1]");
		this.variable1NameField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable2Label.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable2Label.setText("Variable 2");
		this.descriptionField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable2NameField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable2IndexField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable2IndexField.setText("E.g. A$");
		this.variable3Label.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable3Label.setText("Variable 3");
		this.variable3IndexField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable3NameField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable4Label.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable4Label.setText("Variable 4");
		this.variable4IndexField.setFont(new Font("MS Sans Serif", 0, 12));
		this.variable4NameField.setFont(new Font("MS Sans Serif", 0, 12));
		this.startButton.setFont(new Font("MS Sans Serif", 1, 12));
		this.startButton.setText("Start");
		this.stopButton.setFont(new Font("MS Sans Serif", 1, 12));
		this.stopButton.setText("Stop");
		this.buttonGroup.add(this.continuousRadio);
		this.continuousRadio.setFont(new Font("MS Sans Serif", 0, 12));
		this.continuousRadio.setText("Continuous");
		// The empty border and zero margin strip the radio's default padding.
		this.continuousRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.continuousRadio.setMargin(new Insets(0, 0, 0, 0));
		this.buttonGroup.add(this.everyRadio);
		this.everyRadio.setFont(new Font("MS Sans Serif", 0, 12));
		this.everyRadio.setText("Every ");
		this.everyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.everyRadio.setMargin(new Insets(0, 0, 0, 0));
		this.intervalField.setFont(new Font("MS Sans Serif", 0, 12));
		this.secondsLabel.setFont(new Font("MS Sans Serif", 0, 12));
		this.secondsLabel.setText("Seconds");
		this.buttonGroup.add(this.changeRadio);
		this.changeRadio.setFont(new Font("MS Sans Serif", 0, 12));
		// Selecting this radio makes a change of variable 1 the default capture condition.
		this.changeRadio.setSelected(true);
		this.changeRadio.setText("When Variable #1 change value");
		this.changeRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.changeRadio.setMargin(new Insets(0, 0, 0, 0));
		this.conditionLabel.setFont(new Font("MS Sans Serif", 1, 12));
		this.conditionLabel.setText("Data capture condition:");
		this.descriptionLabel.setFont(new Font("MS Sans Serif", 0, 12));
		this.descriptionLabel.setText("Description (Column Name)");
		// In this GroupLayout, parallel alignment 1 is LEADING, 2 TRAILING and 3 BASELINE. The
		// size triple -2, n, -2 pins a component at n pixels, -1 means its default size, and a
		// maximum of 32767 lets it grow. addPreferredGap(0) inserts the RELATED spacing.
		GroupLayout layout = new GroupLayout(this.panel);
		this.panel.setLayout(layout);
		// Each variable row is label, 19 pixels, index field, 69 pixels, name field, starting 31
		// pixels in. The path row is a 98-pixel label, a 210-pixel field, 23 pixels, then Browse.
		// Below the separator, the radio column sits 125 pixels left of a trailing-aligned column
		// holding Stop and Start.
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(0, 0, 32767).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(121, 121, 121).add(this.variableNameLabel)).add(layout.createSequentialGroup().add(31, 31, 31).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(layout.createParallelGroup(1).add(this.variable1Label).add(this.variable2Label).add(this.variable3Label).add(this.variable4Label)).add(19, 19, 19).add(layout.createParallelGroup(1, false).add(this.variable4IndexField).add(this.variable3IndexField).add(this.variable2IndexField).add(layout.createSequentialGroup().add(this.variable1IndexField, -2, 121, -2).addPreferredGap(0))).add(69, 69, 69).add(layout.createParallelGroup(2, false).add(this.variable1NameField).add(this.variable4NameField, -1, 192, 32767).add(this.variable3NameField, -1, 192, 32767).add(this.variable2NameField, -1, 192, 32767))).add(layout.createSequentialGroup().add(this.outputPathLabel, -2, 98, -2).addPreferredGap(0).add(this.outputPathField, -2, 210, -2).add(23, 23, 23).add(this.browseButton)).add(2, layout.createSequentialGroup().add(this.descriptionLabel, -2, 168, -2).add(10, 10, 10))))).add(243, 243, 243)).add(this.separator, -1, 510, 32767).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addPreferredGap(0).add(this.everyRadio).addPreferredGap(0).add(this.intervalField, -2, 76, -2).add(15, 15, 15).add(this.secondsLabel, -2, 53, -2)).add(this.continuousRadio).add(this.changeRadio, -2, 208, -2)).add(125, 125, 125).add(layout.createParallelGroup(2, false).add(this.stopButton, -1, -1, 32767).add(this.startButton, -1, 129, 32767)).add(258, 258, 258)).add(layout.createSequentialGroup().addContainerGap().add(this.conditionLabel, -2, 185, -2).addContainerGap(535, 32767)));
		// Top to bottom: the path row, 14 pixels, both headers, then the four variable rows. After
		// 23 pixels come the separator, then the condition heading with Continuous 17 pixels below
		// it, trailing-aligned with Start. The Every row and the change radio follow, with Stop 11
		// pixels below Start's row.
		layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(this.outputPathLabel).add(this.outputPathField, -2, -1, -2).add(this.browseButton)).add(14, 14, 14).add(layout.createParallelGroup(3).add(this.variableNameLabel).add(this.descriptionLabel)).addPreferredGap(0).add(layout.createParallelGroup(3).add(this.variable1Label).add(this.variable1IndexField, -2, -1, -2).add(this.variable1NameField, -2, -1, -2).add(this.variable1NameField, -2, -1, -2)).addPreferredGap(0).add(layout.createParallelGroup(3).add(this.variable2Label).add(this.variable2IndexField, -2, -1, -2).add(this.variable2NameField, -2, -1, -2)).addPreferredGap(0).add(layout.createParallelGroup(3).add(this.variable3Label).add(this.variable3IndexField, -2, -1, -2).add(this.variable3NameField, -2, -1, -2)).addPreferredGap(0).add(layout.createParallelGroup(3).add(this.variable4Label).add(this.variable4IndexField, -2, -1, -2).add(this.variable4NameField, -2, -1, -2)).add(23, 23, 23).add(this.separator, -2, -1, -2).addPreferredGap(0).add(layout.createParallelGroup(2).add(layout.createSequentialGroup().add(this.conditionLabel).add(17, 17, 17).add(this.continuousRadio)).add(this.startButton)).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().addPreferredGap(0).add(layout.createParallelGroup(1).add(layout.createParallelGroup(3).add(this.intervalField, -2, -1, -2).add(this.everyRadio)).add(this.secondsLabel, -2, 25, -2)).addPreferredGap(0).add(this.changeRadio)).add(layout.createSequentialGroup().add(11, 11, 11).add(this.stopButton))).addContainerGap(24, 32767)));
		// The content pane holds only the panel, fixed at 510 pixels wide and stretched to the
		// full height.
		GroupLayout contentLayout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(contentLayout);
		contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().add(this.panel, -2, 510, -2).addContainerGap(-1, 32767)));
		contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1).add(this.panel, -1, -1, 32767));
		this.pack();
	}

	/**
	 * invokeLater returns at once, and the launcher runs later on the AWT event dispatch thread,
	 * where Swing components are meant to be built.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new DataCaptureLauncher());
	}
}

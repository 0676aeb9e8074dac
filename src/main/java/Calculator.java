/*
 * Builds a Swing control window for arithmetic on the channels of an SpdcObject and runs the
 * chosen operation when Calc is pressed. Three rows of channel radio buttons pick two input
 * channels and one output channel, a second group picks the calculation mode, and two integer
 * fields hold the scalar operands. RadioListener writes the choices into channelIndex and
 * currentMode and refreshes the read-only expression text from spdc.calculateText, while
 * MyDocumentListener copies each field edit into the static scalarAdd and scalarMult.
 * actionPerformed then passes all of this state to spdc.calculate and asks spdcShow to redraw the
 * output channel.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Window to run calculations on the channels of a SpdcObject
 * and to update the display in a SpdcShow Window.
 */
public class Calculator extends JFrame implements ActionListener, ItemListener
{
  // the default components of the window are defined here
  static final String calcButtonText = "Calc";    // text of the calculate Button
  /**
   * Each button's text and its action command are set separately; actionPerformed compares the
   * action command.
   */
  static final String clearButtonText = "Clear";  // text of the clear Button

  /**
   * Used both as the label text and as the document "name" property, which is how calculateValue
   * tells the two scalar fields apart.
   */
  private static String scalarAddString  = "scalar add";
  private static String scalarMultString = "scalar mult";

  static int verbose=0;
  static int xsize = 800;
  static int ysize = 550;

  static int realXsize = 300;
  static int realYsize = 200;

  /**
   * Static, so every Calculator window shares the same scalar operands; the values 0 and 1 seed
   * the fields when a window is built.
   */
  static int scalarAdd = 0;
  static int scalarMult = 1;

  // the correlation function is stored here
  double[] ccf = null;

  JPanel wavePanel;

  MyDocumentListener myDocumentListener;

  // These fields are set up to accept int data
  private WholeNumberField scalarAddField;
  private WholeNumberField scalarMultField;

  /**
   * Matches the mode button that svCreateComponents preselects at index 0.
   */
  private String currentMode = SpdcObject.calcModesText[0];

  private JProgressBar progressBar;
  private JButton calcButton;
  private JButton clearButton;

  /**
   * Shown until the first radio click replaces it with spdc.calculateText output.
   */
  private JTextField operation = new JTextField("ch0 = ch0 + ch0");

  private Vector referencePlots = new Vector();

  private SpdcObject spdc = null;
  private SpdcShow spdcShow = null;

  // indices of the operands for a calculation
  private int[] channelIndex = {0, 0, 0};

  /**
   * Both input operands start on chIndex; the output operand keeps index 0.
   */
  public Calculator(SpdcObject spdc, int chIndex) {
    super("Calculator");
    this.spdc = spdc;
    System.out.println("creating  Calculator ");
    channelIndex[0] = chIndex;
    channelIndex[1] = chIndex;

    Component contents = svCreateComponents();
    getContentPane().add(contents, BorderLayout.CENTER);
  }


  /**
   * Only this constructor sets spdcShow, which actionPerformed uses to redraw the output channel
   * after a calculation.
   */
  public Calculator(SpdcShow spdcShow, SpdcObject spdc, int chIndex) {
    super("Calculator");
    this.spdcShow = spdcShow;
    this.spdc = spdc;
    System.out.println("creating  Calculator ");
    channelIndex[0] = chIndex;
    channelIndex[1] = chIndex;

    Component contents = svCreateComponents();
    getContentPane().add(contents, BorderLayout.CENTER);
  }

  public Calculator()
  {
    this("Calculator", 0, 0);
  }

  public Calculator(String name, int chIndex0, int chIndex1) {
    super(name);
    System.out.println("creating  Calculator " + name);
    setName(name);
    // Without a channel object the window shows the four channels of an empty one.
    spdc = new SpdcObject();
    channelIndex[0] = chIndex0;
    channelIndex[1] = chIndex1;

     Component contents = svCreateComponents();
     getContentPane().add(contents, BorderLayout.CENTER);
  }

  /**
   * Replaces only the reference; the channel buttons built earlier from the previous object's
   * numChannel stay as they are.
   */
  void setSpdcObject(SpdcObject spdc) {
    this.spdc = spdc;
  }

  /**
   * Needs myDocumentListener to exist already, so svCreateComponents creates it before calling
   * this.
   */
  void prepareLabelField(JTextField textField, JLabel label,
			 String labelText) {
    textField.addActionListener(this);
    textField.getDocument().addDocumentListener(myDocumentListener);
    textField.getDocument().putProperty("name", labelText);

    label.setLabelFor(textField);
  }

  public Component svCreateComponents() {
    // Must come before the prepareLabelField calls below, which register this listener.
    myDocumentListener = new MyDocumentListener();

    DecimalFormat rangeFormat = (DecimalFormat) NumberFormat.getNumberInstance();
    rangeFormat.setMaximumFractionDigits(3);
    rangeFormat.setMinimumFractionDigits(3);

    JPanel channelGroup = new JPanel();
    System.out.println("spdc = " + spdc);
    // Row j holds the buttons for operand j (0 and 1 are inputs, 2 is the output), and each row
    // has its own ButtonGroup so exactly one channel is chosen per operand.
    channelGroup.setLayout(new GridLayout(3, spdc.numChannel));
    ButtonGroup[] cbgroup = new ButtonGroup[3];

    RadioListener myListener = new RadioListener();

    for(int j=0; j<cbgroup.length; j++) {
	cbgroup[j] = new ButtonGroup();
	for(int i=0; i<spdc.numChannel; i++) {
	    JRadioButton rb = new JRadioButton("ch" + i);
	    if(i == channelIndex[j]) {
		rb.setSelected(true);
	    }
	    // Encodes operand and channel, for example "ch 2 3" means output operand on channel 3;
	    // RadioListener parses this form.
	    rb.setActionCommand("ch " + j + " " + i);
	    rb.addActionListener(myListener);
	    cbgroup[j].add(rb);
	    channelGroup.add(rb);
	}
    }



    JPanel calcModeGroup = new JPanel();
    calcModeGroup.setLayout(new GridLayout(1, 4));

    ButtonGroup calcModeButtonGroup = new ButtonGroup();
    for(int i=0; i<SpdcObject.calcModesText.length; i++) {
	JRadioButton modeButton = new JRadioButton(SpdcObject.calcModesText[i]);
	if(i==0) modeButton.setSelected(true);
	// The mode text itself is the action command, so RadioListener can tell mode buttons from
	// channel buttons by looking the command up in calcModesText.
	modeButton.setActionCommand(SpdcObject.calcModesText[i]);
	modeButton.addActionListener(myListener);
	modeButton.setToolTipText(ToolTipText.get(SpdcObject.calcModesText[i]));
	calcModeButtonGroup.add(modeButton);
	calcModeGroup.add(modeButton);
    }

    JLabel scalarAddLabel = new JLabel(scalarAddString);
    JLabel scalarMultLabel = new JLabel(scalarMultString);


    // expression that describes the operation
    operation.setEditable(false);


    // These are the components which hold the scalar operands
    int digits = 6;
    // Fields start from the current shared scalar values and are six columns wide.
    scalarAddField = new WholeNumberField(scalarAdd, digits);
    scalarMultField = new WholeNumberField(scalarMult, digits);

    // textfield associated with each label
    prepareLabelField(scalarAddField, scalarAddLabel, scalarAddString);
    prepareLabelField(scalarMultField, scalarMultLabel, scalarMultString);

    JPanel panelTextfields = new JPanel();
    panelTextfields.setLayout(new GridLayout(0, 1));
    panelTextfields.add(scalarAddField);
    panelTextfields.add(scalarMultField);

    JPanel panelLabels = new JPanel();
    panelLabels.setLayout(new GridLayout(0, 1));
    panelLabels.add(scalarAddLabel);
    panelLabels.add(scalarMultLabel);



    JPanel panels = new JPanel();
    panels.setLayout(new BorderLayout());
    panels.add(panelTextfields, BorderLayout.EAST);
    panels.add(panelLabels, BorderLayout.CENTER);


    // Progress Bar
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);

    // Buttons to start the calculation or to clear the list of reference Waves
    calcButton = new JButton(calcButtonText);
    calcButton.setActionCommand("Calc");
    calcButton.addActionListener(this);
    calcButton.setEnabled(true);

    clearButton = new JButton(clearButtonText);
    clearButton.setActionCommand("Clear");
    clearButton.addActionListener(this);
    clearButton.setEnabled(true);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(calcButton);
    buttonPanel.add(clearButton);

    JPanel panel = new JPanel();
    Box box = Box.createVerticalBox();
    BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);

    panel.add(panels);
    panel.add(buttonPanel);

    // global control panel
    box.add(channelGroup);
    // Box children are stacked top to bottom in the order added here.
    box.add(operation);
    box.add(calcModeGroup);
    box.add(panels);
    box.add(progressBar);
    box.add(buttonPanel);

    JPanel controlPanel = new JPanel();
    controlPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    controlPanel.add(box);
    return controlPanel;
  }

  //  Calculation is run in a worker thread
  public void displayCorrelationTask() {
    // displayCorrelation is handed to a SwingWorker subclass and run from its construct method
    // instead of directly in the caller.
    new SwingWorker() {
      public Object construct() {
	displayCorrelation();
	return null;
      }
    }.start();
  }

  // this will be run when the event occurs
  void processWaves() {
    displayCorrelationTask();
  }

  void displayCorrelation() {
  }

  void displayResults() {
    repaint();
  }

  void cleanup() {
    // Ends the whole JVM; main calls this when the window is closing.
    System.exit(0);
  }

  public static void main(String[] args) throws Exception {

    System.out.println("RB correlation viewer  Version 0.0");

    String defaultFilename  = "singen.voc";

    try {
      // If the cross-platform look and feel cannot be set, the exception is ignored and the
      // default one stays.
      UIManager.setLookAndFeel(
		UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e) { }

    // The no-argument constructor creates its own empty SpdcObject with operands on channel 0.
    final Calculator sv = new Calculator();
    sv.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { sv.cleanup(); }
    });
    sv.setSize(xsize, ysize);
    sv.setVisible(true);
  }

  // keeps the scalar operands in sync with their text fields
  class MyDocumentListener implements DocumentListener {
    /**
     * Both insertions and removals re-read the field, so typing and deleting digits each update
     * the shared value.
     */
    public void insertUpdate(DocumentEvent e) {
      if(verbose > 0) {
      	System.out.println("change occured");
      }
      calculateValue(e);
    }

    public void removeUpdate(DocumentEvent e) {
      if(verbose > 0) {
      	System.out.println("change occured");
      }
      calculateValue(e);
    }

    /**
     * Attribute changes do not alter the number, so nothing is recomputed here.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * The value is taken from the field via getValue rather than from the event text.
     */
    private void calculateValue(DocumentEvent e) {
      Document doc = e.getDocument();

      if(doc.getProperty("name").equals(scalarAddString)) {
	scalarAdd = scalarAddField.getValue();
      } else if(doc.getProperty("name").equals(scalarMultString)) {
	scalarMult = scalarMultField.getValue();
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    if(verbose > 0) {
      System.out.println("Event at " + e.getSource());
    }
    try {
      String command = e.getActionCommand();
      System.out.println("command: " + command);
      // Runs the current mode on the selected input channels into the output channel, then redraws
      // that output channel; any exception is printed and the window stays open.
      if(command.equals("Calc")) {
	  System.out.println("calc");
	  System.out.println("In:  " + channelIndex[0] +", " + channelIndex[1]);
	  System.out.println("Out: " + channelIndex[2]);
	  System.out.println("CMD: " + currentMode);
  	  spdc.calculate(currentMode, channelIndex[0], channelIndex[1], channelIndex[2], scalarAdd, scalarMult);
  	  spdcShow.updateWaveView(channelIndex[2]);
      } else if(command.equals("Clear")) {
	  // Clear only logs; no state is changed.
	  System.out.println("clear references");
      }
    }
    catch (Exception ex) {
      System.out.println("Exception occured" + ex + " in Calculator->actionPerformed");
      ex.printStackTrace();
    }
  }

  public void itemStateChanged(ItemEvent e) {
    Checkbox item = (Checkbox) e.getItemSelectable();
    String checkboxName = item.getLabel();
    System.out.println("Checkbox " + checkboxName);
  }

  class RadioListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

	// Trimmed so the lookups and parsing below see no surrounding blanks.
	String cmd = e.getActionCommand().trim();

	System.out.println(cmd);

	// Stays true when the command is not a mode name, meaning it must be a channel command.
	boolean type = true;
	for(int i=0; i<SpdcObject.calcModesText.length; i++) {
	    if(cmd.equals(SpdcObject.calcModesText[i])) {
		currentMode = SpdcObject.calcModesText[i];
		operation.setText(spdc.calculateText(currentMode, channelIndex[0], channelIndex[1], channelIndex[2], scalarAdd,scalarMult));
		type = false;
		break;
	    }
	}

	// channel commands have the form "ch <operand> <channel>"
	if(type == true) {
	    // For "ch 2 3": firstBlank is 2 and lastBlank is 4, so operandText is " 2" and channelText
	    // is " 3", giving ind 2 and ch 3.
	    int firstBlank = cmd.indexOf(" ");
	    int lastBlank = cmd.lastIndexOf(" ");

	    String operandText = cmd.substring(firstBlank, lastBlank);
	    String channelText = cmd.substring(lastBlank);
	    int ind = (new Integer(operandText.trim())).intValue();
	    int ch = (new Integer(channelText.trim())).intValue();

	    System.out.println("index " + ind + " " + ch);
	    // Stores the choice and refreshes the displayed expression with the new operand.
	    channelIndex[ind] = ch;
	    operation.setText(spdc.calculateText(currentMode, channelIndex[0], channelIndex[1], channelIndex[2], scalarAdd,scalarMult));

	}

    }

  }

}

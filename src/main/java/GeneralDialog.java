/*
 * Shows a modal yes/no dialog offset 30 pixels right and down from its parent frame, with the text
 * in a field, Yes and No buttons and an optional checkbox. Because the dialog is modal,
 * setVisible(true) blocks until a button hides and disposes it, so callers read getResult (and
 * getCheckboxResult) only after that call returns.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class GeneralDialog extends Dialog implements ActionListener, ItemListener  {
  /**
   * False until Yes is pressed, so it also reads false if the dialog closes without a button
   * press.
   */
  boolean result;
  boolean checkBoxState=false;
  public GeneralDialog(Frame frame, String text) {
    this(frame,text,null);
  }
  public GeneralDialog(Frame frame, String text,String checkBoxText) {
    // The true flag makes the dialog modal, which is what lets main read the result straight after
    // setVisible.
    super(frame, "Yes/No", true);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point parentLoc = frame.getLocation();
    setLocation(parentLoc.x + 30, parentLoc.y + 30);
    JTextField label = new JTextField(text);
    add("Center", label);
    JPanel p1 = new JPanel();
    p1.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton b = new JButton("Yes");

    b.addActionListener(this);
    p1.add(b);
    b = new JButton("No");
    b.addActionListener(this);
    p1.add(b);
    // With null checkbox text no checkbox is added and checkBoxState stays false.
    if (checkBoxText != null) {
    	Checkbox cb=new Checkbox(checkBoxText);
    	cb.addItemListener(this);
    	p1.add(cb);
    }

    add("South", p1);
    pack();
  }
  /**
   * Demonstrates both forms: each message dialog appears only after the preceding modal dialog has
   * closed.
   */
  public static void main(String argv[]) throws Exception  {
	  String msg = "simple version ";
	  String checkBoxText="Enable auto save";
	  JFrame frame = new JFrame();
	  frame.addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent e) {
			  System.exit(0);
		  }
	  });

	  //Display the window.
	  frame.pack();
	  frame.setVisible(true);

	  GeneralDialog exitDiag = new GeneralDialog(frame, msg);
	  exitDiag.setVisible(true);
	  JOptionPane.showMessageDialog(frame,  "Return: " + exitDiag.getResult());

	  msg = "complex version ";

	  exitDiag = new GeneralDialog(frame, msg,checkBoxText);
	  exitDiag.setVisible(true);
	  JOptionPane.showMessageDialog(frame,  "Return: " + exitDiag.getResult());
	  System.exit(0);
  }
  public void actionPerformed(ActionEvent ae)  {
    // A button's action command defaults to its label, so Yes gives true and No gives false.
    result = ae.getActionCommand().equals("Yes");
    setVisible(false);
    dispose();
  }
  public boolean getResult()  {
    return result;
  }
  public boolean getCheckboxResult()  {
	    return checkBoxState;
  }
  public void itemStateChanged (ItemEvent e) {
	    Checkbox cb = (Checkbox)e.getItemSelectable();
	    String cbLabel=cb.getLabel();
	    System.out.println("Checkbox "+cbLabel);
	    // Takes the state from the checkbox itself on every toggle rather than flipping a stored
	    // flag.
	    checkBoxState=cb.getState();
	  }
}

/*
 * Lets the user edit a list of configuration items in a modal dialog, with one labelled text field
 * per item. Each text change is copied into the item's newValue at once. Pressing Done then sets
 * changed on items whose newValue differs from value, while Cancel or closing the window leaves
 * every changed flag false. The results live in the passed array, which the dialog edits in place.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class  MyDialog extends Dialog  implements ActionListener {
  ConfigItem[] config;
  static int verbose = 0;

  /**
   * Ties a text field to its row index so that edits land in config at the same position.
   */
  class MyTextListener implements TextListener {
    int index;

    public MyTextListener(int i) {
      index =i ;
    }

    public void textValueChanged(TextEvent e) {
      TextComponent tf = (TextComponent)e.getSource();
      if(verbose>1) System.out.println("textValueChanged: <" + index + ">  " + tf.getText());
      config[index].newValue = tf.getText();
    }
  }
    
 
  /**
   * Being modal, the dialog does not show itself; a caller's setVisible(true) blocks until
   * endDialog hides it.
   */
  public MyDialog(Frame parent, ConfigItem[] ci) {
    super(parent, "MyDialog", true);

    config= ci;
   
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());

    Panel gridPanel= new Panel();
    customizeLayout(gridPanel);
    add("Center", gridPanel);

    Panel buttonPanel = new Panel();
      buttonPanel.setLayout(new GridLayout(1,2));
    Button b=new Button("Done");
    b.addActionListener(this);
      buttonPanel.add(b);
    b=new Button("Cancel");
    b.addActionListener(this);
      buttonPanel.add(b);
    add("South", buttonPanel);

    addWindowListener(
		      new WindowAdapter()
			  {
			   public void windowClosing( WindowEvent e) {
			     endDialog();
			   }
			  }
		      );

    pack();
  }

  private void customizeLayout(Panel gridPanel) {
    int n=config.length;
    gridPanel.setLayout(new GridLayout(n,1));
    for(int i=0; i<n; i++) {
      Panel panel= new Panel();
      panel.setLayout(new GridLayout(1,2));
      panel.add(new Label(config[i].name, Label.LEFT));
      TextField tf= new TextField(config[i].value, 20);
      // Starting newValue at value and clearing changed means an untouched field counts as
      // unchanged, and flags from earlier use are reset.
      config[i].newValue = config[i].value;
      config[i].changed=false;
      tf.addActionListener(this);
      tf.addTextListener(new MyTextListener(i));
      panel.add(tf);
      gridPanel.add(panel);
    }

  pack();
  }

  private void customizeLayoutOLD(Panel panel) {
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    Panel names= new Panel();
    Panel values= new Panel();
    int n=config.length;
    values.setLayout(new GridLayout(n,1));
    names.setLayout(new GridLayout(n,1));
    for(int i=0; i<n; i++) {
      names.add(new Label(config[i].name, Label.LEFT));
      TextField tf= new TextField(config[i].value, 20);
      config[i].newValue = config[i].value;
      config[i].changed=false;
      tf.addActionListener(this);
      tf.addTextListener(new MyTextListener(i));
      values.add(tf);
    }
    panel.add(names);
    panel.add(values);
  }

  public void actionPerformed(ActionEvent e) {
    Object  evSource;

    evSource = e.getSource();
    // Pressing Enter in a field only logs the command; it neither confirms nor closes the dialog.
    if (evSource instanceof TextField) {
      System.out.println("ButtonAction: " + e.getActionCommand());
    }

    if (evSource instanceof Button) {
      // A button's action command defaults to its label, which is what these comparisons match.
      if (e.getActionCommand().equals("Done")) {
        for(int i=0; i<config.length; i++) {
          if(!config[i].value.equals(config[i].newValue)) {
            System.out.println("textValueChanged: <" +
                               config[i].newValue);
            config[i].changed=true;
          }
        } 
        endDialog();
      }
      else if (e.getActionCommand().equals("Cancel")) {
	endDialog();
      }
    }
  }

  /**
   * Hides and releases the dialog, then brings the parent window to the front. The cast assumes
   * the parent is a Window, which the Frame given to the constructor is.
   */
  void endDialog() {
    setVisible(false);
    dispose();
    ( (Window)getParent()).toFront();
    getParent().requestFocus();
  }
}

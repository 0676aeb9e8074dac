/*
 * Asks for a name in a modal dialog placed 30 pixels right of and below the parent, with optional
 * preset text. The Erstellen button accepts only non-blank input and closes the dialog. The
 * Abbruch button closes it with an empty result. getResult afterwards returns the text or an empty
 * string.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NameDialog extends Dialog
implements ActionListener
{
  TextField tf;
  Button    ok;
  Button    abbruch;

  String result=new String("");

  /**
   * Uses an empty preset text.
   */
  public NameDialog(Frame parent, String name) {
      this(parent, name, "");
  }

  public NameDialog(Frame parent, String name, String voreinstellung) {
      super(parent, "Name", true);
  
      setBackground(Color.lightGray);
      setLayout(new BorderLayout());
  
      Point loc = parent.getLocation();
      setLocation(loc.x+30, loc.y+30);
  
      add("North", new Label(name));
      Panel     p = new Panel(), 
                p1 = new Panel();
      p.setLayout(new FlowLayout(FlowLayout.CENTER));
      p1.setLayout(new FlowLayout(FlowLayout.CENTER));
  
      tf=new TextField(voreinstellung,20);
  
      ok=new Button("Erstellen");
      abbruch=new Button("Abbruch");

      p.add(tf);
  
      p1.add(ok);
      ok.addActionListener(this);
      p1.add(abbruch);
      abbruch.addActionListener(this);

      add("Center", p);
      add("South",p1);

      pack();
      requestFocus();
  }

  public void actionPerformed(ActionEvent ae)
  { if (ae.getActionCommand()=="Erstellen")
    {
      // Blank or whitespace-only input shows an error box and keeps the dialog open. Accepted
      // input is stored untrimmed.
      if(!tf.getText().trim().equals(""))
      {
       result=tf.getText();
					     
      setVisible(false);
      dispose();
      }
      else 
      { 
       result="";
       JOptionPane.showMessageDialog(getParent(),
						  "Bitte machen Sie eine Eingabe.",
						  "Fehler",
						  JOptionPane.ERROR_MESSAGE);
      }
    }
    
    if (ae.getActionCommand()=="Abbruch")
    { result="";
      setVisible(false);
      dispose();
    }

  }

  /**
   * Returns the empty string unless Erstellen closed the dialog with input.
   */
  public String getResult() {
    return result;
  }

}

/*
 * Shows a modal information dialog offset 50 pixels from its parent, with an OK button that hides
 * and disposes it. The first constructor packs a single-line label to fit. The others give a fixed
 * size and a read-only multi-line text area, either without scrollbars or with both.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoBox extends Dialog implements ActionListener {
  public InfoBox(Frame parent, String msg) {
    super(parent, "Info", true);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point parentLocation = parent.getLocation();
    setLocation(parentLocation.x + 50, parentLocation.y + 50);
    Label label = new Label(msg);
    add("Center", label);
    Button b = new Button("OK");
    b.addActionListener(this);
    add("South", b);
    pack();
  }
  /**
   * Takes a fixed size instead of packing, and uses a text area so that multi-line messages show.
   */
  public InfoBox(Frame parent, String msg, int sx, int sy) {
    super(parent, "Info", true);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point parentLocation = parent.getLocation();
    setLocation(parentLocation.x + 50, parentLocation.y + 50);
    setSize(sx,sy);
    // Made read-only and given the dialog's background so that it reads as a message rather than
    // an input field.
    TextArea label = new TextArea(msg, 5,12,TextArea.SCROLLBARS_NONE);
    label.setEditable(false);
    label.setBackground(Color.lightGray);
    add("Center", label);
    Button b = new Button("OK");
    b.addActionListener(this);
    add("South", b);
  }
  public InfoBox(Frame parent, String msg, int sx, int sy, boolean wrap) {
    super(parent, "Info", true);
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point parentLocation = parent.getLocation();
    setLocation(parentLocation.x + 50, parentLocation.y + 50);
    setSize(sx,sy);

    // Same as the sized form, but with both scrollbars so that long or wide text stays reachable.
    TextArea label = new TextArea(msg, 5,12,TextArea.SCROLLBARS_BOTH);
    label.setEditable(false);
    label.setBackground(Color.lightGray);
    add("Center", label);
    Button b = new Button("OK");
    b.addActionListener(this);
    add("South", b);
  }



  /**
   * Hiding returns control to the code that opened the modal dialog; dispose then releases its
   * native resources.
   */
  public void actionPerformed(ActionEvent ae) {
    setVisible(false);
    dispose();
  }
}

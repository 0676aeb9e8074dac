/*
 * A modal dialog that prompts for one word during training. It reads Check: for the last word and
 * Please say: otherwise, and the main button reads Start, Next or OK by position. The outcome is
 * left in the static status field: it is reset to OKAY when a box is built, set to REPEAT by ReDo,
 * and set to CLOSED when the window is closed. Callers show the box themselves and read
 * TrainBox.status after it is dismissed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TrainBox extends Dialog implements ActionListener
{
  static final int FIRST = 0;
  static final int MIDDLE= 1;
  static final int LAST  = 2;

	static final int OKAY   = 0;
	static final int CLOSED = 1;
	static final int REPEAT = 2;
	/**
	 * Static, so all boxes share it and it holds the outcome of the most recently built or
	 * dismissed box.
	 */
	public static int status = OKAY;

  static int verbose = 0;
  public TrainBox(Frame parent, String word, int position)
  {
    super(parent, "Info", true);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        if(verbose > 0) System.out.println("Closing TrainBox");
				status = CLOSED;
        setVisible(false);
        dispose();
      }
    }
    );
		status = OKAY;
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());

		Point ploc = parent.getLocation();

		setLocation(ploc.x + 50, ploc.y + 50);
    setFont(new Font("SansSerif", Font.PLAIN, 26));

		if(position == LAST)
    	add("North", new Label("Check:"));
		else
    	add("North", new Label("Please say:"));

		Label t = new Label(word,Label.CENTER);
		add("Center",t);

		Panel p = new Panel();
    p.setLayout(new GridLayout(1,2));

		Button b;

		if(position == LAST)
			b = new Button("OK");
		else if(position == FIRST)
			b = new Button("Start");
		else
			b = new Button("Next");

    b.addActionListener(this);
    p.add(b);

		Button r = new Button("ReDo");
    r.addActionListener(this);
    p.add(r);

		add("South", p);
		pack();
  }
  public void actionPerformed(final ActionEvent e)
  {
		if(e.getSource() instanceof Button)
		{
			if(e.getActionCommand().equals("ReDo"))
			{
				System.out.println("ReDo");
				status = REPEAT;
			}
		}
    // Every button press hides and disposes the box; only ReDo changes status, so the main button
    // leaves OKAY.
    setVisible(false);
    dispose();
  }
}

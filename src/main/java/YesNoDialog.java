/*
 * Asks a yes-or-no question in a modal dialog placed 30 pixels right of and below its parent.
 * While the dialog is shown, the caller blocks. Either button records whether Yes was chosen, then
 * hides and disposes the dialog. getResult returns that answer, or false if no button was pressed.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YesNoDialog extends Dialog implements ActionListener {

	boolean result;

	public YesNoDialog(Frame parent, String msg) {
		super(parent, "Yes/No", true);
		setBackground(Color.lightGray);
		setLayout(new BorderLayout());
		Point p = parent.getLocation();
		setLocation(p.x + 30, p.y + 30);
		add("Center", new Label(msg));
		Panel p1 = new Panel();
		p1.setLayout(new FlowLayout(FlowLayout.CENTER));
		Button b = new Button("Yes");
		b.addActionListener(this);
		p1.add(b);
		b = new Button("No");
		b.addActionListener(this);
		p1.add(b);
		add("South", p1);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		result = cmd.equals("Yes");
		setVisible(false);
		dispose();
	}

	public boolean getResult() {
		return result;
	}

}

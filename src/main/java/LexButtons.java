import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * One button per line of a lexicon file; a button sends "lex_<line>" to the SpdcShow.
 */
public class LexButtons extends JFrame {

	public LexButtons(Vector lines, SpdcShow spdcShow) {
		super("Lexicon");
		getContentPane().setLayout(new GridLayout(0, 1));
		for (int i = 0; i < lines.size(); i++) {
			String s = (String) lines.get(i);
			JButton b = new JButton(s);
			b.setActionCommand("lex_" + s);
			b.addActionListener(spdcShow);
			getContentPane().add(b);
		}
	}
}

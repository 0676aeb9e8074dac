/*
 * Builds a tester window with an input area of sentences beside a narrow column that marks each
 * line okay or FAIL. The check command splits the input into lines, then each line into
 * whitespace-separated tokens, and asks showNodes.entryInNet about each line. The random command
 * fills the input with N sentences from showNodes.getRandomSentence, and the sorted command
 * collects N sentences in a TreeSet so that duplicates drop out and the rest appear in string
 * order. N comes from the number field each time, and both areas are resized to the generated
 * text.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class GraphTester extends JFrame implements ActionListener,DocumentListener,ItemListener {
	/**
	 * Each button label also serves as its action command, which actionPerformed compares against
	 * these constants.
	 */
	private static final String check = "check";
	private static final String random="random";
	private static final String sorted="sorted";
	private static final String sortedText="Generate random sentences and shows a sorted list";
	private static final String numAlt="numAlt";
	/**
	 * Above 0, document changes are logged; above 1, each event source is logged as well.
	 */
	int verbose = 0;
	/**
	 * Initial value of the number field; random and sorted overwrite it from the field.
	 */
	int nRandom=10;
	ShowNodes showNodes=null;
	JTextArea inputArea;
	JTextArea okayArea;
	boolean asAlternatives=false;
	WholeNumberField numAltField;

	public GraphTester(ShowNodes showNodes) {
		super("Graph Tester");
		this.showNodes=showNodes;
		Component  contents = createComponents();
		getContentPane().add(contents, BorderLayout.CENTER);
	}

	public static void main(String av[]) {
		GraphTester gt = new GraphTester(null);
		gt.setVisible(true);
		gt.pack();
	}

	public Component createComponents() {
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		JPanel buttonPanel=new JPanel();
		pane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		inputArea= new JTextArea(14,27);
		// Both areas start 14 rows (about 200 pixels) high and grow with their text, so the scroll
		// pane shows every line. The random and sorted commands also adjust columns and rows to the
		// generated text.
		inputArea.setLineWrap(false);
		inputArea.setWrapStyleWord(true);
		inputArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
		inputArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		inputArea.getDocument().addDocumentListener(this);
		// A narrow status column that gets one line per input line, so its lines sit beside the
		// matching sentences.
		okayArea= new JTextArea(14,3);
		okayArea.setLineWrap(false);
		okayArea.setWrapStyleWord(true);
		okayArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
		okayArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		okayArea.getDocument().addDocumentListener(this);
		JButton b1;
		b1 = new JButton(check);
		b1.addActionListener(this);
		buttonPanel.add(b1);
		b1=new JButton(random);
		b1.addActionListener(this);
		buttonPanel.add(b1);
		b1=new JButton(sorted);
		b1.setToolTipText(sortedText);
		b1.addActionListener(this);
		buttonPanel.add(b1);
		Checkbox cb=new Checkbox("Alternatives",asAlternatives);
		cb.addItemListener(this);
		numAltField = new WholeNumberField(nRandom,4);
		numAltField.addActionListener(this);
		numAltField.setActionCommand(numAlt);
		buttonPanel.add(numAltField);

		JPanel textPane=new JPanel();
		// The layout centres each area vertically; areas of different heights would put each
		// okay/FAIL beside the wrong line, so both are aligned on their first lines.
		((FlowLayout)textPane.getLayout()).setAlignOnBaseline(true);
		textPane.add(okayArea);
		textPane.add(inputArea);
		// Both areas share one scroll pane, so they scroll together and stay aligned.
		pane.add(BorderLayout.CENTER,new JScrollPane(textPane));
		pane.add(BorderLayout.SOUTH,buttonPanel);
		return pane;
	}
	//DocumentListener
	public void insertUpdate(DocumentEvent e) {
		if (verbose>0) System.out.println("change occured");
	}
	public void removeUpdate(DocumentEvent e) {
		if (verbose>0) System.out.println("change occured");
	}
	public void changedUpdate(DocumentEvent e) {
		//Plain text components don't fire these events.
	}

	private void calculateValue(DocumentEvent event) {
	    Document doc = event.getDocument();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (verbose>1) System.out.println("Event at "+e.getSource());
		try {
			String sel=e.getActionCommand();
			System.out.println("command: "+sel);
			String s;
			if (sel.equals(check)) {
				// Cleared first so that the status lines again match the input lines one to one.
				okayArea.setText("");
				s=inputArea.getText();
				String ls[]=s.split("\n");
				System.out.println(s);
				for (int i=0;i<ls.length;i++) {
					System.out.println(i+": "+ls[i]);

					// Trimming first stops leading blanks from producing an empty first token: "
					// a  b " gives ["a","b"]. An empty line still yields one empty token.
					String tokens[]= ls[i].trim().split("\\s+");

					for (int j=0;j<tokens.length;j++) System.out.println(j+" <"+tokens[j]+">");
					boolean ok=showNodes.entryInNet(tokens);
					System.out.println(ok);
					if (ok) okayArea.append("okay\n");
					else okayArea.append("FAIL\n");
				}
			} else if (sel.equals(random)) {
				inputArea.setText("");
				okayArea.setText("");
				nRandom=numAltField.getValue();
				for (int i=0;i<nRandom;i++) {
					// The newline is appended before the width test, so a 30-character sentence
					// widens the area to 31 columns.
					s= showNodes.getRandomSentence()+"\n";
					inputArea.append(s);
					if (s.length() > inputArea.getColumns()) {
						inputArea.setColumns(s.length());
					}
					// A blank status line for each sentence keeps the two areas the same height.
					okayArea.append("\n");
				}
				// Rows follow the requested count; on the sorted path duplicates can leave fewer
				// lines than rows.
				inputArea.setRows(nRandom);
				okayArea.setRows(nRandom);
				repaint();
			} else if (sel.equals(sorted)) {
				inputArea.setText("");
				okayArea.setText("");
				nRandom=numAltField.getValue();
				// Duplicates collapse, so 10 draws with 3 repeats show 7 sentences in string
				// order.
				TreeSet<String> ts = new TreeSet<String>();
				for (int i=0;i<nRandom;i++) {
					s= showNodes.getRandomSentence();
					ts.add(s);
				}
				System.out.println(ts.size()+" Sentences ");
				Iterator<String> it = ts.iterator(); //returns the iterator over set elements
				while (it.hasNext()) {
					s=it.next();
					inputArea.append(s+"\n");
					// Unlike the random path, the length here excludes the newline.
					if (s.length() > inputArea.getColumns()) {
						inputArea.setColumns(s.length());
					}
					okayArea.append("\n");
				}
				inputArea.setRows(nRandom);
				okayArea.setRows(nRandom);
				repaint();
			} else {
				System.out.println("Unknown command <"+sel+">");
			}
		} catch (Exception ex) {
			System.out.println("Exception occured"+ex+" in GraphTester->actionPerformed");
			ex.printStackTrace();
		}
	}

	/** Listens to the check boxes. */
	public void itemStateChanged (ItemEvent e) {
		Checkbox cb = (Checkbox)e.getItemSelectable();
		String cbLabel=cb.getLabel();
		System.out.println("Checkbox "+cbLabel);
		asAlternatives=cb.getState();
	}
}

/*
 * Panel form of the word list. It shows a scrollable list of distinct words, each drawn as "word
 * c: n", with the count taken from a sorted map while the list model keeps display order. add and
 * remove update both stores together, sort reorders the model only, and save writes the words one
 * per line. The panel listens to its own resizing and stretches the scroll pane to match its
 * height.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class WordListPanel extends JPanel implements ActionListener,
		ComponentListener {
	private static final String check = "check";
	private static final String sort = "sort";
	DefaultListModel model = new DefaultListModel();
	int verbose = 0;
	/**
	 * Fixed pixel width of the scroll pane; resizing changes only its height.
	 */
	int xWidth=100;

	ShowNodes showNodes = null;
	JList wordList;

	boolean asAlternatives = false;

	Map<String, Integer> map = new TreeMap<String, Integer>();
	private JScrollPane sc;

	public WordListPanel() {
		add(createComponents(), "Center");
		addComponentListener(this);
		setToolTipText("List of all used words, c:n gives the number of occurrences");
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
	}

	/**
	 * Sets the scroll pane to xWidth by the panel height less 20, e.g. a 420 pixel tall panel
	 * gives 100 by 400, then revalidates so the layout applies it.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		Component c = e.getComponent();
		sc.setPreferredSize(new Dimension(xWidth,c.getSize().height-20));
		revalidate();
	}

	void save(String fname) {
		PrintWriter p;
		try {
			p = new PrintWriter(new FileOutputStream(new File(fname)));
		} catch (Exception e) {
			System.out.println("Can not open file <" + fname + ">");
			e.printStackTrace();
			return;
		}
		Enumeration e = model.elements();
		while (e.hasMoreElements()) {
			p.println(e.nextElement());
		}
		p.close();
		// PrintWriter does not throw on write errors, so its error flag is checked after closing
		// to report them.
		if (p.checkError()) {
			System.out.println("Can not write file <" + fname + ">");
		}
	}

	// clear whole wordlist
	void clear() {
		model.clear();
		map.clear();
	}

	void remove(String word) {
		if (word.startsWith("!NULL"))
			return;
		// A word that was never added, or has already been removed to zero, is reported and left
		// alone.
		Integer count = map.get(word);
		if (count == null){
			System.out.println("Try to remove no existing word "+word);
			return;
		}
		int c = count.intValue();
		c--;
		if (c == 0) {
			model.removeElement(word);
			map.remove(word);
		} else {
			map.put(word, new Integer(c));
			// remove/add at the same index refreshes the displayed count
			int index = model.indexOf(word);
			model.remove(index);
			model.add(index, word);
		}
	}

	void add(String word) {

		if (word.startsWith("!NULL"))
			return;
		// A word already present only has its count raised, so it is never listed twice.
		if (model.contains(word)) {
			int c = map.get(word);
			c++;
			map.put(word, new Integer(c));

			// remove/add at the same index refreshes the displayed count
			int index = model.indexOf(word);
			model.remove(index);
			model.add(index, word);
			return;
		}
		map.put(word, new Integer(1));
		model.addElement(word);
		// The union of all cell bounds becomes the list's preferred size, letting the scroll pane
		// reach every row instead of the initial 30 by 200.
		Rectangle b = wordList.getCellBounds(0, model.getSize() - 1);
		wordList.setPreferredSize(b.getSize());

	}

	void add(ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++)
			add(list.get(i));
		sort();
	}

	void sort(){
		Object o[] = model.toArray();
		// Strings sort lexicographically, so "a10" precedes "a2"; counts stay valid because map is
		// keyed by word.
		Arrays.sort(o);
		model.clear();
		for (int i=0;i<o.length;i++){
			model.addElement(o[i]);
		}
	}
	
	/**
	 * Returns the scroll pane, which the constructor places directly in this panel.
	 */
	public Component createComponents() {

		JPanel contents;
		contents = new JPanel();
		contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

		JPanel buttonPanel = new JPanel();
		contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Visualisation with JList

		wordList = new JList(model);
		wordList.setCellRenderer(new WordCellRenderer());
		wordList.setPreferredSize(new Dimension(30,200));
		wordList.setFont(new Font("SansSerif", Font.PLAIN, 11));
		wordList
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Buttons with Actionlistener
		JButton add = new JButton(check);
		add.addActionListener(this);
		JButton sortB = new JButton(sort);
		sortB.addActionListener(this);

		buttonPanel.add(sortB);
		
		// The scroll pane's preferred size decides how much of the list shows; componentResized
		// later replaces its height.
		sc = new JScrollPane(wordList);
		sc.setPreferredSize(new Dimension(xWidth,300));
		
		GridBagLayout gb = new GridBagLayout();
		contents.setLayout(gb);
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridheight = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gb.setConstraints(sc, gc);
		contents.add(sc);
		gc.gridwidth=1;
		gb.setConstraints(buttonPanel, gc);
		contents.add(buttonPanel);
		return sc;
	}

	public void actionPerformed(ActionEvent e) {

		if (verbose > 1)
			System.out.println("Event at " + e.getSource());
		try {
			String cmd = e.getActionCommand();
			System.out.println("command: " + cmd);
			// The check command is accepted so it is not logged as unknown, but it does nothing.
			if (cmd.equals(check))
				;
			else if (cmd.equals(sort))
				sort();
			else
				System.out.println("Unknown command <" + cmd + ">");

		} catch (Exception ev) {
			System.out.println("Exception occured" + ev
					+ " in WordList->actionPerformed");
			ev.printStackTrace();

		}

	}

	// Class WordCellRenderer

	class WordCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * One label is reused for all rows, so text, colours and font are set on every call.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String s = value.toString();
			setText(s+" c: "+map.get(s));
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}

}

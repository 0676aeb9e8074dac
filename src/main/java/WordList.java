/*
 * Shows a window that lists each distinct word with its occurrence count. The list model holds
 * every counted word once, in display order. The sorted map holds the counts, which the cell
 * renderer reads to draw "word c: n". add and remove change both stores together, sort reorders
 * only the model, and save writes the model's words one per line, without counts. Words starting
 * with "!NULL" are never counted.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class WordList extends JFrame implements ActionListener, ItemListener {
	private static final String check = "check";
	private static final String sort = "sort";
	/**
	 * Each entry must also be a key of map, since the renderer looks every row up there.
	 */
	DefaultListModel model = new DefaultListModel();
	int verbose = 0;
	int nRandom = 10;

	ShowNodes showNodes = null;
	JList wordList;

	boolean asAlternatives = false;

	/**
	 * Maps a word to its occurrence count; a word whose count reaches zero is removed instead of
	 * kept.
	 */
	Map<String, Integer> map = new TreeMap<String, Integer>();

	public WordList() {
		super("Wordlist");
		Component d = createComponents();
		getContentPane().add(d, BorderLayout.CENTER);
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
	}

	// clear whole wordlist
	void clear() {
		model.clear();
		map.clear();
	}

	/**
	 * Lowers the word's count; at zero the word leaves both the model and the map, so a later add
	 * counts it from one again.
	 */
	void remove(String word) {

		if (word.startsWith("!NULL"))
			return;
		int c = map.get(word);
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
		// A repeated word only raises its count, e.g. adding "Test1" twice leaves one row drawn as
		// "Test1 c: 2".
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
		// The union of all cell bounds becomes the list's preferred size, so the scroll pane
		// reaches every row instead of the initial 300 by 200.
		Rectangle b = wordList.getCellBounds(0, model.getSize() - 1);
		wordList.setPreferredSize(b.getSize());

	}

	/**
	 * Adds every word first, then sorts once at the end.
	 */
	void add(ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++)
			add(list.get(i));
		sort();
	}

	void sort(){
		// The words are strings, so the order is lexicographic: "Test10" sorts before "Test2";
		// counts stay valid since map is keyed by word.
		Object o[] = model.toArray();
		Arrays.sort(o);
		model.clear();
		for (int i=0;i<o.length;i++){
			model.addElement(o[i]);
		}
	}
	
	public static void main(String[] args) {
		WordList w = new WordList();
		w.setVisible(true);
		w.pack();
		for (int i = 0; i < 15; i++) {
			w.add("Hallo" + i);
			w.add("Test" + i);
		}
	}

	/**
	 * Registers this frame as listener on both buttons and the checkbox, and returns the list's
	 * scroll pane over a panel holding only the sort button.
	 */
	public Component createComponents() {

		JPanel contents;
		contents = new JPanel();
		contents.setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();
		contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Visualisation with JList

		wordList = new JList(model);
		wordList.setCellRenderer(new WordCellRenderer());
		wordList.setPreferredSize(new Dimension(300, 200));
		wordList.setFont(new Font("SansSerif", Font.PLAIN, 11));
		wordList
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Buttons with Actionlistener
		JButton add = new JButton(check);
		add.addActionListener(this);
		JButton sortB = new JButton(sort);
		sortB.addActionListener(this);

		buttonPanel.add(sortB);
		
		// Checkbox with Itemlistener (not added to the panel)
		Checkbox checkbox1 = new Checkbox("Alternatives", asAlternatives);
		checkbox1.addItemListener(this);

		contents.add(BorderLayout.CENTER, new JScrollPane(wordList));

		contents.add(BorderLayout.SOUTH, buttonPanel);
		return contents;
	}

	public void actionPerformed(ActionEvent e) {

		if (verbose > 1)
			System.out.println("Event at " + e.getSource());
		try {
			String cmd = e.getActionCommand();
			System.out.println("command: " + cmd);
			// The check command is matched so it is not logged as unknown, but it triggers
			// nothing.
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

	// Itemlistener for Checkboxes
	public void itemStateChanged(ItemEvent e) {
		Checkbox checkbox = (Checkbox) e.getItemSelectable();
		String lab = checkbox.getLabel();
		System.out.println("Checkbox " + lab);
		asAlternatives = checkbox.getState();
	}

	// Class WordCellRenderer

	class WordCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// One label is reused for every row, so text, colours and font are set on each call.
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

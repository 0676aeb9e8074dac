/*
 * Counts the entries of an MLF and splits each entry's text at whitespace into words. It hands the
 * whole list of words, repeats included, to a JWordListPanel, and shows the totals above the
 * panel.
 */
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Number of entries of an MLF and every word with its count.
 */
public class MLFStatisticViewer extends JFrame {
	JWordListPanel wordList = new JWordListPanel();
	int entries = 0;

	public MLFStatisticViewer(Mlf mlf) {
		super("MLF statistic");
		ArrayList<String> words = new ArrayList<String>();
		for (Iterator it = mlf.iterator(); it.hasNext();) {
			// An entry without words still counts.
			entries++;
			StringTokenizer st = new StringTokenizer(((MlfEntry) it.next()).text());
			while (st.hasMoreTokens())
				words.add(st.nextToken());
		}
		wordList.add(words);
		// The word total counts every occurrence, not the distinct words.
		getContentPane().add(new JLabel(entries + " entries, " + words.size() + " words"), BorderLayout.NORTH);
		getContentPane().add(wordList, BorderLayout.CENTER);
		pack();
	}
}

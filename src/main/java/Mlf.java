import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTK master label file: entries in file order, times in 100 ns units on file and seconds in memory.
 */
public class Mlf {
	String mlfFileName = null;
	/** Label extension of the pattern entries (HTK's -X), any when null. */
	String xName = null;
	Vector entries = new Vector(); // of MlfEntry
	int changes = 0;

	public Mlf() {
	}

	/** Reads the file; throws when it is missing. */
	public Mlf(String file, String xName) throws IOException {
		mlfFileName = file;
		this.xName = xName;
		LineNumberReader r = new LineNumberReader(new FileReader(file));
		String line;
		MlfEntry e = null;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#!MLF!#")) continue;
			if (e == null) {
				e = new MlfEntry(line.replaceAll("\"", ""));
				entries.add(e);
			} else if (line.equals(".")) {
				e = null;
			} else {
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() >= 3 && Character.isDigit(line.charAt(0))) {
					double s = Long.parseLong(st.nextToken()) / 1e7;
					double en = Long.parseLong(st.nextToken()) / 1e7;
					e.lines.add(new fullMlfLine(s, en, st.nextToken()));
				} else
					e.lines.add(new fullMlfLine(-1, -1, line));
			}
		}
		r.close();
	}

	public void setFileName(String file) {
		mlfFileName = file;
	}

	/** The entry of that exact name, else the pattern entry of the file's base name (DESIGN.md). */
	public MlfEntry getEntry(String file) {
		for (int i = 0; i < entries.size(); i++) {
			MlfEntry e = (MlfEntry) entries.get(i);
			if (e.name.equals(file)) return e;
		}
		String base = baseName(file);
		for (int i = 0; i < entries.size(); i++) {
			MlfEntry e = (MlfEntry) entries.get(i);
			if (!e.name.startsWith("*/")) continue;
			String n = e.name.substring(2);
			int dot = n.lastIndexOf('.');
			if (baseName(n).equals(base) && (xName == null || (dot >= 0 && n.substring(dot + 1).equals(xName))))
				return e;
		}
		return null;
	}

	/** Name without directory and extension. */
	static String baseName(String file) {
		String b = file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
		int dot = b.lastIndexOf('.');
		return dot < 0 ? b : b.substring(0, dot);
	}

	/** Creates the entry or changes its words; a change counts one unsaved change. */
	public void updateEntry(String name, String text) {
		MlfEntry e = getEntry(name);
		if (e == null) {
			e = new MlfEntry(name);
			entries.add(e);
		} else if (e.text().equals(text.trim().replaceAll("\\s+", " ")))
			return;
		e.lines.clear();
		StringTokenizer st = new StringTokenizer(text);
		while (st.hasMoreTokens())
			e.lines.add(new fullMlfLine(-1, -1, st.nextToken()));
		changes++;
	}

	public int unsavedChangesCount() {
		return changes;
	}

	public void newChange() {
		changes++;
	}

	/** Writes to mlfFileName; the change count goes back to 0. */
	public void save() {
		if (save(mlfFileName)) changes = 0;
	}

	/** Writes a copy; the change count stays. Errors are printed. */
	public boolean save(String file) {
		try {
			PrintWriter w = new PrintWriter(new FileWriter(file));
			w.println("#!MLF!#");
			for (int i = 0; i < entries.size(); i++) {
				MlfEntry e = (MlfEntry) entries.get(i);
				w.println("\"" + e.name + "\"");
				for (int j = 0; j < e.lines.size(); j++) {
					fullMlfLine l = (fullMlfLine) e.lines.get(j);
					if (l.start >= 0)
						w.print(Math.round(l.start * 1e7) + " " + Math.round(l.end * 1e7) + " ");
					w.println(l.label);
				}
				w.println(".");
			}
			w.close();
			System.out.println("MLF saved to " + file);
			return true;
		} catch (Exception ex) { // also a missing name
			System.out.println("Saving MLF " + file + " failed: " + ex);
			return false;
		}
	}

	public String infoText() {
		return "file: " + mlfFileName + "\nentries: " + entries.size() + "\nunsaved changes: " + changes;
	}

	/** Drops all entries; counts one change. */
	public void clear() {
		entries.clear();
		changes++;
	}

	public Iterator iterator() {
		return entries.iterator();
	}

	/** Removes the given entries; each counts one change. */
	public void removeEntries(Vector v) {
		for (int i = 0; i < v.size(); i++)
			if (entries.remove(v.get(i))) changes++;
	}

	/** "/d/hello_world#3.wav" gives "hello world". */
	public static String getTransFromFileName(String file) {
		String b = baseName(file);
		if (b.indexOf('#') >= 0) b = b.substring(0, b.indexOf('#'));
		return b.replace('_', ' ');
	}
}

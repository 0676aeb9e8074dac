import java.util.Vector;

/**
 * One entry of a master label file: its name (the audio file's path or a pattern) and its lines.
 */
public class MlfEntry {
	String name;
	Vector lines = new Vector(); // of fullMlfLine

	public MlfEntry() {
	}

	MlfEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The labels joined by single blanks. */
	public String text() {
		String t = "";
		for (int i = 0; i < lines.size(); i++)
			t += (i > 0 ? " " : "") + words(i);
		return t;
	}

	/** A new line with start and end at that time. */
	public fullMlfLine add(String label, double seconds) {
		fullMlfLine l = new fullMlfLine(seconds, seconds, label);
		lines.add(l);
		return l;
	}

	/** Index of the line whose span holds that time, -1 if none. */
	public int GetSegment(double seconds) {
		for (int i = 0; i < lines.size(); i++) {
			fullMlfLine l = (fullMlfLine) lines.get(i);
			if (l.start >= 0 && l.start <= seconds && seconds <= l.end) return i;
		}
		return -1;
	}

	public String words(int i) {
		return ((fullMlfLine) lines.get(i)).label;
	}
}

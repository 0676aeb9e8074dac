/**
 * One line of an MLF entry: a label with its start and end in seconds (-1 when the line has none).
 */
public class fullMlfLine {
	double start, end;
	String label;

	fullMlfLine(double start, double end, String label) {
		this.start = start;
		this.end = end;
		this.label = label;
	}

	public void setEnd(double seconds) {
		end = seconds;
	}

	/** Swaps start and end when the end lies before the start. */
	public void order() {
		if (end < start) {
			double h = start;
			start = end;
			end = h;
		}
	}
}

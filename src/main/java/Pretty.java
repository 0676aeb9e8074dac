/**
 * Short texts of numbers for info lines.
 */
public class Pretty {
	/** Rounded to two decimals: 1.2549 gives "1.25". */
	public static String pretty(double d) {
		return "" + Math.round(d * 100) / 100.0;
	}
}

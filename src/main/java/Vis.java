/**
 * Maxima and minima of sample and score arrays.
 */
public class Vis {
	/** The larger of m and every sample; null samples leave m as it is. */
	public static short vmax(short m, short[] s) {
		if (s != null)
			for (int i = 0; i < s.length; i++)
				if (s[i] > m) m = s[i];
		return m;
	}

	public static short vmin(short m, short[] s) {
		if (s != null)
			for (int i = 0; i < s.length; i++)
				if (s[i] < m) m = s[i];
		return m;
	}

	public static double vmax(double[] d) {
		double m = d[0];
		for (int i = 1; i < d.length; i++)
			if (d[i] > m) m = d[i];
		return m;
	}

	public static double vmin(double[] d) {
		double m = d[0];
		for (int i = 1; i < d.length; i++)
			if (d[i] < m) m = d[i];
		return m;
	}
}

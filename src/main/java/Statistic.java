/**
 * Start, end, duration, min, max, mean and RMS of the samples start (inclusive) to end (exclusive).
 */
public class Statistic {
	int start, end;
	double duration, mean, rms;
	/**
	 * min and max start at the opposite extremes, so the first sample replaces both; for an empty
	 * range they stay at 32767 and -32768.
	 */
	short min = Short.MAX_VALUE, max = Short.MIN_VALUE;

	Statistic(short[] s, int start, int end, float sampleRate) {
		this.start = start;
		this.end = end;
		// For example, 8000 samples at 16000 Hz give 0.5 s.
		duration = (end - start) / sampleRate;
		double sum = 0, sum2 = 0;
		for (int i = start; i < end; i++) {
			if (s[i] < min) min = s[i];
			if (s[i] > max) max = s[i];
			sum += s[i];
			sum2 += (double) s[i] * s[i];
		}
		int n = end - start;
		// An empty range leaves mean and rms at 0 instead of dividing by zero.
		if (n > 0) {
			mean = sum / n;
			rms = Math.sqrt(sum2 / n);
		}
	}

	public String toString() {
		return "start: " + start + "\nend: " + end + "\nduration: " + Pretty.pretty(duration) + " sec\n"
				+ "min: " + min + "\nmax: " + max + "\nmean: " + Pretty.pretty(mean) + "\nRMS: " + Pretty.pretty(rms) + "\n";
	}
}

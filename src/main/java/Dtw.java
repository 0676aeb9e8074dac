/**
 * Dynamic time warping of two feature sequences (symmetric steps, Euclidean frame distance).
 */
class Dtw {
	static final double NOMATCH = 1000.0;

	// distance normalised by the sum of both lengths; NOMATCH when one is more than twice as long
	static double dtw(Utterance ref, Utterance test) {
		double[][] r = ref.feat, t = test.feat;
		int n = r.length, m = t.length;
		if (n > 2 * m || m > 2 * n) return NOMATCH;
		double[][] g = new double[n][m];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				double d = 0;
				for (int k = 0; k < r[i].length; k++) d += (r[i][k] - t[j][k]) * (r[i][k] - t[j][k]);
				d = Math.sqrt(d);
				if (i == 0 && j == 0) g[i][j] = 2 * d;
				else {
					double best = Double.MAX_VALUE;
					if (i > 0) best = g[i - 1][j] + d;
					if (j > 0) best = Math.min(best, g[i][j - 1] + d);
					if (i > 0 && j > 0) best = Math.min(best, g[i - 1][j - 1] + 2 * d);
					g[i][j] = best;
				}
			}
		}
		return g[n - 1][m - 1] / (n + m);
	}
}

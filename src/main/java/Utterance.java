/**
 * Feature vectors of a wave, one per 10 ms frame: log energies (dB) of nBands mel-spaced frequency
 * bands of a 20 ms Hamming window, from the FFT of SpectralView.
 */
class Utterance {
	static int nBands = 16;
	double[][] feat;

	// reads a WAV file
	Utterance(String file) throws Exception {
		Wave w = new Wave();
		w.fileName = file;
		w.read();
		compute(w.samples, w.sampleRate);
	}

	Utterance(short[] samples, float rate) {
		compute(samples, rate);
	}

	void compute(short[] s, float rate) {
		int shift = Math.round(rate / 100), win = 2 * shift;
		double[] w = new double[win];
		// band edges as FFT bins, equally spaced on the mel scale up to rate/2
		int nFFT = 1;
		while (nFFT < win) nFFT *= 2;
		int[] edge = new int[nBands + 1];
		double melMax = 2595 * Math.log10(1 + rate / 2 / 700);
		for (int b = 0; b <= nBands; b++) {
			double f = 700 * (Math.pow(10, melMax * b / nBands / 2595) - 1);
			edge[b] = (int) Math.round(f * nFFT / rate);
		}
		feat = new double[s.length / shift][nBands];
		for (int i = 0; i < feat.length; i++) {
			for (int k = 0; k < win; k++) {
				int p = i * shift + k;
				w[k] = p < s.length ? s[p] * (0.54 - 0.46 * Math.cos(2 * Math.PI * k / (win - 1))) : 0;
			}
			double[] mag = SpectralView.magnitudes(w);
			for (int b = 0; b < nBands; b++) {
				double e = 0;
				for (int k = edge[b]; k < edge[b + 1]; k++) e += mag[k] * mag[k];
				feat[i][b] = 10 * Math.log10(e + 1);
			}
		}
	}
}

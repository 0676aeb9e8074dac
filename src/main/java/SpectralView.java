/*
 * processWave turns samples into FFT magnitudes, converts them to dB, shows the peak and its
 * frequency in the info label, and repaints. The panel's paintComponent calls plot, which scales
 * the curve so that dbMax is at the top and dbMax - dbRange at the bottom. db and dbMax are the
 * state shared by these two steps; before processWave has run, plot draws only the frame and the
 * Hz labels. magnitudes is static and is also used by Utterance.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Magnitude spectrum (dB over 0 .. sampleRate/2 Hz) of the samples given to processWave.
 */
public class SpectralView extends JFrame {
  /**
   * Static, so one value holds for every open spectrum view.
   */
  static double dbRange = 100.0; // dB shown below the maximum

  float sampleRate;
  double[] db = null;
  double dbMax = 0;
  JLabel info = new JLabel(" ");

  public SpectralView(String name, float sampleRate) {
    super("spectrum " + name);
    this.sampleRate = sampleRate;
    JPanel plot = new JPanel() {
      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        plot(g, getWidth(), getHeight());
      }
    };
    plot.setPreferredSize(new Dimension(550, 250));
    plot.setBackground(Color.white);
    getContentPane().add(plot, BorderLayout.CENTER);
    getContentPane().add(info, BorderLayout.SOUTH);
  }

  public void processWave(double[] samples) {
    double[] mag = magnitudes(samples);
    db = new double[mag.length];
    int kMax = 0;
    for (int k = 0; k < mag.length; k++) {
      // The 1e-10 keeps log10 finite for a bin of zero magnitude, which comes out as -200 dB.
      db[k] = 20 * Math.log10(mag[k] + 1e-10);
      if (db[k] > db[kMax]) kMax = k;
    }
    dbMax = db[kMax];
    // The bins 0 .. len-1 span 0 .. rate/2 Hz: at 16000 Hz with 513 bins, k = 128 gives 128 *
    // 16000 / 1024 = 2000 Hz. Empty input yields a single bin and 0 Hz.
    double fMax = mag.length > 1 ? kMax * sampleRate / (2.0 * (mag.length - 1)) : 0;
    info.setText("maximum " + Math.round(dbMax) + " dB at " + fMax + " Hz");
    repaint();
  }

  void plot(Graphics g, int w, int h) {
    // The 50 px on the left hold the dB labels; the 20 px at the bottom hold the Hz labels.
    int l = 50, r = w - 10, t = 10, b = h - 20;
    g.setColor(Color.blue);
    g.drawRect(l, t, r - l, b - t);
    g.setColor(Color.black);
    g.drawString("0 Hz", l, h - 5);
    String fs = (sampleRate / 2) + " Hz";
    g.drawString(fs, r - g.getFontMetrics().stringWidth(fs), h - 5);
    if (db == null || db.length < 2) return;
    g.drawString(Math.round(dbMax) + " dB", 2, t + 10);
    g.drawString(Math.round(dbMax - dbRange) + " dB", 2, b);
    int[] x = new int[db.length];
    int[] y = new int[db.length];
    for (int k = 0; k < db.length; k++) {
      // The product is computed in long, so k * (r - l) cannot overflow int.
      x[k] = l + (int) ((long) k * (r - l) / (db.length - 1));
      // Values more than dbRange below the maximum are clamped to the bottom edge.
      y[k] = t + (int) (Math.min(dbMax - db[k], dbRange) * (b - t) / dbRange);
    }
    g.setColor(Color.red);
    g.drawPolyline(x, y, db.length);
  }

  /**
   * |X[k]| for k = 0 .. n/2 of the samples zero-padded to n, the smallest power of two not below
   * their number (radix-2 FFT).
   */
  public static double[] magnitudes(double[] samples) {
    // Smallest power of two not below the sample count: 320 samples give n = 512, with zeros at
    // 320..511. No samples give n = 1.
    int n = 1;
    while (n < samples.length) n *= 2;
    double[] re = new double[n];
    double[] im = new double[n];
    System.arraycopy(samples, 0, re, 0, samples.length);
    // bit-reversed order
    for (int i = 1, j = 0; i < n; i++) {
      // j follows the bit reversal of i step by step: it clears the set bits from the top down,
      // then sets the next one. For n = 8, i = 1 gives j = 4.
      int bit = n >> 1;
      for (; (j & bit) != 0; bit >>= 1) j ^= bit;
      j ^= bit;
      // The i < j test swaps each pair only once. im is all zero here, so it needs no swap.
      if (i < j) {
        double h = re[i];
        re[i] = re[j];
        re[j] = h;
      }
    }
    // Each stage merges blocks of size len/2 into blocks of size len, using the twiddle factor
    // e^(-2*pi*i*k/len).
    for (int len = 2; len <= n; len *= 2) {
      double ang = -2 * Math.PI / len;
      for (int k = 0; k < len / 2; k++) {
        double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
        for (int i = k; i < n; i += len) {
          int j = i + len / 2;
          double xr = re[j] * wr - im[j] * wi;
          double xi = re[j] * wi + im[j] * wr;
          // re[j] and im[j] are computed from the old re[i] and im[i], so they must be set before
          // re[i] and im[i] change.
          re[j] = re[i] - xr;
          im[j] = im[i] - xi;
          re[i] += xr;
          im[i] += xi;
        }
      }
    }
    // For real input the upper half of the spectrum mirrors the lower half, so only bins 0 .. n/2
    // are kept.
    double[] mag = new double[n / 2 + 1];
    for (int k = 0; k < mag.length; k++) mag[k] = Math.hypot(re[k], im[k]);
    return mag;
  }
}

/*
 * Computes the normalised cross-correlation of one channel against each channel of an SpdcObject
 * and plots one curve per channel. processWaves runs calculate inside a SwingWorker. calculate
 * fills a fresh array of curves and a text of peak lags, then hands both to the event thread
 * through invokeLater. There they replace ccf and the label and trigger a repaint. The plot panel
 * always draws the axes, and draws curves only once ccf is set.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Normalised cross-correlation of one channel with every channel of a recording, for lags up to
 * +-maxLag seconds; one curve per channel.
 */
public class CrossCorrelationView extends JFrame {
  /**
   * At 16000 Hz this gives L = 320 samples, so each curve has 641 lags.
   */
  static double maxLag = 0.02;
  static Color[] colors = {Color.red, Color.blue, Color.green.darker(), Color.magenta, Color.orange, Color.black};

  SpdcObject spdc;
  int channel;
  double[][] ccf = null; // per channel, lags -L .. L; null for a channel without samples
  JLabel info = new JLabel(" ");

  public CrossCorrelationView(SpdcObject spdc, int channel) {
    super("correlation " + spdc.channelName[channel]);
    this.spdc = spdc;
    this.channel = channel;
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

  public void processWaves() {
    new SwingWorker() {
      public Object construct() {
        calculate();
        return null;
      }
    }.start();
  }

  void calculate() {
    short[] x = spdc.wave[channel].samples;
    float rate = spdc.wave[channel].sampleRate;
    int L = (int) (maxLag * rate);
    // A new array is built here, so the ccf being painted is never changed while calculating; a
    // skipped channel keeps a null curve and adds no text.
    final double[][] c = new double[spdc.numChannel][];
    String text = "";
    for (int ch = 0; ch < spdc.numChannel; ch++) {
      short[] y = spdc.wave[ch].samples;
      if (x == null || y == null) continue;
      double norm = Math.sqrt(energy(x) * energy(y));
      c[ch] = new double[2 * L + 1];
      int best = 0;
      // Lag l pairs x[n] with y[n+l]; n starts at max(0,-l) so y's index is never negative, and
      // stops where either signal ends.
      for (int l = -L; l <= L; l++) {
        double sum = 0;
        for (int n = Math.max(0, -l); n < x.length && n + l < y.length; n++) sum += x[n] * (double) y[n + l];
        // Dividing by the full energies of both signals keeps every value within -1..1; a silent
        // channel gives a flat zero curve.
        c[ch][l + L] = norm > 0 ? sum / norm : 0;
        if (c[ch][l + L] > c[ch][best]) best = l + L;
      }
      // Peak index back to milliseconds with the chosen channel's rate: index L+16 at 16000 Hz
      // gives 16*1000/16000 = 1.0 ms.
      text += spdc.channelName[ch] + ": max at " + (best - L) * 1000.0 / rate + " ms   ";
    }
    final String result = text;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ccf = c;
        info.setText(result);
        repaint();
      }
    });
  }

  static double energy(short[] s) {
    double e = 0;
    for (short v : s) e += v * (double) v;
    return e;
  }

  void plot(Graphics g, int w, int h) {
    int l = 10, r = w - 10, t = 10, b = h - 20, y0 = (t + b) / 2;
    g.setColor(Color.lightGray);
    g.drawLine(l, y0, r, y0);
    g.drawLine((l + r) / 2, t, (l + r) / 2, b);
    g.setColor(Color.black);
    g.drawRect(l, t, r - l, b - t);
    g.drawString("-" + maxLag * 1000 + " ms", l, h - 5);
    g.drawString("0", (l + r) / 2, h - 5);
    String s = maxLag * 1000 + " ms";
    g.drawString(s, r - g.getFontMetrics().stringWidth(s), h - 5);
    if (ccf == null) return;
    for (int ch = 0; ch < ccf.length; ch++) {
      double[] c = ccf[ch];
      // A curve needs at least two points, since the x step divides by c.length-1; L = 0 yields a
      // single point.
      if (c == null || c.length < 2) continue;
      int[] xp = new int[c.length];
      int[] yp = new int[c.length];
      for (int k = 0; k < c.length; k++) {
        xp[k] = l + k * (r - l) / (c.length - 1);
        // A value of 1 reaches the top edge t, -1 the bottom edge b, and 0 the middle line y0.
        yp[k] = y0 - (int) (c[k] * (b - t) / 2);
      }
      g.setColor(colors[ch % colors.length]);
      g.drawPolyline(xp, yp, c.length);
      g.drawString(spdc.channelName[ch], l + 5, t + 15 * (ch + 1));
    }
  }
}

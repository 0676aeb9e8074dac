/**
 * Removes the mean from the wave's samples in place, then marks the samples changed and repaints
 * the view.
 */
public class Mittel implements XModul {
  private WaveView wView = null;

  public void setWaveView(WaveView wv) {
    wView = wv;
  }

  public void process() {
    short[] signal = wView.getWave().getSignal();
    double   m = 0;
    short mittel;
    for ( int i=0; i < signal.length; i++) {
     m += signal[i];
    }

    // The cast truncates toward zero, so a mean of 2.7 becomes 2.
    mittel = (short) (m /signal.length);

    for ( int i=0; i<signal.length; i++) {
     signal[i] -= mittel;
    }

    wView.getWave().setSamplesHaveChanged();
    wView.repaint();
  }
}

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Shows the statistic of a wave view's selection (the whole wave when nothing is selected).
 */
public class SelectionInfo extends JFrame {
  WaveView waveView;
  JTextArea text = new JTextArea(8, 30);

  public SelectionInfo(WaveView waveView) {
    super("selection " + waveView.getName());
    this.waveView = waveView;
    text.setEditable(false);
    getContentPane().add(text);
    processWave();
  }

  public void processWave() {
    text.setText(waveView.getStatisticSelection().toString());
  }
}

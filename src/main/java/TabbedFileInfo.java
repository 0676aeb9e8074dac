/*
 * Shows one read-only text tab per channel of the SpdcObject, with file, rate, sample count,
 * duration, extremes and transcription. updateInfo can be called again to rebuild the tabs for new
 * data.
 */
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * One tab per channel with the figures of its wave.
 */
public class TabbedFileInfo extends JFrame {
  JTabbedPane tabs = new JTabbedPane();

  public TabbedFileInfo(SpdcObject spdc) {
    super("file info");
    getContentPane().add(tabs);
    updateInfo(spdc);
  }

  public void updateInfo(SpdcObject spdc) {
    // Without removeAll, a repeated call would add a second set of tabs.
    tabs.removeAll();
    for (int i = 0; i < spdc.numChannel; i++) {
      Wave w = spdc.wave[i];
      int n = w.getLength();
      // For an empty wave, minimum and maximum are left blank; otherwise Vis would return its
      // start values, 32767 and -32768.
      JTextArea t = new JTextArea(
        "file: " + w.fileName
        + "\nchannel: " + spdc.channelName[i]
        + "\nsample rate: " + w.sampleRate + " Hz"
        + "\nsamples: " + n
        + "\nduration: " + w.getDuration() + " s"
        + "\nminimum: " + (n == 0 ? "" : "" + Vis.vmin(Short.MAX_VALUE, w.samples))
        + "\nmaximum: " + (n == 0 ? "" : "" + Vis.vmax(Short.MIN_VALUE, w.samples))
        + "\ntranscription: " + (w.transcription == null ? "" : w.transcription), 9, 40);
      t.setEditable(false);
      tabs.addTab(spdc.channelName[i], t);
    }
  }
}

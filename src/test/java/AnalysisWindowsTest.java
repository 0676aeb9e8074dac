import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class AnalysisWindowsTest {
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  /** Channels as SpdcShow loads them: internal waves "#n", then an empty slot "LEER". */
  static SpdcObject recording(short[]... channels) throws Exception {
    Vector waves = new Vector();
    String[] names = new String[channels.length + 1];
    for (int i = 0; i < channels.length; i++) {
      waves.add(new Wave(channels[i]));
      names[i] = "#" + i;
    }
    names[channels.length] = "LEER";
    SpdcObject spdc = new SpdcObject();
    spdc.readWaveMultiFiles(names, waves);
    return spdc;
  }

  @Test
  public void crossCorrelationFindsDelay() throws Exception {
    Random r = new Random(1);
    short[] a = new short[4000];
    for (int i = 0; i < a.length; i++) a[i] = (short) (3000 * r.nextGaussian());
    short[] b = new short[4000];
    System.arraycopy(a, 0, b, 80, 3920); // 5 ms later
    SpdcObject spdc = recording(a, b);
    CrossCorrelationView[] corr = new CrossCorrelationView[1];
    SwingUtilities.invokeAndWait(() -> {
      corr[0] = new CrossCorrelationView(spdc, 0);
      corr[0].setSize(550, 250);
      corr[0].setVisible(true);
      corr[0].pack();
      corr[0].processWaves();
    });
    String[] text = {" "};
    for (int i = 0; i < 200 && text[0].equals(" "); i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> text[0] = corr[0].info.getText());
    }
    assertEquals("ch0: max at 0.0 ms   ch1: max at 5.0 ms   ", text[0]);
    assertNull(corr[0].ccf[2]);
    assertEquals(1.0, corr[0].ccf[0][320], 1e-9);
  }

  @Test
  public void fileInfoShowsEachChannel() throws Exception {
    SpdcObject spdc = recording(new short[] {5, -7, 3, 0});
    spdc.wave[0].transcription = "hello world";
    TabbedFileInfo info = new TabbedFileInfo(spdc);
    assertEquals(2, info.tabs.getTabCount());
    assertEquals("file: UNK\nchannel: ch0\nsample rate: 16000.0 Hz\nsamples: 4\nduration: 2.5E-4 s"
        + "\nminimum: -7\nmaximum: 5\ntranscription: hello world",
        ((JTextArea) info.tabs.getComponentAt(0)).getText());
    assertTrue(((JTextArea) info.tabs.getComponentAt(1)).getText().contains("file: LEER\nchannel: ch1\n"));
    info.updateInfo(recording(new short[] {1}, new short[] {2}));
    assertEquals(3, info.tabs.getTabCount());
    assertTrue(((JTextArea) info.tabs.getComponentAt(1)).getText().contains("maximum: 2\n"));
  }
}

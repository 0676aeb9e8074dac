/*
 * Builds an SpdcShow window on the Swing event thread with two blank 16000-sample internal waves
 * as channels "#0" and "#1". It opens the settings dialog of each channel in turn, types 0.05 into
 * the x-tic field and presses the dialog's third component. It then checks that the dialog is
 * still open, now for channel 1, and that channel 1's autoXgrid is 800. tearDown puts back the
 * static fields of SpdcShow and ExternServer and disposes every window, so later tests start from
 * the defaults.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SpdcSettingsTest {
  @After
  public void tearDown() throws Exception {
    // 1958 is the port the other tests expect when they have not set one themselves.
    ExternServer.port = 1958;
    SpdcShow.mainNumChannel = 0;
    SpdcShow.internalWaves.clear();
    SpdcShow.spdc = null;
    SpdcShow.infoText = "";
    SpdcShow.wMax = SpdcShow.wMin = 0;
    // Disposing on the event thread with invokeAndWait means no frame or dialog from this test is
    // still open when the next test starts.
    SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  @Test
  public void settingsChangeTheXGrid() throws Exception {
    ExternServer.port = 0; // its sample server takes a free port, not 1958
    SpdcShow.mainNumChannel = 2;
    // Two internal waves back the two list entries "#0" and "#1" created below.
    SpdcShow.internalWaves.add(new Wave(new short[16000]));
    SpdcShow.internalWaves.add(new Wave(new short[16000]));
    SpdcShow[] show = new SpdcShow[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        show[0] = new SpdcShow();
        Vector files = new Vector();
        files.add("#0");
        files.add("#1");
        show[0].createFileList(files);
        show[0].setUp();
        show[0].getContentPane().add(show[0].createComponents());
        show[0].pack();
        show[0].setVisible(true);
        for (int i = 0; i < 2; i++) // "settings 1" after "settings 0" acts on channel 1
          SpdcShowTest.item(show[0].ch[i], "settings " + i);
        // The dialog left open is the one for channel 1, so this value goes to that channel.
        show[0].settings.xtic.setText("0.05");
        ((JButton) show[0].settings.getContentPane().getComponent(2)).doClick();
      } catch (Exception e) {
        // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait then
        // rethrows the failure to the test thread, and the test fails.
        throw new RuntimeException(e);
      }
    });
    assertTrue(show[0].settings.isVisible());
    assertEquals("settings CH1", show[0].settings.getTitle());
    assertEquals(800, show[0].ch[1].autoXgrid);
  }
}

/*
 * Tests WaveView on its own, in a 400 by 200 frame, over a 1600-sample sine wave. All UI work goes
 * through edt, which runs it on the Swing event thread and waits. Keys and mouse events are
 * dispatched straight to the view, popup items are clicked by text through SpdcShowTest.item, and
 * selections are set by writing the selection fields. paint into an offscreen image follows each
 * zoom change before the plot region fields are checked. tearDown resets stretchFactor and
 * disposes the frames.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WaveViewTest {
  short[] orig = new short[1600]; // 0.1 s of 1000 Hz at 16000 Hz, offset 100
  Wave wave;
  WaveView view;

  @Before
  public void setUp() throws Exception {
    // One period is 16 samples, so at 16000 Hz the tone is 16000 / 16 = 1000 Hz.
    for (int i = 0; i < orig.length; i++) orig[i] = (short) (100 + 8000 * Math.sin(2 * Math.PI * i / 16));
    wave = new Wave(orig);
    // Mittel is set while the view is created, and infoSpectrumAndModule later clicks "x:Mittel";
    // the static is cleared right after the frame is shown.
    WaveView.setXModuls("Mittel");
    edt(() -> {
      view = new WaveView("test");
      view.setWave(wave);
      view.setPreferredSize(new Dimension(400, 200));
      JFrame f = new JFrame();
      f.add(view);
      f.pack();
      f.setVisible(true);
    });
    WaveView.xModuls = null;
    paint();
  }

  @After
  public void tearDown() throws Exception {
    WaveView.stretchFactor = 2.0;
    edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

  void paint() throws Exception {
    edt(() -> view.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).getGraphics()));
  }

  void item(String text) throws Exception {
    edt(() -> SpdcShowTest.item(view, text));
  }

  void ctrl(char letter) throws Exception {
    // Ctrl plus a letter types a control character: 'A' becomes 1, 'C' becomes 3.
    edt(() -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK,
        KeyEvent.VK_UNDEFINED, (char) (letter - 'A' + 1))));
  }

  void released(int code) throws Exception {
    edt(() -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  void mouse(int id, int x, int clicks, boolean popup) throws Exception {
    edt(() -> view.dispatchEvent(new MouseEvent(view, id, 0, 0, x, 50, clicks, popup,
        popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
  }

  /**
   * Selection bounds are sample indices, with the end exclusive as the part helper uses them.
   */
  void select(int start, int end) { view.xSelectionStart = start; view.xSelectionEnd = end; }

  /**
   * Reads the short[] audio flavour that the view puts on the system clipboard.
   */
  short[] clip() throws Exception {
    return (short[]) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
        .getTransferData(new DataFlavor(short[].class, "Audio"));
  }

  short[] part(int from, int to) { return Arrays.copyOfRange(orig, from, to); }

  @Test
  public void selectionAndZoom() throws Exception {
    ctrl('A');
    assertEquals(0, view.xSelectionStart);
    assertEquals(1600, view.xSelectionEnd);
    item("clear selection");
    assertEquals(-1, view.xSelectionStart);
    // Releasing the up key zooms to the selection: 160 to 480 gives start 160 and length 320.
    select(160, 480);
    released(KeyEvent.VK_UP);
    assertEquals(160, view.plotRegionStart);
    assertEquals(320, view.plotRegionLength);
    item("zoom out");
    paint();
    assertEquals(0, view.plotRegionStart);
    assertEquals(1600, view.plotRegionLength);
    item("zoom in");
    released(KeyEvent.VK_DOWN);
    paint();
    assertEquals(1600, view.plotRegionLength);
    select(1598, 1599); // one sample at the end
    item("zoom in");
    paint();
    // A one-sample selection at the end is expected to show 256 samples, kept inside the wave:
    // 1600 - 256 = 1344.
    assertEquals(256, view.plotRegionLength);
    assertEquals(1600 - 256, view.plotRegionStart);
    view.activateZoomFactor(4);
    view.movePosition(1.0); // scrolled to the end, then the wave shrinks below the window start
    select(0, 1500);
    item("cut selection");
    paint();
    assertEquals(0, view.plotRegionStart);
    // After cutting 1500 of 1600 samples, the 100 that are left fill the view from 0.
    assertEquals(100, view.plotRegionLength);
  }

  @Test
  public void editsThroughClipboardAndUndo() throws Exception {
    select(160, 320);
    ctrl('C');
    assertArrayEquals(part(160, 320), clip());
    item("append");
    // append puts the clipboard after the original 1600 samples.
    assertArrayEquals(part(160, 320), Arrays.copyOfRange(wave.samples, 1600, 1760));
    mouse(MouseEvent.MOUSE_PRESSED, 100, 1, true);
    // The sample under the right click, where "paste here" inserts.
    int pos = view.xPosAtPopup;
    assertTrue(view.popup.isVisible());
    item("paste here");
    assertArrayEquals(part(160, 320), Arrays.copyOfRange(wave.samples, pos, pos + 160));
    assertEquals(orig[pos], wave.samples[pos + 160]);
    ctrl('V');
    // 1600 + 160 (append) + 160 (paste here) + 160 (Ctrl V) = 2080.
    assertEquals(2080, wave.getLength());
    select(0, 100);
    short[] head = Arrays.copyOf(wave.samples, 100);
    ctrl('X');
    assertArrayEquals(head, clip());
    assertEquals(1980, wave.getLength());
    select(10, 810);
    item("keep selection");
    // Keeping 10 to 810 leaves 800 samples; clone then doubles them to 1600.
    assertEquals(800, wave.getLength());
    item("clone");
    assertEquals(1600, wave.getLength());
    select(0, 100);
    // invokeLater, because the stretch dialog is modal and would block an edt call.
    SwingUtilities.invokeLater(() -> SpdcShowTest.item(view, "stretch selection"));
    // Polls every 50 ms, typing factor 3 and pressing the dialog's first button until the length
    // changes.
    for (int i = 0; i < 100 && wave.getLength() == 1600; i++) {
      Thread.sleep(50);
      edt(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing() && w instanceof JDialog) {
            find(w, JTextField.class).setText("3");
            find(w, JButton.class).doClick();
          }
      });
    }
    // The first 100 samples, stretched by 3, become 300: 1600 - 100 + 300 = 1800.
    assertEquals(1800, wave.getLength());
    paint();
    // Seven edits are undone: append, paste here, Ctrl V, Ctrl X, keep, clone and stretch.
    for (int i = 0; i < 7; i++) ctrl('U');
    assertArrayEquals(orig, wave.samples);
  }

  /**
   * Depth first, returning the first match.
   */
  static <T> T find(Container c, Class<T> cls) {
    for (Component k : c.getComponents()) {
      if (cls.isInstance(k)) return cls.cast(k);
      if (k instanceof Container && find((Container) k, cls) != null) return find((Container) k, cls);
    }
    return null;
  }

  @Test
  public void infoSpectrumAndModule() throws Exception {
    select(0, 800);
    ctrl('I');
    assertEquals(wave.getStatistic(0, 800).toString(), view.si.text.getText());
    select(100, 200);
    item("info on selection");
    assertEquals(wave.getStatistic(100, 200).toString(), view.si.text.getText());
    item("clear selection");
    item("spectrum");
    // The spectrum peak is expected at the 1000 Hz of the sine.
    assertTrue(view.sv.info.getText(), view.sv.info.getText().endsWith(" at 1000.0 Hz"));
    item("x:Mittel");
    double sum = 0;
    for (short s : wave.samples) sum += s;
    // The sine had an offset of 100; after x:Mittel the mean must be within 1 of 0.
    assertEquals(0, sum / wave.samples.length, 1);
  }

  @Test
  public void twoDoubleClicksMakeOneLabel() throws Exception {
    // Two double clicks, at x 200 and then at 100, are expected to make one label from 100 to 200.
    for (int x : new int[] {200, 100}) {
      mouse(MouseEvent.MOUSE_PRESSED, x, 2, false);
      mouse(MouseEvent.MOUSE_RELEASED, x, 2, false);
    }
    assertEquals("L", wave.getMlfEntry().text());
    // xMapInv turns a pixel position into a sample index; the grid holds the two bounds in
    // ascending order.
    assertEquals(view.xMapInv(100), view.xgrid[0]);
    assertEquals(view.xMapInv(200), view.xgrid[1]);
    assertArrayEquals(new String[] {"L", null}, view.xlabel);
    paint();
  }
}

/*
 * UI tests drive the whole SpdcShow application from JUnit. Each test writes wave, label, lexicon
 * or MLF files into a temporary folder, starts the program through SpdcShow.main, fires menu
 * commands by calling actionPerformed, and checks static state on SpdcShow and the visible
 * components. Modal dialogs block the command that opens them, so answer starts a background
 * thread before that command, and this thread answers the dialogs in turn. The played and get
 * helpers read the samples written to played.raw and talk to the sample server over a socket.
 * reset puts all the static settings back after each test.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.dnd.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.*;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpdcShowTest {
	/**
	 * A new folder for each test, removed by JUnit afterwards, so files from one test never reach
	 * another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	SpdcShow fb;
	/**
	 * volatile because press writes it on the event thread while the test thread reads it.
	 */
	static volatile String said; // message of the last JOptionPane answered, or the text of JWDemo's InfoBox

	/**
	 * Port 0 lets the sample server bind any free port, so parallel runs and a busy 1958 do not
	 * clash.
	 */
	@Before public void noFixedPort() { ExternServer.port = 0; }

	/**
	 * Windows are disposed first, so nothing still running on the event thread sees the statics
	 * being reset.
	 */
	@After public void reset() throws Exception {
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		ExternServer.port = 1958;
		SpdcShow.transcribeMode = SpdcShow.audioAutoSave = SpdcShow.multiFiles = false;
		SpdcShow.verbose = SpdcShow.posFileList = SpdcShow.mainNumChannel = 0;
		SpdcShow.fileListInc = 1;
		SpdcShow.mlf = null; SpdcShow.graph = null; SpdcShow.spdc = null;
		SpdcShow.internalWaves.clear();
		SpdcShow.infoText = "";
		SpdcShow.wMax = SpdcShow.wMin = 0;
		Graph.verbose = 0;
		WaveView.xModuls = null;
	}

	/**
	 * Writes n samples all equal to v at 16000 Hz and returns the file's path.
	 */
	String wav(String name, int n, int v) throws Exception {
		short[] s = new short[n];
		Arrays.fill(s, (short) v);
		return wav(name, s, 16000);
	}

	/**
	 * The rate is set before saving so that the header written by saveSamples carries it.
	 */
	String wav(String name, short[] s, int rate) throws Exception {
		String f = new File(tmp.getRoot(), name).getPath();
		Wave w = new Wave(s);
		w.setAudioFormat(rate);
		w.saveSamples(f);
		return f;
	}

	/**
	 * Even samples are 100+i and odd ones -900-i, e.g. 100, -901, 102, -903; every value is
	 * distinct, so a played or copied slice can be matched exactly. Each even/odd pair sums to
	 * -801, so the mean is -400.5.
	 */
	short[] ramp(int n) {
		short[] s = new short[n];
		for (int i = 0; i < n; i++) s[i] = (short) (i % 2 == 0 ? 100 + i : -900 - i);
		return s;
	}

	// clicks a wave view's popup item
	static void item(WaveView v, String text) {
		// There is no break, so every item with that text is clicked; doClick runs the action at
		// once.
		for (Component c : v.popup.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) ((JMenuItem) c).doClick();
	}

	// waits until channel i shows internal wave k
	static void shown(int i, int k) {
		// Polls for up to 50 × 100 ms = 5 s and returns quietly on timeout, which leaves the
		// failure to the assertions that follow.
		for (int t = 0; t < 50; t++) {
			Wave[] w = SpdcShow.spdc.wave;
			if (SpdcShow.internalWaves.size() > k && w != null && w[i] == SpdcShow.internalWaves.get(k)) return;
			nap(100);
		}
	}

	// what the sample server answers to a request that ends in GET: its first line
	static String get(String request) throws Exception {
		// Connects to whatever port the server ended up on, since tests set ExternServer.port to 0
		// or a free port.
		Socket s = new Socket("localhost", ExternServer.port);
		s.setSoTimeout(10000);
		s.getOutputStream().write((request + "\n").getBytes());
		// Only the first line is read and trimmed; with the 10 s timeout, a silent server makes
		// readLine throw instead of hanging.
		String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().trim();
		s.close();
		return line;
	}

	// the samples the sound stand-in wrote to played.raw (16-bit little-endian) once n have come
	static short[] played(int n) throws Exception {
		// Waits up to 100 × 100 ms for 2 bytes per expected sample, then 200 ms more so that late
		// bytes are included too.
		File f = new File("played.raw");
		for (int t = 0; t < 100 && f.length() < 2 * n; t++) nap(100);
		nap(200);
		byte[] b = Files.readAllBytes(f.toPath());
		short[] s = new short[b.length / 2];
		// The low byte is masked to stop sign extension, and the shifted high byte carries the
		// sign; bytes 0x9C, 0xFF give -100.
		for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
		// Deleted so the next call counts only the new samples.
		f.delete();
		return s;
	}

	void start(String... args) throws Exception {
		SpdcShow.main(args);
		// main builds its frame itself, so the frame is found among all frames; if several visible
		// SpdcShow frames exist, the last one wins.
		for (Frame f : Frame.getFrames()) if (f instanceof SpdcShow && f.isVisible()) fb = (SpdcShow) f;
	}

	/**
	 * Sends the command string straight to the frame's handler, skipping the menus.
	 */
	void cmd(String c) { fb.actionPerformed(new ActionEvent(fb, 0, c)); }

	static void nap(int ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { } }

	// answers the next modal dialogs in turn: a file chooser gets the File or File[], an input or
	// text field the text, Yes/No its "Yes", a message its OK; JWDemo's Erstellen, Start or Next
	static void answer(final Object... as) {
		// Runs apart from the test thread, which is about to block inside the command that opens
		// the dialog.
		new Thread(() -> {
			for (Object a : as) {
				Window d = null;
				// Waits up to 200 × 50 ms = 10 s for a showing Dialog; if several are showing, the
				// last in the window list is taken.
				for (int t = 0; t < 200 && d == null; t++) {
					nap(50);
					for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) d = w;
				}
				// No dialog appeared, so the remaining answers are dropped.
				if (d == null) return;
				final Window dd = d;
				// pressed again while it stays open: a press before the dialog is fully shown is lost
				for (int t = 0; dd.isShowing() && t < 40; t++) {
					nap(200);
					// press runs on the event thread; up to 40 tries at 200 ms apart, about 8 s in
					// all.
					SwingUtilities.invokeLater(() -> { if (dd.isShowing()) press(dd, a); });
				}
				// A dialog that would not close stops the thread, since later answers would go to
				// the wrong dialog.
				if (dd.isShowing()) return;
			}
		}).start();
	}

	/**
	 * Walks the component tree depth first and acts on the first kind it recognises; a container
	 * that matches no case is searched through its children.
	 */
	static void press(Component c, Object a) {
		if (c instanceof JFileChooser) {
			((JFileChooser) c).setSelectedFiles(a instanceof File ? new File[] {(File) a} : (File[]) a);
			((JFileChooser) c).approveSelection();
		} else if (c instanceof JOptionPane) {
			JOptionPane p = (JOptionPane) c;
			// String concatenation turns a null message into "null" instead of throwing.
			said = "" + p.getMessage();
			if (p.getWantsInput()) p.setInputValue(a);
			// Setting the value closes the option pane's dialog and returns OK to the waiting
			// caller.
			p.setValue(JOptionPane.OK_OPTION);
		} else if (c instanceof JButton && ((JButton) c).getText().equals("Yes")) ((JButton) c).doClick();
		else if (c instanceof TextField) ((TextField) c).setText((String) a);
		else if (c instanceof TextArea) said = ((TextArea) c).getText();
		else if (c instanceof Button && " Yes Erstellen Start Next OK ".contains(" " + ((Button) c).getLabel() + " "))
			c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getLabel()));
		else if (c instanceof Container) for (Component k : ((Container) c).getComponents()) press(k, a);
	}

	/**
	 * Depth first, and the first hit wins; a non-null text is matched against the action command,
	 * which only works for AbstractButton subclasses.
	 */
	static <T> T find(Container c, Class<T> k, String text) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getActionCommand()))) return k.cast(x);
			if (x instanceof Container) { T t = find((Container) x, k, text); if (t != null) return t; }
		}
		return null;
	}

	/**
	 * Returns the first showing window of that class, or null.
	 */
	static <T extends Window> T window(Class<T> k) {
		for (Window w : Window.getWindows()) if (k.isInstance(w) && w.isShowing()) return k.cast(w);
		return null;
	}

	@Test public void emptyStartFillsItsSlotsByOpenDropAndNew() throws Exception {
		// With no arguments, the test expects four channels that are all empty.
		start();
		assertEquals(4, SpdcShow.spdc.numChannel);
		assertNull(SpdcShow.spdc.wave[3].samples);
		String a = wav("a.wav", 800, 1), b = wav("b.wav", 1600, 2);
		// The answer thread is started before F_Open because the file chooser is modal.
		answer(new File(a));
		cmd("F_Open");
		assertEquals(800, SpdcShow.spdc.wave[0].getLength());
		final List<File> files = Arrays.asList(new File(b));
		// The drop event is subclassed so that it hands over a file list directly; acceptDrop and
		// dropComplete do nothing because there is no real drag session.
		new FileDropTargetListener(fb).drop(new DropTargetDropEvent(new DropTarget(fb, null).getDropTargetContext(),
				new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
					public boolean isDataFlavorSupported(DataFlavor f) { return true; }
					public Object getTransferData(DataFlavor f) { return files; }
				};
			}
			public void acceptDrop(int action) { }
			public void dropComplete(boolean ok) { }
		});
		assertEquals(b, fb.fileList.listModel.get(1));
		assertEquals(1600, SpdcShow.spdc.wave[1].getLength());
		// The test expects F_New to put internal wave #0 into the third slot, which is the next
		// empty one.
		cmd("F_New");
		assertEquals("#0", fb.fileList.listModel.get(2));
		assertSame(SpdcShow.internalWaves.get(0), SpdcShow.spdc.wave[2]);
	}

	@Test public void spdcFileWithLabelsMenusAndViews() throws Exception {
		File raw = tmp.newFile("r.16v");
		// 4 channels × 2 bytes × 1600 samples.
		byte[] b = new byte[4 * 2 * 1600];
		for (int i = 0; i < b.length; i += 2) b[i + 1] = (byte) 0x80; // sample 0
		Files.write(raw.toPath(), b);
		// The label file has the raw file's base name, so it is picked up next to it.
		Files.write(new File(tmp.getRoot(), "r.16c").toPath(), "LBO: 0,400,800,hello\nLBO: 800,1200,1600,world\n".getBytes());
		start(raw.getPath());
		assertEquals(4, SpdcShow.spdc.numChannel);
		assertTrue(fb.transTextArea.getText().startsWith("CH0) hello world"));
		JMenuBar bar = fb.getJMenuBar();
		// The fourth menu must offer M_RemoveEntries with a tooltip.
		assertNotNull(find(bar.getMenu(3).getPopupMenu(), JMenuItem.class, "M_RemoveEntries").getToolTipText());
		cmd("reset_zoom");
		assertEquals(SpdcShow.ZOOM_INIT, fb.zoomSlider.getValue());
		cmd("file_info");
		assertTrue(fb.fileInfo.isVisible());
		fb.ch[1].setSelectionTime(0.01f, 0.02f);
		// Copies channel 1's selection to the others; channel 3 is checked for the 0.02 s end.
		cmd("extend selection 1");
		assertEquals(0.02f, fb.ch[3].getSelectionEndTime(), 1e-3);
		// Two answers for the two message boxes of H_Version and H_Help; said then holds each
		// message in turn.
		answer(0, 0);
		cmd("H_Version");
		assertTrue(said.contains(SpdcShow.version));
		cmd("H_Help");
		assertEquals(SpdcShow.helptext, said);
	}

	@Test public void channelModeStoresTextOfTheShownFilesWhenMovingOn() throws Exception {
		String[] w = {wav("a.wav", 100, 1), wav("b.wav", 100, 2), wav("c.wav", 100, 3), wav("d.wav", 100, 4)};
		File lex = tmp.newFile("lex");
		// A lexicon of three entries, each of which becomes a button named lex_ followed by the
		// entry.
		Files.write(lex.toPath(), "#clear\nno\nyes..\n".getBytes());
		String m = tmp.getRoot() + "/t.mlf";
		// -n 2 shows two files at a time, -I names the MLF and -l the lexicon.
		start("-n", "2", "-I", m, "-l", lex.getPath(), w[0], w[1], w[2], w[3]);
		assertEquals(w[1], SpdcShow.spdc.wave[1].fileName);
		LexButtons lb = window(LexButtons.class);
		find(lb, JButton.class, "lex_#clear").doClick();
		assertEquals("\n ", fb.transTextArea.getText());
		fb.transTextArea.setText("\nyellow sun");
		// With the caret at the start, the test expects "no" to go to the first line, i.e. to
		// w[0].
		fb.transTextArea.setCaretPosition(0);
		for (String s : new String[] {"lex_no", "lex_yes.."}) find(lb, JButton.class, s).doClick();
		cmd("next_file");
		assertEquals(w[2], SpdcShow.spdc.wave[0].fileName);
		assertEquals("no", SpdcShow.mlf.getEntry(w[0]).text());
		assertEquals("yellow sun yes", SpdcShow.mlf.getEntry(w[1]).text()); // at the end of the last line
		// Tracing the loop: i=0 stores t0/u0 for w2/w3 and goes back to w0/w1; i=1 stores t1/u1
		// there and moves on; i=2 stores t2/u2 for w2/w3. So w2 ends as "t2" and w1 as "u1".
		for (int i = 0; i < 3; i++) {
			fb.transTextArea.setText("t" + i + "\nu" + i);
			cmd(i % 2 == 0 ? "prev_file" : "next_file");
		}
		assertEquals("t2", SpdcShow.mlf.getEntry(w[2]).text());
		assertEquals("u1", SpdcShow.mlf.getEntry(w[1]).text());
		fb.transTextArea.setText("\nblue sky"); // an empty line keeps its file
		cmd("next_file");
		assertEquals("", SpdcShow.mlf.getEntry(w[0]).text());
		assertEquals("blue sky", SpdcShow.mlf.getEntry(w[1]).text());
		assertTrue(new File(m + "_as").exists()); // 8 changes
		// Before M_Save, only the autosave file exists.
		assertFalse(new File(m).exists());
		cmd("M_Save");
		assertTrue(new File(m).exists());
		cmd("M_Statistic");
		// All four files have an entry by now.
		assertEquals(4, window(MLFStatisticViewer.class).entries);
		// "top" on row 3 moves w[3] to the head of the list.
		popup(3, "top");
		assertEquals(w[3], fb.fileList.listModel.get(0));
	}

	// a popup command of the file list on a row
	void popup(int row, String command) {
		// The list must be visible, or getCellBounds has no layout to measure.
		fb.fileList.setVisible(true);
		JList list = find(fb.fileList, JList.class, null);
		Rectangle r = list.getCellBounds(row, row);
		// A right-button press marked as popup trigger on the row's cell, so the row is picked
		// before the command is sent.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
		fb.fileList.actionPerformed(new ActionEvent(fb.fileList, 0, command));
	}

	@Test public void newFilesFillTheEmptySlotsTheListShows() throws Exception {
		String a = wav("a.wav", 100, 1), b = wav("b.wav", 100, 2), c = wav("c.wav", 100, 3), d = wav("d.wav", 100, 4);
		// "LEER" leaves the third slot empty.
		start("-n", "3", a, b, "LEER");
		// Trace: a, b, LEER becomes LEER, a, b; c fills the empty head, giving c, a, b; deleting b
		// leaves c, a and an empty slot, which d fills.
		popup(2, "top");
		fb.addFilesToList(new String[] {c});
		popup(2, "delete"); // b goes, an empty slot keeps three channels
		fb.addFilesToList(new String[] {d});
		assertEquals(Arrays.asList(c, a, d), Collections.list(fb.fileList.listModel.elements()));
	}

	@Test public void oneFileModeFollowsTheChannelCountAndStaysOnFilesThatCantBeRead() throws Exception {
		File x = tmp.newFile("x.asc"), y = tmp.newFile("y.asc");
		// x has two columns and y three, and the test expects one channel for each column.
		Files.write(x.toPath(), "1 2\n3 4\n".getBytes());
		Files.write(y.toPath(), "1 2 3\n4 5 6\n".getBytes());
		start(x.getPath(), y.getPath(), tmp.getRoot() + "/gone.asc");
		cmd("next_file");
		assertEquals(3, fb.ch.length);
		cmd("next_file"); // gone.asc can't be read: y stays
		assertEquals(1, SpdcShow.posFileList);
		assertEquals(3, SpdcShow.spdc.numChannel);
		fb.transTextArea.setText("CH0) yes\nCH1) \nCH2) "); // one entry: y's
		cmd("prev_file");
		assertEquals("yes", SpdcShow.mlf.getEntry(y.getPath()).text());
		// Going back to x brings the channel count back to two.
		assertEquals(2, fb.ch.length);
	}

	@Test public void calculatorWritesIntoTheChosenChannel() throws Exception {
		String a = wav("a.wav", 100, 100), b = wav("b.wav", 100, 7);
		// Five channels checks that the calculator is not limited to four.
		start("-n", "5", a, b, a, b, a); // more channels than four
		cmd("E_Calculator");
		find(fb.calc, JRadioButton.class, "ch 2 1").doClick();
		find(fb.calc, JButton.class, "Calc").doClick();
		// Channel 1 started at 7 and now holds 200, while channel 0 keeps its 100.
		assertEquals(200, SpdcShow.spdc.wave[1].samples[5]);
		assertEquals(100, SpdcShow.spdc.wave[0].samples[5]);
		fb.calc.dispose();
		Calculator.main(new String[0]); // standalone: an SpdcObject of 4 channels
		assertNotNull(find(window(Calculator.class), JRadioButton.class, "ch 2 3"));
	}

	@Test public void sampleServerAddsWavesAndSendsChannelZero() throws Exception {
		// Binding port 0 and closing it again gives a free port number the test knows in advance.
		ServerSocket free = new ServerSocket(0);
		ExternServer.port = free.getLocalPort();
		free.close();
		start(); // four empty channels
		// Retries for up to 5 s until the server accepts connections.
		for (int t = 0; t < 50; t++) try { new Socket("localhost", ExternServer.port).close(); break; } catch (IOException e) { nap(100); }
		assertEquals(";", get("GET")); // empty channel 0: no samples, and the server goes on
		Socket s = new Socket("localhost", ExternServer.port);
		// The test expects three samples 1, 2, 3 at 8000 Hz as internal wave #0.
		s.getOutputStream().write("SR 8000 NEW 1 2 3 ;".getBytes());
		s.close();
		// The wave is added asynchronously, so the test polls for up to 5 s.
		for (int t = 0; SpdcShow.internalWaves.size() == 0 && t < 50; t++) nap(100);
		Wave w = (Wave) SpdcShow.internalWaves.get(0);
		assertArrayEquals(new short[] {1, 2, 3}, w.samples);
		assertEquals(8000f, w.getSampleRate(), 0);
		assertEquals("#0", fb.fileList.listModel.get(0));
		Socket r = new Socket("localhost", ExternServer.port);
		// A linger of 0 makes close send a reset instead of a normal end.
		r.setSoLinger(true, 0);
		r.getOutputStream().write("NEW 4".getBytes());
		r.close(); // reset: only this session ends
		assertEquals("1", get("; 5 GET")); // tokens that are no command are passed over
	}

	@Test public void xModulesSendTheirResultsBackAsNewWaves() throws Exception {
		ExternServer.port = 1958; // the modules send to this port
		// Three x-modules are registered, and each shows up as an "x:" popup item.
		WaveView.setXModuls("Mittel:Diff:fbWGD");
		String a = wav("a.wav", ramp(1600), 16000);
		start("-n", "3", a, "LEER", "LEER");
		item(fb.ch[0], "x:Mittel");
		answer(0); // save a.wav before the new wave is loaded
		item(fb.ch[0], "x:Diff");
		// Waits until channel 1 shows internal wave 0.
		shown(1, 0);
		assertEquals("#0", fb.fileList.listModel.get(1));
		short[] m = SpdcShow.spdc.wave[0].samples; // read again: a.wav as x:Mittel left it
		// The ramp's mean is -400.5, and the test expects x:Mittel to turn the first sample 100
		// into 100 + 400 = 500.
		assertEquals(ramp(1600)[0] - (-400), m[0]);
		assertEquals(m[1] - m[0], SpdcShow.spdc.wave[1].samples[0]);
		// With "never", no save dialog appears before x:fbWGD runs.
		fb.setSaveInternalWaves("never");
		item(fb.ch[0], "x:fbWGD");
		shown(2, 1);
		double sum = 0;
		// Root mean square of the first 128 samples; the test expects it as the first sample of
		// the result, which has 100 samples.
		for (int i = 0; i < 128; i++) sum += m[i] * m[i];
		assertEquals((short) Math.sqrt(sum / 128), SpdcShow.spdc.wave[2].samples[0]);
		assertEquals(100, SpdcShow.spdc.wave[2].samples.length);
	}

	@Test public void savingFollowsTheIniRuleAndAsks() throws Exception {
		String m = tmp.getRoot() + "/s.mlf";
		start("-n", "2", "-I", m, wav("a.wav", 100, 1), wav("b.wav", 100, 2));
		Wave w = new Wave(new short[] {1, 2, 3});
		// Marks the new wave unsaved, so the save rules apply to it.
		w.setSamplesHaveChanged();
		fb.addInternalWave(w);
		cmd("next_file"); // b and #0
		fb.setSaveInternalWaves("never");
		cmd("F_Save");
		// "never" leaves the wave unsaved.
		assertTrue(w.getSamplesHaveChanged());
		fb.setSaveInternalWaves("auto");
		// "auto" writes the wave without asking, to #0.wav in the working directory, which is
		// deleted next.
		cmd("F_Save");
		assertFalse(w.getSamplesHaveChanged());
		assertTrue(new File("#0.wav").delete());
		w.setSamplesHaveChanged();
		// b.wav held 2s; after adding 5, the test expects 7 when the file is read back.
		SpdcShow.spdc.wave[0].sadd((short) 5);
		SpdcShow.spdc.wave[0].setSamplesHaveChanged();
		File f = tmp.newFile("n.wav");
		fb.transTextArea.setText("x\ny");
		// An empty rule makes each save ask.
		fb.setSaveInternalWaves("");
		answer(0, f, 0); // save b? the internal wave's file; save the MLF?
		cmd("F_Save");
		// A 44-byte WAV header plus 3 samples × 2 bytes.
		assertEquals(44 + 6, f.length());
		Wave b = new Wave();
		b.fileName = SpdcShow.spdc.wave[0].fileName;
		b.read();
		assertEquals(7, b.samples[0]);
		assertTrue(new File(m).exists());
	}

	@Test public void mlfCommands() throws Exception {
		String hw = wav("hello_world.wav", 10, 1), yes = wav("yes.wav", 10, 2);
		start("-n", "2", hw, yes);
		answer(0);
		// The test expects M_Fill to take the text from the file name: hello_world becomes "hello
		// world".
		cmd("M_Fill");
		assertEquals("hello world", SpdcShow.mlf.getEntry(hw).text());
		SpdcShow.mlf.updateEntry(yes, "no thanks");
		answer(0);
		// The files are renamed after their MLF text, so "no thanks" becomes no_thanks.wav, in
		// both the MLF and the file list.
		cmd("M_RenameFiles");
		assertTrue(new File(tmp.getRoot(), "no_thanks.wav").exists());
		assertNotNull(SpdcShow.mlf.getEntry(tmp.getRoot() + "/no_thanks.wav"));
		assertEquals(tmp.getRoot() + "/no_thanks.wav", fb.fileList.listModel.get(1));
		answer(0);
		fb.cleanup(false); // the MLF is saved
		// The input dialog gets the text, then the confirmation gets OK.
		answer("HELLO world", 0);
		cmd("M_RemoveEntries");
		assertNull(SpdcShow.mlf.getEntry(hw));
		answer(0);
		cmd("M_Info");
		assertTrue(said.contains("entries: 1"));
		cmd("M_Clear");
		assertFalse(SpdcShow.mlf.iterator().hasNext());
		File m = tmp.newFile("o.mlf");
		// MLF layout: the header line, a quoted file name, one word per line, and a "." to end the
		// entry.
		Files.write(m.toPath(), ("#!MLF!#\n\"" + hw + "\"\nhello\nworld\n.\n").getBytes());
		answer(m);
		cmd("M_Open");
		assertEquals("hello world", SpdcShow.mlf.getEntry(hw).text());
	}

	@Test public void networkAndLexiconCommands() throws Exception {
		String hw = wav("hello_world.wav", 10, 1);
		File net = tmp.newFile("n.slf"), lex = tmp.newFile("lex"), out = tmp.newFile("out");
		// A two-word network: nodes are I= lines, and links J= lines with start S and end E.
		Files.write(net.toPath(), "I=0 W=!NULL\nI=1 W=hello\nI=2 W=world\nJ=0 S=0 E=1\nJ=1 S=1 E=2\n".getBytes());
		Files.write(lex.toPath(), "hello\n".getBytes());
		start("-n", "1", hw);
		answer(0);
		cmd("M_Fill");
		answer(net);
		cmd("N_Open");
		cmd("N_Show");
		assertNotNull(window(ShowNodes.class));
		answer(out);
		cmd("N_Check");
		// The test expects N_Check to write the checked file's path on one line.
		assertEquals(hw + "\n", new String(Files.readAllBytes(out.toPath())));
		answer(lex);
		cmd("L_Open");
		assertNotNull(find(window(LexButtons.class), JButton.class, "lex_hello"));
	}
	@Test public void listFileWithPrefixAndCoverBatch() throws Exception {
		short[] second = new short[8000];
		String a = wav("a.wav", second, 8000);
		wav("b.wav", second, 8000);
		File list = tmp.newFile("list"), net = tmp.newFile("n.slf"), m = tmp.newFile("c.mlf"), out = new File(tmp.getRoot(), "out");
		Files.write(list.toPath(), "a.wav\nb.wav\n".getBytes());
		// -S reads the list of files, and -O puts the folder in front of each relative name.
		start("-n", "2", "-S", list.getPath(), "-O", tmp.getRoot() + "/");
		assertEquals(a, SpdcShow.spdc.wave[0].fileName);
		// 8000 samples at 8000 Hz give 1.0 s.
		assertTrue(SpdcShow.infoText, SpdcShow.infoText.contains("Dur.: 1.0sec at 8000Hz"));
		Files.write(net.toPath(), "I=0 W=!NULL\nI=1 W=yes\nJ=0 S=0 E=1\n".getBytes());
		Files.write(m.toPath(), "#!MLF!#\n\"/d/a.wav\"\nno\n.\n\"/d/b.wav\"\nyes\n.\n".getBytes());
		// Starts a second JVM with the same class path, so the batch -cover run is tested as a
		// separate process.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"SpdcShow", "-N", net.getPath(), "-I", m.getPath(), "-cover", out.getPath());
		// Its output is thrown away; only the exit code 0 is checked.
		assertEquals(0, pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		// Only b's entry "yes" is expected in the output.
		assertEquals("/d/b.wav\n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test public void playsAllTheWindowAndALabelledSegment() throws Exception {
		// Removes any played.raw left over, so played counts only new samples.
		new File("played.raw").delete();
		short[] r = ramp(16000);
		String a = wav("a.wav", r, 16000), m = tmp.getRoot() + "/p.mlf";
		// Times are in 100 ns units: 5000000 is 0.5 s, i.e. 8000 samples at 16000 Hz, so "no"
		// covers samples 8000 to 16000.
		Files.write(new File(m).toPath(), ("#!MLF!#\n\"" + a + "\"\n0 5000000 yes\n5000000 10000000 no\n.\n").getBytes());
		start("-n", "2", "-I", m, a, a);
		cmd("play_all 0");
		assertArrayEquals(r, played(16000));
		fb.zoomSlider.setValue(4);
		fb.positionSlider.setValue(15); // the middle of every channel
		// Zoom 4 at position 15 is expected to start each view at sample 6000; play_win then plays
		// 6000 to 10000.
		for (WaveView v : fb.ch) assertEquals(6000, v.plotRegionStart);
		cmd("play_win 1");
		assertArrayEquals(Arrays.copyOfRange(r, 6000, 10000), played(4000));
		WaveView v = fb.ch[0];
		// Painting to an image first sets plotWidth, which the click position needs.
		v.paint(new java.awt.image.BufferedImage(v.getWidth(), v.getHeight(), 1).getGraphics());
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) // a click into "no"
			v.dispatchEvent(new MouseEvent(v, id, 0, 0, v.plotWidth * 3 / 4, 20, 1, false, MouseEvent.BUTTON1));
		assertArrayEquals(Arrays.copyOfRange(r, 8000, 16000), played(8000));
	}

	@Test public void correlationFindsTheDelayBetweenChannels() throws Exception {
		// The fixed seed makes the noise, and so the result, the same on every run.
		Random r = new Random(1);
		short[] a = new short[4000];
		for (int i = 0; i < a.length; i++) a[i] = (short) (3000 * r.nextGaussian());
		short[] b = new short[4000];
		// An 80-sample shift at 16000 Hz is 5 ms.
		System.arraycopy(a, 0, b, 80, 3920); // 5 ms later
		start("-n", "2", wav("a.wav", a, 16000), wav("b.wav", b, 16000));
		cmd("calculate correlation 0");
		CrossCorrelationView corr = window(CrossCorrelationView.class);
		// The result is computed in the background, so the test polls for up to 10 s until the
		// info text is no longer " ".
		for (int t = 0; t < 200 && corr.info.getText().equals(" "); t++) nap(50);
		assertEquals("CH0: max at 0.0 ms   CH1: max at 5.0 ms   ", corr.info.getText());
	}
}

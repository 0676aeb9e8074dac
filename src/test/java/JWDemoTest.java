/*
 * Drives the JWDemo recogniser through its action commands and feeds it synthetic two-tone
 * "words", either as wave files or as a byte stream put in place of the microphone. Dialog answers
 * are queued with SpdcShowTest.answer, and the reported results are read back from
 * SpdcShowTest.said. Tests that need a vocabulary first write the training files under
 * users/default. cleanUp then deletes users/, jwdemo.ini and dur.txt and resets the static user
 * and decision mode, so no test sees another's state. The later tests cover JMeter painting,
 * NameDialog layout, Dtw and Word scoring, and Trainer's search for missing training files.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Stack;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

// Runs in the working directory (users/, jwdemo.ini), which it leaves as it found it.
public class JWDemoTest {
	/**
	 * Vocabulary directory of the default user and default project, relative to the working
	 * directory; training files in it are named word#index.wav.
	 */
	static final String VOC = "users/default/voc/default/";
	JWDemo jwd;

	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void cleanUp() {
		// jwd stays null in tests that never build a JWDemo, such as the JMeter, NameDialog, Dtw
		// and Trainer tests.
		if (jwd != null) {
			jwd.meter.dispose();
			jwd.dispose();
		}
		UserDB.delete(new File("users"));
		new File("jwdemo.ini").delete();
		new File("dur.txt").delete();
		// UserDB.user and Word.decisionMode are static, so a test that switches user or mode would
		// otherwise change the tests after it.
		UserDB.user = "default";
		Word.decisionMode = Word.NMINUS1;
	}

	// a "word": 0.4 s of f1 then 0.4 s of f2 (Hz), amplitude 8000; v varies it a little
	static short[] sig(double f1, double f2, double v) {
		// 12800 samples at 16000 Hz last 0.8 s: the first 6400 use f1 and the rest use f2. v
		// scales both tones, so v = 1.03 turns 300 Hz into 309 Hz.
		short[] s = new short[12800];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (8000 * Math.sin(2 * Math.PI * (i < 6400 ? f1 : f2) * v * i / 16000));
		return s;
	}

	/**
	 * Row w holds the two tones of NAMES[w], so "up" is 700 Hz followed by 3500 Hz.
	 */
	static final double[][] WORDS = {{300, 900}, {2500, 1200}, {700, 3500}};
	static final String[] NAMES = {"low", "down", "up"};

	// the training files of the three words, as the training saves them
	static void trainFiles() throws Exception {
		// Three takes per word, with v = 0.97, 1.00 and 1.03, are saved as name#0 to name#2.
		new File(VOC).mkdirs();
		for (int w = 0; w < 3; w++)
			for (int i = 0; i < 3; i++)
				new Wave(sig(WORDS[w][0], WORDS[w][1], 0.97 + 0.03 * i)).saveSamples(VOC + NAMES[w] + "#" + i + ".wav");
	}

	/**
	 * Converts samples to little-endian 16-bit bytes, low byte first; the high byte comes from an
	 * arithmetic shift, so -1 becomes 0xFF 0xFF.
	 */
	static byte[] le(short[] s) {
		byte[] b = new byte[2 * s.length];
		for (int i = 0; i < s.length; i++) {
			b[2 * i] = (byte) s[i];
			b[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return b;
	}

	static short[] samples(String file) throws Exception {
		Wave w = new Wave();
		w.fileName = file;
		w.read();
		return w.samples;
	}

	/**
	 * Sends the command straight to actionPerformed, as a menu item would.
	 */
	void cmd(String c) {
		jwd.actionPerformed(new ActionEvent(jwd, 0, c));
	}

	// the samples with 0.3 s of silence on each side, as the input line gives them
	static byte[] quietAround(short[]... words) {
		// 4800 zero samples are 0.3 s at 16 kHz. One block goes before the first word and one
		// after each word.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(le(new short[4800]));
		for (short[] w : words) {
			b.writeBytes(le(w));
			b.writeBytes(le(new short[4800]));
		}
		return b.toByteArray();
	}

	@Test
	public void recognisesTheWordOfWavFilesWithSilenceAround() throws Exception {
		trainFiles();
		jwd = new JWDemo();
		File up = new File("up.wav");
		File no = new File("short.wav");
		// The file holds the "up" word at v = 1.02 with 0.3 s of silence on each side.
		new Wave(Wave.toShorts(quietAround(sig(700, 3500, 1.02)), false)).saveSamples(up.getPath());
		// a word of 0.3 s: too short for every word of the vocabulary
		new Wave(Wave.toShorts(quietAround(Arrays.copyOf(sig(700, 3500, 1.02), 4800)), false)).saveSamples(no.getPath());
		// The file chooser answers with both files; the empty string answers the dialog that
		// follows.
		SpdcShowTest.answer(new File[] {up, no}, "");
		cmd("recogFiles");
		up.delete();
		no.delete();
		// Each result line is "file: words". The 0.3 s word matches nothing, so its line ends in
		// "?".
		String[] lines = SpdcShowTest.said.split("\n");
		assertTrue(lines[0], lines[0].startsWith("up.wav: up "));
		assertEquals("short.wav: ?", lines[1]);
	}

	@Test
	public void newWordIsTrainedFromTheInput() throws Exception {
		jwd = new JWDemo();
		short[][] w = {sig(300, 900, 1), sig(300, 900, 1.03), sig(300, 900, 0.97)};
		// Three takes of one word, with silence between them, stand in for the microphone.
		jwd.mic = new ByteArrayInputStream(quietAround(w));
		SpdcShowTest.answer("yes", "", "", "", "");
		cmd("NewWord");
		// Training runs on the worker thread, so the test waits up to 20 s for it to finish.
		jwd.worker.join(20000);
		for (int i = 0; i < 3; i++)
			assertArrayEquals(w[i], samples(VOC + "yes#" + i + ".wav"));
		assertEquals(3, jwd.findWord("yes").ref.size());
	}

	@Test
	public void vocabularyRemoveRenameStoreLastAndDurations() throws Exception {
		trainFiles();
		jwd = new JWDemo();
		SpdcShowTest.answer("up", "");
		cmd("RemoveWord");
		assertFalse(new File(VOC + "up#0.wav").exists());
		assertNull(jwd.findWord("up"));
		SpdcShowTest.answer("low", "deep");
		cmd("RenameWord");
		// Renaming moves every file, so low#2.wav becomes deep#2.wav.
		assertTrue(new File(VOC + "deep#2.wav").exists());
		assertFalse(new File(VOC + "low#2.wav").exists());
		assertEquals(3, jwd.findWord("deep").ref.size());
		jwd.mic = new ByteArrayInputStream(quietAround(sig(2500, 1200, 1)));
		cmd("OnOff");
		jwd.worker.join(20000);
		SpdcShowTest.answer("down");
		// The word last recorded with OnOff is stored as the next index of "down", giving
		// down#3.wav.
		cmd("StoreLastWord");
		assertArrayEquals(sig(2500, 1200, 1), samples(VOC + "down#3.wav"));
		assertEquals(4, jwd.findWord("down").ref.size());
		SpdcShowTest.answer((Object) new File[] {new File("dur.txt")});
		cmd("Durations");
		String d = new String(Files.readAllBytes(new File("dur.txt").toPath()));
		// Seven lines, one per training file: three for deep and four for down, each 12800 / 16000
		// = 0.8 s long.
		assertEquals(7, d.split("\n").length);
		assertTrue(d, d.contains("deep#0.wav 0.8\n") && d.contains("down#3.wav 0.8\n"));
	}

	@Test
	public void usersNewRenameRemove() throws Exception {
		trainFiles();
		jwd = new JWDemo();
		SpdcShowTest.answer("anna");
		// A new user starts with an empty vocabulary of its own.
		cmd("NewUser");
		assertEquals("anna", UserDB.getUser());
		assertTrue(new File("users/anna").isDirectory());
		assertEquals(0, jwd.voc.size());
		SpdcShowTest.answer("berta");
		cmd("RenameUser");
		assertEquals("berta", UserDB.getUser());
		assertFalse(new File("users/anna").exists());
		assertTrue(new File("users/berta").isDirectory());
		// The empty answer confirms removal; the program falls back to the default user, whose
		// three words load again.
		SpdcShowTest.answer("");
		cmd("RemoveUser");
		assertFalse(new File("users/berta").exists());
		assertEquals("default", UserDB.getUser());
		assertEquals(3, jwd.voc.size());
	}

	@Test
	public void settingsSavedResetAndReloaded() throws Exception {
		trainFiles();
		jwd = new JWDemo();
		jwd.gp.set("project", "p2");
		cmd("Save");
		assertTrue(new String(Files.readAllBytes(new File("jwdemo.ini").toPath())).contains("project=p2"));
		// Reset brings back the default project, whose three trained words load again.
		cmd("ResetSettings");
		assertEquals("default", jwd.gp.project());
		assertEquals(3, jwd.voc.size());
		// Reloading reads p2 back from jwdemo.ini; p2 has no trained words.
		cmd("ReloadSettings");
		assertEquals("p2", jwd.gp.project());
		assertEquals(0, jwd.voc.size());
	}

	@Test
	public void liveRecordingFedFromSamplesRecognisesEachWord() throws Exception {
		trainFiles();
		jwd = new JWDemo();
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// The stream is: 0.3 s silence, "up", silence, the first 0.4 s of "low", a 0.2 s pause,
		// the last 0.4 s of "low", silence.
		short[] quiet = new short[4800];    // 0.3 s: a gap that ends a word
		short[] pause = new short[3200];    // 0.2 s inside a word: it goes on
		byte[] low = le(sig(300, 900, 1));
		for (short[] s : new short[][] {quiet, sig(700, 3500, 1), quiet})
			in.write(le(s));
		// 12800 bytes are 6400 samples, which is half of the word.
		in.write(low, 0, 12800);
		in.write(le(pause));
		in.write(low, 12800, 12800);
		in.write(le(quiet));
		jwd.active = true;
		jwd.listen(new ByteArrayInputStream(in.toByteArray()));
		// Lets any updates already queued on the event thread run before the result label is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("up", jwd.result.getText());
		// In single-word mode, listening stops after the first word, "up", of 12800 samples.
		assertEquals(12800, jwd.lastSamples.length);
		jwd.singleWord = false;
		// The same stream is read again; the last word is "low", and its 0.2 s pause stays inside
		// it, so 12800 + 3200 samples are kept.
		jwd.listen(new ByteArrayInputStream(in.toByteArray()));
		assertEquals("low", jwd.result.getText());
		assertEquals(12800 + 3200, jwd.lastSamples.length);
		assertTrue(jwd.scores.getText().startsWith("low"));
		assertFalse(jwd.meter.recording);
	}

	@Test
	public void jMeterDrawsEveryLitSegmentOnEachPaint() {
		JMeter m = new JMeter();
		m.setSize(100, 280);
		// Level 40 lights four segments. The loop counts each top edge of a green run down the
		// middle column, and a second paint must show all of them again.
		m.setLevel(40); // segments 0 to 3
		for (int p = 0; p < 2; p++) {
			BufferedImage im = new BufferedImage(100, 280, BufferedImage.TYPE_INT_RGB);
			m.paint(im.getGraphics());
			int lit = 0;
			for (int y = 1; y < 280; y++)
				if (im.getRGB(50, y) == Color.green.getRGB() && im.getRGB(50, y - 1) != Color.green.getRGB()) lit++;
			assertEquals(4, lit);
		}
	}

	@Test
	public void nameDialogShowsItsPrompt() {
		Frame f = new Frame();
		// The prompt label is the dialog's first component.
		Label prompt = (Label) new NameDialog(f, "Enter new word: ").getComponent(0);
		assertEquals("Enter new word: ", prompt.getText());
		assertTrue(prompt.getHeight() > 0); // laid out, not pushed out of its slot by the text field
		f.dispose();
	}

	@Test
	public void dtwNoMatchAndDecisionModes() {
		Utterance u = new Utterance(sig(300, 900, 1), 16000);
		Utterance near = new Utterance(sig(300, 900, 1.05), 16000);
		Utterance far = new Utterance(sig(2500, 1200, 1), 16000);
		short[] l = new short[25600];
		System.arraycopy(sig(300, 900, 1), 0, l, 0, 12800);
		// A word followed by the same length of silence (25600 samples) still scores below the
		// no-match value of 1000.
		assertTrue(Dtw.dtw(new Utterance(l, 16000), u) < 1000.0);   // twice as long still matches
		// 160 samples more give exactly 1000 in either argument order.
		Utterance tooLong = new Utterance(java.util.Arrays.copyOf(l, 25760), 16000);
		assertEquals(1000.0, Dtw.dtw(tooLong, u), 0);
		assertEquals(1000.0, Dtw.dtw(u, tooLong), 0);
		double dn = Dtw.dtw(near, u), df = Dtw.dtw(far, u);

		Word w = new Word("w");
		w.AddUtt(u);
		w.AddUtt(near);
		w.AddUtt(far);
		// References score 0 (u itself), dn and df. NMINUS1 drops the worst (df) and averages the
		// rest: (0 + dn) / 2.
		assertEquals(dn / 2, w.DtwScore(u), 1e-9);          // NMINUS1 drops the worst
		Word.setDecisionMode(Word.ALL);
		assertEquals((dn + df) / 3, w.DtwScore(u), 1e-9);
		Word.setDecisionMode(Word.FIRSTBEST);
		// FIRSTBEST keeps only the best score, which is 0 for u itself.
		assertEquals(0, w.DtwScore(u), 1e-9);
		Word.setDecisionMode(Word.NMINUS1);
		w.ref.set(2, tooLong);                              // one no match is dropped
		// tooLong now scores 1000 and is the worst, so NMINUS1 drops it and the score is dn / 2
		// again.
		assertEquals(dn / 2, w.DtwScore(u), 1e-9);
		Word none = new Word("none");
		none.AddUtt(tooLong);
		// With no matching reference, the word scores 1000.
		assertEquals(1000.0, none.DtwScore(u), 0);
	}

	@Test
	public void trainerFindsMissingFiles() throws Exception {
		GlobalParams gp = new GlobalParams();
		new File(VOC).mkdirs();
		new File(VOC + "yes#1.wav").createNewFile();
		Trainer t = new Trainer();
		// Only yes#1.wav exists, so the missing yes#0 and yes#2 come back as full paths, with
		// yes#0 on top.
		Stack s = t.getTrainUtt(gp, "default", "yes");
		assertEquals(UserDB.getAbsolutePath() + "voc" + File.separator + "default" + File.separator + "yes#0.wav", s.pop());
		assertTrue(((String) s.pop()).endsWith("yes#2.wav"));
		assertTrue(s.empty());

		File list = new File("list.txt");
		FileWriter fw = new FileWriter(list);
		fw.write("yes\nno\n");
		fw.close();
		t.readVoc(list.getPath());
		list.delete();
		// Two files are missing for "yes" and three for "no", so five paths come back; the Trainer
		// itself reports empty.
		s = t.getTrainUtt(gp, "default");
		assertTrue(t.empty());
		assertEquals(5, s.size());
		assertTrue(((String) s.pop()).endsWith("yes#0.wav"));
	}
}

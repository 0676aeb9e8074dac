/*
 * Tests SpdcObject's readers for multichannel audio: interleaved raw with an SPDC label file,
 * ASCII columns, separate files, "#n" and "LEER" entries, _cX names and parallel directories. It
 * also covers wave and raw round trips in both byte orders, Wave editing with undo and statistics,
 * and calculations between channels. write and raw put text or 16-bit samples into the temporary
 * folder.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Vector;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpdcObjectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the parent directories, so names such as p/box1/u.raw work.
	 */
	File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/**
	 * big selects big-endian, otherwise little-endian.
	 */
	File raw(String name, boolean big, short... s) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(2 * s.length).order(big ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		b.asShortBuffer().put(s);
		File f = write(name, "");
		Files.write(f.toPath(), b.array());
		return f;
	}

	// as SpdcShow.setUp: one file of all channels, then its label file
	@Test
	public void readsSpdcRawWithLabelsAndAscii() throws Exception {
		// two channels interleaved, little-endian unsigned with offset 32768: ch0 {0, 100}, ch1 {-5, 7}
		File f = raw("rec.01v", false, (short) 32768, (short) 32763, (short) 32868, (short) 32775);
		// In each LBO line, the first and third numbers give the start and end sample of the text.
		write("rec.01c", "LHD: SAM\nLBO: 0,1,1,hello\nLBO: 1,1,2,big world\n");
		SpdcObject spdc = new SpdcObject("test", f.getPath());
		// The raw file has no header, so rate and channel count are set before reading.
		spdc.sampleRate = 4;
		spdc.numChannel = 2;
		spdc.readMultiWave(f.getPath());
		// The label file name comes from the signal name (rec.01v gives rec.01c); a.raw gives
		// none.
		String lN = spdc.guessLabelFile();
		assertEquals(new File(tmp.getRoot(), "rec.01c").getPath(), lN);
		spdc.readSpdcLabelFile(lN);
		assertArrayEquals(new short[] {0, 100}, spdc.getSignal(0));
		assertArrayEquals(new short[] {-5, 7}, spdc.getSignal(1));
		assertEquals(100, spdc.getGlobalMax());
		assertEquals(-5, spdc.getGlobalMin());
		// Two samples per channel at 4 Hz last 0.5 s.
		assertEquals(0.5, spdc.duration(), 1e-9);
		assertTrue(spdc.infoText(), spdc.infoText().endsWith("Dur.: 0.5sec at 4Hz"));
		Wave w = spdc.getWave(0);
		assertEquals("hello big world", w.transcription);
		assertArrayEquals(new int[] {0, 1, 1, 2}, w.getLabelBorders());
		// Labels sit on the start borders; the end borders carry null.
		assertArrayEquals(new String[] {"hello", null, "big world", null}, w.getLabelsForBorders());
		// At 4 Hz, 0.3 s is sample 1.2, in segment 1; 0.6 s lies past the last border, so -1.
		assertEquals(1, w.mE.GetSegment(0.3));
		assertEquals(-1, w.mE.GetSegment(0.6));
		assertTrue(w.isReadOnly());
		assertNull(new SpdcObject("t", write("a.raw", "").getPath()).guessLabelFile());

		// more columns than the four default channel names
		File a = write("a.asc", "1 -2 3 0 0 9\n40000 5 6 0 0 8\n");
		spdc.readMultiWave(a.getPath());
		assertEquals(6, spdc.numChannel);
		assertEquals("ch5", spdc.channelName[5]);
		// 40000 does not fit a short and wraps to 40000 - 65536 = -25536.
		assertArrayEquals(new short[] {1, -25536}, spdc.getSignal(0));
		assertArrayEquals(new short[] {9, 8}, spdc.getSignal(5));
	}

	@Test
	public void readsChannelsFromSeveralFiles() throws Exception {
		File c0 = raw("utt_c0.raw", true, (short) 1), c1 = raw("utt_c1.raw", true, (short) 2, (short) -3);
		Vector internal = new Vector();
		internal.add(new Wave(new short[] {9}));
		SpdcObject spdc = new SpdcObject();
		// "#0" takes the first wave of internal itself as channel 1, and "LEER" gives an empty
		// channel.
		spdc.readWaveMultiFiles(new String[] {c1.getPath(), "#0", "LEER"}, internal);
		assertArrayEquals(new short[] {2, -3}, spdc.getSignal(0));
		assertSame(internal.get(0), spdc.getWave(1));
		assertEquals(0, spdc.getSignal(2).length); // LEER: no samples
		// The global max and min cover every channel, including the internal wave's 9.
		assertEquals(9, spdc.getGlobalMax());
		assertEquals(-3, spdc.getGlobalMin());
		assertTrue(spdc.infoText().contains("utt_c1.raw")); // built without a file name

		spdc = new SpdcObject();
		spdc.readWaveMultiFiles(new String[] {"LEER", "LEER", "LEER", "LEER", "LEER"});
		assertEquals(-1, spdc.getChannelIndex("none")); // five channels, four default names
		assertEquals(4, spdc.getChannelIndex("ch4"));

		spdc = new SpdcObject();
		spdc.numChannel = 2;
		// A name ending in _c1, with two channels set, reads utt_c0 and utt_c1 as channels 0 and
		// 1.
		spdc.readWaveMultiFiles(c1.getPath()); // _cX
		assertArrayEquals(new short[] {1}, spdc.getSignal(0));
		assertArrayEquals(new short[] {2, -3}, spdc.getSignal(1));

		raw("p/box1/u.raw", true, (short) 11);
		File p2 = raw("p/box2/u.raw", true, (short) 22);
		spdc = new SpdcObject();
		// The same file name in sibling directories becomes one channel per directory, named after
		// it; the order is not fixed, so the values are checked by name.
		spdc.readWaveMultiFiles(p2.getPath()); // parallel directories
		assertEquals(2, spdc.numChannel);
		for (int i = 0; i < 2; i++)
			assertEquals(spdc.channelName[i].equals("box1") ? 11 : 22, spdc.getSignal(i)[0]);
		assertEquals(spdc.channelName[1], spdc.getWave(1).channelName);
	}

	@Test
	public void wavAndRawSaveAndReadBackEqual() throws Exception {
		// 258 is 0x0102, so a byte-order mix-up would show; the end values test the 16-bit range.
		short[] s = {0, 1, -1, 32767, -32768, 258};
		File wav = new File(tmp.getRoot(), "a.WAV");
		ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
		b.asShortBuffer().put(s);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b.array()),
				new AudioFormat(8000, 16, 1, true, false), 6), AudioFileFormat.Type.WAVE, wav);
		File big = raw("big.raw", true, s);
		try {
			// The second round reads the files the first round saved, so saving must keep rate and
			// samples. The WAV keeps 8000 Hz, and the headerless raw gets 16000 Hz.
			for (int round = 0; round < 2; round++) {
				SpdcObject spdc = new SpdcObject();
				spdc.readWaveMultiFiles(new String[] {wav.getPath(), big.getPath()});
				assertEquals(8000, spdc.getSampleRate(0), 0);
				assertEquals(16000, spdc.getSampleRate(1), 0);
				for (int c = 0; c < 2; c++) {
					assertArrayEquals(s, spdc.getSignal(c));
					spdc.getWave(c).saveSamples();
				}
			}
			// Raw files are now read and written little-endian; the finally block sets back
			// big-endian for other tests.
			Wave.setDefaultByteOrderMotorola(false);
			SpdcObject spdc = new SpdcObject();
			spdc.readWaveMultiFiles(new String[] {raw("little.raw", false, s).getPath()});
			assertArrayEquals(s, spdc.getSignal(0));
			File copy = new File(tmp.getRoot(), "copy.raw");
			spdc.getWave(0).saveSamples(copy.getPath());
			// Saving the read samples gives the same bytes as the original file.
			assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "little.raw").toPath()), Files.readAllBytes(copy.toPath()));
		} finally {
			Wave.setDefaultByteOrderMotorola(true);
		}
	}

	// as WaveView's popup does on the wave of a channel
	@Test
	public void editsAndUndoBackToOriginal() throws Exception {
		SpdcObject spdc = new SpdcObject();
		spdc.readWaveMultiFiles(new String[] {raw("e.raw", true, (short) 0, (short) 10, (short) 20, (short) 30).getPath()});
		Wave w = spdc.getWave(0);
		w.insert(new short[] {7, 8}, 1);
		assertArrayEquals(new short[] {0, 7, 8, 10, 20, 30}, w.getSignal());
		assertTrue(w.getSamplesHaveChanged());
		// Position -1 appends.
		w.insert(new short[] {5}, -1);
		assertArrayEquals(new short[] {0, 7, 8, 10, 20, 30, 5}, w.getSignal());
		// cut removes indices 1 and 2, so the end index is exclusive.
		w.cut(1, 3);
		assertArrayEquals(new short[] {0, 10, 20, 30, 5}, w.getSignal());
		w.keep(1, 3);
		assertArrayEquals(new short[] {10, 20}, w.getSignal());
		// clone(2) gives two copies of the whole signal.
		w.clone(2);
		assertArrayEquals(new short[] {10, 20, 10, 20}, w.getSignal());
		// Two samples stretched by 2.0 become four, with 15 interpolated between 10 and 20.
		w.stretch(0, 2, 2.0);
		assertArrayEquals(new short[] {10, 15, 20, 20, 10, 20}, w.getSignal());
		w.stretch(0, 4, 0.5);
		assertArrayEquals(new short[] {10, 20, 10, 20}, w.getSignal());
		// The end is clamped to the signal length, 4.
		assertEquals(4, w.confirmEnd(99));
		// Seven edits give seven undos; an eighth finds nothing and returns false.
		for (int i = 0; i < 7; i++)
			assertTrue(w.undo());
		assertFalse(w.undo());
		assertArrayEquals(new short[] {0, 10, 20, 30}, w.getSignal());

		Wave n = new Wave(); // F_New, then paste
		n.insert(new short[] {3, 4}, 0);
		assertArrayEquals(new short[] {3, 4}, n.getSignal());
		// Samples 1 and 2 of {0, 10, 20, 30} are 10 and 20. The mean is 15, and the RMS is
		// sqrt((100 + 400) / 2) = 15.81. Two samples at 16 kHz last 0.000125 s, shown as 0.0.
		assertEquals("start: 1\nend: 3\nduration: 0.0 sec\nmin: 10\nmax: 20\nmean: 15.0\nRMS: 15.81\n",
				w.getStatistic(1, 3).toString());
	}

	@Test
	public void calculateIntoDestinationLeavesSourceUnchanged() throws Exception {
		SpdcObject spdc = new SpdcObject();
		// Columns give ch0 {30000, -3}, ch1 {2, 30000} and ch2 {0, 0}.
		spdc.readMultiWave(write("c.asc", "30000 2 0\n-3 30000 0\n").getPath());
		spdc.calculate("add", 0, 1, 2, 0, 0);
		assertArrayEquals(new short[] {30002, 29997}, spdc.getSignal(2));
		// The products 60000 and -90000 saturate to 32767 and -32768.
		spdc.calculate("mul", 0, 1, 2, 0, 0);
		assertArrayEquals(new short[] {32767, -32768}, spdc.getSignal(2));
		// sadd adds the constant to the first source only: 30000 + 5000 saturates, and -3 + 5000 =
		// 4997.
		spdc.calculate("sadd", 0, 1, 2, 5000, 0);
		assertArrayEquals(new short[] {32767, 4997}, spdc.getSignal(2));
		// smul multiplies the first source by the last argument: 30000 * -2 saturates to -32768.
		spdc.calculate("smul", 1, 1, 2, 0, -2);
		assertArrayEquals(new short[] {-4, -32768}, spdc.getSignal(2));
		// The source channels stay unchanged.
		assertArrayEquals(new short[] {30000, -3}, spdc.getSignal(0));
		assertArrayEquals(new short[] {2, 30000}, spdc.getSignal(1));
		assertEquals("ch2 =  ch0 * ch1", spdc.calculateText("mul", 0, 1, 2, 0, 0));
		assertEquals("ch2 =  ch1 * -2", spdc.calculateText("smul", 1, 1, 2, 0, -2));
	}
}

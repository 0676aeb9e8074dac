import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Vector;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * One channel of audio: 16 bit samples, their rate, file, transcription and labels. Reads and
 * writes WAV and raw files, edits with undo and plays through javax.sound.sampled.
 */
public class Wave {
	/** Byte order of raw files: big-endian unless SpdcShow's -sw. */
	static boolean motorola = true;
	/** The line playing now; resetAudio stops it. */
	static SourceDataLine line = null;

	short[] samples = null;
	float sampleRate = 16000.f;
	/** The literal "UNK" for internal waves (SpdcShow compares it with ==); "LEER" is an empty slot. */
	String fileName = "UNK";
	String name = "UNK";
	String channelName = null;
	String transcription = null;
	MlfEntry mE = null;

	boolean readOnly = false;
	boolean samplesHaveChanged = false;
	/** Sample arrays before each edit, the last one on top. */
	Vector undoList = new Vector();

	public Wave() {
	}

	public Wave(float sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** Keeps a copy of the samples. */
	public Wave(short[] s) {
		samples = s.clone();
	}

	/** Samples from a Vector of Short. */
	public Wave(Vector v) {
		samples = new short[v.size()];
		for (int i = 0; i < samples.length; i++)
			samples[i] = ((Short) v.get(i)).shortValue();
	}

	public static void setDefaultByteOrderMotorola(boolean m) {
		motorola = m;
	}

	//---------------- files

	/** .wav: WAV with its rate; else raw 16 bit in the default byte order; "LEER" stays empty. */
	public void read() throws IOException {
		if (fileName.equals("LEER")) return;
		if (isWav(fileName)) {
			try {
				AudioInputStream ais = AudioSystem.getAudioInputStream(new File(fileName));
				AudioFormat f = ais.getFormat();
				sampleRate = f.getSampleRate();
				samples = toShorts(ais.readAllBytes(), f.isBigEndian());
				ais.close();
			} catch (UnsupportedAudioFileException e) {
				throw new IOException(fileName + ": " + e.getMessage());
			}
		} else
			samples = toShorts(Files.readAllBytes(new File(fileName).toPath()), motorola);
	}

	public void saveSamples() throws IOException {
		saveSamples(fileName);
	}

	/** WAV when the name ends in .wav, else raw in the default byte order. */
	public void saveSamples(String file) throws IOException {
		if (isWav(file)) {
			AudioFormat f = new AudioFormat(sampleRate, 16, 1, true, false);
			AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(toBytes(0, getLength(), false)), f, getLength());
			AudioSystem.write(ais, AudioFileFormat.Type.WAVE, new File(file));
		} else
			Files.write(new File(file).toPath(), toBytes(0, getLength(), motorola));
	}

	static boolean isWav(String file) {
		return file.toLowerCase().endsWith(".wav");
	}

	static short[] toShorts(byte[] b, boolean big) {
		short[] s = new short[b.length / 2];
		ByteBuffer.wrap(b).order(big ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
		return s;
	}

	/** Samples from (inclusive) to to (exclusive) as bytes. */
	byte[] toBytes(int from, int to, boolean big) {
		ByteBuffer b = ByteBuffer.allocate(2 * (to - from)).order(big ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		if (samples != null) b.asShortBuffer().put(samples, from, to - from);
		return b.array();
	}

	public void setReadOnly() {
		readOnly = true;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	//---------------- access

	/** The array itself, not a copy; empty for a wave without samples. */
	public short[] getSignal() {
		if (samples == null)
			return new short[0];
		return samples;
	}

	public float getSampleRate() {
		return sampleRate;
	}

	public void setAudioFormat(int rate) {
		sampleRate = rate;
	}

	public int getLength() {
		return samples == null ? 0 : samples.length;
	}

	/** In seconds. */
	public double getDuration() {
		return getLength() / (double) sampleRate;
	}

	public double duration() {
		return getDuration();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setSamplesHaveChanged() {
		samplesHaveChanged = true;
	}

	/** 0 clears the flag. */
	public void setSamplesHaveChanged(int i) {
		samplesHaveChanged = i != 0;
	}

	public boolean getSamplesHaveChanged() {
		return samplesHaveChanged;
	}

	public MlfEntry getMlfEntry() {
		return mE;
	}

	public void setMlfEntry(MlfEntry mE) {
		this.mE = mE;
	}

	public Statistic getStatistic(int start, int end) {
		return new Statistic(samples, start, end, sampleRate);
	}

	//---------------- edits; a selection's end is exclusive

	/** Takes s as the samples; the old ones go to the undo list. */
	void change(short[] s) {
		undoList.add(samples);
		samples = s;
		samplesHaveChanged = true;
	}

	/** pos -1 appends; a wave without samples takes data as its samples. */
	public void insert(short[] data, int pos) {
		if (samples == null) {
			change(data.clone());
			return;
		}
		if (pos < 0) pos = samples.length;
		short[] s = new short[samples.length + data.length];
		System.arraycopy(samples, 0, s, 0, pos);
		System.arraycopy(data, 0, s, pos, data.length);
		System.arraycopy(samples, pos, s, pos + data.length, samples.length - pos);
		change(s);
	}

	public void cut(int start, int end) {
		short[] s = new short[samples.length - (end - start)];
		System.arraycopy(samples, 0, s, 0, start);
		System.arraycopy(samples, end, s, start, samples.length - end);
		change(s);
	}

	public void keep(int start, int end) {
		short[] s = new short[end - start];
		System.arraycopy(samples, start, s, 0, s.length);
		change(s);
	}

	/** The signal n times in a row. */
	public void clone(int n) {
		short[] s = new short[samples.length * n];
		for (int i = 0; i < n; i++)
			System.arraycopy(samples, 0, s, i * samples.length, samples.length);
		change(s);
	}

	/** The selection resampled (linear interpolation) to factor times its length. */
	public void stretch(int start, int end, double factor) {
		int n = end - start, m = (int) Math.round(n * factor);
		short[] s = new short[samples.length - n + m];
		System.arraycopy(samples, 0, s, 0, start);
		for (int j = 0; j < m; j++) {
			double x = j * (double) n / m;
			int i = (int) x, i1 = Math.min(i + 1, n - 1);
			s[start + j] = (short) Math.round(samples[start + i] * (1 - (x - i)) + samples[start + i1] * (x - i));
		}
		System.arraycopy(samples, end, s, start + m, samples.length - end);
		change(s);
	}

	/** The end clamped into the wave. */
	public int confirmEnd(int end) {
		return Math.max(0, Math.min(end, getLength()));
	}

	/** Takes back the last edit; false when nothing is left to undo. */
	public boolean undo() {
		if (undoList.isEmpty()) return false;
		samples = (short[]) undoList.remove(undoList.size() - 1);
		samplesHaveChanged = true;
		return true;
	}

	//---------------- calculator, sample by sample, clipped to the short range

	static short clip(int v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}

	public void add(short[] s) {
		for (int i = 0; i < Math.min(samples.length, s.length); i++)
			samples[i] = clip(samples[i] + s[i]);
	}

	public void mult(short[] s) {
		for (int i = 0; i < Math.min(samples.length, s.length); i++)
			samples[i] = clip(samples[i] * s[i]);
	}

	public void sadd(short c) {
		for (int i = 0; i < samples.length; i++)
			samples[i] = clip(samples[i] + c);
	}

	public void smult(short c) {
		for (int i = 0; i < samples.length; i++)
			samples[i] = clip(samples[i] * c);
	}

	/** Takes s as the samples (an edit that undo takes back). */
	public void move(short[] s) {
		change(s);
	}

	//---------------- labels

	/** SAM label file: each "LBO: start,center,end,text" line (samples) becomes a line of mE. */
	public void readSamLabelFile(String file) {
		MlfEntry e = new MlfEntry(fileName);
		try {
			LineNumberReader r = new LineNumberReader(new FileReader(file));
			String l;
			while ((l = r.readLine()) != null) {
				if (!l.startsWith("LBO:")) continue;
				String[] f = l.substring(4).split(",", 4);
				e.lines.add(new fullMlfLine(Long.parseLong(f[0].trim()) / sampleRate,
						Long.parseLong(f[2].trim()) / sampleRate, f.length > 3 ? f[3].trim() : ""));
			}
			r.close();
			mE = e;
			transcription = e.text();
		} catch (IOException ex) {
			System.out.println("readSamLabelFile " + file + ": " + ex);
		}
	}

	/** Lines of mE that carry times. */
	Vector timedLines() {
		Vector v = new Vector();
		for (int i = 0; i < mE.lines.size(); i++)
			if (((fullMlfLine) mE.lines.get(i)).start >= 0) v.add(mE.lines.get(i));
		return v;
	}

	/** Sample positions of the start and end of every timed line of mE. */
	public int[] getLabelBorders() {
		Vector v = timedLines();
		int[] b = new int[2 * v.size()];
		for (int i = 0; i < v.size(); i++) {
			fullMlfLine l = (fullMlfLine) v.get(i);
			b[2 * i] = (int) Math.round(l.start * sampleRate);
			b[2 * i + 1] = (int) Math.round(l.end * sampleRate);
		}
		return b;
	}

	/** The label at each line's start, null at its end. */
	public String[] getLabelsForBorders() {
		Vector v = timedLines();
		String[] s = new String[2 * v.size()];
		for (int i = 0; i < v.size(); i++)
			s[2 * i] = ((fullMlfLine) v.get(i)).label;
		return s;
	}

	//---------------- audio

	/** from and to are fractions of the whole wave, 0 to 1. */
	public void play(double from, double to) {
		play((int) (from * getLength()), (int) (to * getLength()));
	}

	/** Plays the samples startSample to endSample (exclusive) in a background thread. */
	public void play(int startSample, int endSample) {
		final byte[] b = toBytes(startSample, endSample, false);
		final AudioFormat f = new AudioFormat(sampleRate, 16, 1, true, false);
		new Thread() {
			public void run() {
				try {
					SourceDataLine l = AudioSystem.getSourceDataLine(f);
					l.open(f);
					line = l;
					l.start();
					l.write(b, 0, b.length);
					l.drain();
					l.close();
				} catch (Exception e) {
					System.out.println("play: " + e);
				}
			}
		}.start();
	}

	/** Plays the time span of line seg of mE. */
	public void playSeg(int seg) {
		fullMlfLine l = (fullMlfLine) mE.lines.get(seg);
		play((int) Math.round(l.start * sampleRate), (int) Math.round(l.end * sampleRate));
	}

	/** Stops and drops the current line. */
	public static void resetAudio() {
		SourceDataLine l = line;
		line = null;
		if (l != null) {
			l.stop();
			l.flush();
			l.close();
		}
	}
}

/*
 * Records words from the input line, recognises them against the current vocabulary and trains new
 * words. openMic supplies 16 kHz mono samples. nextWord cuts one word out by level threshold.
 * recognise wraps it in an Utterance, rank scores it against every Word in voc, and best picks the
 * lowest score. The vocabulary is rebuilt from the WAV files in vocDir by loadVoc and rebuild.
 * Recognition and training run on the single worker thread; the active flag is shared with that
 * thread, and stopWorker clears it and joins.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;
import java.util.TreeSet;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * DTW word recogniser: records words from the input line, recognises them with the current user's
 * vocabulary (users/<user>/<path>/<project>/<word>#<i>.wav) and trains it. Its window shows the word
 * recognised last.
 */
public class JWDemo extends JFrame implements ActionListener {
	static int verbose = 0;
	static final float RATE = 16000f;
	static final int PAUSE = 30;         // 10 ms blocks below the threshold that end a word

	GlobalParams gp = new GlobalParams();
	Trainer trainer = new Trainer();
	MainMenu mainMenu = new MainMenu(this);
	Meter meter;
	Vector voc = new Vector();           // the Words
	JLabel result = new JLabel("-", JLabel.CENTER);
	JTextArea scores = new JTextArea(12, 30);
	JFrame waveWin, resultWin;
	WaveView waveView;
	short[] lastSamples = null;
	Utterance lastUtt = null;
	boolean singleWord = true;
	/**
	 * volatile so that stopWorker's write on the event thread is seen by the worker's loop in
	 * nextWord.
	 */
	volatile boolean active = false;     // reading from the input
	Thread worker = null;                // recognition or training
	TargetDataLine line = null;
	InputStream mic = null;

	public JWDemo() {
		super("JWDemo");
		setJMenuBar(mainMenu.getMenuBar());
		// Stays disabled until recogAgain has run once, because lastUtt is null before that.
		mainMenu.setEnableRecogAgain(false);
		result.setFont(new Font("SansSerif", Font.BOLD, 36));
		getContentPane().add(result);
		scores.setEditable(false);
		scores.setFont(new Font("Monospaced", Font.PLAIN, 12));
		setSize(400, 200);
		meter = new Meter(gp);
		loadVoc();
		setVisible(true);
	}

	public static void main(String[] args) {
		new JWDemo().setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	String vocDir() {
		// With path "voc" and project "default" this is UserDB's folder followed by voc, a
		// separator, default and a separator; no separator is added after UserDB's path.
		return UserDB.getAbsolutePath() + gp.path() + Trainer.FS + gp.project() + Trainer.FS;
	}

	// the files <name>#<i>.wav of the project's folder
	String[] wordFiles(String name) {
		Vector v = new Vector();
		// list gives null when the folder does not exist, and the result is then empty.
		String[] f = new File(vocDir()).list();
		if (f != null) {
			// Plain string order: "go#10.wav" sorts before "go#2.wav".
			Arrays.sort(f);
			for (String s : f)
				if (s.startsWith(name) && s.lastIndexOf('#') == name.length() && s.toLowerCase().endsWith(".wav"))
					v.add(vocDir() + s);
		}
		return (String[]) v.toArray(new String[0]);
	}

	static String wordOf(String file) {
		String n = new File(file).getName();
		// Everything before the last '#': "a#b#2.wav" gives "a#b".
		return n.substring(0, n.lastIndexOf('#'));
	}

	// the Word of all files of name, null without files
	Word buildWord(String name) {
		Word w = new Word(name);
		for (String f : wordFiles(name)) {
			try {
				w.AddUtt(new Utterance(f));
			} catch (Exception e) {
				System.out.println(f + ": " + e);
			}
		}
		return w.ref.isEmpty() ? null : w;
	}

	Word findWord(String name) {
		for (int i = 0; i < voc.size(); i++)
			if (((Word) voc.get(i)).name.equals(name))
				return (Word) voc.get(i);
		return null;
	}

	// computes the word again from its files
	void rebuild(String name) {
		Word old = findWord(name);
		Word w = buildWord(name);
		// A rebuilt word keeps its place in voc; a word whose files are all gone is dropped.
		if (old != null && w != null)
			voc.set(voc.indexOf(old), w);
		else if (old != null)
			voc.remove(old);
		else if (w != null)
			voc.add(w);
	}

	// the vocabulary: every word with files in the project's folder
	void loadVoc() {
		voc.clear();
		// The TreeSet removes duplicate names and sorts them, so voc ends in alphabetical order
		// with each word built once.
		TreeSet names = new TreeSet();
		String[] f = new File(vocDir()).list();
		if (f != null)
			for (String s : f)
				if (s.lastIndexOf('#') > 0 && s.toLowerCase().endsWith(".wav"))
					names.add(wordOf(s));
		for (Object n : names)
			rebuild((String) n);
	}

	// every word with its score for u, best first
	Object[][] rank(Utterance u) {
		Object[][] r = new Object[voc.size()][];
		for (int i = 0; i < r.length; i++) {
			Word w = (Word) voc.get(i);
			r[i] = new Object[] {w.name, w.DtwScore(u)};
		}
		// Ascending order, so the lowest score comes first and best takes it.
		Arrays.sort(r, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare((Double) ((Object[]) a)[1], (Double) ((Object[]) b)[1]);
			}
		});
		return r;
	}

	// the best word of a ranking, "?" when none matched
	static String best(Object[][] r) {
		// Dtw returns NOMATCH when one sequence is more than twice as long as the other; a score
		// of at least that counts as no word.
		if (r.length == 0 || (Double) r[0][1] >= Dtw.NOMATCH)
			return "?";
		return (String) r[0][0];
	}

	void recognise(short[] s) {
		// Kept for StoreLastWord, PlayLastWord and the wave window.
		lastSamples = s;
		lastUtt = new Utterance(s, RATE);
		recogAgain();
		if (waveView != null) {
			waveView.setWave(new Wave(s));
			waveView.repaint();
		}
	}

	// shows the best word for the last utterance and every word's score
	void recogAgain() {
		Object[][] r = rank(lastUtt);
		String t = "";
		for (Object[] e : r)
			t += String.format("%-20s %8.2f\n", e[0], e[1]);
		if (verbose > 0) System.out.print(t);
		scores.setText(t);
		result.setText(best(r));
		mainMenu.setEnableRecogAgain(true);
	}

	/**
	 * Each file's best word and score, "?" when none matched. The word is cut out of the file as out
	 * of the input line (nextWord); a pause after the file's end ends a word that reaches it.
	 */
	String recogFiles(File[] files) {
		String t = "";
		// nextWord loops only while active is set, so it is switched on for the files and restored
		// afterwards.
		boolean wasActive = active;
		for (File f : files) {
			try {
				AudioInputStream file = AudioSystem.getAudioInputStream(f);
				// Converts to the same format as the input line: 16 kHz, 16 bit, signed,
				// little-endian, mono.
				AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(RATE, 16, 1, true, false), file);
				// 2 bytes x 30 blocks x 160 samples = 9600 bytes of zeros, which is 300 ms. A word
				// reaching the file's end therefore still gets its 30 quiet blocks before the
				// input ends.
				byte[] pause = new byte[2 * PAUSE * Math.round(RATE / 100)];
				active = true;
				short[] s = nextWord(new SequenceInputStream(in, new ByteArrayInputStream(pause)));
				in.close();
				// An empty ranking makes best return "?".
				Object[][] r = new Object[0][];
				if (s != null)
					r = rank(new Utterance(s, RATE));
				String word = best(r);
				t += f.getName() + ": " + word;
				if (!word.equals("?"))
					t += String.format(" %.2f", r[0][1]);
				t += "\n";
			} catch (Exception e) {
				t += f.getName() + ": " + e + "\n";
			}
		}
		active = wasActive;
		return t;
	}

	// the input line at 16 kHz, 16 bit mono, opened once and kept, so that it reads on where it stopped
	InputStream openMic() throws Exception {
		if (mic == null) {
			AudioFormat f = new AudioFormat(RATE, 16, 1, true, false);
			line = AudioSystem.getTargetDataLine(f);
			line.open(f);
			mic = new AudioInputStream(line);
		}
		// Restarts a line that a caller stopped after reading.
		if (line != null) line.start();
		return mic;
	}

	/**
	 * Reads 10 ms blocks and gives each block's level (dB of its RMS) to the meter. A word starts with
	 * a block above the threshold and ends after 300 ms below it; returns its samples up to its last
	 * loud block, null when the input ends or reading is stopped.
	 */
	short[] nextWord(InputStream in) throws IOException {
		// 160 samples of 2 bytes, which is 10 ms at 16000 Hz.
		byte[] b = new byte[2 * Math.round(RATE / 100)];
		ByteArrayOutputStream word = new ByteArrayOutputStream();
		int end = 0;
		int quiet = 0;
		while (active) {
			int n = 0;
			// read may deliver less than asked, so the block is filled in a loop; the input ending
			// drops any partial word.
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0)
					return null;
				n += r;
			}
			double sum = 0;
			for (int i = 0; i < b.length; i += 2) {
				// Little-endian: the low byte is masked to 0..255, and the high byte is
				// sign-extended by the shift, so bytes 0x00 0xFF give -256.
				int v = (b[i] & 255) | (b[i + 1] << 8);
				sum += (double) v * v;
			}
			// Mean square in dB: an RMS of 1000 gives 60 dB, above the default threshold of 50. An
			// all-zero block gives negative infinity.
			double level = 10 * Math.log10(sum / (b.length / 2));
			meter.setLevel(level);
			// The threshold is read from the settings for every block, so a change applies during
			// recording.
			if (level > gp.threshold()) {
				word.write(b, 0, b.length);
				// end marks the size after the last loud block, so the quiet tail is cut off when
				// returning.
				end = word.size();
				quiet = 0;
			} else if (end > 0) {
				quiet++;
				// Fewer than 30 quiet blocks in a row stay inside the word; the 30th ends it.
				if (quiet == PAUSE) {
					return Wave.toShorts(Arrays.copyOf(word.toByteArray(), end), false);
				}
				word.write(b, 0, b.length);
			}
		}
		return null;
	}

	// recognises the words of in until reading stops, after one word when singleWord
	void listen(InputStream in) throws IOException {
		meter.setRecordingOn();
		short[] s = nextWord(in);
		while (s != null) {
			recognise(s);
			// In single-word mode only the first word is recognised.
			if (singleWord) break;
			s = nextWord(in);
		}
		meter.setRecordingOff();
	}

	// stops the running recognition or training; true when one ran
	boolean stopWorker() {
		// Clearing active makes nextWord leave its loop after the current block; join then waits
		// for the thread to end.
		if (worker == null || !worker.isAlive()) return false;
		active = false;
		try {
			worker.join();
		} catch (InterruptedException e) {
		}
		return true;
	}

	void onOff() {
		// A running worker means this press turns recording off.
		if (stopWorker()) return;
		active = true;
		worker = new Thread(new Runnable() {
			public void run() {
				try {
					listen(openMic());
				} catch (Exception e) {
					System.out.println("recording: " + e);
				}
				if (line != null) line.stop();
				// Cleared so a later recordTo or recogFiles starts from a known state.
				active = false;
			}
		});
		worker.start();
	}

	// records one word into file; false when none came
	boolean recordTo(String file) throws Exception {
		// false when reading was stopped or the input ended before a word came.
		active = true;
		meter.setRecordingOn();
		short[] s = nextWord(openMic());
		if (line != null) line.stop();
		meter.setRecordingOff();
		active = false;
		if (s == null) return false;
		// Creates the user, path and project folders when they are missing.
		new File(file).getParentFile().mkdirs();
		new Wave(s).saveSamples(file);
		return true;
	}

	/**
	 * The training: a TrainBox and a recorded word for each file, a TrainBox "Check:" at the end;
	 * ReDo records the last file again, closing a box stops. The words are then built from their files.
	 */
	void train(final Stack files) {
		// Recording and training share active and the line, so any running worker is stopped
		// first.
		stopWorker();
		// Names are collected before the stack is popped, so every listed word is rebuilt
		// afterwards, even when training stops early.
		final TreeSet names = new TreeSet();
		for (Object f : files)
			names.add(wordOf((String) f));
		worker = new Thread(new Runnable() {
			public void run() {
				String last = null;
				try {
					// After the last file, one more round runs with an empty stack and pos LAST,
					// which is the "Check:" box.
					while (!files.empty() || last != null) {
						String file = null;
						int pos = TrainBox.LAST;
						if (!files.empty()) {
							file = (String) files.peek();
							pos = TrainBox.MIDDLE;
							if (last == null) pos = TrainBox.FIRST;
						}
						String word = last;
						if (file != null) word = file;
						// The loop reads TrainBox's static status once setVisible returns.
						new TrainBox(JWDemo.this, wordOf(word), pos).setVisible(true);
						if (TrainBox.status == TrainBox.CLOSED) break;
						// Repeat records the last file again and overwrites it; the stack is not
						// popped, so the peeked file is offered again next round.
						if (TrainBox.status == TrainBox.REPEAT && last != null) file = last;
						else if (file == null) break;
						else files.pop();
						// No word recorded ends training.
						if (!recordTo(file)) break;
						last = file;
					}
				} catch (Exception e) {
					System.out.println("training: " + e);
				}
				// This runs after the loop ends for any reason, including an exception.
				for (Object n : names)
					rebuild((String) n);
			}
		});
		worker.start();
	}

	String chooseWord(String title) {
		Object[] names = new Object[voc.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Word) voc.get(i)).name;
		// With an empty vocabulary, no dialog is shown.
		if (names.length == 0) return null;
		return (String) JOptionPane.showInputDialog(this, "Word:", title, JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
	}

	// the chosen files, null when cancelled
	File[] chooseFiles(boolean save, boolean multi, FileNameExtensionFilter filter) {
		JFileChooser fc = new JFileChooser(new File("."));
		fc.setMultiSelectionEnabled(multi);
		if (filter != null) fc.setFileFilter(filter);
		int answer;
		if (save)
			answer = fc.showSaveDialog(this);
		else
			answer = fc.showOpenDialog(this);
		if (answer != JFileChooser.APPROVE_OPTION) return null;
		// A single choice is wrapped in a one-element array, so callers always index f[0].
		return multi ? fc.getSelectedFiles() : new File[] {fc.getSelectedFile()};
	}

	void info(String msg) {
		new InfoBox(this, msg, 520, 260).setVisible(true);
	}

	boolean yes(String msg) {
		YesNoDialog d = new YesNoDialog(this, msg);
		d.setVisible(true);
		return d.getResult();
	}

	String askName(String prompt, String preset) {
		NameDialog d = new NameDialog(this, prompt, preset);
		d.setVisible(true);
		return d.getResult();
	}

	boolean haveLast() {
		if (lastSamples == null) info("No utterance recorded yet.");
		return lastSamples != null;
	}

	// the settings take effect: the meter's place, and the vocabulary when its folder changed
	void applySettings(String oldVocDir) {
		WinInfo wi = gp.getWinInfo("Meter");
		meter.setBounds(wi.xloc, wi.yloc, wi.xsize, wi.ysize);
		if (!vocDir().equals(oldVocDir)) loadVoc();
	}

	void toggle(JFrame f) {
		f.setVisible(!f.isVisible());
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Captured before the command runs, so applySettings can tell whether path or project
		// changed.
		String old = vocDir();
		String w;
		if (verbose > 0) System.out.println("command " + cmd);
		try {
			if (cmd.equals("OnOff")) onOff();
			else if (cmd.equals("recogAgain")) recogAgain();
			else if (cmd.equals("recogFiles")) {
				File[] f = chooseFiles(false, true, new FileNameExtensionFilter("WAV files", "wav"));
				if (f != null) info(recogFiles(f));
			} else if (cmd.equals("verbosePlus") || cmd.equals("verboseMinus")) {
				// One level is shared by Trainer, TrainBox and MyDialog.
				verbose += cmd.equals("verbosePlus") ? 1 : -1;
				Trainer.verbose = verbose;
				TrainBox.verbose = verbose;
				MyDialog.verbose = verbose;
				System.out.println("verbose: " + verbose);
			} else if (cmd.equals("singleWord")) singleWord = ((AbstractButton) e.getSource()).isSelected();
			else if (cmd.equals("ShowWave")) {
				if (waveWin == null) {
					waveWin = new JFrame("last utterance");
					waveView = new WaveView("last utterance");
					// An empty Wave is shown when nothing has been recorded yet.
					waveView.setWave(lastSamples == null ? new Wave() : new Wave(lastSamples));
					waveWin.getContentPane().add(waveView);
					waveWin.setBounds(0, 230, 500, 250);
				}
				toggle(waveWin);
			} else if (cmd.equals("ShowResult")) {
				if (resultWin == null) {
					resultWin = new JFrame("scores");
					resultWin.getContentPane().add(new JScrollPane(scores));
					resultWin.setBounds(610, 0, 300, 280);
				}
				toggle(resultWin);
			} else if (cmd.equals("Settings")) {
				new MyDialog(this, gp.items).setVisible(true);
				for (ConfigItem c : gp.items)
					if (c.changed) c.value = c.newValue;
				applySettings(old);
			} else if (cmd.equals("ResetSettings")) {
				// Defaults replace the settings only in memory until Save.
				gp.setDefaults();
				applySettings(old);
			} else if (cmd.equals("ReloadSettings")) {
				gp.read();
				applySettings(old);
			} else if (cmd.equals("Save")) gp.save();
			else if (cmd.equals("Exit")) {
				if (yes("Exit JWDemo?")) System.exit(0);
			} else if (cmd.equals("NewUser")) {
				w = askName("Enter new user: ", "");
				// An empty name leaves the user unchanged.
				if (!w.equals("")) {
					UserDB.setUser(w);
					loadVoc();
				}
			} else if (cmd.equals("RenameUser")) {
				w = askName("New name of the user: ", UserDB.getUser());
				if (!w.equals("") && !UserDB.rename(w))
					info("Renaming failed.");
			} else if (cmd.equals("InfoUser")) {
				int n = 0;
				for (Object o : voc)
					n += ((Word) o).ref.size();
				info("User: " + UserDB.getUser() + "\nFolder: " + UserDB.getAbsolutePath() + "\nProject: "
					+ gp.project() + "\nWords: " + voc.size() + "\nUtterances: " + n);
			} else if (cmd.equals("RemoveUser")) {
				if (yes("Remove user " + UserDB.getUser() + " and all files?")) {
					UserDB.remove();
					loadVoc();
				}
			} else if (cmd.equals("NewWord")) {
				if (!trainer.readVoc(this)) train(trainer.getTrainUtt(gp, gp.project(), trainer.pop()));
			} else if (cmd.equals("NewListWord")) {
				File[] f = chooseFiles(false, false, null);
				if (f != null) {
					trainer.readVoc(f[0].getPath());
					train(trainer.getTrainUtt(gp, gp.project()));
				}
			} else if (cmd.equals("RebuildFeatureFilesWord")) {
				w = chooseWord("Rebuild");
				if (w != null) rebuild(w);
			} else if (cmd.equals("RebuildAll")) loadVoc();
			else if (cmd.equals("RemoveWord")) {
				w = chooseWord("Remove");
				if (w != null && yes("Remove " + w + " and its files?")) {
					for (String f : wordFiles(w))
						new File(f).delete();
					// The word leaves voc after its files are deleted.
					voc.remove(findWord(w));
				}
			} else if (cmd.equals("ClearWord")) {
				// Only the in-memory list is emptied; the files remain, so RebuildAll brings the
				// words back.
				if (yes("Drop every word from the vocabulary?")) voc.clear();
			} else if (cmd.equals("SortWord")) {
				voc.sort(new Comparator() {
					public int compare(Object a, Object b) {
						return ((Word) a).name.compareTo(((Word) b).name);
					}
				});
			} else if (cmd.equals("StoreLastWord")) {
				w = null;
				if (haveLast()) w = chooseWord("StoreLast");
				if (w != null) {
					int i = 0;
					// First free index: with #0 and #1 present, the file becomes w#2.wav.
					while (new File(vocDir() + w + "#" + i + ".wav").exists())
						i++;
					new Wave(lastSamples).saveSamples(vocDir() + w + "#" + i + ".wav");
					// The stored utterance joins the word directly, without rereading its files.
					findWord(w).AddUtt(lastUtt);
				}
			} else if (cmd.equals("PlayLastWord")) {
				if (haveLast()) new Wave(lastSamples).play(0., 1.);
			} else if (cmd.equals("RenameWord")) {
				String n = "";
				w = chooseWord("Rename");
				if (w != null) n = askName("New name: ", w);
				if (!n.equals("")) {
					for (String f : wordFiles(w))
						new File(f).renameTo(new File(vocDir() + n + f.substring(f.lastIndexOf('#'))));
					findWord(w).name = n;
				}
			} else if (cmd.equals("Durations")) {
				File[] f = chooseFiles(true, false, null);
				if (f != null) {
					FileWriter fw = new FileWriter(f[0]);
					for (Object o : voc)
						for (String u : wordFiles(((Word) o).name)) {
							Wave wa = new Wave();
							wa.fileName = u;
							wa.read();
							// One line per utterance file: its path and Wave's duration.
							fw.write(u + " " + wa.getDuration() + "\n");
						}
					fw.close();
				}
			} else if (cmd.equals("Help")) {
				info("System: recording on/off (shows the recognised word), recognise\n"
					+ "  the last utterance again or WAV files, verbose level, single word,\n"
					+ "  wave and score windows, settings (edit, default, reload, save), exit.\n"
					+ "User: new user, rename, info, remove.\n"
					+ "Vocab.: train a new word or a list of words, rebuild a word or all,\n"
					+ "  remove a word, clear, sort, store or play the last utterance,\n"
					+ "  rename a word.\n"
					+ "Info: durations of all utterance files into a file.");
			} else if (cmd.equals("About")) info("JWDemo\nword recogniser with dynamic time warping");
		} catch (Exception ex) {
			// A failing command is printed with its stack trace, and the window stays open.
			System.out.println(cmd + ": " + ex);
			ex.printStackTrace();
		}
	}
}

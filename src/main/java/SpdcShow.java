/*
 * Shows several audio channels of a recording or file set in one Swing window, with a
 * transcription text area that holds one line per channel, and steps through a list of input
 * files. main reads an ini properties file and the command line into static settings, builds the
 * file list, calls setUp to load the static spdc object from the list position posFileList, and
 * then createComponents builds one WaveView per channel from that object. Navigation commands move
 * posFileList, and activateNewFile reloads spdc through setUp and refills the views and text panes
 * when areFilesNew reports other files. Most state is in static fields (spdc, mlf, posFileList,
 * fileListInc, wMin, wMax, infoText) shared by the frame and its inner classes. Text typed into
 * the transcription area is copied into the mlf object by checkMlfChange before the position
 * moves.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Caret;

/**
 * The frame is itself the listener for its buttons, menu items, view focus, keys and wave view
 * callbacks, so every button and menu command ends in actionPerformed as a string.
 */
public class SpdcShow extends JFrame implements ActionListener, FocusListener, KeyListener, WaveViewListener {

    private static JFrame frame;

    /**
     * main compares the java.version property against this with String.compareTo and asks whether
     * to continue when the result is below zero.
     */
    static final String requiredJavaVersion = "1.6.0";

    static final String version = "3.25";
    static final String versionDate = "May 2007";
    /**
     * Popup menu labels of each view; the item text is the label, a space and the channel index,
     * and actionPerformed matches the label as a prefix and reads the index after the last space.
     */
    static final String extendSelection = "extend selection";
    static final String calcCorrelation = "calculate correlation";
    static final String settingsMenu = "settings";
    /**
     * Written after the channel label in each transcription line by fillTextPanes; checkMlfChange
     * drops everything up to and including its first occurrence, so "CH1) good day" is stored as
     * "good day".
     */
    static final String endChannelLabel = ") ";
    /**
     * Appended to the MLF file name when checkMlfChange writes its periodic copy.
     */
    static final String mlfAutoSaveMarker = "_as";
    /**
     * Placeholder list entry; main fills the list with these when started without arguments, and
     * FileList.append replaces them before adding new entries.
     */
    static final String emptyWaveName = "LEER";

    static final String aboutText =
            "Example Institute Multi-channel audio viewer";
    static final String helptext =
            "No help available\n Please check \n www.viewer-help.example/fbview/index.htm";

    /**
     * Range of the zoom slider; PositionSliderListener also divides by ZOOM_MAX to turn a slider
     * value into a fraction.
     */
    static final int ZOOM_INIT = 15;
    static final int ZOOM_MIN = 1;
    static final int ZOOM_MAX = 30;

    /**
     * main sets this to true before reading the options, so -t only adds
     * WaveView.autoSelectionPlay.
     */
    static boolean transcribeMode = false;
    /**
     * Set from the checkbox of the save dialog in checkSampleChange; once true, changed files on
     * disk are saved without asking.
     */
    static boolean audioAutoSave = false;
    static boolean mlfAutoSave = false;

    /**
     * With more channels than this, fillTextPanes puts a channel label in front of each
     * transcription line.
     */
    static int minShowChannelNumber = 4;
    /**
     * checkMlfChange writes an extra copy of the MLF each time the unsaved change count reaches a
     * multiple of this, so with 8 at 8, 16, 24 and so on.
     */
    static int mlfAutoSaveCount = 8;

    static int verbose = 0;

    /**
     * Initial window width and height; xsize is also the x position of the file list and lexicon
     * windows, which places them at the right edge of a frame of that width.
     */
    static int xsize = 800;
    static int ysize = 550;
    static int xstart = 10;
    static int ystart = 50;

    /**
     * Preferred size of each WaveView; the height is the minimum height too in createComponents.
     */
    static int waveViewXsize = 2000;
    static int waveViewYsize = 110;

    static int sliderXsize = 100;
    static int sliderYsize = 10;

    /**
     * Fraction of the sample range added above and below in setUp: with min -1000 and max 1000 the
     * range 2000 gives a margin of 100, so views show -1100 to 1100.
     */
    static double viewFactor = 0.05;

    // the multi-channel data
    static SpdcObject spdc;

    /**
     * Waves created inside the program, named "#0", "#1" and so on by addInternalWave, and handed
     * to readWaveMultiFiles when channels are loaded.
     */
    static Vector internalWaves = new Vector();

    /**
     * List index of the first file shown; in channel mode the entries posFileList up to
     * posFileList + mainNumChannel - 1 are loaded as channels.
     */
    static int posFileList = 0;

    // status line text
    static String infoText = "";

    /**
     * Set by -m; in one-file mode setUp then reads the entry with readWaveMultiFiles instead of
     * readMultiWave.
     */
    static boolean multiFiles = false;

    static Mlf mlf = null;
    static Graph graph = null;

    /**
     * Shared y range of all views, set by setUp from the global minimum and maximum plus the
     * viewFactor margin and clamped to the short range.
     */
    static short wMax = 0;
    static short wMin = 0;
    /**
     * 0 means one-file mode, where one list entry holds all channels; above 0 it is the count of
     * consecutive list entries loaded as channels. main lowers it to the number of files when
     * fewer are given.
     */
    static int mainNumChannel = 0;

    /**
     * Step of prev and next and width of the selection window in the file list; main sets it to
     * mainNumChannel for -n and for the no-argument start, otherwise it stays 1.
     */
    static int fileListInc = 1;
    static float defaultSampleRate = 16000.0f;

    /**
     * One view per channel, index i matching spdc.wave[i] and the line i of the transcription
     * area.
     */
    WaveView[] ch;
    JLabel label;
    /**
     * Shows the durations per channel built by timeInfo.
     */
    JTextArea tInfo;
    JTextArea tFileInfo;

    /**
     * Holds one line per channel; line k is read back as the transcription of list entry
     * posFileList + k.
     */
    JTextArea transTextArea;
    Caret transTextCaret;
    JSlider zoomSlider;
    JSlider positionSlider;
    JPanel wavePane;

    WaveFileList fileList = null;
    Calculator calc = null;
    Settings settings = null;
    /**
     * Start directory of every file chooser in this class, updated after each approved choice.
     */
    File fileOpenDirectory = null;
    TabbedFileInfo fileInfo = null;

    /**
     * Visibility toggles for the list and info windows, flipped by the list and info buttons.
     */
    boolean showFileList = false;
    boolean showFileInfo = false;

    /**
     * Set by the document listener on each insert or remove in the transcription area, including
     * the setText in fillTextPanes, which is why fillTextPanes clears it afterwards.
     */
    boolean transcriptionChanged = false;
    int activeChannel = 0;

    /**
     * Names of the files loaded in channel mode, set by setUp and compared by areFilesNew.
     */
    String[] inFiles = null; // not null in channelMode;
    /**
     * The entry loaded in one-file mode, set by setUp and compared by areFilesNew.
     */
    String inFile;
    /**
     * Set at the end of a setUp that completed, so activateNewFile can go back to it when a load
     * throws.
     */
    int shownPos = 0; // list position of the files loaded last

    /**
     * Taken from the ini key saveInternalWaves: "auto" saves a changed internal wave as its name
     * plus ".wav", "never" skips it, any other value opens a save dialog.
     */
    String saveInternalWaves = "";

    void setSaveInternalWaves(String x) {
        saveInternalWaves = x;
    }

    /**
     * Seconds between x grid ticks; fillWaveView multiplies it by the sample rate, so 16000 Hz and
     * 0.1 give a tick every 1600 samples.
     */
    static double xticDistance = 0.1;
    /**
     * Initial x window given with -xw; any value above 0 is applied to every view.
     */
    static double xStartWindow = 0.0;

    /**
     * Registers the frame for its own key events and creates an ExternServer with this frame.
     */
    public SpdcShow() {
        super("FB multi channel viewer " + version);
        addKeyListener(this);
        new ExternServer(this);
    }

    /**
     * Samples of channel 0 of the loaded object.
     */
    public short[] getSignal() {
        return spdc.getSignal(0);
    }

    /**
     * Names the wave "#" plus the current count before adding it, so the first is "#0", then lists
     * it so it can be selected like a file.
     */
    public void addInternalWave(Wave w) {
        String autoName = "#" + internalWaves.size();
        w.setName(autoName);
        internalWaves.add(w);
        fileList.append(w.getName());
    }

    public void updateWaveView(int what) {
        ch[what].updateView();
    }

    /**
     * Turns a tick distance in seconds into samples for one view: 8000 Hz and 0.25 s give 2000.
     */
    public void updateSettings(int what, double xgSec) {
        ch[what].setAutoXGrid((int) (((double) spdc.wave[what].getSampleRate()) * xgSec));
        ch[what].updateView();
    }

    /**
     * checkChanges runs first so that, in transcribe mode, the latest text is already in mlf when
     * its unsaved count is checked; the program exits only after every dialog has returned.
     */
    void cleanup(boolean exit) {
        checkChanges();
        if (mlf != null && mlf.unsavedChangesCount() > 0) {
            String question = "Saving MLF " + mlf.mlfFileName + "?";
            GeneralDialog ld = new GeneralDialog(this, question);
            ld.setVisible(true);
            if (ld.getResult() == true) mlf.save();
        }
        if (exit) System.exit(0);
    }

    /**
     * Needs spdc loaded by setUp first, because the number of channel rows comes from
     * spdc.numChannel; activateNewFile calls it again when that number changes.
     */
    public Component createComponents() {

        JPanel pBase = new JPanel();
        pBase.setLayout(new BoxLayout(pBase, BoxLayout.PAGE_AXIS));
        pBase.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel pFileInfo = new JPanel();
        pFileInfo.setLayout(new BoxLayout(pFileInfo, BoxLayout.LINE_AXIS));
        // Fixed height and a maximum width of 32767 let BoxLayout stretch the field across but not
        // down.
        tFileInfo = new JTextArea(infoText);
        tFileInfo.setPreferredSize(new Dimension(550, 44));
        tFileInfo.setMinimumSize(new Dimension(550, 44));
        tFileInfo.setMaximumSize(new Dimension(32767, 44));
        tFileInfo.setWrapStyleWord(true);
        tFileInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
        tFileInfo.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pFileInfo.add(tFileInfo);
        pBase.add(pFileInfo);
        pBase.add(Box.createVerticalStrut(5));

        // One listener marks the transcription as changed on every edit; checkMlfChange reads the
        // flag.
        MyDocumentListener myDL = new MyDocumentListener();

        JPanel pTrans = new JPanel();
        pTrans.setLayout(new BoxLayout(pTrans, BoxLayout.LINE_AXIS));
        transTextArea = new JTextArea();
        transTextArea.setPreferredSize(new Dimension(550, 77));
        transTextArea.setMinimumSize(new Dimension(550, 77));
        transTextArea.setMaximumSize(new Dimension(32767, 77));
        transTextArea.setWrapStyleWord(true);
        transTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
        transTextArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        transTextArea.getDocument().addDocumentListener(myDL);
        transTextCaret = transTextArea.getCaret();
        pTrans.add(transTextArea);
        pBase.add(pTrans);
        pBase.add(Box.createVerticalStrut(5));

        // Called here because both text areas now exist and fillTextPanes writes into both.
        fillTextPanes();

        JPanel[] pls = new JPanel[spdc.numChannel];
        ch = new WaveView[spdc.numChannel];
        Font labelFont = new Font("SansSerif", Font.PLAIN, 20);
        // A single y grid line at sample value 0.
        double[] emptyGrid = {0.0};
        for (int i = 0; i < spdc.numChannel; i++) {
            pls[i] = new JPanel();
            pls[i].setLayout(new BoxLayout(pls[i], BoxLayout.LINE_AXIS));

            JLabel label = new JLabel(spdc.channelName[i]);
            label.setFont(labelFont);
            pls[i].add(label);
            pls[i].add(Box.createHorizontalStrut(5));

            // focusGained later finds the channel from the focused component's name through
            // spdc.getChannelIndex.
            ch[i] = new WaveView(spdc.channelName[i]);
            ch[i].setPreferredSize(new Dimension(waveViewXsize, waveViewYsize));
            ch[i].setMinimumSize(new Dimension(0, waveViewYsize));
            ch[i].setMaximumSize(new Dimension(32767, 32767));
            ch[i].setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            ch[i].addWaveViewListener(this);
            ch[i].addFocusListener(this);
            ch[i].setYGrid(emptyGrid);
            // One tick per tenth of a second here; fillWaveView replaces it with setAutoXGrid from
            // xticDistance.
            ch[i].autoXgrid = (int) (spdc.sampleRate / 10);
            ch[i].addMenuSeparator();
            ch[i].addMenuItem(extendSelection + " " + i, this);
            ch[i].addMenuItem(calcCorrelation + " " + i, this);
            ch[i].addMenuItem(settingsMenu + " " + i, this);
            pls[i].add(ch[i]);
            pls[i].add(Box.createHorizontalStrut(5));

            JButton waveButton = new JButton("play all");
            pls[i].add(waveButton);
            pls[i].add(Box.createHorizontalStrut(5));
            waveButton.addActionListener(this);
            // actionPerformed reads the channel from substring(9), the length of "play_all ", so
            // "play_all 3" gives 3; "play_win " has the same length.
            waveButton.setActionCommand("play_all " + i);
            waveButton.setToolTipText(ToolTipText.play);

            waveButton = new JButton("play win");
            pls[i].add(waveButton);
            waveButton.addActionListener(this);
            waveButton.setActionCommand("play_win " + i);
            waveButton.setToolTipText(ToolTipText.playWin);

            pBase.add(pls[i]);
            pBase.add(Box.createVerticalStrut(5));
        }

        // Runs after the loop so that every view exists before waves are set.
        fillWaveView();

        JPanel pbuttons = new JPanel();
        pbuttons.setLayout(new BoxLayout(pbuttons, BoxLayout.LINE_AXIS));

        JButton wavebutton = new JButton("list");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("file_list");
        wavebutton.setToolTipText(ToolTipText.list);
        pbuttons.add(wavebutton);
        pbuttons.add(Box.createHorizontalStrut(5));

        wavebutton = new JButton("info");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("file_info");
        wavebutton.setToolTipText(ToolTipText.info);
        pbuttons.add(wavebutton);
        pbuttons.add(Box.createHorizontalStrut(5));

        wavebutton = new JButton("prev");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("prev_file");
        wavebutton.setToolTipText(ToolTipText.prev);
        pbuttons.add(wavebutton);
        pbuttons.add(Box.createHorizontalStrut(5));

        wavebutton = new JButton("next");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("next_file");
        wavebutton.setToolTipText(ToolTipText.next);
        pbuttons.add(wavebutton);
        pbuttons.add(Box.createHorizontalStrut(10));

        JLabel label = new JLabel("ZOOM", JLabel.CENTER);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        // The slider starts at ZOOM_INIT, but setValue(1) further down fires SliderListener, which
        // applies zoom 1 to all views once tInfo exists.
        zoomSlider = new JSlider(JSlider.HORIZONTAL,
                ZOOM_MIN, ZOOM_MAX, ZOOM_INIT);
        zoomSlider.addChangeListener(new SliderListener());
        zoomSlider.setMajorTickSpacing(10);
        zoomSlider.setMinorTickSpacing(1);
        zoomSlider.setPaintTicks(false);
        zoomSlider.setPaintLabels(false);
        zoomSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        zoomSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));

        JLabel positionLabel = new JLabel("POSITION", JLabel.CENTER);
        positionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Range 1 to 30 matches ZOOM_MAX, the divisor in PositionSliderListener, so the right end
        // gives 1.0.
        positionSlider = new JSlider(JSlider.HORIZONTAL, 1, 30, 1);
        positionSlider.addChangeListener(new PositionSliderListener());
        positionSlider.setMajorTickSpacing(10);
        positionSlider.setMinorTickSpacing(1);
        positionSlider.setPaintTicks(true);
        positionSlider.setPaintLabels(true);
        positionSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        positionSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));

        JPanel sPanel = new JPanel();
        sPanel.setPreferredSize(new Dimension(300, 100));
        sPanel.setMinimumSize(new Dimension(300, 100));
        sPanel.setMaximumSize(new Dimension(32767, 100));
        sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.PAGE_AXIS));
        sPanel.add(label);
        sPanel.add(zoomSlider);
        sPanel.add(positionLabel);
        sPanel.add(positionSlider);
        pbuttons.add(sPanel);
        pbuttons.add(Box.createHorizontalStrut(10));

        tInfo = new JTextArea("hallo");
        tInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
        tInfo.setPreferredSize(new Dimension(200, 100));
        tInfo.setMinimumSize(new Dimension(200, 100));
        tInfo.setMaximumSize(new Dimension(200, 100));
        tInfo.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pbuttons.add(tInfo);
        // Durations are filled before the zoom change below, whose listener writes them again.
        tInfo.setText(timeInfo());
        zoomSlider.setValue(1);

        // Comes after setValue(1), which calls activateZoomFactor on each view, so the -xw window
        // is set last.
        if (xStartWindow > 0) {
            for (int i = 0; i < spdc.numChannel; i++) ch[i].setXWindow(xStartWindow);
        }

        pBase.add(pbuttons);

        // A new info window is built each time the components are built, from the current spdc.
        fileInfo = new TabbedFileInfo(spdc);
        fileInfo.pack();

        return pBase;
    }

    /**
     * Lays out the same controls with a GridBagLayout: a column of channel labels, a column of
     * views and a column of play buttons, each a GridLayout with one row per channel, followed by
     * a row of buttons, sliders and the duration field.
     */
    public Component createComponentsOld() {

        // now fill the center panel
        wavePane = new JPanel();
        wavePane.setLayout(new GridLayout(spdc.numChannel, 1));

        ch = new WaveView[spdc.numChannel];
        for (int i = 0; i < spdc.numChannel; i++) {
            ch[i] = new WaveView(spdc.channelName[i]);
            ch[i].setPreferredSize(new Dimension(waveViewXsize, waveViewYsize));
            ch[i].addWaveViewListener(this);
            ch[i].addFocusListener(this);
            double[] yGrid = {0.0};
            ch[i].setYGrid(yGrid);
            ch[i].autoXgrid = (int) (spdc.sampleRate / 10);
            ch[i].addMenuSeparator();
            ch[i].addMenuItem(extendSelection + " " + i, this);
            ch[i].addMenuItem(calcCorrelation + " " + i, this);
            ch[i].addMenuItem(settingsMenu + " " + i, this);
            wavePane.add(ch[i]);
        }

        fillWaveView();

        // channel names
        Font labelFont = new Font("SansSerif", Font.PLAIN, 24);
        JPanel clabel = new JPanel();
        clabel.setLayout(new GridLayout(spdc.numChannel, 1));
        for (int i = 0; i < spdc.numChannel; i++) {
            JLabel label = new JLabel(spdc.channelName[i]);
            label.setFont(labelFont);
            clabel.add(label);
        }

        // play buttons
        JPanel bpanel = new JPanel();
        bpanel.setLayout(new GridLayout(spdc.numChannel, 1));
        for (int i = 0; i < spdc.numChannel; i++) {
            JButton waveButton = new JButton("play all");
            bpanel.add(waveButton);
            waveButton.addActionListener(this);
            waveButton.setActionCommand("play_all " + i);
            waveButton.setToolTipText(ToolTipText.play);

            waveButton = new JButton("play win");
            bpanel.add(waveButton);
            waveButton.addActionListener(this);
            waveButton.setActionCommand("play_win " + i);
            waveButton.setToolTipText(ToolTipText.playWin);
        }

        // main panel with the info line on top
        JPanel mPanel = new JPanel();

        mPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagLayout gbl = new GridBagLayout();
        mPanel.setLayout(gbl);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;

        // GridBagConstraints.REMAINDER makes a component the last of its row, so the info line and
        // the transcription area each take a full row.
        tFileInfo = new JTextArea(infoText);
        tFileInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
        tFileInfo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(tFileInfo, c);
        mPanel.add(tFileInfo);

        MyDocumentListener myDL = new MyDocumentListener();

        transTextArea = new JTextArea();
        transTextArea.setLineWrap(true);
        transTextArea.setWrapStyleWord(true);
        transTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
        transTextArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        transTextArea.getDocument().addDocumentListener(myDL);
        transTextCaret = transTextArea.getCaret();
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(transTextArea, c);
        mPanel.add(transTextArea);

        fillTextPanes();

        // The weights share extra width out as 0.05 to the labels, 0.91 to the views and 0.01 to
        // the buttons; weighty 1.0 gives this row the extra height.
        c.weightx = 0.05;
        c.weighty = 1.0;
        c.gridwidth = 1;
        gbl.setConstraints(clabel, c);
        mPanel.add(clabel);

        c.weightx = 0.91;
        c.gridwidth = 7;
        gbl.setConstraints(wavePane, c);
        mPanel.add(wavePane);

        c.weightx = 0.01;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(bpanel, c);
        mPanel.add(bpanel);

        JButton wavebutton = new JButton("list");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("file_list");
        wavebutton.setToolTipText(ToolTipText.list);
        c.weightx = 0.05;
        // weighty 0.01 keeps the button row low while the channel row takes the height.
        c.weighty = 0.01;
        c.gridwidth = 1;
        gbl.setConstraints(wavebutton, c);
        mPanel.add(wavebutton);

        wavebutton = new JButton("info");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("file_info");
        wavebutton.setToolTipText(ToolTipText.info);
        c.weightx = 0.05;
        c.gridwidth = 1;
        gbl.setConstraints(wavebutton, c);
        mPanel.add(wavebutton);

        wavebutton = new JButton("prev");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("prev_file");
        wavebutton.setToolTipText(ToolTipText.prev);
        c.weightx = 0.05;
        c.gridwidth = 1;
        gbl.setConstraints(wavebutton, c);
        mPanel.add(wavebutton);

        wavebutton = new JButton("next");
        wavebutton.addActionListener(this);
        wavebutton.setActionCommand("next_file");
        wavebutton.setToolTipText(ToolTipText.next);
        c.weightx = 0.05;
        c.gridwidth = 1;
        gbl.setConstraints(wavebutton, c);
        mPanel.add(wavebutton);

        JLabel label = new JLabel("ZOOM", JLabel.CENTER);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        zoomSlider = new JSlider(JSlider.HORIZONTAL,
                ZOOM_MIN, ZOOM_MAX, ZOOM_INIT);
        zoomSlider.addChangeListener(new SliderListener());
        zoomSlider.setMajorTickSpacing(10);
        zoomSlider.setMinorTickSpacing(1);
        zoomSlider.setPaintTicks(false);
        zoomSlider.setPaintLabels(false);
        zoomSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        zoomSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));

        JLabel positionLabel = new JLabel("POSITION", JLabel.CENTER);
        positionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

        positionSlider = new JSlider(JSlider.HORIZONTAL, 1, 30, 1);
        positionSlider.addChangeListener(new PositionSliderListener());
        positionSlider.setMajorTickSpacing(10);
        positionSlider.setMinorTickSpacing(1);
        positionSlider.setPaintTicks(true);
        positionSlider.setPaintLabels(true);
        positionSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        positionSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));

        JPanel sPanel = new JPanel();
        sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.PAGE_AXIS));
        sPanel.add(label);
        sPanel.add(zoomSlider);
        sPanel.add(positionLabel);
        sPanel.add(positionSlider);
        c.weightx = 0.2;
        c.gridwidth = 2;
        gbl.setConstraints(sPanel, c);
        mPanel.add(sPanel);

        tInfo = new JTextArea("hallo");
        tInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
        tInfo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(tInfo, c);
        mPanel.add(tInfo);

        waveViewYsize = (wavePane.getSize().height - 5) / spdc.numChannel;
        for (int i = 0; i < spdc.numChannel; i++) {
            ch[i].setPreferredSize(new Dimension(waveViewXsize, waveViewYsize));
        }

        tInfo.setText(timeInfo());
        zoomSlider.setValue(1);

        if (xStartWindow > 0) {
            for (int i = 0; i < spdc.numChannel; i++) ch[i].setXWindow(xStartWindow);
        }

        fileInfo = new TabbedFileInfo(spdc);
        fileInfo.pack();

        return mPanel;

    }

    /**
     * The list window is placed at x = xsize, beside a frame of the initial width.
     */
    void createFileList(Vector files) {

        fileList = new WaveFileList(this, files);
        fileList.pack();
        fileList.setLocation(xsize, 0);
    }

    /**
     * Only prints a message.
     */
    void setActiveWave() {
        System.out.println("set active wave view");
    }

    /**
     * Labels are shown when there are more channels than minShowChannelNumber or any channel lacks
     * a transcription; text is shown in transcribe mode or when any channel has a transcription.
     * In transcribe mode every channel gets a line; otherwise a channel without transcription gets
     * none, and the later lines move up one.
     */
    void fillTextPanes() { // all from transcriptions in memory

        tFileInfo.setText(infoText);

        // now the transTextArea
        String text = "";
        boolean showLabel = false;
        boolean showText = transcribeMode;

        if (spdc.numChannel > minShowChannelNumber) showLabel = true;

        for (int i = 0; i < spdc.numChannel; i++) {
            if (spdc.wave[i].transcription == null) {
                showLabel = true;
            } else {
                showText = true;
            }
        }

        int cp = 0; // caretPosition

        if (showText) {
            for (int i = 0; i < spdc.numChannel; i++) {
                // Example with two unnamed channels in transcribe mode, channel 0 "hello" and
                // channel 1 without text: the label is shown because channel 1 lacks text, giving
                // "CH0) hello" and "CH1) " on two lines.
                if (spdc.wave[i].transcription != null || transcribeMode) {
                    // The newline comes before each line but the first, so the text does not end
                    // with an empty line.
                    if (i > 0) text = text + "\n";
                    if (showLabel) {
                        if (spdc.wave[i].channelName != null)
                            text = text + spdc.wave[i].channelName + endChannelLabel;
                        else
                            text = text + "CH" + i + endChannelLabel;
                    }
                    if (spdc.wave[i].transcription != null) text = text + spdc.wave[i].transcription;
                    if (i == 0) {
                        cp = text.length() - 1; // end of the first line
                    }
                }
            }
        }

        transTextArea.setText(text);
        transTextArea.setCaretPosition(cp);

        // setText above fired the document listener; clearing the flag keeps the loaded text from
        // counting as an edit.
        transcriptionChanged = false;

    }

    /**
     * For each channel: sets its wave and the shared y range, applies the -xw window, sets label
     * borders with their words when the wave has mE, and sets the tick spacing in samples from
     * xticDistance.
     */
    void fillWaveView() {
        for (int i = 0; i < spdc.numChannel; i++) {
            ch[i].setWave(spdc.wave[i]);
            ch[i].setYRange(wMin, wMax);
            if (xStartWindow > 0) ch[i].setXWindow(xStartWindow);
            if (spdc.wave[i].mE != null) {
                int[] sI = spdc.wave[i].getLabelBorders();
                String[] words = spdc.wave[i].getLabelsForBorders();
                ch[i].setXGrid(sI, words);
            }
            ch[i].setAutoXGrid((int) (spdc.wave[i].getSampleRate() * xticDistance));
        }
    }

    /**
     * Callback of WaveViewListener; refreshes the durations.
     */
    public void waveHasChanged() {
        updateTInfo();
    }

    public void updateTInfo() {
        tInfo.setText(timeInfo());
    }

    /**
     * One line per channel, "-" when a wave has no samples, otherwise the duration in ms: 1.5 s on
     * channel 0 gives "0: d:1500ms".
     */
    String timeInfo() {
        String s = "";
        for (int i = 0; i < spdc.numChannel; i++) {
            if (spdc.wave[i].samples == null)
                s = s + i + ": - \n";
            else {
                int ms = (int) (spdc.wave[i].getDuration() * 1000.0);
                s = s + i + ": d:" + ms + "ms\n";
            }
        }
        return s;
    }

    /**
     * Sample changes are checked in every mode, transcription changes only in transcribe mode.
     */
    public void checkChanges() {
        checkSampleChange();
        if (transcribeMode == true) checkMlfChange();
    }

    /**
     * A changed wave takes one of three paths: read-only waves only get a message, internal waves
     * follow saveInternalWaves, and waves from files are saved after a question unless
     * audioAutoSave is set.
     */
    void checkSampleChange() {
        System.out.println("checkSampleChange");
        for (int i = 0; i < spdc.numChannel; i++) {
            if (spdc.wave[i].getSamplesHaveChanged() == true) {
                if (spdc.wave[i].isReadOnly()) {
                    String s = "sorry, ";
                    // A wave named UNK is reported by its channel number.
                    if (spdc.wave[i].name.equals("UNK"))
                        s = s + "channel " + i;
                    else
                        s = s + spdc.wave[i].name;
                    JOptionPane.showMessageDialog(this, s + " is read only, can not save it");
                } else if (spdc.wave[i].getFileName() == "UNK") {

                    if (saveInternalWaves.equals("auto"))
                        saveWaveI(i, spdc.wave[i].getName() + ".wav");
                    else if (saveInternalWaves.equals("never"))
                        ; // internal waves are not saved
                    else {
                        JFileChooser fc = new JFileChooser();
                        fc.setCurrentDirectory(fileOpenDirectory);
                        fc.setDialogTitle("Saving internal wave " + spdc.wave[i].getName());
                        fc.setDialogType(JFileChooser.SAVE_DIALOG);
                        int returnVal = fc.showDialog(this, null);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            fileOpenDirectory = fc.getCurrentDirectory();
                            saveWaveI(i, fc.getSelectedFile().getAbsolutePath());
                        }
                    }
                } else {
                    if (audioAutoSave == false) {
                        String question = "Saving " + spdc.wave[i].fileName + "?";
                        // The checkbox result is stored even when the answer is no, so auto save
                        // can be switched on while declining this one file.
                        GeneralDialog ld = new GeneralDialog(this, question, "Enable auto save");
                        ld.setVisible(true);
                        audioAutoSave = ld.getCheckboxResult();
                        // Declining leaves the changed flag set, so the next check asks again.
                        if (ld.getResult() == false) continue;
                    }
                    try {
                        spdc.wave[i].saveSamples();
                        // The flag is cleared only after saveSamples returned without an
                        // exception.
                        spdc.wave[i].setSamplesHaveChanged(0);
                    } catch (Exception e) {
                        String emsg = e.toString();
                        // Breaks the exception text into lines after "n:" and before each "(" so
                        // the dialog stays narrow.
                        emsg = emsg.replaceAll("n:", "n:\n");
                        emsg = emsg.replaceAll("\\(", "\n(");
                        JOptionPane.showMessageDialog(this, "Exception occured in saveSamples() :\n" + emsg);
                    }
                }
            }
        }


    }

    /**
     * Saves channel i under the given name and clears its changed flag; a failure is shown in a
     * dialog and leaves the flag set.
     */
    public void saveWaveI(int i, String fName) {
        try {
            spdc.wave[i].saveSamples(fName);
            spdc.wave[i].setSamplesHaveChanged(0);
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(this, "Exception occured in saveSamples() :\n" + exc);
        }
    }

    /**
     * Copies the transcription lines back into mlf, one line per list entry of the shown window,
     * then clears the flag.
     */
    public void checkMlfChange() {
        if (transcriptionChanged == true) {
            System.out.println("transcriptionChanged = " + transcriptionChanged);
            String lines = transTextArea.getText();
            // Line k of the text area belongs to list entry posFileList + k, empty or not, and
            // "\n" is the only separator. One file of several channels owns the first line only.
            String[] st = lines.split("\n", -1);
            for (int im = 0; im < st.length && im < Math.min(spdc.numChannel, fileListInc); im++) {
                String ts = st[im];
                int flag = ts.indexOf(endChannelLabel);
                // "CH2) good morning" becomes "good morning"; a line without the marker is used
                // whole.
                if (flag >= 0) ts = ts.substring(flag + endChannelLabel.length()); // skip channelName
                mlf.updateEntry((String) fileList.listModel.get(posFileList + im), ts);
                // Checked after each entry: when the count reaches 16 with mlfAutoSaveCount 8, the
                // MLF is written under its name with "_as" appended.
                if (mlf.unsavedChangesCount() > 0 && mlf.unsavedChangesCount() % mlfAutoSaveCount == 0) {
                    System.out.println("Autosave of mlf file after " + mlf.unsavedChangesCount() + " changes");
                    mlf.save(mlf.mlfFileName + mlfAutoSaveMarker);
                }
            }
            transcriptionChanged = false;
        }
    }

    // function called if a new file is chosen from the listbox

    public void activateNewFile() throws Exception {
        if (areFilesNew() == false) return;

        // Memory is logged before and after a requested collection, with the old samples still
        // referenced by spdc.
        SEUtils.logMemStats();
        System.gc();
        SEUtils.logMemStats();

        System.out.println("Reset Slider");
        // Zoom goes back to 1 and each view is reset before the new files are read.
        zoomSlider.setValue(1);
        for (int i = 0; i < spdc.numChannel; i++) {
            ch[i].reset();
        }

        // setUp replaces spdc. The views, text panes, list index and info window are refilled only
        // after it, from the new object. Files that can't be read bring back the shown object and
        // its position, whose files are then loaded again.
        SpdcObject shown = spdc;
        try {
            setUp();
        } catch (Exception e) {
            spdc = shown;
            posFileList = shownPos;
            fileList.updateIndex();
            throw e;
        }

        // another channel count needs other views
        if (ch.length != spdc.numChannel) {
            getContentPane().removeAll();
            getContentPane().add(createComponents(), BorderLayout.CENTER);
            // The height grows to fit more channel rows but is not reduced.
            setSize(getWidth(), Math.max(getHeight(), getPreferredSize().height));
            validate();
        }

        // next steps are necessary to fill the views after loading
        fillWaveView();
        fillTextPanes();
        // Keeps the list's selection in step with posFileList.
        fileList.updateIndex();
        fileInfo.updateInfo(spdc);
        updateTInfo();

        repaint();

    }

    // end of the text of a transcription line, the last line included
    int lineEnd(int line) {
        // Uses the document's root element, so lines are split at "\n", not at the visual wraps of
        // the text area.
        return transTextArea.getDocument().getDefaultRootElement().getElement(line).getEndOffset() - 1;
    }

    // moves the caret to the transcription line of the channel
    public void activateChannelForTrans(int cN) {
        try {
            // The line element's end offset includes the line's newline (for the last line, the
            // document's implicit end), so -1 puts the caret at the end of that line's text. A
            // channel past the last line throws, and the exception is only logged.
            transTextArea.setCaretPosition(lineEnd(cN));
        } catch (Exception ex) {
            System.out.println("Exception occured in focusGained :" + ex);
        }
    }


    /**
     * Only in transcribe mode: a view that gets focus moves the caret to the end of its channel's
     * transcription line, so typing goes to that channel.
     */
    public void focusGained(FocusEvent e) {
        if (transcribeMode == true) {
            int cN = spdc.getChannelIndex(e.getComponent().getName());
            System.out.println("Focus gained: " + cN);
            if (verbose > 0) System.out.println("Focus gained: " + cN);
            activateChannelForTrans(cN);
        }
    }

    public void focusLost(FocusEvent e) {
        // still not used
    }

    /**
     * Commands are matched by prefix or by equality; any exception is printed with its stack trace
     * and the frame keeps running.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String cmd = e.getActionCommand();
            System.out.println("actionPerformed: " + cmd);

            if (cmd.startsWith("play_all")) {
                int channel = new Integer(cmd.substring(9)).intValue();
                activateChannelForTrans(channel);
                spdc.playChannel(channel);
            } else if (cmd.startsWith("play_win")) {
                int channel = new Integer(cmd.substring(9)).intValue();
                activateChannelForTrans(channel);
                spdc.playChannel(channel, ch[channel].plotRegionStart, ch[channel].plotRegionStart
                        + ch[channel].plotRegionLength);
            } else if (cmd.startsWith("prev_file")) {
                // At the first entry nothing happens and the text is not checked; otherwise the
                // text is saved into mlf first so it belongs to the old position.
                if (posFileList == 0) return;
                checkMlfChange();
                posFileList -= fileListInc;
                // Clamped at 0: position 2 with fileListInc 4 gives -2, then 0.
                if (posFileList < 0) posFileList = 0;
                fileList.updateIndex();
            } else if (cmd.startsWith("next_file")) {
                // Stops at the last full window: with 10 entries and fileListInc 4 the last start
                // is 6, and from 4 the step to 8 is clamped to 6.
                if (posFileList == fileList.listModel.size() - fileListInc) return;
                checkMlfChange();
                posFileList += fileListInc;
                if (posFileList > fileList.listModel.size() - fileListInc)
                    posFileList = fileList.listModel.size() - fileListInc;
                System.out.println("next_file: " + fileList.listModel.get(posFileList));
                fileList.updateIndex();
            } else if (cmd.startsWith("file_list")) {
                System.out.println("choose from file list");
                // The flag is flipped and the window follows it.
                showFileList = !showFileList;
                fileList.setVisible(showFileList);
            } else if (cmd.startsWith("file_info")) {
                System.out.println("display infos");
                showFileInfo = !showFileInfo;
                fileInfo.setVisible(showFileInfo);
            } else if (cmd.startsWith("reset_zoom")) {
                zoomSlider.setValue(ZOOM_INIT);
            } else if (cmd.startsWith("lex_")) {
                boolean advance = true;
                String what = cmd.substring(4);
                if (what.equals("#clear")) {
                    transTextArea.setText(null);
                    // Leaves numChannel lines with the caret on the first, so every channel has a
                    // line to type into.
                    for (int i = 0; i < spdc.numChannel - 1; i++) {
                        // Each extra line holds a space.
                        transTextArea.append("\n ");
                    }
                    transTextArea.setCaretPosition(0);

                    return;
                }
                if (what.endsWith("..")) {
                    advance = false;
                    what = what.substring(0, what.length() - 2);
                }
                // Spaces on both sides keep inserted words apart.
                what = " " + what + " ";
                System.out.println("insert word <" + what + ">");
                System.out.println("getDot = " + transTextCaret.getDot());
                transTextArea.insert(what, transTextArea.getCaretPosition());
                transcriptionChanged = true;
                // After an insert the caret goes to the end of the next line while the current
                // line is not the last channel's, so words can be entered channel by channel.
                if (advance) {
                    int lineNumber = transTextArea.getLineOfOffset(transTextArea.getCaretPosition());
                    if (lineNumber < spdc.numChannel - 1) {
                        System.out.print("old lineNumber = " + lineNumber);
                        System.out.print(" out of  " + transTextArea.getLineCount());
                        if (lineNumber < transTextArea.getLineCount()) lineNumber++;
                        System.out.println(" new lineNumber = " + lineNumber);
                        transTextArea.setCaretPosition(lineEnd(lineNumber));
                    }
                }
            } else if (cmd.startsWith(calcCorrelation)) {

                // The index is the text after the last space: "calculate correlation 2" gives 2.
                String si = cmd.substring(cmd.lastIndexOf(" "));
                int i = new Integer(si.trim()).intValue();

                // A new correlation window is opened for the channel each time.
                CrossCorrelationView corr = new CrossCorrelationView(spdc, i);
                corr.setSize(550, 250);
                corr.setVisible(true);
                corr.pack();
                corr.processWaves();
            } else if (cmd.startsWith(settingsMenu)) {
                String si = cmd.substring(cmd.lastIndexOf(" "));
                int i = new Integer(si.trim()).intValue();

                // The settings dialog is built for the requesting channel and reused while the same
                // channel asks again.
                if (settings == null || settings.channel != i) {
                    settings = new Settings(this, spdc, i);
                    settings.setSize(200, 140);
                }
                settings.setVisible(true);
                settings.pack();

            } else if (cmd.startsWith(extendSelection)) {
                String si = cmd.substring(cmd.lastIndexOf(" "));
                int i = new Integer(si.trim()).intValue();
                float t0 = ch[i].getSelectionStartTime();
                float t1 = ch[i].getSelectionEndTime();
                System.out.println("extend the selection " +
                        "[" + t0 + ", " + t1 + "] from view " + i + " to all views");
                for (int j = 0; j < spdc.numChannel; j++)
                    if (j != i) ch[j].setSelectionTime(t0, t1);
                repaint();
            } else if (cmd.equals("F_Open")) {
                JFileChooser fc = new JFileChooser();
                fc.setMultiSelectionEnabled(true);
                fc.setCurrentDirectory(fileOpenDirectory);
                int returnVal = fc.showDialog(this, null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File[] files = fc.getSelectedFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            fileList.append(files[i].getAbsolutePath());
                        }
                        fileOpenDirectory = fc.getCurrentDirectory();
                    } else {
                        JOptionPane.showMessageDialog(this, "No file was chosen.");
                    }
                }
            } else if (cmd.equals("F_Save")) {
                // Runs the same save questions as exit but keeps the program open.
                cleanup(false);
            } else if (cmd.equals("F_Exit")) {
                cleanup(true);
            } else if (cmd.equals("F_New")) {
                // The new wave is marked changed and gets defaultSampleRate as its rate, so
                // checkSampleChange handles it when changes are checked.
                Wave w = new Wave();
                w.setSamplesHaveChanged();
                w.setAudioFormat((int) defaultSampleRate);
                addInternalWave(w);
            } else if (cmd.equals("F_ResetAudio")) {
                Wave.resetAudio();
            } else if (cmd.equals("E_Calculator")) {
                System.out.println("Add Waves");
                // The calculator starts on channel 0; setUp passes each new spdc to it while it
                // exists.
                calc = new Calculator(this, spdc, 0);
                calc.setSize(200, 140);
                calc.setVisible(true);
                calc.pack();
            } else if (cmd.equals("H_Version")) {
                JOptionPane.showMessageDialog(this, "Current version: " + version + " from " + versionDate);
            } else if (cmd.equals("H_About")) {
                JOptionPane.showMessageDialog(this, aboutText);
            } else if (cmd.equals("H_Help")) {
                JOptionPane.showMessageDialog(this, helptext);
            } else if (cmd.equals("M_Save")) {
                if (mlf == null) {
                    JOptionPane.showMessageDialog(this, "No MLF loaded");
                    return;
                }
                checkMlfChange();
                if (mlf.unsavedChangesCount() > 0) mlf.save();
                else
                    JOptionPane.showMessageDialog(this, "MLF unchanged, no save necessary");
            } else if (cmd.equals("M_Info")) {
                String s;
                if (mlf == null) s = "No MLF loaded";
                else {
                    s = "current MLF:\n";
                    s = s + mlf.infoText();
                }
                JOptionPane.showMessageDialog(this, s);
            } else if (cmd.equals("M_Statistic")) {
                if (mlf == null) {
                    JOptionPane.showMessageDialog(this, "No MLF loaded");
                    return;
                }
                MLFStatisticViewer sv = new MLFStatisticViewer(mlf);
                sv.setVisible(true);
            } else if (cmd.equals("M_Clear")) {
                if (mlf != null) mlf.clear();
            } else if (cmd.equals("M_RemoveEntries")) {
                String s = "";
                if (mlf == null) {
                    s = s + "No MLF";
                } else {
                    s = s + "Removed entries:\n";
                    Vector toDelete = new Vector();
                    Iterator mlfI = mlf.iterator();
                    String tr = JOptionPane.showInputDialog("Transcription to be removed:", "muell");
                    while (mlfI.hasNext()) {
                        MlfEntry me = (MlfEntry) mlfI.next();
                        String text = me.text();
                        String name = me.getName();
                        if (text.equalsIgnoreCase(tr)) {
                            System.out.println("Remove!! " + name);
                            s = s + name + "\n";
                            toDelete.add(me);
                        }
                    }
                    mlf.removeEntries(toDelete);
                }
                JOptionPane.showMessageDialog(this, s);
            } else if (cmd.equals("M_RenameFiles")) {
                String s = "";
                if (mlf == null) {
                    s = s + "No MLF";
                } else {
                    Iterator mlfI = mlf.iterator();
                    while (mlfI.hasNext()) {
                        MlfEntry me = (MlfEntry) mlfI.next();
                        String text = me.text();
                        String name = me.getName();
                        String trf = Mlf.getTransFromFileName(name);
                        System.out.println(name);

                        System.out.println("trans:" + trf + " <> " + text);
                        if (text.equals(trf)) {
                            System.out.println("OKAY");
                            continue;
                        }
                        // use the mlf entry as correct transcription
                        text = text.replaceAll(" ", "_");
                        int flag = name.lastIndexOf(trf.replaceAll(" ", "_"));
                        String newName = name.substring(0, flag) + text;
                        newName = newName + name.substring(flag + trf.length());
                        System.out.println(newName);
                        s = s + name + " -> " + newName;
                        File f = null;
                        f = new File(name);
                        if (f != null) {
                            System.out.println(f);
                            File fNew = new File(newName);
                            if (f.renameTo(fNew)) {
                                me.setName(newName);
                                int k = fileList.listModel.indexOf(name);
                                if (k >= 0) fileList.listModel.set(k, newName);
                                mlf.newChange();
                                s = s + " OKAY" + "\n";
                            } else {
                                s = s + " Rename failed!" + "\n";
                                s = s + "old, can write: " + f.canWrite() + "\n";
                                s = s + "old, can read: " + f.canRead() + "\n";
                                s = s + "new, can write: " + fNew.canWrite() + "\n";
                                s = s + "new file: " + fNew + "\n";
                            }
                        } else {
                            s = s + " file not found" + "\n";
                        }
                    }
                }
                JOptionPane.showMessageDialog(this, s);
            } else if (cmd.equals("M_Fill")) {
                int fromLabelFiles = 0;
                int fromFileNames = 0;
                for (int i = 0; i < fileList.listModel.size(); i++) {
                    String filename = (String) fileList.listModel.elementAt(i);
                    if (mlf.getEntry(filename) == null) {
                        int pos = filename.lastIndexOf(".");
                        // The extension is replaced: "/d/x.wav" gives "/d/x.mlf"; a name without a
                        // dot gives pos -1 and just "mlf".
                        String labfname = filename.substring(0, pos + 1) + "mlf";
                        try {
                            Mlf labelfile = new Mlf(labfname, null);
                            System.out.println("found mlf file " + labfname);
                            MlfEntry mf = labelfile.getEntry(filename);
                            mlf.updateEntry(filename, mf.text());
                            fromLabelFiles++;
                        } catch (Exception labff) {
                            // no label file: take the transcription from the file name
                            mlf.updateEntry(filename, Mlf.getTransFromFileName(filename));
                            fromFileNames++;
                        }
                    }
                }
                JOptionPane.showMessageDialog(this,
                        "MLF filled\n" + fromFileNames + " from file names\n" +
                                +fromLabelFiles + " from labels fils");
                fillTextPanes();
            } else if (cmd.equals("M_Open")) {
                java.io.File file = null;
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(fileOpenDirectory);
                int returnVal = fc.showDialog(this, null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        file = fc.getSelectedFile();
                        if (file.exists()) {
                            mlf = new Mlf(file.getAbsolutePath(), null);
                        } else {
                            mlf = new Mlf();
                            mlf.setFileName(file.getAbsolutePath());
                        }
                        fileOpenDirectory = fc.getCurrentDirectory();
                    } catch (Exception ee) {
                        JOptionPane.showMessageDialog(this, "Exception " + ee);
                    }
                } else if (returnVal == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(this, "No file was chosen.");
                }
            } else if (cmd.equals("N_Show")) {
                new ShowNodes(graph);
            } else if (cmd.equals("N_Check")) {
                graph.startNode = 0;
                Vector vc = graph.vFindCoveredEntries(mlf);
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(fileOpenDirectory);
                fc.setDialogTitle("list of accepted utterances");
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                int returnVal = fc.showDialog(this, null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        FileWriter fw = new FileWriter(fc.getSelectedFile());
                        PrintWriter pw = new PrintWriter(fw);
                        for (int i = 0; i < vc.size(); i++)
                            pw.println(vc.elementAt(i));
                        pw.close();
                        fw.close();
                    } catch (Exception ee) {
                        JOptionPane.showMessageDialog(this, "Exception " + ee);
                    }
                }
            } else if (cmd.equals("N_Open")) {
                java.io.File file = null;
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(fileOpenDirectory);
                int returnVal = fc.showDialog(this, null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Graph.verbose is set before reading the chosen file.
                        Graph.verbose = 1;
                        file = fc.getSelectedFile();
                        if (file.exists()) {
                            graph = new Graph(file.toString());
                        } else
                            JOptionPane.showMessageDialog(this, "No such file " + file);
                        fileOpenDirectory = fc.getCurrentDirectory();
                    } catch (Exception ee) {
                        JOptionPane.showMessageDialog(this, "Exception " + ee);
                    }
                } else if (returnVal == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(this, "No file was chosen.");
                }
            } else if (cmd.equals("L_Open")) {
                java.io.File file = null;
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(fileOpenDirectory);
                int returnVal = fc.showDialog(this, null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        file = fc.getSelectedFile();
                        if (file.exists()) {
                            createNewLexicon(file.toString());
                        } else
                            JOptionPane.showMessageDialog(this, "No such file " + file);
                        fileOpenDirectory = fc.getCurrentDirectory();
                    } catch (Exception ee) {
                        JOptionPane.showMessageDialog(this, "Exception " + ee);
                    }
                } else if (returnVal == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(this, "No file was chosen.");
                }
            } else {
                System.out.println("command <" + cmd + "> not implemented");
            }
        } catch (Exception exc) {
            System.out.println("Exception occured " + exc + " in  SpdcShow->actionPerformed");
            exc.printStackTrace();
        }

    }

    static void printHelp() {

        System.out.println("USAGE:  [ arg1 arg2 ... ] input1 input2 ... ");
        System.out.println("  -v        :  verbose mode                         D=no");
        System.out.println("  -m        :  read files in multi directory mode   D=no");
        System.out.println("  -t        :  set transcribe mode                  D=" + transcribeMode);
        System.out.println("  -n n      :  number of channels                   D=" + mainNumChannel);
        System.out.println("  -f m      :  sampling frequency                   D=" + defaultSampleRate);
        System.out.println("  -x t      :  Xtics                                D=" + xticDistance);
        System.out.println("  -sw       :  set byte order to Intel              D=Motorola");
        System.out.println("  -I file   :  read MLF file");
        System.out.println("  -l file   :  lexikon file");
        System.out.println("  -N file   :  graph (network) file");
        System.out.println("  -S name   :  list of input files ");
    }

    /**
     * Options that take a value read the next argument with ++i; -h and unknown options print help
     * and exit. The ini file is read from the working directory, and a missing file leaves the
     * properties empty.
     */
    public static void main(String[] args) throws Exception {

        String mlfName = null;
        String xName = null;
        String sList = null;
        String coverFile = null;
        String lexiconFile = null;
        String graphName = null;
        String opath = "";

        Vector files = new Vector();

        String iniName = "fbview.ini";

        System.out.println("FB multi channel viewer " + " Version " + version);

        transcribeMode = true;

        // Without arguments the viewer starts in channel mode with four placeholder entries and
        // verbose output.
        if (args.length < 1) {
            // no command line argument
            mainNumChannel = 4;
            fileListInc = mainNumChannel;
            for (int i = 1; i <= mainNumChannel; i++)
                files.add(emptyWaveName);
            verbose = 1;
        }

        Properties ini = new Properties();
        try {
            FileInputStream iniIn = new FileInputStream(iniName);
            ini.load(iniIn);
            iniIn.close();
        } catch (Exception iniE) {
            System.out.println("Exception: " + iniE);
        }

        WaveView.setXModuls(ini.getProperty("moduls"));

        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-h")) {
                printHelp();
                System.exit(0);
            } else if (args[i].equals("-v")) {
                verbose = 1;
            } else if (args[i].equals("-t")) {
                transcribeMode = true;
                WaveView.autoSelectionPlay = true;
            } else if (args[i].equals("-m"))
                multiFiles = true;
            else if (args[i].equals("-f"))
                defaultSampleRate = new Float(args[++i]).floatValue();
            else if (args[i].equals("-x"))
                xticDistance = new Float(args[++i]).floatValue();
            else if (args[i].equals("-xw"))
                xStartWindow = new Double(args[++i]).doubleValue();
            else if (args[i].equals("-sw"))
                Wave.setDefaultByteOrderMotorola(false);
            else if (args[i].equals("-n")) {
                mainNumChannel = new Integer(args[++i]).intValue();
                fileListInc = mainNumChannel;
            } else if (args[i].equals("-X"))
                xName = args[++i];
            else if (args[i].equals("-l"))
                lexiconFile = args[++i];
            else if (args[i].equals("-I"))
                mlfName = args[++i];
            else if (args[i].equals("-N"))
                graphName = args[++i];
            else if (args[i].equals("-S"))
                sList = args[++i];
            else if (args[i].equals("-O"))
                opath = args[++i];
            else if (args[i].equals("-cover"))
                coverFile = args[++i];
            else if (!args[i].startsWith("-"))
                files.add(args[i]);
            else {
                System.out.println("unknown option <" + args[i] + ">");
                printHelp();
                System.exit(0);
            }

        } // args loop

        // Each line of the -S list is prefixed with the -O path, which is applied after all
        // options are read, so the order of -O and -S does not matter.
        if (sList != null) {
            if (verbose > 0) System.out.println("fileListFile:" + sList);
            LineNumberReader lnr = new LineNumberReader(new FileReader(sList));
            String s;
            while ((s = lnr.readLine()) != null) {
                String ss = opath + s;
                if (verbose > 0) System.out.println(ss);
                files.addElement(ss);
            }
            lnr.close();

        }

        // With -n 4 and two files, mainNumChannel becomes 2 while fileListInc stays 4.
        if (files.size() < mainNumChannel) {
            mainNumChannel = files.size();
        }

        if (graphName != null) {
            graph = new Graph(graphName);
        }


        // No name gives an empty Mlf, an existing file is read together with the -X name, and a
        // missing file gives an empty Mlf under that name.
        if (transcribeMode == true) {
            if (mlfName == null) {
                System.out.println("creating  MLF");
                mlf = new Mlf();
            } else if ((new java.io.File(mlfName)).exists())
                mlf = new Mlf(mlfName, xName);
            else {
                mlf = new Mlf();
                mlf.setFileName(mlfName);
            }
        } else if (mlfName != null) {
            mlf = new Mlf(mlfName, xName);
        }

        // With -cover the program only writes the entries covered by the -N graph and exits before
        // any window opens.
        if (coverFile != null) {
            System.out.println("Searching covered files");
            graph.startNode = 0;
            Vector cv = graph.vFindCoveredEntries(mlf);
            try {
                PrintWriter coverW = new PrintWriter(new FileWriter(coverFile));
                for (int i = 0; i < cv.size(); i++) {
                    coverW.println(cv.elementAt(i));
                }
                coverW.close();
            } catch (Exception e) {
                System.out.println("Can not save list of covered files");
                System.out.println("Exception " + e);
            }
            System.exit(0);
        }

        try {
            // Set cross-platform Java L&F (also called "Metal")
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
        }

        final SpdcShow fb = new SpdcShow();
        // save changes before the window closes
        fb.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fb.cleanup(true);
            }
        });

        fb.setSaveInternalWaves(ini.getProperty("saveInternalWaves", ""));

        String javaVersion = System.getProperty("java.version");
        System.out.println("javaVersion = " + javaVersion);

        // The comparison is lexicographic on the version strings; answering no exits.
        if (javaVersion.compareTo(requiredJavaVersion) < 0) {
            System.out.println("version should be at least " + requiredJavaVersion);
            String question = "JAVA version should be at least " + requiredJavaVersion + " " +
                    "\nContinue anyhow?";
            GeneralDialog ld = new GeneralDialog(fb, question);
            ld.setVisible(true);
            if (ld.getResult() == false) System.exit(0);
        }

        // The file list must exist before setUp, which reads names from its model, and setUp must
        // run before createComponents, which sizes everything from spdc.numChannel.
        fb.createFileList(files);
        fb.setUp();

        Component contents = fb.createComponents();

        // File drops on the frame go to a FileDropTargetListener that holds this frame.
        DropTarget dropTarget = new DropTarget(fb, new FileDropTargetListener(fb));

        fb.getContentPane().add(contents, BorderLayout.CENTER);

        RbMenue p = new RbMenue(fb);
        fb.setJMenuBar(p.menuBar);

        // The height is the larger of ysize and the preferred height of the built contents.
        fb.setSize(xsize, Math.max(ysize, fb.getPreferredSize().height));
        fb.setVisible(true);

        if (lexiconFile != null) fb.createNewLexicon(lexiconFile);
    }


    /**
     * A list window over the files vector that counts placeholder entries and loads files when its
     * selection changes.
     */
    public class FileList extends JFrame implements ListSelectionListener {

        /**
         * The list itself.
         */
        private JList list;

        /**
         * The backing for the list.
         */
        private DefaultListModel listModel;

        private Vector files;

        /**
         * Number of placeholder entries still in the list; append fills these before growing the
         * list.
         */
        private int emptyCount = 0;

        public FileList(Vector files) {
            super("File List");
            this.files = files;

            //Create and populate the list.
            listModel = new DefaultListModel();
            for (int i = 0; i < files.size(); i++) {
                String name = (String) files.get(i);
                listModel.addElement(name);
                if (name.equals(emptyWaveName)) emptyCount++;
            }

            list = new JList(listModel);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The selection is set before the listener is added, so this first selection does not
            // load files.
            list.setSelectedIndex(posFileList);
            list.addListSelectionListener(this);
            list.setCellRenderer(new MyCellRenderer());

            list.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Clicks and popup triggers are only printed.
                    list.locationToIndex(e.getPoint());
                    System.out.println(e.getPoint());
                }
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        System.out.println("POPUP");
                    }
                }
            });

            //Put the list into a scroller
            JScrollPane listScroller = new JScrollPane(list);

            getContentPane().add(listScroller, BorderLayout.CENTER);
        }

        // allows to add files into the file list
        public void append(String name) {
            if (emptyCount > 0) {
                for (int i = 0; i < files.size(); i++) {
                    if (emptyWaveName.equals((String) files.get(i))) {
                        files.set(i, name);
                        listModel.set(i, name);
                        emptyCount--;
                        try {
                            activateNewFile();
                        } catch (Exception e) {
                            System.out.println("Exception " + e + " occured in append");
                        }
                        return;
                    }
                }
            } else {
                files.add(name);
                listModel.addElement(name);
            }
        }

        public void updateIndex() {
            list.setSelectedIndex(posFileList);
        }

        /**
         * Interface to SelectionListener.
         */
        public void valueChanged(ListSelectionEvent e) {

            // Events sent while the selection is still adjusting are ignored; checkChanges runs
            // before posFileList moves, so pending edits belong to the old files.
            if (e.getValueIsAdjusting() == false) {
                checkChanges();

                posFileList = list.getSelectedIndex();
                if (verbose > 0) {
                    System.out.println("index = " + posFileList);
                    System.out.println("Size = " + listModel.size());
                    System.out.println("Inc = " + fileListInc);
                }
                // Keep a full window of fileListInc entries. A selection past listModel.size() -
                // fileListInc is moved back there: with 10 entries and 4 channels, a click on
                // entry 8 becomes 6. Setting the selection fires this method again, and that
                // second call loads the files.
                if (posFileList > listModel.size() - fileListInc) {
                    posFileList = listModel.size() - fileListInc;
                    list.setSelectedIndex(posFileList);
                } else {
                    try {
                        activateNewFile();
                    } catch (Exception ee) {
                        System.out.println("Exception " + ee + " occured in valueChanged");
                    }
                }
            }
        }


    } // end of class FileList

    // opens a button window for the entries of the lexicon file
    void createNewLexicon(String inName) throws Exception {
        // Each line of the file becomes one entry of the button window, which gets this frame and
        // is placed at x = xsize.
        Vector v = new Vector();
        LineNumberReader lnr = new LineNumberReader(new FileReader(inName));
        String s;
        while ((s = lnr.readLine()) != null) {
            if (verbose > 0) System.out.println(s);
            v.addElement(s);
        }
        lnr.close();
        LexButtons lex = new LexButtons(v, this);
        lex.pack();
        lex.setLocation(xsize, 0);
        lex.setVisible(true);
    }

    /**
     * One panel with an "x" button and a label is reused for every cell, taking the list's
     * selection colours, font and enabled state.
     */
    class MyCellRenderer extends JPanel implements ListCellRenderer {
        JLabel label;

        public MyCellRenderer() {
            label = new JLabel();
            this.add(new JButton("x"));
            this.add(label);
        }

        public Component getListCellRendererComponent(
                JList list,              // the list
                Object value,            // value to display
                int index,               // cell index
                boolean isSelected,      // is the cell selected
                boolean cellHasFocus)    // does the cell have focus
        {
            String s = value.toString();
            label.setText(s);
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }

    /**
     * In one-file mode the entry at posFileList is compared with inFile, which setUp sets before
     * any call. In channel mode files count as new when none are loaded, the channel count changed
     * or the position is negative; otherwise each loaded name is compared with the entry at
     * posFileList + i.
     */
    boolean areFilesNew() {
        if (mainNumChannel == 0) {
            // one-file-mode
            String name = (String) fileList.listModel.get(posFileList);
            if (inFile.equals(name)) return false;
        } else { // channel mode
            if (inFiles == null) return true;
            if (mainNumChannel != inFiles.length) return true;
            if (posFileList < 0) return true;
            for (int i = 0; i < mainNumChannel; i++) {
                System.out.println("areFilesNew: " + i + " " + (posFileList + i));
                if (inFiles[i] != ((String) fileList.listModel.get(posFileList + i))) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Holds a text and a selection flag; toString returns the text, so a list shows it directly.
     */
    class CheckableItem {
        private String text;
        private boolean isSelected;

        public CheckableItem(String s) {
            text = s;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String toString() {
            return text;
        }
    }

    // fill the spdc object
    void setUp() throws Exception {
        // spdc is replaced before any file is read, so a read failure leaves a partly filled
        // object there, which activateNewFile's catch replaces with the previous one.
        spdc = new SpdcObject("test", (String) fileList.listModel.get(posFileList));
        spdc.sampleRate = defaultSampleRate;
        if (mainNumChannel == 0) {
            inFile = (String) fileList.listModel.get(posFileList);
            // In one-file mode the entry is read with readWaveMultiFiles under -m, otherwise with
            // readMultiWave plus a label file when guessLabelFile finds one.
            if (multiFiles) spdc.readWaveMultiFiles(inFile);
            else {
                spdc.readMultiWave(inFile);
                String lN = spdc.guessLabelFile();
                if (lN != null) spdc.readSpdcLabelFile(lN);
            }
        } else // use the selected files from the file list
        {
            // Channel mode reads mainNumChannel consecutive entries starting at posFileList, named
            // CH0, CH1 and so on, together with the internal waves.
            inFiles = new String[mainNumChannel];
            String[] cn = new String[mainNumChannel];
            for (int i = 0; i < mainNumChannel; i++) {
                inFiles[i] = (String) fileList.listModel.get(posFileList + i);
                cn[i] = "CH" + i;
            }
            spdc.setChannelNames(cn);
            spdc.readWaveMultiFiles(inFiles, internalWaves);
        }

        infoText = "";

        // now set transcriptions from mlf
        if (mlf != null) {
            spdc.setTranscriptions(mlf);
            // A leading "*" in the info line shows that mlf has unsaved changes.
            if (mlf.unsavedChangesCount() > 0) infoText = infoText + "*";
        }

        // in case it is active
        if (calc != null) calc.setSpdcObject(spdc);

        // The position is shown from 1: index 2 in a list of 10 gives "(3/10)".
        infoText = infoText + "(" + (posFileList + 1) + "/" + fileList.listModel.size() + ")  "
                + spdc.infoText();

        wMax = spdc.getGlobalMax();
        wMin = spdc.getGlobalMin();
        double d = wMax - wMin;
        // The sums are done in long and clamped: max 30000 and min -30000 give a range 60000 and a
        // margin 3000, so 33000 becomes 32767 and -33000 becomes -32768.
        long v = (long) (wMax + viewFactor * d);
        if (v > 32767) wMax = 32767;
        else wMax = (short) v;
        v = (long) (wMin - viewFactor * d);
        if (v < -32768) wMin = -32768;
        else wMin = (short) v;

        infoText = infoText + "  <MIN: " + wMin + " MAX : " + wMax + ">";
        // Only reached when every read succeeded.
        shownPos = posFileList;
    }

    /**
     * Trims the caller's array in place, then appends each name to the file list.
     */
    public void addFilesToList(String[] fNames) {
        System.out.println("In SpdcShow.addFilesToList  ****");
        for (int i = 0; i < fNames.length; i++) {
            fNames[i] = fNames[i].trim();
            System.out.println(i + " " + fNames[i]);
            fileList.append(fNames[i]);
        }
        System.out.println("Done");
    }

    /**
     * The key handlers only print the keys.
     */
    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        if (verbose > 0) System.out.println("KEYEVENT pressed " + c);

    }

    public void keyTyped(KeyEvent e) {
        if (verbose > 0) {
        }
        System.out.println("KEYEVENT typed " + e.getKeyChar());
    }

    public void keyReleased(KeyEvent e) {
        if (verbose > 0) {
            System.out.println("KEYEVENT released");
        }
    }

    /**
     * Applies the zoom to every view once the slider is released, then refreshes the durations.
     */
    class SliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            if (!source.getValueIsAdjusting()) {
                int iZoom = source.getValue();
                System.out.println("Slider:stateChanged:zoom = " + iZoom);
                for (int i = 0; i < spdc.numChannel; i++) {
                    ch[i].activateZoomFactor(iZoom);
                }
                tInfo.setText(timeInfo());
                repaint();
            }
        }
    }

    class PositionSliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider) e.getSource();
            if (!source.getValueIsAdjusting()) {
                int s = source.getValue();
                System.out.println("position = " + s);
                // The value is divided by ZOOM_MAX: 15 gives 0.5, 30 gives 1.0 and 1 gives about
                // 0.033.
                double d = (double) s / (double) ZOOM_MAX;
                for (int i = 0; i < spdc.numChannel; i++) {
                    ch[i].movePosition(d);
                }
                repaint();
                tInfo.setText(timeInfo());
            }
        }
    }

    /**
     * Inserts and removes mark the transcription as changed; attribute changes do not.
     */
    class MyDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            transcriptionChanged = true;
        }

        public void removeUpdate(DocumentEvent e) {
            transcriptionChanged = true;
        }

        public void changedUpdate(DocumentEvent e) {
        }

        private void calculateValue(DocumentEvent e) {
        }
    }
}

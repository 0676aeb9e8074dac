/*
 * A Swing panel that draws one window of a Wave's sample array as a polyline, with a yellow
 * selection band, tick marks, grid lines and labels. Mouse drags turn pixel positions into sample
 * indices through xMapInv, which depends on the plotLeft and plotWidth values stored by the last
 * paint. Popup items, control-key characters and the arrow keys all become command strings handled
 * by actionPerformed. Edits there change the wave, clear the selection, reapply lastZoom, notify
 * every WaveViewListener and repaint the whole window. A wave must be set with setWave before
 * painting or running commands, since nearly every path reads it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class WaveView extends JPanel implements
  ActionListener,ClipboardOwner, KeyListener
{
  /**
   * These strings are both the popup labels and the action commands that actionPerformed compares
   * against, and the key handlers build events from them, so renaming one changes both menu text
   * and dispatch.
   */
  static final String clearSelection = "clear selection";
  static final String setAllSelection ="select all"; 
  static final String zoomSelection = "zoom in"; 
  static final String zoomFullOut = "zoom out"; 
  static final String cutSelection = "cut selection"; 
  static final String copySelection = "copy selection"; 
  static final String paste="paste here";
  static final String append="append";
  static final String keepSelection="keep selection";
  static final String infoSelection="info on selection";
  static final String stretchSelection="stretch selection";
  static final String clone = "clone";
  static final String undoCut = "undo";
  static final String spectralDisplay = "spectrum";
  
  /**
   * Any value above 0 turns on extra console tracing.
   */
  static int verbose = 0;
  /**
   * Smallest number of samples shown; the zoom paths raise shorter windows to this.
   */
  static int minPlotRegionLength = 256;
  /**
   * When true, a drag selection is played as soon as it is set.
   */
  static boolean autoSelectionPlay=false;
  /**
   * Default shown in the stretch dialog; each valid entry replaces it.
   */
  static double stretchFactor = 2.0;
  
  /**
   * Read by the constructor, so it must be filled before views are built to get one "x:" item per
   * entry.
   */
  static String[] xModuls = null;

  int xsize = 350;
  int ysize = 200;
  int xpos = 0;
  int ypos = 0;

  String name = null;
  
  /**
   * Fractions of the inner width and height at which the plot box edges lie; at height 200, yu
   * 0.01 and yl 0.99 give top 2 and bottom 198 below the top inset.
   */
  double xl = 0.0;
  double xr = 1.0;
  double yu = 0.01;
  double yl = 0.99;
  double ticRelHeight = 0.1;
  

  /**
   * Pixel position of the red asterisk drawn for changed samples.
   */
  int xChangedPos = 8;
  int yChangedPos = 25;
  
  /**
   * ymin and ymax are the sample values placed at the bottom and top edges of the plot box;
   * setYRange replaces them.
   */
  double xmin =    0;
  double xmax = 5000;
  double ymin = -30000;
  double ymax =  30000;
  
  /**
   * Selection as sample indices; -1 means no selection, and the reset methods clear both ends
   * together.
   */
  int xSelectionStart = -1;
  int xSelectionEnd = -1;
  /**
   * First sample shown and number of samples shown; a length of -1 means the whole wave and is
   * resolved on the next paint.
   */
  int plotRegionStart = 0;
  int plotRegionLength = -1;
  /**
   * Divisor last given to activateZoomFactor, reapplied after edits that change the wave length.
   */
  int lastZoom = 1;
  
  /**
   * Tick spacing in samples; 0 draws no ticks.
   */
  int autoXgrid=0;
  /**
   * xgrid holds sample positions of vertical lines with xlabel as parallel texts; ygrid holds
   * sample values of horizontal lines.
   */
  int[]    xgrid = null;
  double[] ygrid = null;
  String[] xlabel = null;
  
  Wave wave = null;
  
  /**
   * Geometry stored by paint and read by xMap and xMapInv; -1 until the first paint.
   */
  int rectWidth = -1;
  int plotLeft = -1;
  int plotRight = -1;
  int plotWidth = -1;
      
  /**
   * Sample index under the pointer when the popup opened; "paste here" inserts at it.
   */
  int xPosAtPopup = -1;
  
  /**
   * Both dialogs are created on first use and then reused.
   */
  SpectralView sv=null;
  SelectionInfo si=null;
  
  JPopupMenu popup;
  
  /**
   * Called in registration order after each edit command.
   */
  ArrayList<WaveViewListener> waveViewListener = new ArrayList<WaveViewListener>();
  
  /**
   * Splits a colon-separated list, so "A:B" gives two entries; null keeps the previous list.
   */
  static void setXModuls(String moduls){
    if (moduls != null)
    {
      xModuls = moduls.split(":");
    }
  }
  
  public Wave getWave(){
    return wave;
  }
  
  void addWaveViewListener(WaveViewListener wvl){
    waveViewListener.add(wvl);
  }
  
  void setAutoXGrid(int xtic){
    System.out.println("New xtic: "+xtic+" samples");
    autoXgrid = xtic;
  }
  
  public WaveView() {
    this("WaveView");
  }
  /**
   * Delegates to the name constructor for the menu and listeners, then applies the given bounds.
   */
  public WaveView(String name, int xpos, int ypos, int xsize, int ysize)  {
    this(name);    
    this.name = name;
    this.xsize = xsize;
    this.ysize = ysize;
    this.xpos = xpos;
    this.ypos = ypos;
    setLocation(this.xpos,this.ypos);
    setSize(this.xsize,this.ysize);
  }

  public WaveView(int xpos, int ypos, int xsize, int ysize)  {
    this("WaveView");    
    this.xsize = xsize;
    this.ysize = ysize;
    this.xpos = xpos;
    this.ypos = ypos;
    setLocation(this.xpos,this.ypos);
    setSize(this.xsize,this.ysize);
  }
  
  /**
   * The popup is built in this fixed order; accelerator strings are parsed by
   * KeyStroke.getKeyStroke, while the same keys also arrive through keyTyped.
   */
  public WaveView(String name)  {
    setName(name);
    this.name = name;
    
    popup = new JPopupMenu();
    
    addMenuItem(setAllSelection,"ctrl A");
    addMenuItem(clearSelection);
    addMenuItem(zoomSelection);
    addMenuItem(zoomFullOut);
    addMenuItem(cutSelection,"ctrl X");
    addMenuItem(keepSelection);
    addMenuItem(copySelection,"ctrl C");
    addMenuItem(paste,"ctrl V");
    addMenuItem(append);
    addMenuItem(infoSelection,"ctrl I");
    addMenuItem(stretchSelection);
    addMenuItem(clone);
    addMenuItem(undoCut,"ctrl U");
    addMenuItem(spectralDisplay);
    if (xModuls != null){
      for (String module: xModuls) {
        addMenuItem("x:"+module);
      }
    }
    addMouseListener(new WaveMouseListener());
    addKeyListener(this);
    
  }

  /**
   * With no selection the whole wave is selected first, and that selection stays in place after
   * the statistic is returned.
   */
  Statistic getStatisticSelection(){
    if (xSelectionStart == -1){
      xSelectionStart = 0;
      xSelectionEnd = wave.getLength()-1;
      System.out.println("selection: "+xSelectionStart+" to "+xSelectionEnd);
      getTopLevelAncestor().repaint();
    }
    return wave.getStatistic(xSelectionStart,xSelectionEnd);
  }
  
  /**
   * Used after the wave changed from outside: drops the selection, reapplies the last zoom and
   * repaints.
   */
  public void updateView(){
    resetXSelection();
    activateZoomFactor(lastZoom);
    getTopLevelAncestor().repaint();
  }
  
  /**
   * Returns -1 when nothing is selected, otherwise the start index divided by the sample rate.
   */
  public float getSelectionStartTime(){
    if (xSelectionStart == -1){
      return -1f;
    }
    else{
      return xSelectionStart/wave.sampleRate;
    }
  }

  public float getSelectionEndTime(){
    if (xSelectionEnd == -1){
      return -1f;
    }
    else{
      return xSelectionEnd/wave.sampleRate;
    }
  }
  
  /**
   * A negative time leaves that end unchanged; 0.5 s at 44100 Hz becomes index 22050.
   */
  public void setSelectionTime(float startTime,float endTime){
    if (startTime >= 0){
      xSelectionStart = Math.round(startTime*wave.sampleRate);
    }
    if (endTime >= 0){
      xSelectionEnd = Math.round(endTime*wave.sampleRate);
    }
  }
  void addMenuSeparator(){
    popup.addSeparator();
  }
  void addMenuItem(String label){
    JMenuItem i = new JMenuItem(label);
    i.addActionListener(this);
    popup.add(i);
  }
  /**
   * The accelerator only shows and fires the item; the command still goes through actionPerformed.
   */
  void addMenuItem(String label, String shortkey){
    JMenuItem item = new JMenuItem(label);
    item.setAccelerator(
      KeyStroke.getKeyStroke(shortkey)
    );
    item.addActionListener(this);
    popup.add(item);
  }
  /**
   * Items added this way report to the given listener instead of actionPerformed.
   */
  void addMenuItem(String label, ActionListener al){
    JMenuItem i = new JMenuItem(label);
    i.addActionListener(al);
    popup.add(i);
  }

  /**
   * Resets the window to start at 0 and cover all samples; with no samples the length is kept and
   * paint draws only the box.
   */
  public void setWave(Wave wave) {
    this.wave = wave;
    plotRegionStart = 0;
    if (wave.samples != null){
      this.plotRegionLength = wave.samples.length;
    }
  }

  public void setYRange(double ymin, double ymax){
    this.ymin = ymin;
    this.ymax = ymax;
  }

  /**
   * Converts seconds to samples, so 0.002 s at 44100 Hz gives 88, raised to 256; the start is kept
   * and paint shifts it back if the window runs past the end.
   */
  public void setXWindow(double time){
    plotRegionLength = (int)(time*wave.sampleRate);
    if (plotRegionLength < minPlotRegionLength){
      plotRegionLength = minPlotRegionLength;
    }
    System.out.println("setXWindow:plotRegionLength: "+plotRegionLength);
  }

  /**
   * Each position is labelled with its own number.
   */
  public void setXGrid(int[] labels){
    xgrid = new int[labels.length];
    xlabel = new String[labels.length];
    for (int i=0; i<labels.length; i++){
      xgrid[i]=labels[i];
      xlabel[i] = ""+labels[i];
    }
  }

  public void reset(){ 
    resetXSelection();
    resetXGrid();
  }      
  public void resetXSelection(){
    xSelectionStart = -1;
    xSelectionEnd = -1;
  }
  public void resetXGrid(){
    xgrid = null;
    xlabel = null;
  }
  /**
   * texts must have at least as many entries as labels.
   */
  public void setXGrid(int[] labels, String[] texts){
    xgrid = new int[labels.length];
    xlabel = new String[labels.length];
    for (int i=0; i<labels.length; i++){
      if (verbose>0){
        System.out.println("xgrid["+i+"]: "+texts[i]+" at "+labels[i]);
      }
      xgrid[i]=labels[i];
      xlabel[i] = texts[i];
    }
  }
  public void setYGrid(double[] labels){
    ygrid = new double[labels.length];
    for (int i=0; i<labels.length; i++){
      ygrid[i]=labels[i];
    }
  }

  /**
   * Maps a sample index linearly so the first shown sample lands on plotLeft and the last on
   * plotLeft+plotWidth; with start 1000, length 501 and width 500, index 1250 maps to
   * plotLeft+250.
   */
  int xMap(int x){
    return plotLeft + (x - plotRegionStart)*plotWidth/(plotRegionLength-1);
  }
  
  /**
   * Multiplies the pixel by (length-1)/plotWidth before adding the start, so with start 1000,
   * length 501 and width 500, pixel 250 gives index 1250; integer division truncates.
   */
  int xMapInv(int x){
    return plotRegionStart + (x)*(plotRegionLength-1)/plotWidth;
  }
  /**
   * Shows a 1/zoom share of the wave, so 44100 samples at zoom 4 gives 11025; the start is
   * unchanged.
   */
  public void activateZoomFactor(int zoom){
    if (wave.samples != null){
      lastZoom = zoom;
      this.plotRegionLength = wave.samples.length/zoom;
      if (this.plotRegionLength < minPlotRegionLength){
        this.plotRegionLength = minPlotRegionLength;
      }
      System.out.println("activateZoomFactor:plotRegionLength: "+plotRegionLength);
    }
  }
  /**
   * Positions the window by a fraction of the free space; with 10000 samples, a window of 2000 and
   * 0.5, the start becomes 4000.
   */
  public void movePosition(double zoom){
    if (wave.samples != null){
      this.plotRegionStart = (int)((wave.samples.length-plotRegionLength)*zoom);
    }
  }

  /**
   * Recomputes geometry, then draws box, selection, waveform, ticks, grids, labels and the changed
   * marker in that order, so later items are drawn over earlier ones.
   */
  public void paint(Graphics g) {

    if (verbose>0){
      System.out.println("PAINT");
    }
    
    // Geometry is recomputed on every paint, so mappings follow resizes.
    rectWidth   = getSize().width  - getInsets().left - getInsets().right;
    plotLeft   = (int)(rectWidth*xl) + getInsets().left;
    plotRight  = (int)(rectWidth*xr) + getInsets().left;
    plotWidth = plotRight-plotLeft;
    
    int rectHeight  = getSize().height - getInsets().top - getInsets().bottom;
    int plotTop   = (int)(rectHeight*yu) + getInsets().top;
    int plotBottom  = (int)(rectHeight*yl) + getInsets().top;
    int plotHeight = plotBottom-plotTop;
    
    // Draw the rectangular border etc...
    //
    g.setColor(Color.blue);
    g.drawRect(plotLeft, plotTop, plotWidth, plotHeight);

	  // Without samples only the box is drawn, plus a cross for the "LEER" wave that paste also
	  // refuses.
	  if (wave.samples == null){
      if (wave.fileName.equals("LEER")){
        g.drawLine(plotLeft,plotBottom,plotRight,plotTop);
        g.drawLine(plotLeft,plotTop,plotRight,plotBottom);
      }
      return;
	  }
    
	// Resolves the -1 left by construction or zoomFullOut to the whole wave.
	if (plotRegionLength<0){
		plotRegionLength = wave.samples.length;
		System.out.println("paint:plotRegionLength: "+plotRegionLength);
	}
		
	// Keeps sample indices inside the array, also after the minimum length or a cut pushed the
	// window past the end: the window is moved back to end at the wave's end.
	if (plotRegionStart+plotRegionLength > wave.samples.length){
		plotRegionStart = Math.max(0, wave.samples.length - plotRegionLength);
		plotRegionLength = wave.samples.length - plotRegionStart;
	}
    // The band is drawn before the waveform so the polyline stays visible over it.
    if (xSelectionStart >= 0){
      int selBegin = xMap(xSelectionStart);
      int selEnd   = xMap(xSelectionEnd  );
      if (verbose>0) System.out.println("fill selection: "+selBegin+" "+(selEnd-selBegin)+" "+plotTop+" "+(plotBottom-plotTop));
      g.setColor(Color.yellow);
      g.fillRect(selBegin, plotTop, selEnd-selBegin, plotBottom-plotTop);
      g.setColor(Color.blue);
    }
    
    if (verbose>0) {

    }
        System.out.print("plotting from "+plotRegionStart);
        System.out.print(" to "+(plotRegionLength)+" points");
        System.out.println(" Size: "+wave.samples.length);
    // One point per shown sample, spread evenly from plotLeft to plotLeft+plotWidth.
    int[] xPoints = new int[plotRegionLength];
    int[] yPoints = new int[plotRegionLength];

    // Pixels per sample unit; a plot height of 196 over the range -30000 to 30000 puts sample 0 at
    // plotBottom-98.
    double yd = (plotHeight)/(ymax-ymin);
    double xRange = xmax-xmin;
    double xd = plotWidth/xRange;
    for (int x = 0; x < plotRegionLength; x++) { // x -> x-pixel
      xPoints[x] = plotLeft+x*plotWidth/(plotRegionLength-1);
      yPoints[x] = plotBottom-(int)((wave.samples[x+plotRegionStart]-ymin)*yd);
    }
    g.drawPolyline(xPoints, yPoints, plotRegionLength);

    // Ticks are counted from the window start, not the wave start, and are ticRelHeight of the
    // plot height.
    if (autoXgrid > 0){
	    for (int x = 0; x < plotRegionLength; x+=autoXgrid) { // x -> x-pixel
        int xPos = plotLeft+x*plotWidth/(plotRegionLength-1);
        g.drawLine(xPos,plotBottom,xPos,plotBottom-(int)(ticRelHeight*plotHeight));
      }
    }
	  // Each ygrid value becomes a line across the full plot width.
	  if (ygrid != null){
      int y;
	    for (int i=0;i<ygrid.length;i++){
        y=plotBottom-(int) ((ygrid[i]-ymin)*yd);
	      g.drawLine(plotLeft, y, plotRight, y);
    	}
  	}
	  // Only positions inside the window are drawn; labels sit one font height below the top at
	  // their line.
	  if (xgrid != null){
      FontMetrics fmetrics = g.getFontMetrics();
      int x;
      int y;
	    for (int i=0;i<xgrid.length;i++){
        if (xgrid[i] >= plotRegionStart && xgrid[i] <= plotRegionStart+plotRegionLength){
          x = xMap(xgrid[i]);
          g.setColor(Color.green);
          g.drawLine(x, plotBottom, x, plotTop);
          if (xlabel[i] != null){
            y=plotTop+fmetrics.getHeight();
            g.setColor(Color.black);
            g.drawString(xlabel[i],x,y);
          }        
        }
      }
	  }
    // The asterisk marks a wave whose samples have changed.
    if (wave.getSamplesHaveChanged()){
      g.setFont(new Font("SansSerif",Font.PLAIN,24));
      g.setColor(Color.red);
      g.drawString("*",xChangedPos,yChangedPos);
    }
  }

  /**
   * Strips the package prefix, so "javax.swing.JMenuItem" gives "JMenuItem".
   */
  protected String getClassName(Object o) {
    String classString = o.getClass().getName();
    int dotIndex = classString.lastIndexOf(".");
	return classString.substring(dotIndex+1);
  }

  /**
   * Menu clicks and synthetic events from the key handlers both arrive here; the cast only feeds
   * logging, and key events come from this panel, so the failed cast is swallowed.
   */
  public void actionPerformed(ActionEvent e) {
    String selectedItem = ""; 
    try { 
		JMenuItem source = (JMenuItem)(e.getSource()); 
		String s = 
		"Action event detected:"
		+ "   Event source: " + source.getText()
		+ " (an instance of " + getClassName(source) + ")";
		if (verbose>0)
			System.out.println(s);
		selectedItem = source.getText();
    }
    catch (Exception exc) { 
    }
	
    String command = e.getActionCommand(); 
    if (command.equals(clearSelection)){
		resetXSelection();
		this.getTopLevelAncestor().repaint();
    }
    else if (command.equals(setAllSelection)){
		xSelectionStart = 0;
		xSelectionEnd = wave.getLength();
		System.out.println("selection: "+xSelectionStart+" to "+xSelectionEnd);
		this.getTopLevelAncestor().repaint();
    }
    else if (command.equals(zoomSelection)){
		// The window becomes exactly the selected range.
		plotRegionStart = xSelectionStart;
		plotRegionLength = xSelectionEnd-xSelectionStart;
		// A selection of a few samples still gets a window of minPlotRegionLength.
		if (plotRegionLength > 0 && plotRegionLength < minPlotRegionLength){
			plotRegionLength = minPlotRegionLength;
		}
		this.getTopLevelAncestor().repaint();
    }
	else if (command.equals(zoomFullOut)){
		// A length of -1 makes the next paint show the whole wave.
		plotRegionStart = 0;
		plotRegionLength = -1;
		this.getTopLevelAncestor().repaint();
	}
    else if (command.equals(copySelection)){
      copySelection();
    }
    else if (command.equals(paste)|command.equals(append)){
    	System.out.println("paste");
      if (wave.fileName.equals("LEER")){
        JOptionPane.showMessageDialog(this,"Can't paste into empty wave. Please create new wave first (file menu)");
        return;
      }
      // The flavor's representation class is short[]; any failure is printed and listeners are
      // still informed.
      Clipboard clipboard  = this.getToolkit().getSystemClipboard(); 
      Transferable clipData = clipboard.getContents(this); 
      try { 
        short[] a = {1,2};
        Class audioType = a.getClass();
        DataFlavor audioFlavor = new DataFlavor(audioType,"Audio");
        short[] pasteData = (short[])clipData.getTransferData(audioFlavor);
        if (command.equals(paste)){
          wave.insert(pasteData,xPosAtPopup);
        }
        else {
          wave.insert(pasteData,-1);
        }

        this.getTopLevelAncestor().repaint();
        }
      catch(Exception exception) { 
        System.out.println("Exception: " + exception);
      }
      informWaveViewListeners();
    }
    else if (command.equals(cutSelection)){
    	// The range is copied to the clipboard before it is removed, and the zoom is reapplied
    	// because the length changed.
    	copySelection();
    	wave.cut(xSelectionStart,xSelectionEnd);
    	resetXSelection();
    	activateZoomFactor(lastZoom);
    	informWaveViewListeners();
    	this.getTopLevelAncestor().repaint();
    }
   else if (command.equals(keepSelection)){
       wave.keep(xSelectionStart,xSelectionEnd);
       resetXSelection();
       activateZoomFactor(lastZoom);
       informWaveViewListeners();
       this.getTopLevelAncestor().repaint();
   }
    else if (command.equals(clone)){
   		// Like the other edit commands, the selection is cleared and listeners are told
   		// afterwards.
   		wave.clone(2);
    	resetXSelection();
    	activateZoomFactor(lastZoom);
    	informWaveViewListeners();
    	this.getTopLevelAncestor().repaint();
    }
    else if (command.equals(undoCut)){
    	// When no undo is left a message is printed, and the view is refreshed either way.
    	if (!wave.undo()) {System.out.println("no further undo available");}
    	resetXSelection();
    	activateZoomFactor(lastZoom);
    	informWaveViewListeners();
    	this.getTopLevelAncestor().repaint();
    }

    else if (command.equals(spectralDisplay)){
    	// Created at 550 by 250 on first use; pack then resizes it to its contents.
    	if ( sv == null){
    		sv=new SpectralView(name, wave.sampleRate);
    		sv.setSize(550,250);
    	}
    	sv.setVisible(true);
            sv.pack();
	    // With no selection the whole wave is selected and stays selected.
	    if (xSelectionStart == -1){
		xSelectionStart = 0;
		xSelectionEnd = wave.getLength()-1;
		System.out.println("selection: "+xSelectionStart+" to "+xSelectionEnd);
		this.getTopLevelAncestor().repaint();
	    }
	    // Copies the samples from start up to but not including the end index, so 0 to 99 yields
	    // 99 values.
	    double[] selSamples=new double[xSelectionEnd-xSelectionStart];
	    for (int i=0;i<selSamples.length;i++)
		selSamples[i]=wave.samples[xSelectionStart+i];
	    sv.processWave(selSamples);
    }
    else if (command.equals(stretchSelection)){
    	// The entered factor becomes the default for the next dialog; cancel or a non-number
    	// leaves the wave as it is.
    	try {
    	stretchFactor=Double.parseDouble(
    		JOptionPane.showInputDialog("Factor:",""+stretchFactor)
		);
    	} catch (Exception exc) {
    		return;
    	}
    	wave.stretch(xSelectionStart,xSelectionEnd,stretchFactor);
    	resetXSelection();
    	activateZoomFactor(lastZoom);
    	informWaveViewListeners();
    	this.getTopLevelAncestor().repaint();
    }
    else if (command.equals(infoSelection)){
    	// The first request builds the dialog for this view; later requests call processWave to
    	// refresh it.
    	if ( si == null){
    		si=new SelectionInfo(this);
    	}
    	else {
    		si.processWave();
    	}
    	si.setVisible(true);
    	si.pack();
    }
    else if (command.startsWith("x:")){
      String modulName=command.substring(2);
      try {
        XModul module = (XModul)Node.class.getClassLoader().loadClass(modulName).newInstance();
        System.out.println(modulName+": "+module.toString());
        module.setWaveView(this);
        module.process();
      }
      catch (Exception ex){
        ex.printStackTrace();
      }
    }
    else {
      System.out.println("unsupported command <"+command+">");
    }
  }

  /**
   * This view registers as clipboard owner, so lostOwnership runs when other content replaces it.
   */
  public void copySelection(){
    System.out.println("Copy Selection");
    Clipboard clipboard  = this.getToolkit().getSystemClipboard();
    AudioSelection clipboardSelection = new AudioSelection(
      wave.getSignal(),
      xSelectionStart,
      xSelectionEnd
    );

    System.out.println("set clip");
    try {
      clipboard.setContents(clipboardSelection, this);
    }
    catch (IllegalStateException ex){
      JOptionPane.showMessageDialog(this,"Exception "+ex);
    }
    System.out.println("set clip done");
  }
 	
  public void lostOwnership(Clipboard cb, Transferable ta) {
    System.out.println("new content in clipboard");
    return;
  }

  void informWaveViewListeners(){
      for (WaveViewListener wvl : waveViewListener){
        wvl.waveHasChanged();
      }
  }

  /**
   * Press records the x pixel; release sets a selection, plays audio or adds labels.
   */
  class WaveMouseListener extends MouseAdapter {

    int start;
    int end;
    /**
     * Open label between two double clicks: the first starts an "L" entry at the clicked time, the
     * second sets its end and orders it.
     */
    fullMlfLine ml=null;

    /**
     * The popup trigger is checked on both press and release because platforms differ on which
     * event carries it; focus is requested so keys reach this panel.
     */
    public void mousePressed(MouseEvent e) {
      if (maybeShowPopup(e)) {
        return;
      }
      start	=	e.getX();
     
      WaveView.this.requestFocus();
    }
    public void mouseReleased(MouseEvent e) {
      MlfEntry mE;
      if (maybeShowPopup(e)) {
        return;
      }
      if (SwingUtilities.isRightMouseButton(e)){
        return;
      }
      if (e.getClickCount() == 2){
        System.out.println("Double click");
        int xClick=e.getX();
        // Time is the sample index under the click divided by the sample rate.
        double time=xMapInv(xClick)/wave.getSampleRate();
        if (ml==null) {
          mE=wave.getMlfEntry();
          if (mE==null){
            mE = new MlfEntry();
            wave.setMlfEntry(mE);
          }
          ml=mE.add("L",time);
        }
        else {
          ml.setEnd(time);
          ml.order();
          ml=null;
        }
        // The grid is rebuilt from the wave's label borders after every double click.
        int[] borders = wave.getLabelBorders();
        String[] label = wave.getLabelsForBorders();
        setXGrid(borders,label);

        getTopLevelAncestor().repaint();
        
        return;
      }

      end	= e.getX();
      
      // Swapped so dragging right to left gives the same selection.
      if (start > end){
        int h = start;
        start = end;
        end = h;
      }

      // selection by drawing a rectangle from left to right
      if (Math.abs(end-start) > 1){
        xSelectionStart=xMapInv(start);
        if (xSelectionStart<0) xSelectionStart=0;
        xSelectionEnd=xMapInv(end);
        xSelectionEnd=wave.confirmEnd(xSelectionEnd);
        System.out.println("selection: "+xSelectionStart+" to "+xSelectionEnd);
        getTopLevelAncestor().repaint();
        if (autoSelectionPlay){
          wave.play(xSelectionStart,xSelectionEnd);
        }
      }

      // clicking within the selection plays it
      else if (xSelectionStart < xMapInv(end) && xSelectionEnd > xMapInv(end)){
        System.out.println("playing Selection");
        wave.play(xSelectionStart,xSelectionEnd);
      }

      // clicking outside of the selection plays the segment hit
      else if (wave.mE != null && wave.mE != null){
        int seg = wave.mE.GetSegment(xMapInv(end)*wave.duration()/wave.samples.length);
        if (seg > -1){
          System.out.println("playing segment "+seg +"  "+wave.mE.words(seg));
          wave.playSeg(seg);
        }
      }
    }
	
    private boolean maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        if (verbose>0) {
          System.out.println("POPUP");
        }
        // Stored before showing the menu so "paste here" inserts where the menu opened.
        xPosAtPopup = xMapInv(e.getX());
        System.out.println("POPUP:xPos: "+xPosAtPopup);
        popup.show(e.getComponent(),
                   e.getX(), e.getY());
        return true;
      }
      return false;
    }
  }
  
  /**
   * Only logs; commands are handled in keyTyped and keyReleased.
   */
  public void keyPressed(KeyEvent evt){ 
    char ch; // Tastatur-Zeichen dieses Events. 
    ch = evt.getKeyChar(); 
    
    if (verbose>0) {
      System.out.println("KEYEVENT pressed "+ch);
    }
  } 

  public void keyTyped(KeyEvent evt){ 
    char ch; // Tastatur-Zeichen dieses Events. 
    if (verbose>0) {
    }
    ch = evt.getKeyChar(); 
    System.out.println("KEYEVENT typed: "+ch+" ("+(int)ch+")");
    // Zeichen auswerten. 
    if (ch == 3 ) { // CTRL-C
      actionPerformed(new ActionEvent(this, 0, copySelection ));
    }
    else if (ch == 21 ) { // CTRL-u
      actionPerformed(new ActionEvent(this, 0, undoCut ));
    }
    else if (ch == 22 ) { // CTRL-v
      actionPerformed(new ActionEvent(this, 0, paste ));
    }
    else if (ch == 1 ) { // CTRL-A
      actionPerformed(new ActionEvent(this, 0, setAllSelection ));
    }
    else if (ch == 24 ) { // CTRL-X
      actionPerformed(new ActionEvent(this, 0, cutSelection ));
    }
    else if (ch == 9 ) { // CTRL-I
      actionPerformed(new ActionEvent(this, 0, infoSelection ));
    }
    
 } // end keyTyped() 


  /**
   * Arrow keys act on release: up zooms to the selection, down shows the whole wave.
   */
  public void keyReleased(KeyEvent evt){ 
    if (verbose>0) {
      System.out.println("KEYEVENT released");
    }
    int keyCode = evt.getKeyCode(); 
    System.out.println("key code = " + keyCode
                              + " (" + KeyEvent.getKeyText(keyCode) 
                              + ")");
    String keyText = KeyEvent.getKeyText(keyCode); 
    if (keyCode == KeyEvent.VK_UP) { 
      actionPerformed(new ActionEvent(this, 0, zoomSelection ));
    }
    else if (keyCode == KeyEvent.VK_DOWN) { 
      actionPerformed(new ActionEvent(this, 0, zoomFullOut ));
    }
  } 

}

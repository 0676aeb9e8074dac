/*
 * Shows each distinct word once in a Swing list while counting how often it has been added. The
 * list model holds the words in display order and the TreeMap holds each word's count. The add and
 * remove methods keep the two in step, and the cell renderer reads the map to show counts above
 * one. Bulk adds end with a sort, and the words can be written to a text file one per line.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class JWordListPanel extends JPanel implements ActionListener, ComponentListener {
  private static final String check = "check";
  private static final String sort  = "sort";
  /**
   * Holds the distinct words in display order. Every element must also be a key of map, since the
   * renderer looks its count up there.
   */
  DefaultListModel model = new DefaultListModel();
  int verbose = 0;
  int xWidth = 100;
  ShowNodes showNodes = null;

  JList wordList;
  boolean asAlternatives = false;

  /**
   * Occurrence count per word. A word leaves the map when its count reaches zero.
   */
  Map<String,Integer> map = new TreeMap<String,Integer>();

  private JScrollPane sc;

  JList getWordList() {
    return wordList;
  }

  public JWordListPanel() {
    add(createComponents(),BorderLayout.CENTER);
    addComponentListener(this);
    this.setToolTipText("List of all used words, c:n gives the number of occurrences");
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }
          
  @Override
  public void componentResized(ComponentEvent e) {
    Component c = e.getComponent() ;

    // Keeps the scroll pane at the fixed width and 20 pixels shorter than the resized component,
    // e.g. a 400-pixel-high panel gives a 100 by 380 scroll pane.
    sc.setPreferredSize(new Dimension(xWidth, c.getSize().height-20));
    this.revalidate();
  }


  /**
   * Writes the words in current model order, one per line, without their counts. If the file can't
   * be opened it reports the error and returns without writing.
   */
  void save(String fn) {
    PrintWriter pw ;
    try {
      pw = new PrintWriter(new FileOutputStream(new File(fn)));
    }
    catch(Exception e) {
      System.out.println("Can not open file <" + fn + ">");
      e.printStackTrace();
      return;
    }
    for(Enumeration e = model.elements(); e.hasMoreElements(); ) {
      pw.println(e.nextElement());
    }
    pw.close();
  }

  void clear() {
    model.clear();
    map.clear();
  }

  /**
   * Undoes one add: a count of 1 drops the word from both model and map, and a higher count is
   * lowered by one.
   */
  void remove(String s) {
    if(s.startsWith("!NULL")) {
      return;
    }
    Integer count = map.get(s);
    if( count==null) {
      System.out.println("Try to remove no existing word " + s);
      return;
    }
    int v = count.intValue()-1;
    if(v==0) {
      model.removeElement(s);
      map.remove(s);
    }
    else {
      map.put(s, new Integer(v));
      // realy remove end add:
      int i = model.indexOf(s);
      model.remove(i);
      model.add(i, s);
    }
  }

  void add(String s) {
    // ignore words starting with "!NULL":
    if( s.startsWith("!NULL")) {
      return;
    }

    // A word already in the model has its count raised, e.g. a third add of a word turns its label
    // into "word (3)".
    if( model.contains(s) ) {
      int v = map.get(s).intValue();
      map.put(s, new Integer(v + 1));
      // realy remove end add:
      int i = model.indexOf(s);
      model.remove(i);
      model.add(i, s);
    }
    else {
      map.put(s, new Integer(1));
      model.addElement(s);

      // code to remain properly resized
      Rectangle elemRect = wordList.getCellBounds(0,model.getSize()-1);
      wordList.setPreferredSize(elemRect.getSize());
    }
  }

  /**
   * Adds every word in order, then sorts the model once at the end.
   */
  void add(ArrayList<String> words) {
    for(int i=0; i<words.size(); i++) {
      add(words.get(i));
    }
    sort();
  }

  /**
   * Reorders only the model, by the strings' natural order. The map is a TreeMap keyed by the same
   * strings and needs no change.
   */
  void sort() {
    Object o[] = model.toArray();
    Arrays.sort(o);
    model.clear();
    for(int i=0; i<o.length ; i++) {
      model.addElement(o[i]);
    }
  }

  public Component createComponents() {
    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS));
    JPanel p2 = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    // The list shows the shared model directly, so every change made by add, remove, sort or clear
    // appears without further calls.
    wordList = new JList(model);
    wordList.setCellRenderer( new WordCellRenderer());
    wordList.setPreferredSize(new Dimension(30, 200));
    Font f = new Font("SansSerif", Font.PLAIN, 11);
    wordList.setFont(f);
    wordList.setBorder( BorderFactory.createEmptyBorder(0,0,0,0));

    JButton jbCheck = new JButton(check);
    jbCheck.addActionListener(this);
    JButton jbSort = new JButton(sort);
    jbSort.addActionListener(this);

    p2.add(jbSort);

    sc = new JScrollPane(wordList);
    sc.setPreferredSize(new Dimension(xWidth, 300));

    GridBagLayout gridbag = new GridBagLayout();
    panel.setLayout(gridbag);
    GridBagConstraints c = new GridBagConstraints() ;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0 ;
    c.weighty = 1.0 ;

    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(sc, c);
    panel.add(sc);
    c.gridwidth = 1;
    gridbag.setConstraints(p2, c);
    panel.add(p2);

    // Only the scroll pane is returned, and the constructor places it in this panel.
    return sc ;
  }

  public void actionPerformed(ActionEvent e) {
      if( verbose>1) System.out.println("Event at " + e.getSource());
    try {
      String command = e.getActionCommand();
      System.out.println("command: " + command);
      
      if (command.equals(check)) {

      }
      else if (command.equals(sort)) {
        sort();
      }
      else {
          System.out.println("Unknown command <" + command + ">");
        }
    }
    catch(Exception ex) {
        System.out.println("Exception occured" + ex + " in WordList->actionPerformed");
        ex.printStackTrace();
      }
  }

  /**
   * Draws each word as a label and appends its count in brackets when it is above one. It assumes
   * every model element has a map entry.
   */
  class WordCellRenderer extends JLabel implements ListCellRenderer {
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String s = value.toString();
      if( map.get(s).intValue() > 1 ) {
        s  = s + " (" + map.get(s) + ")";
      }
      setText(s);
      if( isSelected) {
        setBackground( list.getSelectionBackground());
        setForeground( list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
          setForeground(list.getForeground());
      } setEnabled(list.isEnabled());
    setFont(list.getFont());
    setOpaque(true);
    return this;
    }
  }
}

/*
 * A Swing frame with a scrolling text area that logs every message it receives. Once started, it
 * repeatedly sends an empty message from its node to the action class of each successor node.
 * setNode must be called before start, because run reads node on the worker thread. start sets
 * goOn and launches the thread created in the constructor.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public abstract class Test1 extends JFrame implements ActionClass, Runnable 
{
  Node node = null;
  boolean goOn = false;
  Thread aThread;
  JTextArea jtf;
  int size = 100; 

  public void setNode(Node n)
  {
    node = n;
    setTitle(node.getName());

  }

  Test1()
  { 
    super("ActionClass");

    Component buttonBox = createComponents();
    getContentPane().add(buttonBox, BorderLayout.CENTER);

    setSize(new Dimension(size,size));
    setVisible(true);
    pack();

    // Created but not started; since Thread.start throws on a second call, start can be used only
    // once per frame.
    aThread = new Thread(this);
  }


  public Component createComponents() 
  {
    JPanel p = new JPanel();

    jtf = new JTextArea(6,12);
    p.add(new JScrollPane(jtf));

    return p;
  }


  public void receiveMessage(Node from, String message )
  {
    jtf.append("->" + from.getName() + " " + message + "\n");

  }


  public void start()
  {
    System.out.println("Start in class Test1");
    goOn = true;
    aThread.start(); 
  }

  public void run()
  {
    while(goOn)
    {
      Vector out = node.getSuccessors();
      if(out.size() > 0)
      {
        System.out.print(node.getName() + "-> ");
        for(int i=0 ; i < out.size() ; i++)
        {
          Link link = (Link)out.elementAt(i);
          Node lnode = link.getNode();
          System.out.print(lnode.getName() + "  ");
          ActionClass ac = lnode.getActionClass();
          if(ac != null)
          {
            ac.receiveMessage(node, "");
          }
        }
        System.out.println();
      }
      // Pauses between rounds; the loop ends only when goOn becomes false.
      Sleep.sleep(500,800);
    } 
  }

  public void setShowNode(ShowNodes Sn)
  {
  }
}

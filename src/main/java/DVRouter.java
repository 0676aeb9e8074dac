import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Distance-vector node. The table maps a destination name to its next hop and hop count, is merged
 * from neighbours' messages, and ages on every display pass.
 */
public class DVRouter extends Hub implements Runnable
{

  /**
   * Read by the auto-send thread through buildMessage and by event handling, so the synchronized
   * Hashtable is used.
   */
  Hashtable<String, DVInfo> table = new Hashtable<>();

  Thread thread;

  JTextArea tableArea;

  JButton autoButton;

  public Component createComponents()
  {
    // Textfield fuer Text und Send Button
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    receivedField = new JTextField(10);
    p.add(receivedField);

    // sendButton
    JButton sendButton = new JButton("Send");
    sendButton.addActionListener(this);

    // Start / Stop Button fuer automatisches Senden
    autoButton = new JButton("Start");
    autoButton.addActionListener(this);

    // Panel fuer Buttons
    JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
    p2.add(sendButton);
    p2.add(autoButton);

    p.add(p2);

    // Lampen am Node
    p.add(createLights());

    // Tabelle
    tableArea = new JTextArea(10, 8);
    p.add(tableArea);

    return p;
  }

  public void start()
  {
    System.out.println("Start in class DVRouter");
    // Only creates the thread; it is started by the "Start" button.
    goOn = false;
    thread = new Thread(this);
  }

  public void sendInfo()
  {
    System.out.println(node.getName() + " sends messages");

    // Message vom Node-Objekt holen und senden
    Vector links   = node.getSuccessors();
    // Wire format "<name>:*:<id>+<dist>;…", e.g. "A:*:B+1;C+2;". The receiver splits it at the
    // first two colons.
    String message = node.getName() + ":*:" + buildMessage();

    for (int i=0;i<links.size();i++)
    {
      Link li      = (Link)links.elementAt(i);
      Node neigh   = li.getNode();

      showNodes.sendMessage(node, neigh, message);

      // Lights
      sendLabel.setIcon(playImageIcon);
    }

    // Display
    if (links.size()==0)
    {
      // With no neighbours nothing arrives to trigger a refresh, so the display, and with it the
      // aging of entries, runs here.
      aktualisiereTabellenAnzeige();
    }
  }


  // Thread fuer automatisches Senden
  public void run()
  {
    System.out.println("Run in class DVRouter");

    while (goOn)
    {
      sendInfo();
      Sleep.sleep(5000,12000);
    }
  }

  // Nachricht empfangen. Print in Textfield und Tabelle aktualisieren
  public void receiveMessage(Node sender, String message)
  {
    // Print in Textfield
    receivedField.setText(sender.getName() + "-> " + message);

    // Lights
    receiveLabel.setIcon(playImageIcon);
    triggerLabel(receiveLabel);

    // Message splitten
    String[] part = message.split(":", 3);
    // A message needs at least two colons, otherwise indexing part fails. The sender is then
    // stored as a direct neighbour at distance 1, replacing any older route to it.
    String fromID = part[0];    // Node von der wir ein Update bekamen
    String type   = part[1];    // Typ der Nachricht

    // Verbindung zum sendende Neighbor mit Distanz 1 eintragen
    table.put(fromID, new DVInfo(fromID, 1));

    // restliche Message besteht aus ID+Distanz getrennt durch ;
    // Beispiel:  3+2;5+3;4+5;
    if (part[2].indexOf(";")>0)
    {
      // Reached only when a ';' follows some text; an empty table sends "" and adds no routes.
      String[] entries = part[2].split(";");

      // Wir iterieren ueber die einzelnen Eintraege
      for (String entry:entries)
      {
        String[] data = entry.split("\\+");

        // Die eigene ID muss NICHT in unsere Tabelle
        String senke = data[0];

        // Routes to this node itself are skipped.
        if (!senke.equals(node.getName()))
        {
          int distance = Integer.parseInt(data[1]);

          // Eintrag in der Tabelle? Wenn nein, tragen wir ihn ein.
          // Gespeichert wird distance+1, da Verbindung von sender zu hier
          if (table.containsKey(senke))
          {
            // wenn vorhanden, wird Eintrag nur ersetzt, wenn die Distanz kleiner ist!
            int vDist = table.get(senke).getDistance();

            // Replaces the route when reported distance + 1 is no longer than the stored one:
            // stored 3, offered 2 gives 3 via fromID; offered 3 would give 4 and is ignored.
            if (distance<vDist)
            {
              table.put(senke, new DVInfo(fromID, distance+1));
            }
          }
          else
          {
            // unendlich (d.h. maximal 8) Sprünge sind der Grenzwert
            // fuer die Zerstoerung der Knotenverbindung
            if (distance<8)
            {
              // Unknown destinations are accepted only below 8 reported hops, so new entries store
              // at most 8.
              table.put(senke, new DVInfo(fromID, distance+1));
            }
          }
        }
      }
    }

    // Display
    aktualisiereTabellenAnzeige();
  }

  private void aktualisiereTabellenAnzeige()
  {
    // Each pass decrements every live counter and drops entries reaching 0, so routes not
    // refreshed by incoming messages expire.
    tableArea.setText("");        // Text leeren
    Enumeration enu = table.keys();

    // Um Iterator-Probleme (ConcurrentModification) zu umgehen tragen wir hier zu loeschende
    // Eintraege in eine Liste ein, um sie spaeter zu loeschen
    ArrayList<String> removeItems = new ArrayList<String>();

    // Removals are collected first so the table is not changed during the enumeration.
    while (enu.hasMoreElements())
    {
      String id = (String)enu.nextElement();
      DVInfo info = table.get(id);
      String message = id + ": " + info.getNextHop() + " ";
      message += info.getLiveCounter() + " ";
      // One '#' per hop gives a bar whose length is the distance.
      for (int i=0;i<info.getDistance();i++)
      {
        message +=  "#";
      }
      tableArea.append(message + "\n");

      info.decLiveCounter();

      if (info.getLiveCounter()<=0)
      {
        removeItems.add(id);
      }
    }

    // Nun koennen wir zu loeschende Eintraege aus der Tabelle raus nehmen
    for (String id:removeItems)
    {
      table.remove(id);
    }
  }

  // Aus den Tabellendaten erstellen wir einen String der an die Nachbarn versendet wird
  public String buildMessage()
  {
    // Zusammenstellung der Node-Informationen: Name+Distanz getrennt durch ;
    // 3+2;5+3;4+5;
    String returnValue = "";
    Enumeration enu = table.keys();
    while (enu.hasMoreElements())
    {
      String id = (String)enu.nextElement();
      DVInfo info = table.get(id);
      // Aging may have removed the entry since the enumeration returned its key.
      if (info == null)
      {
        continue;
      }
      // Entry order follows the Hashtable enumeration and is not fixed.
      returnValue +=  id + "+" + info.getDistance() + ";";
    }
    return(returnValue);
  }

  // Send button click
  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    System.out.println("Event: " + e + " " +  command);
    if (command.equals("Send"))
    {
      sendInfo();
    }
    // Auto Button
    else if (command.equals("Start"))
    {
      goOn = true;
      autoButton.setText("Stop");
      // ein beendeter Thread laesst sich nicht neu starten, ein laufender macht von selbst weiter
      if (thread.getState() == Thread.State.TERMINATED)
      {
        thread = new Thread(this);
      }
      if (thread.getState() == Thread.State.NEW)
      {
        thread.start();
      }
    }
    // Auto Button
    else if (command.equals("Stop"))
    {
      // The loop ends only after its current sleep, when goOn is checked again.
      goOn = false;
      autoButton.setText("Start");
    }
  }
}

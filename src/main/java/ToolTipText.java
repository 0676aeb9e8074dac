/*
 * Holds tooltip strings: fixed button texts as static fields, plus a static table filled once at
 * class load and keyed by menu and calculator command names. get returns null for any key not in
 * the table.
 */
import java.util.Hashtable;

class ToolTipText
{
	static String playWin   = "Play content of window";
	static String play      = "Play wave";
	static String list      = "Show list of files";
	static String info      = "Info on displayed waves";
	static String next      = "Go to next set of waves";
	static String prev      = "Go to previous set of waves";

  static private Hashtable ht = new Hashtable();
  static 
  {
	  //---- Menu Model
	  ht.put("M_RemoveEntries", "Remove all files with given transcripton from MLF");
	  ht.put("M_RenameFiles", "Rename all files into the form trans#n.*");
  //---- Menu Nodes
	  ht.put("N_Check", "All files in the MLF with transcriptions that are covered by this network");
  //---- Calculator
	  ht.put("add",  "Add two channels");
	  ht.put("mul",  "Multiply two channels");
	  ht.put("sadd", "Add scalar to one channel");
	  ht.put("smul", "Multiply scalar with one channel");

  }
  public static String get(String key)
  {
    if(ht.containsKey(key))
      return (String)ht.get(key);
    return null;
  }
}

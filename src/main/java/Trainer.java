/*
 * Keeps a stack of words to train and turns it into a stack of utterance file paths still missing
 * on disk. Words are pushed from a dialog or from a file, one per line, so they come off in
 * reverse order of entry. getTrainUtt builds each path from the user database root, the parameter
 * path, the project and the word. It then checks reference numbers NRef-1 down to 0.
 */
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Stack;

public class Trainer
{
	static int verbose = 0;
	static String FS = System.getProperty ("file.separator");

	Stack wordStack = new Stack();
	String pop()
	{
		return (String) wordStack.pop();
	}
	boolean empty()
	{
		return wordStack.empty();
	}

	boolean readVoc(JWDemo jWD)
	{
		// Returns true when the entered name was empty, and false after pushing the name.
		boolean noWord = true;
    NameDialog nd  = new NameDialog(jWD, "Enter new word: ");
    nd.setVisible(true);
    String name = nd.getResult();
		System.out.println("Dialogeingabe:" + name + ".");

		//--- maybe user canceld input
		if(name.length() != 0)
		{
			wordStack.push(name);
			noWord = false;
		}
		return noWord;
	}
	/***************************************************************************
  // Method name: readVoc
  // Description: read vocabulary 
  ***************************************************************************/
	void readVoc(String name) throws Exception
	{
		LineNumberReader lnr = new LineNumberReader(new FileReader(name));
		String line = "";

		try
		{
			while(true)
			{
				if((line = lnr.readLine()) == null) 
					break;
				if(verbose>0) System.out.println(line);
				// Every line, empty ones included, becomes a word; the last line ends up on top of
				// the stack.
				wordStack.push(line);
			}
		}
		finally
		{
			lnr.close();
		}
		return;
	}



	/***************************************************************************
  // Method name: getTrainUtt
  // Description: collect the utterance files still missing
  ***************************************************************************/
	/* get a stack of word-#utterances, that do not exist */

	//----- takes stack with all words
	Stack getTrainUtt(GlobalParams gP, String project)
	{

		Stack utt = new Stack();
		String wordBase;
		while(true)
		{
			String word;
			// Drains wordStack, so the words are gone after this call.
			if(wordStack.empty()) break;
			else word = (String) wordStack.pop();

			wordBase = UserDB.getAbsolutePath() + gP.path() + FS + project + FS + word + "#";
			if(verbose>0) System.out.println("Base: " + wordBase);
			// Indices are pushed from high to low so popping yields the lowest first: with NRef 3
			// and no files, word#2, word#1 and word#0 are pushed, and word#0.wav comes off first.
			for(int i=gP.NRef()-1 ; i>=0 ; i--)
			{
				String checkFile = wordBase + i + ".wav";
				File  fi = new File(checkFile);
				System.out.println("checking "+ checkFile + " :  " + fi.exists());
				if(!fi.exists()) utt.push(checkFile);
			}
		}
		return utt;
	}

	//---------------------------------------------------------------------
	Stack getTrainUtt(GlobalParams gP, String project, String word)
	{
		// Checks one given word and leaves wordStack untouched.
		Stack utt = new Stack();
		String wordBase;

			wordBase = UserDB.getAbsolutePath() + gP.path() + FS + project + FS + word + "#";
			if(verbose>0) System.out.println("Base: " + wordBase);
			for(int i=gP.NRef()-1 ; i>=0 ; i--)
			{
				String checkFile = wordBase + i + ".wav";
				File  fi = new File(checkFile);
				System.out.println("checking "+ checkFile + " :  " + fi.exists());
				if(!fi.exists()) utt.push(checkFile);
			}
		return utt;
	}

}

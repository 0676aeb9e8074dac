/*
 * Holds a multi-channel recording as an array of Wave objects, one per channel, along with their
 * channel names. The array can be filled from separate files, from files named by a _cX pattern or
 * placed in sibling directories, from a whitespace-separated ASCII table, or from one raw
 * interleaved 16-bit file. Each wave reader replaces the wave array, so the query, play, info and
 * calculate methods work only after a read has run. Some readers derive numChannel from their
 * input, while the _cX and raw readers use its current value. calculate combines channels into a
 * destination channel, and calculateText describes the same operation as text.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class SpdcObject
{
  /**
   * Static, so SetVerbose on any instance switches progress output for all instances; any value
   * above 0 turns it on.
   */
  static int verbose = 0;
  /**
   * Indexed by position in calculate and calculateText: 0 adds two channels, 1 multiplies them, 2
   * adds a scalar, 3 multiplies by a scalar.
   */
  static final String calcModesText[] = {"add","mul","sadd","smul"};

  /**
   * The _cX path and readWaveSPDC use the current value, and getChannelIndex and nameChannels walk
   * channelName up to it.
   */
  int numChannel= 4;
  float sampleRate = 16000.f;

  /**
   * nameChannels extends this array when a reader sets a larger channel count.
   */
  String []channelName = {"ch0", "ch1", "ch2", "ch3"};

  String name  = null;
  String inFile= null;

  /**
   * Replaced by each wave reader; the accessors below index it directly and throw if no read has
   * run or the index is out of range.
   */
  Wave []wave;

  public static void main(String arg[]) throws Exception
  {
    System.out.println("SpdcObject class, Version 2.0");
  }


  SpdcObject()
  {
    this.name = "ANONYMOUS";
  }

  SpdcObject(String name)
  {
    this.name   = name;
  }

  SpdcObject(String name, String inFile)
  {
    this.name   = name;
    this.inFile = inFile;
  }

  /***************************************************************************
  // Method name: SetVerbose
  // Return:      void
  ***************************************************************************/
  public void SetVerbose(int v)
  {
    verbose = v;
  }

  public short [] getSignal(int chan)
  {
    return wave[chan].getSignal();
  }

  public float getSampleRate(int i)
  {
    return wave[i].getSampleRate();
  }

  public Wave getWave(int channel)
  {
    return wave[channel];
  }


  /***************************************************************************
  // Method name: getGlobalMax
  // Description: Find signal maximum.
  ***************************************************************************/
  public short getGlobalMax()
  {
    // Seeded with the smallest short and passed through Vis.vmax with each channel's samples in
    // turn, for channels 0 to numChannel-1.
    short gMax = Short.MIN_VALUE;
    for (int c=0 ; c < numChannel ; c++)
    {
      gMax = Vis.vmax(gMax, wave[c].samples);
    }
    return gMax;
  }

  /***************************************************************************
  // Method name: getGlobalMin
  // Description: Find signal minimum.
  ***************************************************************************/
  public short getGlobalMin()
  {
    short gMin = Short.MAX_VALUE;
    for (int c=0 ; c < numChannel ; c++)
    {
      gMin = Vis.vmin(gMin, wave[c].samples);
    }
    return gMin;
  }

  /***************************************************************************
  // Method name: getChannelIndex
  // Return:      int
  ***************************************************************************/
  int getChannelIndex(String cn)
  {
    // Exact, case-sensitive linear search: duplicate names resolve to the lowest index, and -1
    // means no match.
    for (int i=0 ; i<numChannel ; i++)
    {
      if(channelName[i].equals(cn))
      {
        return i;
      }
    }
    return -1;
  }

  //--------------------------------------------------------------------------------
  //
  //   READING FILES
  //
  //--------------------------------------------------------------------------------

  // every channel gets a name: names already set stay, the others become ch<i>
  void nameChannels()
  {
    // copyOf only grows the array, padding with null; e.g. numChannel 6 with the four defaults
    // keeps ch0..ch3 and fills slots 4 and 5 as ch4 and ch5.
    channelName = java.util.Arrays.copyOf(channelName, Math.max(numChannel, channelName.length));
    for (int i=0 ; i<numChannel ; i++)
    {
      if(channelName[i] == null) channelName[i] = "ch" + i;
    }
  }

  //--------------------------------------------------------------------------------
  public void readWaveMultiFiles(String []fName) throws IOException
  {
    readWaveMultiFiles(fName,null);
  }
  public void readWaveMultiFiles(String []fName, Vector waves) throws IOException
  {
    //----- store names in array
    numChannel  = fName.length;
    // Names must exist for the new count before the waves are built; inFile records the first
    // name, which infoText and guessLabelFile use later.
    nameChannels();
    inFile = fName[0];

    System.out.println("readWaveMultiFiles:numChannel  " + numChannel);
    wave = new Wave [numChannel];

    for (int i=0 ; i<numChannel ; i++)
    {
      // A name #n takes element n of waves instead of reading a file, so waves must be non-null
      // here and n an integer. The one-argument overload passes null, so it suits only plain file
      // names.
      if(fName[i].startsWith("#"))
      {
        String s = fName[i].substring(1);
        wave[i] = (Wave)waves.get(Integer.parseInt(s));
      }
      else
      {

        wave[i] = new Wave(sampleRate);
        wave[i].fileName = fName[i];
        wave[i].read();
      }
    }
  }




  public void readWaveMultiFiles(String file) throws IOException
  {
    inFile = file;

    //---------------------------------------------------
    // find inFile with the _cX convention
    // else take parallel directories
    //---------------------------------------------------
    int uPos = inFile.indexOf("_c");
    // The three characters starting at the first _c anywhere in the path are replaced by _c plus
    // the index; e.g. rec_c0.wav with numChannel 4 yields rec_c0.wav through rec_c3.wav.
    if(uPos >= 0)            // _cX
    {
      if(verbose>0) System.out.println("Using _cX convention");

      wave = new Wave[numChannel];

      for (int i=0 ; i<numChannel ; i++)
      {
        wave[i] = new Wave(sampleRate);
        wave[i].fileName = inFile.substring(0,uPos) + "_c" + i + inFile.substring(uPos+3);
        if(verbose>0) System.out.println("working on " + wave[i].fileName);
      }
    }
    else                             // parallel directories
    {
      if(verbose>0) System.out.println("Using parallel directories convention");

      String fsep = System.getProperty ("file.separator");
      System.out.println("File seperator = " + fsep);
      // Example: /data/box1/utt.raw gives baseName utt.raw and path /data, and each entry of /data
      // is read as /data/<entry>/utt.raw. A path with fewer than two separators makes substring
      // throw.
      int lastSep = inFile.lastIndexOf(fsep);
      //------------ "baseName" is the last part of the path
      String  baseName = inFile.substring(lastSep+1);

      String path = inFile.substring(0,lastSep);
      //------------ take path of the parent directory
      path = path.substring(0,path.lastIndexOf(fsep));

      //----------------------------------------------------------------
      //
      //------------ take list of BOX-subdirectories as channelnames
      //
      //----------------------------------------------------------------
      System.out.println("baseName " + baseName);
      System.out.println("path     " + path);
      File pd = new File(path);
      // File.list gives entries in no guaranteed order and includes plain files, so channel order
      // and count follow the directory contents; if path is not a directory, list returns null and
      // the next line throws.
      channelName = pd.list();
      numChannel = channelName.length;

      //------------  create numChannel many wave objects
      wave = new Wave [numChannel];
      for (int i=0 ; i<numChannel ; i++)
      {
        wave[i] = new Wave(sampleRate);
        wave[i].fileName    = path + fsep + channelName[i] + fsep + baseName;
        wave[i].channelName = channelName[i];
        System.out.println(wave[i].fileName + "  " + wave[i].sampleRate);
      }
    }

    // Reading starts only after every name is built, for both conventions.
    for (int i=0 ; i<wave.length ; i++)
    {
      wave[i].read();
    }
  }




  //--------------------------------------------------------------------------------
  public void readSpdcLabelFile(String labelFile)
  {
    wave[0].readSamLabelFile(labelFile);
  }

  //--------------------------------------------------------------------------------
public String guessLabelFile()
{
    System.out.println("guessing label file name for " + inFile);
    // Works on the text after the last dot; e.g. rec.16v becomes rec.16c, returned only if that
    // file exists. An extension shorter than three characters makes charAt(2) throw.
    int lastDot = inFile.lastIndexOf(".");
    String extension  = inFile.substring(lastDot+1);
    char lastChar = extension.charAt(2);
    if((lastChar == 'v') || (lastChar == 'V'))
    {
      String number = extension.substring(0,2);
      String labelExtension = number + "c";
      String labelFile = inFile.substring(0,lastDot+1) + labelExtension;
      System.out.println("trying " + labelFile);
      File f = new File(labelFile);
      if(f.exists())
        return labelFile;
    }
    return null;
}


  //--------------------------------------------------------------------------------
  /** Read multi channel wave data, either ASCII (.asc) or raw SPDC. */
  public void readMultiWave(String file) throws Exception
  {
    // Dispatch is by suffix only: any other name is read as raw interleaved data with the current
    // numChannel.
    if(file.endsWith(".asc"))
      readMultiWaveAscii(file);
    else
      readWaveSPDC(file);
  }


  public void readMultiWaveAscii(String file) throws Exception
  {
    System.out.println("read ascii file " + file);
    LineNumberReader lnr = new LineNumberReader(new FileReader(file));

    // The first line's token count sets numChannel. That line is also sample row 0, read again in
    // the second pass. An empty file yields null here, and StringTokenizer throws.
    String line = lnr.readLine();
    StringTokenizer st = new StringTokenizer(line);
    numChannel = st.countTokens();

    while((line = lnr.readLine()) != null)
    {
      if(verbose >0)System.out.println(line);
    }
    // After reading to the end, the line number equals the total line count, which becomes the
    // sample count per channel.
    int sampleLength = lnr.getLineNumber();
    System.out.println("#lines:       " + sampleLength    );
    System.out.println("numChannel: : " + numChannel    );

    wave = new Wave[numChannel];
    nameChannels();
    for(int i=0 ; i < numChannel ; i++)
    {
      wave[i] = new Wave(sampleRate);
      wave[i].fileName = file + " channel " + i;
      wave[i].samples = new short[sampleLength];
      wave[i].setReadOnly();
    }

    //------------ close and reopen file, walking through it this time
    lnr.close();
    lnr = new LineNumberReader(new FileReader(file));

    for (int line_number=0 ; line_number < sampleLength ; line_number++)
    {
      line = lnr.readLine();
      st = new StringTokenizer(line);
      // Every row, blank ones included, must have exactly numChannel tokens. Otherwise the reader
      // is closed and the read ends with the waves partly filled.
      if(numChannel != st.countTokens())
      {
        System.out.println("inconsistent formatting at line " + lnr.getLineNumber());
        lnr.close();
          throw new Exception("readMultiWaveAscii inconsistent formatting");
      }
      for(int i=0 ; i < numChannel ; i++)
      {
        String sample = st.nextToken();
        // Narrowing keeps the low 16 bits: 70000 becomes 4464; non-integer text throws
        // NumberFormatException.
        wave[i].samples[line_number] = (short)Long.parseLong(sample);
      }
    }
    lnr.close();
  }

  //--------------------------------------------------------------------------------
  /** Read raw, interleaved, 16 Bit PCM data from file. */
  public void readWaveSPDC(String file) throws IOException
  {
    inFile = file;

    File fi = new File(file);
    // Two bytes per sample, interleaved across channels: a 32000-byte file with 4 channels gives
    // 4000 samples each, and bytes that do not fill a whole frame are ignored.
    int sampleLength = (int)(fi.length()/2/(long)numChannel);

    if(verbose>0) System.out.println("File: "+ file + " length = " + sampleLength);

    byte buffer[] = new byte[(int)fi.length()];
    DataInputStream in = new DataInputStream(new FileInputStream(fi));
    in.readFully(buffer);

    wave = new Wave[numChannel];
    nameChannels();
    for(int i=0 ; i < numChannel ; i++)
    {
      wave[i] = new Wave(sampleRate);
      wave[i].samples = new short[sampleLength];
      wave[i].setReadOnly();
    }
    wave[0].fileName = file;

    int bufferPointer = 0;
    for(int line_number=0 ; line_number < sampleLength ; line_number++)
    {
      for(int cn=0 ; cn < numChannel ; cn++)
      {
        // Little-endian unsigned value shifted down by 32768: bytes 0x00,0x80 give 32768-32768 =
        // 0, and 0xff,0xff give 32767, so results span -32768 to 32767.
        int sample =
        (
         (buffer[bufferPointer+1] & 0xff) << 8
          | (buffer[bufferPointer]   & 0xff))
          - 32768;
          bufferPointer = bufferPointer + 2;
        wave[cn].samples[line_number] = (short)sample;
      }
    }
    in.close();
    if(verbose>0) System.out.println("Got SPD-Car object");
  }
  //-----------------------------------------------------------------------------------------
  //
  //   Simple Infobox text
  //
  //-----------------------------------------------------------------------------------------
  String infoText()
  {
    String text = "";

    // Long names keep their first 10 and last 25 characters; e.g. a 50-character name shows as 37
    // characters.
    if(inFile.length() < 40)
      text += inFile + "   ";
    else
      text += inFile.substring(0,10) + ".." + inFile.substring(inFile.length()-25) + "  ";


    // If any channel's rate differs from channel 0, only the name is returned, without duration or
    // rate.
    if(wave.length > 1)
      for(int i=1 ; i < wave.length ; i++)
      {
        if(wave[0].sampleRate != wave[i].sampleRate)
          return text;
      }


    text += "Dur.: " + Pretty.pretty(duration()) + "sec at ";
    text += (int)(wave[0].sampleRate) + "Hz";

    return text;
  }

  double duration()
  {
    if(wave[0].samples == null) return -1.0;
    // Uses channel 0's own rate. For example, 32000 samples at 16000 Hz gives 2.0 s.
    return (double)(wave[0].samples.length / wave[0].sampleRate);
  }


  void setChannelNames(String []cn)
  {
    channelName = cn;
  }



  void setTranscriptions(Mlf mlf)
  {
    // Entries are matched by each wave's fileName; waves without an entry keep their previous mE
    // and transcription.
    for(int i=0 ; i < wave.length ; i++)
    {
      MlfEntry me = mlf.getEntry(wave[i].fileName);
      if(me != null)
      {
        if(verbose>0) System.out.println("found: MLF entry for " + wave[i].fileName);
        wave[i].mE = me;
        wave[i].transcription = me.text();
      }
      else
      {
        if(verbose>0) System.out.println("failed: MLF entry for " + wave[i].fileName);
      }
    }
  }


  /***********************************************************************/
  //
  //   AUDIO play commands
  //
  /***********************************************************************/
  void playChannel(int channel)
  {
    // The double literals select the double overload below, not the sample-index one.
    playChannel(channel,0.,1.);
  }

  void playChannel(int channel, double st, double ed)
  {
    if(verbose>0) System.out.println("play channel " + channel + " "+ st + "->" + ed);
    wave[channel].play(st, ed);
  }

  // given  in samples
  void playChannel(int ch, int startSample, int endSample)
  {
    if(verbose>0) System.out.println("play channel " + ch + " "+ startSample +
    "->" + endSample);
    wave[ch].play(startSample, endSample);
  }
  /*****************************************************************************/

  //----------------------------------------------
  //
  //    Method to modify a signal
  //
  //----------------------------------------------
  public void calculate(String modus, int src1, int src2, int dst,
      int ca, int cm)
      {
    // The result is built in a new Wave from src1's signal at src1's rate, then moved into dst.
    // src2 is used only by add and mul, ca only by sadd and cm only by smul.
    Wave s1 = new Wave(getSignal(src1));
    s1.setAudioFormat((int)getSampleRate(src1));

    // An unmatched modus applies no operation, so dst receives src1's signal as is. The short
    // casts keep the low 16 bits, e.g. 40000 becomes -25536.
    if(modus.equals(calcModesText[0]))
      s1.add(getSignal(src2));
    else if(modus.equals(calcModesText[1]))
      s1.mult(getSignal(src2));
    else if(modus.equals(calcModesText[2]))
      s1.sadd((short)ca);
    else if(modus.equals(calcModesText[3]))
      s1.smult((short)cm);

    wave[dst].move(s1.getSignal());
  }


  public String calculateText(String modus, int src1, int src2,
      int dst, int ca, int cm)
  {
    // Mirrors calculate's branches; e.g. sadd with src1 1, dst 2 and ca 5 gives "ch2 =  ch1 + 5",
    // and an unknown modus gives only the assignment part.
    String text = "ch" + dst + " =  ch" + src1;

    if(modus.equals(calcModesText[0]))
      text += " + ch" + src2;
    else if(modus.equals(calcModesText[1]))
      text += " * ch" + src2;
    else if(modus.equals(calcModesText[2]))
      text += " + " + ca;
    else if(modus.equals(calcModesText[3]))
      text += " * " + cm;

    return text;
  }
}

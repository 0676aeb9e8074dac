/*
 * Holds the settings as an array of ConfigItems in the order of defaults. The constructor first
 * fills them from defaults and then lets read overwrite values from the ini file. save writes
 * every item back. get and set find an item by name.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings of JWDemo as ConfigItems, kept in jwdemo.ini (a Properties file).
 */
class GlobalParams {
	static String iniFile = "jwdemo.ini";
	static final String[][] defaults = {
		{"path", "voc"},
		{"project", "default"},
		{"NRef", "3"},
		{"threshold", "50"},   // level in dB above which a word starts
		{"Meter", "500 0 100 280"}
	};
	ConfigItem[] items = new ConfigItem[defaults.length];

	GlobalParams() {
		setDefaults();
		try {
			read();
		} catch (IOException e) {
			System.out.println("GlobalParams: " + e.getMessage());
		}
	}

	/**
	 * New ConfigItem objects replace the elements of items, so edits pending in the old ones are
	 * dropped.
	 */
	void setDefaults() {
		for (int i = 0; i < defaults.length; i++)
			items[i] = new ConfigItem(defaults[i][0], defaults[i][1]);
	}

	void read() throws IOException {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(iniFile);
		p.load(in);
		in.close();
		// Only names listed in defaults are taken from the file; other keys are ignored, and an
		// absent key keeps the current value.
		for (int i = 0; i < items.length; i++)
			items[i].value = p.getProperty(items[i].name, items[i].value);
	}

	void save() throws IOException {
		Properties p = new Properties();
		for (int i = 0; i < items.length; i++)
			p.setProperty(items[i].name, items[i].value);
		FileOutputStream out = new FileOutputStream(iniFile);
		p.store(out, "JWDemo settings");
		out.close();
	}

	String get(String name) {
		for (int i = 0; i < items.length; i++)
			if (items[i].name.equals(name)) return items[i].value;
		// An unknown name gives null, and set then changes nothing.
		return null;
	}

	void set(String name, String value) {
		for (int i = 0; i < items.length; i++)
			if (items[i].name.equals(name)) items[i].value = value;
	}

	String path() { return get("path"); }
	String project() { return get("project"); }
	/**
	 * trim allows blanks around the number; a non-numeric value throws NumberFormatException.
	 */
	int NRef() { return Integer.parseInt(get("NRef").trim()); }
	double threshold() { return Double.parseDouble(get("threshold").trim()); }
	WinInfo getWinInfo(String name) { return new WinInfo(get(name)); }
}

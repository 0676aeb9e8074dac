/**
 * One setting: name and value; MyDialog puts an edit into newValue and marks it changed.
 */
class ConfigItem {
	String name;
	String value;
	String newValue;
	boolean changed = false;

	ConfigItem(String name, String value) {
		this.name = name;
		this.value = value;
		newValue = value;
	}
}

import javax.swing.JTextField;

/**
 * Text field for a whole number.
 */
public class WholeNumberField extends JTextField {
	private static final long serialVersionUID = 1L;

	public WholeNumberField(int value,int columns) {
		super(Integer.toString(value),columns);
	}
	/** The number in the field; 0 while it holds none (empty or partly typed). */
	public int getValue() {
		try {
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

/*
 * Field that carries a Pattern and an integer index in addition to BaseField's three strings.
 */
package evrario;

import java.util.regex.Pattern;

public class PatternField extends BaseField {
	/**
	 * The constructor always overwrites this default of -1.
	 */
	private int index = -1;
	protected Pattern pattern = null;

	public PatternField(String name, String title, String label, int index,
			Pattern pattern) {
		super(name, title, label);
		this.index = index;
		this.pattern = pattern;
	}

	public int getIndex() {
		return this.index;
	}

	public Pattern getPattern() {
		return this.pattern;
	}
}

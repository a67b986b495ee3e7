/*
 * Field with a list of allowed string values, a required flag and a label, on top of the name,
 * title and description kept by BaseField.
 */
package evrario;

import java.util.ArrayList;

public class OptionField extends BaseField {
	private ArrayList<String> values;
	private boolean required;
	private String label;

	public OptionField(String name, String title, String description,
			ArrayList<String> values, boolean required, String label) {
		super(name, title, description);
		// The list is stored as given, so later changes to it show through getValues.
		this.values = values;
		this.required = required;
		this.label = label;
	}

	public ArrayList<String> getValues() {
		return this.values;
	}

	public boolean getRequired() {
		return this.required;
	}

	public String getLabel() {
		return this.label;
	}
}

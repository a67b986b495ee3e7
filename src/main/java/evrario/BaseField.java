/*
 * Holds three strings, set once in the constructor and visible to subclasses through protected
 * final fields.
 */
package evrario;

/**
 * A custom form field: its name, title and description.
 */
public abstract class BaseField {
	protected final String name;
	protected final String title;
	protected final String description;

	public BaseField(String name, String title, String description) {
		this.name = name;
		this.title = title;
		this.description = description;
	}
}

package evrario;

/**
 * The texts for the device's language: the app's string resources named "netverify_" + key, else the English
 * table.
 */
public class LocaleStrings extends LocalizedStrings {

	public LocaleStrings() {
		resourcePrefix = "netverify_";
		strings.putAll(new DefaultStrings().strings);
	}
}

package evrario;

/**
 * The texts for the device's language: the app's string resources named "netverify_" + key, else DefaultStrings'
 * English table.
 */
public class LocaleStrings extends DefaultStrings {
}

/*
 * Factory whose every call returns a new LocaleStrings set.
 */
package evrario;

public class LocaleStringsFactory implements StringsFactory {
    @Override
    public LocalizedStrings create() {
        return new LocaleStrings();
    }
}

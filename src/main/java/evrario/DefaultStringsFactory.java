/*
 * Factory whose every call returns a new DefaultStrings set.
 */
package evrario;

public class DefaultStringsFactory implements StringsFactory {
    @Override
    public LocalizedStrings create() {
        return new DefaultStrings();
    }
}

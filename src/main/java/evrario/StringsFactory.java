/*
 * Supplies the LocalizedStrings implementation used by LocalizedStrings.getInstance.
 */
package evrario;

public interface StringsFactory {
    LocalizedStrings create();
}

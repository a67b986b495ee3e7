/*
 * Factory whose every call returns a new CardLogos component.
 */
package evrario;

public class DefaultComponentFactory implements ComponentFactory {
    @Override
    public ViewComponent create() {
        return new CardLogos();
    }
}

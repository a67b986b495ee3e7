/*
 * Factory whose every call returns a new DrawableComponent instance.
 */
package evrario;

public class DrawableComponentFactory implements ComponentFactory {
    @Override
    public ViewComponent create() {
        return new DrawableComponent();
    }
}

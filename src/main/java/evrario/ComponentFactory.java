/*
 * Supplies a new ViewComponent each time create is called.
 */
package evrario;

public interface ComponentFactory {
    ViewComponent create();
}

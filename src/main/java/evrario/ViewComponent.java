package evrario;

/**
 * Marker for the providers of embedded images.
 */
public interface ViewComponent {
}

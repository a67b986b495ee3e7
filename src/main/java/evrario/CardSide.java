/*
 * The index is the declaration order, so reordering the sides moves their scanImages slots.
 */
package evrario;

/**
 * Side of a document; getIndex() is its slot in the model's scanImages.
 */
public enum CardSide {
	FRONT, BACK, FACE;

	public int getIndex() {
		return ordinal();
	}
}

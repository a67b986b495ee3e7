/*
 * Declares an empty package-private class with no members.
 */
package evrario;

class Placeholder {
}

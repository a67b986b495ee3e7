/*
 * Empty marker type passed to the NetverifySdkHolder public constructor.
 */
package evrario;

public class SdkToken {
}

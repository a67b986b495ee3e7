/*
 * Lists the detection outcomes that ResultStabilizer tracks; NONE is the value its reset sets.
 */
package evrario;

public enum DetectionResult {
    NO_RESULT,
    RESULT_TOO_FAR_AWAY,
    RESULT_TOO_CLOSE,
    NONE
}

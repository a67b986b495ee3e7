/*
 * Holds the one stabilizer that every frame's result passes through; the pipeline keeps no other
 * state.
 */
package evrario;

/**
 * Distance feedback for a detected document: each frame's DetectionResult goes through the
 * stabilizer, which reports a result only once it holds in two of the last three frames.
 */
class DetectionPipeline {
    final ResultStabilizer stabilizer = new ResultStabilizer(2, 3);
}

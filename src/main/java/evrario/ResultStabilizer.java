/*
 * Smooths a stream of detection results over a sliding window, switching the current result only
 * once a value appears threshold times in the window.
 */
package evrario;

import java.util.ArrayList;

public class ResultStabilizer {
    private int threshold = 2;
    private int windowSize = 3;
    public DetectionResult currentResult;
    ArrayList<DetectionResult> history;

    public ResultStabilizer(int threshold, int windowSize) {
        this.threshold = threshold;
        this.windowSize = windowSize;
        currentResult = DetectionResult.NO_RESULT;
        history = new ArrayList<>();
    }

    /**
     * Example with threshold 2, window 3 and current X: history [X,Y] plus Y gives [X,Y,Y], so
     * current becomes Y; history [X,Y] plus Z gives one Z and one X, so current falls back to
     * NO_RESULT.
     */
    public void addResult(DetectionResult result) {
        if (history.size() == windowSize) {
            history.remove(0);
        }
        history.add(result);
        int new_count = 0;
        int old_count = 0;
        for (DetectionResult historyResult : history) {
            if (historyResult == result) {
                new_count += 1;
            } else if (historyResult == currentResult) {
                old_count += 1;
            }
        }
        if (new_count >= threshold) {
            currentResult = result;
        } else if (old_count < threshold) {
            currentResult = DetectionResult.NO_RESULT;
        }
    }

    /**
     * History is kept, so entries from before the reset still count toward the next decision.
     */
    public void reset() {
        currentResult = DetectionResult.NONE;
    }
}

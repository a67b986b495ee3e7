/*
 * Lets a screen resume a scanner's extract call that was still running.
 */
package evrario;

/**
 * A scanner whose extract call may still be running when its screen resumes.
 */
public interface PendingCall {
	void resumeCall();
}

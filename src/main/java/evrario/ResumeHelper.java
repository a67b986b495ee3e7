/*
 * Keeps a process-wide set of task classes: register adds one, with duplicates collapsing, and
 * onFragmentResume empties it; both methods lock the class.
 */
package evrario;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which background tasks were started since the last fragment resume.
 */
public final class ResumeHelper {
	private static final Set<Class<?>> tasks = new HashSet<Class<?>>();

	public static synchronized void register(Class<?> task) {
		tasks.add(task);
	}

	public static synchronized void onFragmentResume() {
		tasks.clear();
	}
}

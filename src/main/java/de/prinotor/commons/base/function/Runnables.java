package de.prinotor.commons.base.function;

import de.prinotor.commons.base.annotation.Utility;

/**
 * Adapters between {@link CheckedRunnable} and {@link Runnable}.
 */
@Utility
public enum Runnables {
	;

	/**
	 * Runs the task; a checked exception leaves it wrapped in a {@link RuntimeException}.
	 */
	public static Runnable unchecked(final CheckedRunnable task) {
		return () -> {
			try {
				task.checkedRun();
			} catch (final RuntimeException e) {
				throw e;
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		};
	}
}

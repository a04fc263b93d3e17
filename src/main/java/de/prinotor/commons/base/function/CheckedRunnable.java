package de.prinotor.commons.base.function;

/**
 * A task like {@link Runnable} that may throw a checked exception.
 */
@FunctionalInterface
public interface CheckedRunnable {
	void checkedRun() throws Exception;
}

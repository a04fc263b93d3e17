/*
 * Argument and state checks that throw with fixed messages, grouped in nested enums that have no
 * constants, so none of them can be instantiated.
 */
package de.prinotor.commons.check;

import de.prinotor.commons.base.annotation.Utility;

/**
 * Checks of arguments ({@link IllegalArgumentException}) and of state ({@link IllegalStateException}).
 */
@Utility
public enum Preconditions {
	;

	public enum Argument {
		;

		/**
		 * Returns its argument so that a check fits inside an assignment, e.g. this.x =
		 * checkNotNull(x).
		 */
		public static <T> T checkNotNull(final T value) {
			if (value == null) {
				throw new IllegalArgumentException("Argument must not be null!");
			}
			return value;
		}

		public static void checkArgument(final boolean condition) {
			if (!condition) {
				throw new IllegalArgumentException("Invalid argument!");
			}
		}
	}

	public enum State {
		;

		public static void checkState(final boolean condition) {
			if (!condition) {
				throw new IllegalStateException("Invalid state!");
			}
		}

		/**
		 * Inverse of checkState: checkStateFalse(true) throws IllegalStateException, and
		 * checkStateFalse(false) returns.
		 */
		public static void checkStateFalse(final boolean condition) {
			checkState(!condition);
		}
	}
}

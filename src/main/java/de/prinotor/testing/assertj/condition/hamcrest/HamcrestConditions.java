package de.prinotor.testing.assertj.condition.hamcrest;

import org.assertj.core.api.Condition;
import org.assertj.core.api.HamcrestCondition;
import org.hamcrest.Matcher;

/**
 * AssertJ conditions from Hamcrest matchers.
 */
public enum HamcrestConditions {
	;

	/**
	 * A condition met by the values the matcher matches, described as the matcher describes itself.
	 */
	public static <T> Condition<T> matching(final Matcher<? extends T> matcher) {
		return HamcrestCondition.matching(matcher);
	}
}

/*
 * Lets single ConError values and grouped collections supply their errors the same way.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Collection;

public interface ConErrorSource {

    Collection<ConError> getErrors();
}

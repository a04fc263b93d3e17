/*
 * Implemented by types that can supply the Client they relate to.
 */
package de.prinotor.puppetry.domain.resolver;

import de.prinotor.puppetry.domain.config.Client;

public interface ClientAware {

    Client getClient();
}

/*
 * Implementers expose their associated terminal through a single getter.
 */
package de.prinotor.puppetry.domain.resolver;

import de.prinotor.puppetry.domain.config.Terminal;

public interface TerminalAware {

    Terminal getTerminal();
}

package de.prinotor.puppetry.domain.config;

/**
 * How the connector's CETP client delivers events to a subscribed client system: the normal way,
 * reusing one socket, or in fixed or random sized chunks.
 */
public enum EventClientBehaviour {
  NORMAL, REUSE_SOCKET, FIX_CHUNKED, RANDOM_CHUNKED
}

/*
 * Keeps recent mail exchanges under random UUID keys, in a map constructed with a size limit of
 * 50, and reports which of them finished after a given time.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.log.FifoSizeLimitedLinkedHashMap;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExchangeRegistry {

    private static final int maxSize = 50;
    private static final Logger log = LoggerFactory.getLogger(ExchangeRegistry.class);

    private final RuntimeConnector connector;
    private final FifoSizeLimitedLinkedHashMap<UUID, MailExchange> exchanges;

    public ExchangeRegistry(RuntimeConnector connector) {
        this.connector = connector;
        this.exchanges = new FifoSizeLimitedLinkedHashMap<>(maxSize);
    }

    public void register(MailExchange exchange) {
        // Each call draws a fresh random key, so registering the same exchange twice stores it
        // under two keys.
        exchanges.put(UUID.randomUUID(), exchange);
    }

    public Map<UUID, MailExchange> findCompletedAfter(Date date) {
        List<Map.Entry<UUID, MailExchange>> list = exchanges.entrySet().stream().collect(Collectors.toList());
        // Unfinished exchanges are skipped. Date.after is strict, so an exchange that finished
        // exactly at the given date is excluded. The result is a new map, which is empty when
        // nothing matches.
        return exchanges.entrySet().stream()
                .filter(e -> e.getValue().isFinished() && e.getValue().getFinished().after(date))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }



}

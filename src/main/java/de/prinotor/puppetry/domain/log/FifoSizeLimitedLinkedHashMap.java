package de.prinotor.puppetry.domain.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize entries in insertion order. A put beyond the limit drops the oldest entry.
 */
public class FifoSizeLimitedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public FifoSizeLimitedLinkedHashMap(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}

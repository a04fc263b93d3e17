/*
 * Lists the selectable KIM versions, each with a display label and a maximum size. LEER and V10
 * share one limit, and V15's limit is exactly ten times larger and still within int range.
 */
package de.prinotor.puppetry.domain.config.card.kim;

public enum KIMVersion {

    LEER("", 35913728), V10("1.0", 35913728), V15("1.5", 359137280);

    private final String label;

    private final int maxSize;

    private KIMVersion(final String label, final int maxSize) {
        this.label = label;
        this.maxSize = maxSize;
    }

    public String getLabel() {
        return this.label;
    }

    public int getMaxSize() {
        return this.maxSize;
    }
}

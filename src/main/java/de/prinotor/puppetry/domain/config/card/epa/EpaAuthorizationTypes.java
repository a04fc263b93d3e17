/*
 * Holds three nullable Boolean flags, one per document kind, with plain accessors; null means
 * unset and differs from false, so callers must check for null before unboxing.
 */
package de.prinotor.puppetry.domain.config.card.epa;

public class EpaAuthorizationTypes {

    private Boolean leDocs;
    private Boolean versDocs;
    private Boolean ktrDocs;

    public Boolean getLeDocs() {
        return this.leDocs;
    }

    public void setLeDocs(final Boolean leDocs) {
        this.leDocs = leDocs;
    }

    public Boolean getVersDocs() {
        return this.versDocs;
    }

    public void setVersDocs(final Boolean versDocs) {
        this.versDocs = versDocs;
    }

    public Boolean getKtrDocs() {
        return this.ktrDocs;
    }

    public void setKtrDocs(final Boolean ktrDocs) {
        this.ktrDocs = ktrDocs;
    }
}

/*
 * Immutable holder for one resolved reference: a label, an untyped ref, the typed object, and an
 * optional decoupler for that object.
 */
package de.prinotor.puppetry.domain.resolver;

public class Reference<T> {

    private final String label;
    private final Decoupler<T, ?> decoupler;
    private final Object ref;
    private final T obj;

    public Reference(String label, Object ref, T obj) {
        this.label = label;
        this.obj = obj;
        this.ref = ref;
        // Without a decoupler this field is null, so callers must check getDecoupler before using
        // it.
        this.decoupler = null;
    }

    public Reference(String label, Object ref, T obj, Decoupler<T, ?> decoupler) {
        this.label = label;
        this.decoupler = decoupler;
        this.obj = obj;
        this.ref = ref;
    }

    public String getLabel() {
        return label;
    }

    public Object getRef() {
        return ref;
    }

    public T getObj() {
        return obj;
    }

    public Decoupler<T, ?> getDecoupler() {
        return decoupler;
    }
}

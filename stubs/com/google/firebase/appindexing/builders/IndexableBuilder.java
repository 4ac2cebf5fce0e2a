/*
 * Stand-in for Firebase App Indexing's IndexableBuilder, which no registry serves here: collects
 * the name, URL, properties and metadata of an index entry and builds it.
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IndexableBuilder<T extends IndexableBuilder<?>> {

    private final Map<String, String> properties = new LinkedHashMap<>();
    private String url;
    private boolean worksOffline;

    public T setName(String name) {
        return put("name", name);
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T setMetadata(Indexable.Metadata.Builder metadata) {
        worksOffline = metadata.worksOffline();
        return self();
    }

    public Indexable build() {
        return new Indexable(url, new LinkedHashMap<>(properties), worksOffline);
    }

    /**
     * Package-private and single-valued here; the real builder's put is public and takes several
     * values per key.
     */
    T put(String key, String value) {
        properties.put(key, value);
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}

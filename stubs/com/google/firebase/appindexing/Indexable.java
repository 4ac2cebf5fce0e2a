/*
 * Stand-in for Firebase App Indexing's Indexable, which no registry serves here: one entry of
 * the app index, kept by its URL, with its properties (name, text and the like).
 */
package com.google.firebase.appindexing;

import java.util.Map;

public final class Indexable {

    final String url;
    private final Map<String, String> properties;
    private final boolean worksOffline;

    public Indexable(String url, Map<String, String> properties, boolean worksOffline) {
        this.url = url;
        this.properties = properties;
        this.worksOffline = worksOffline;
    }

    @Override
    public String toString() {
        return url + " " + properties + (worksOffline ? " offline" : "");
    }

    public static final class Metadata {

        private Metadata() {
        }

        public static final class Builder {

            private boolean worksOffline;

            public Builder setWorksOffline(boolean worksOffline) {
                this.worksOffline = worksOffline;
                return this;
            }

            public boolean worksOffline() {
                return worksOffline;
            }
        }
    }
}

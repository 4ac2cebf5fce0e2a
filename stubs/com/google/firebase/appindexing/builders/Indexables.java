/*
 * Stand-in for Firebase App Indexing's Indexables, which no registry serves here: makes the
 * builders of index entries.
 */
package com.google.firebase.appindexing.builders;

public final class Indexables {

    private Indexables() {
    }

    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }
}

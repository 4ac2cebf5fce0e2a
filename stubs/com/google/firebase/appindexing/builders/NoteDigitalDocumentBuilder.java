/*
 * Stand-in for Firebase App Indexing's NoteDigitalDocumentBuilder, which no registry serves
 * here: builds an index entry for a note with a text.
 */
package com.google.firebase.appindexing.builders;

public final class NoteDigitalDocumentBuilder extends IndexableBuilder<NoteDigitalDocumentBuilder> {

    NoteDigitalDocumentBuilder() {
        put("type", "NoteDigitalDocument");
    }

    public NoteDigitalDocumentBuilder setText(String text) {
        return put("text", text);
    }
}

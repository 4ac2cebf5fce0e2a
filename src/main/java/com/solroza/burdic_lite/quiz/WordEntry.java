/*
 * Immutable pair of a quiz prompt and its expected answer. Both strings are stored as given, so
 * rules such as ignoring case belong to the caller.
 */
package com.solroza.burdic_lite.quiz;

/**
 * One question of the quiz: the word shown and the translation expected.
 */
public class WordEntry {

    private final String word;
    private final String translation;

    public WordEntry(String word, String translation) {
        this.word = word;
        this.translation = translation;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }
}

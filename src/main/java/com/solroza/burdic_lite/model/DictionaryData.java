/*
 * Holds the loaded vocabulary as three public final lists, and defines two entry types. Word also
 * stands for a theme when its translation is null. Phrase carries the theme it is grouped under.
 * Word gets value equality over both fields, so repeated themes collapse into one and tests can
 * compare lists of Words directly.
 */
package com.solroza.burdic_lite.model;

import java.io.Serializable;
import java.util.List;

/**
 * The loaded vocabulary: the sorted words, the phrases in file order and the sorted themes.
 */
public class DictionaryData {

    public final List<Word> words;
    public final List<Phrase> phrases;
    public final List<Word> themes;

    public DictionaryData(List<Word> words, List<Phrase> phrases, List<Word> themes) {
        this.words = words;
        this.phrases = phrases;
        this.themes = themes;
    }

    /**
     * A word with its translation. A theme is a Word with a null translation; equal Words are
     * dropped as repeats when themes are collected.
     */
    public static class Word implements Serializable {

        public final String word;
        public final String translation;

        public Word(String word, String translation) {
            this.word = word;
            this.translation = translation;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Word)) {
                return false;
            }
            Word other = (Word) o;
            // Both fields are compared in a null-aware way, so two themes with the same name and
            // null translations are equal.
            return equal(word, other.word) && equal(translation, other.translation);
        }

        @Override
        public int hashCode() {
            // Agrees with equals: a null field hashes as 0, so Word("a", null) and another
            // Word("a", null) always give the same hash.
            return 31 * (word == null ? 0 : word.hashCode()) + (translation == null ? 0 : translation.hashCode());
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * A phrase of the phrasebook and the theme it belongs to.
     */
    public static class Phrase {

        public final String theme;
        public final String word;
        public final String translation;

        public Phrase(String theme, String word, String translation) {
            this.theme = theme;
            this.word = word;
            this.translation = translation;
        }
    }
}

/*
 * Stand-in for Firebase App Indexing's FirebaseAppIndex, which no registry serves here: the
 * device's app index, kept in memory by URL (an update of the same URL replaces the entry), and
 * each entry it takes logged under the tag "FirebaseAppIndex".
 */
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    /**
     * Completes at once and logs each entry; the real update sends entries to Play services and
     * completes later.
     */
    public Task<Void> update(Indexable... indexables) {
        synchronized (entries) {
            for (Indexable indexable : indexables) {
                boolean replaced = entries.put(indexable.url, indexable) != null;
                Log.i("FirebaseAppIndex", (replaced ? "replaced " : "added ") + indexable);
            }
        }
        return Tasks.forResult(null);
    }
}

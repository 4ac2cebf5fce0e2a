/*
 * Test helpers shared by the Robolectric suites. They start MainActivity through the launcher
 * intent, drive the main looper until the vocabulary list gets an adapter, and read private state
 * through reflection. reset must run before each test, because the app keeps its preferences and
 * its dictionary in static fields that survive between tests in one process. The package-manager
 * helpers register fake handlers and packages, so that intents and package checks made by the app
 * find them.
 */
package com.solroza.burdic_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the launcher does and waits for the vocabulary to load.
 */
final class Launch {

    private Launch() {
    }

    static Intent launcherIntent() {
        // Uses the app's own launcher entry, so the activity receives the intent a real start from
        // the launcher would give it.
        return packages().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static ActivityController<MainActivity> main(Intent intent) {
        return loaded(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    /** Waits until the started main screen shows the vocabulary. */
    static ActivityController<MainActivity> loaded(ActivityController<MainActivity> controller) {
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Loading finishes asynchronously, so the loop alternates draining the main looper with
        // yielding the thread. It gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        // A missing adapter after the deadline fails with a clear message, rather than letting
        // later asserts fail on a null adapter.
        if (list.getAdapter() == null) {
            throw new AssertionError("the vocabulary did not load");
        }
        // One more idle runs any tasks posted while the adapter was being set, so they finish
        // before the caller asserts.
        idle();
        return controller;
    }

    static ActivityController<MainActivity> main() {
        return main(launcherIntent());
    }

    /**
     * Forgets what an earlier test's application left in static fields: the preferences that
     * PrefsHelper cached and the dictionary that MainActivity loaded.
     */
    static void reset() throws Exception {
        Field prefs = PrefsHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Passing null as the owner works only because these fields are static.
        prefs.set(null, null);
        Field dictionary = MainActivity.class.getDeclaredField("dictionaryData");
        dictionary.setAccessible(true);
        dictionary.set(null, null);
    }

    /** Reads a field that no method hands out, declared in the object's class or a superclass. */
    static Object field(Object owner, String name) throws Exception {
        // Walks up from the runtime class, so fields declared in a superclass are found too. The
        // first class declaring the name wins, and a name found in no class throws
        // NoSuchFieldException.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Chooses an item of the drawer's menu, as a tap on it does. */
    static void nav(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idling runs what the menu action posted to the main looper, so the caller sees its
        // effects.
        idle();
    }

    static PackageManager packages() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Lets an app answer VIEW intents for this address. */
    static void handle(String address) {
        // Registers a handler for the exact VIEW intent of this address only, so starting that
        // intent finds a target while other addresses still resolve to nothing.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.viewer";
        app.activityInfo.name = "Viewer";
        shadowOf(packages()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), app);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installs a bare package so that the app's checks for that package name find it
        // installed.
        shadowOf(packages()).installPackage(info);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What each row of the list shows, bound by the list's own adapter. */
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating a fresh holder for each position avoids depending on which rows happen to
            // be laid out. View type 0 is passed for every row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView word = holder.itemView.findViewById(R.id.r);
            TextView translation = holder.itemView.findViewById(R.id.b);
            // A row whose translation view is not visible, such as a theme, shows only its word.
            rows.add(word.getText() + (translation.getVisibility() == View.VISIBLE ? " - " + translation.getText() : ""));
        }
        return rows;
    }
}

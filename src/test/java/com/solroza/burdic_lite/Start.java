/*
 * Starts MainActivity through Launch.main, then prints its title and each row of its recycler
 * list. It asserts nothing, so it passes whenever the start does not throw.
 */
package com.solroza.burdic_lite;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: the launcher intent opens MainActivity, and the screen's
 * title and the rows of its list are printed. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Launch.main().get();
        System.out.println(activity.getTitle());
        for (String row : Launch.rows((RecyclerView) activity.findViewById(R.id.recyclerView))) {
            System.out.println(row);
        }
    }
}

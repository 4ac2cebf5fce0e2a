/*
 * Robolectric shadow that replaces two Branch methods and records their calls in static lists.
 * Tests read these lists and must clear them in setUp, because static lists outlive each test.
 */
package com.solroza.burdic_lite;

import android.app.Activity;
import android.net.Uri;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of Branch: keeps each session listener and each event that the app hands over, in
 * place of Branch's server.
 */
@Implements(Branch.class)
public class BranchRecorder {

    static final List<Branch.BranchReferralInitListener> sessions = new ArrayList<>();
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected boolean initSession(Branch.BranchReferralInitListener listener, Uri data, Activity activity) {
        sessions.add(listener);
        return true;
    }

    @Implementation
    protected void userCompletedAction(String action, JSONObject metadata) {
        // Stored as the action and the metadata's JSON text joined by one space, the form the
        // tests compare against.
        events.add(action + " " + metadata);
    }
}

package com.ixbevan.stat.session;

import android.content.Context;
import android.util.Pair;

import java.util.Vector;

/**
 * Keeps the "config" the log server answers with in the stat prefs, where the session reads its settings.
 */
public class ConfigApplier {
    public static void apply(Context context, Vector<Pair<String, String>> items) {
        for (Pair<String, String> item : items) {
            // Each pair overwrites the stored value of that name; an empty list changes nothing.
            SessionStore.saveString(context, item.first, item.second);
        }
    }
}

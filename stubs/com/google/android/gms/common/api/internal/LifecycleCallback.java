/* Stand-in for Play services' LifecycleCallback (the code reaches its hidden getFragment(Activity)); replaces the
 * play-services-base class of the same name in the build. */
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import d.f.a.b.e.m.l.h_2;

import java.util.Map;
import java.util.WeakHashMap;

public class LifecycleCallback {
    private static final Map<Activity, h_2> FRAGMENTS = new WeakHashMap<>();

    protected final h_2 mLifecycleFragment;

    protected LifecycleCallback(h_2 fragment) { mLifecycleFragment = fragment; }

    /** The activity's lifecycle fragment, made on first use. */
    public static h_2 getFragment(Activity activity) {
        synchronized (FRAGMENTS) {
            h_2 fragment = FRAGMENTS.get(activity);
            if (fragment == null) {
                fragment = new h_2(activity);
                FRAGMENTS.put(activity, fragment);
            }
            return fragment;
        }
    }

    /** The activity stopped. */
    public void onStop() { }
}

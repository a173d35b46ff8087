/* Stand-in for Play services' LifecycleFragment (shrunk name d.f.a.b.e.m.l.h_2): the lifecycle callbacks kept for one
 * activity, told when that activity stops. */
package d.f.a.b.e.m.l;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.HashMap;
import java.util.Map;

public class h_2 implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Map<String, LifecycleCallback> callbacks = new HashMap<>();

    public h_2(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /** getCallbackOrNull */
    public synchronized <T extends LifecycleCallback> T c(String tag, Class<T> type) {
        return type.cast(callbacks.get(tag));
    }

    /** addCallback */
    public synchronized void a(String tag, LifecycleCallback callback) {
        if (callbacks.containsKey(tag)) throw new IllegalArgumentException("LifecycleCallback with tag " + tag + " already added to this fragment.");
        callbacks.put(tag, callback);
    }

    @Override
    public void onActivityStopped(Activity stopped) {
        if (stopped != activity) return;
        LifecycleCallback[] all;
        synchronized (this) {
            all = callbacks.values().toArray(new LifecycleCallback[0]);
        }
        for (LifecycleCallback callback : all) callback.onStop();
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Only stops reach the callbacks here; Play services' lifecycle fragment also forwards create,
     * start, resume, save-state, destroy and activity results to them.
     */
    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public void onActivityStarted(Activity a) { }
    @Override public void onActivityResumed(Activity a) { }
    @Override public void onActivityPaused(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
}

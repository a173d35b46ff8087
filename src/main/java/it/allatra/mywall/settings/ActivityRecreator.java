/*
 * Wraps an activity in a Runnable so its recreate() can run later, such as from a delayed Handler
 * post.
 */
package it.allatra.mywall.settings;

import android.app.Activity;

public final class ActivityRecreator implements Runnable {

    public final Activity activity;

    public ActivityRecreator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null activity from the constructor fails here with NullPointerException.
        activity.recreate();
    }
}

/* Stand-in for Play in-app update's AppUpdateManager (shrunk name d.f.a.d.a.a.b_2). No Play Store is reachable from
 * here, so nothing newer than the installed app is known: every check answers that no update is available. */
package d.f.a.d.a.a;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import d.f.a.d.a.h.q;

public class b_2 {
    private final Context context;

    b_2(Context context) { this.context = context; }

    public q<a> getAppUpdateInfo() {
        return q.completed(new a(1, null));
    }

    /** Starts the update flow's intent; false when the update type is not allowed. */
    public boolean startUpdateFlowForResult(a info, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        PendingIntent flow = info.a(c_2.defaultOptions(appUpdateType));
        if (flow == null) return false;
        // Play refuses an info that was already used; this stub never marks it, so reuse works.
        activity.startIntentSenderForResult(flow.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}

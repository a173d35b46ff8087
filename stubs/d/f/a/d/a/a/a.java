/* Stand-in for Play in-app update's AppUpdateInfo (shrunk name d.f.a.d.a.a.a; play core is reached only through its internals). */
package d.f.a.d.a.a;

import android.app.PendingIntent;

public class a {
    /** updateAvailability: 1 = not available, 2 = available, 3 = developer-triggered update in progress */
    public final int a;
    private final PendingIntent immediateUpdateIntent;

    public a(int updateAvailability, PendingIntent immediateUpdateIntent) {
        a = updateAvailability;
        this.immediateUpdateIntent = immediateUpdateIntent;
    }

    /** The update flow's intent for the options, or null when that update type is not allowed. */
    public PendingIntent a(c_2 options) {
        return options.type == 1 ? immediateUpdateIntent : null;
    }
}

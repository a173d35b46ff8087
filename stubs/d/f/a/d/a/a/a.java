/* Stand-in for Play in-app update's AppUpdateInfo (shrunk name d.f.a.d.a.a.a; play core is reached only through its internals). */
package d.f.a.d.a.a;

import android.app.PendingIntent;

public class a {
    /** 1 = not available, 2 = available, 3 = developer-triggered update in progress */
    private final int updateAvailability;
    private final PendingIntent immediateUpdateIntent;

    public a(int updateAvailability, PendingIntent immediateUpdateIntent) {
        this.updateAvailability = updateAvailability;
        this.immediateUpdateIntent = immediateUpdateIntent;
    }

    public int updateAvailability() { return updateAvailability; }

    /** The update flow's intent for the options, or null when that update type is not allowed. */
    public PendingIntent a(c_2 options) {
        // Flexible requests always get null here; Play's AppUpdateInfo keeps a separate intent for
        // flexible updates.
        return options.type == 1 ? immediateUpdateIntent : null;
    }
}

/* Stand-in for Play in-app update's module (shrunk name d.f.a.d.a.a.j_2): provides the update manager for a context. */
package d.f.a.d.a.a;

import android.content.Context;

public class j_2 {
    private final Context context;
    private b_2 manager;

    public j_2(Context context) { this.context = context; }

    /** The (one) update manager of this module. */
    public synchronized b_2 zza() {
        if (manager == null) manager = new b_2(context);
        return manager;
    }
}

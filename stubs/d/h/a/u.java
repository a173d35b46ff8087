/* Adapter: d.h.a.u, a shrunk name of Picasso (com.squareup.picasso.Picasso); each member hands on to the real class. */
package d.h.a;

import android.net.Uri;

import com.squareup.picasso.Picasso;

public class u {

    /** Picasso.Priority */
    public enum e_2 {
        HIGH(Picasso.Priority.HIGH);

        final Picasso.Priority priority;

        e_2(Picasso.Priority priority) { this.priority = priority; }
    }

    final Picasso picasso;

    u(Picasso picasso) { this.picasso = picasso; }

    /** get */
    public static u d() { return new u(Picasso.get()); }

    /** load(Uri) */
    public y e(Uri uri) { return new y(picasso.load(uri)); }

    /** load(String) */
    public y e(String path) { return new y(picasso.load(path)); }
}

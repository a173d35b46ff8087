/* Adapter: d.g.a.u, a shrunk name of Picasso (com.squareup.picasso.Picasso); each member hands on to the real class. */
package d.g.a;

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

    /** load(String) */
    public y j(String path) { return new y(picasso.load(path)); }

    /** load(String), as another build names it */
    public y f(String path) { return new y(picasso.load(path)); }

    /** load(String), as another build names it */
    public y n(String path) { return new y(picasso.load(path)); }
}

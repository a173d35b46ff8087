/* Adapter: d.h.a.y, a shrunk name of Picasso's RequestCreator; each member hands on to the real class. */
package d.h.a;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

public class y {

    /** The inlined fit(): when set, the load waits for the target's size (applied at into). */
    public boolean c;

    final RequestCreator creator;

    y(RequestCreator creator) { this.creator = creator; }

    /** placeholder(int) */
    public y d(int resId) { creator.placeholder(resId); return this; }

    /** error(int) */
    public y b(int resId) { creator.error(resId); return this; }

    /** centerCrop */
    public y a() { creator.centerCrop(); return this; }

    /** memoryPolicy */
    public y e(q policy, q... additional) {
        MemoryPolicy[] more = new MemoryPolicy[additional.length];
        for (int i = 0; i < additional.length; i++) {
            more[i] = additional[i].policy;
        }
        creator.memoryPolicy(policy.policy, more);
        return this;
    }

    /** priority */
    public y g(u.e_2 priority) { creator.priority(priority.priority); return this; }

    /** into(ImageView, Callback) */
    public void d(ImageView target, Callback callback) {
        if (c) {
            creator.fit();
        }
        creator.into(target, callback);
    }
}

/* Adapter: d.g.a.q, a shrunk name of Picasso's MemoryPolicy; each constant hands on to the real one. */
package d.g.a;

import com.squareup.picasso.MemoryPolicy;

public enum q {
    NO_CACHE(MemoryPolicy.NO_CACHE),
    NO_STORE(MemoryPolicy.NO_STORE);

    final MemoryPolicy policy;

    q(MemoryPolicy policy) { this.policy = policy; }
}

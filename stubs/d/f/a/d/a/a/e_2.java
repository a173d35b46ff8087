/* Stand-in for Play in-app update's component (shrunk name d.f.a.d.a.a.e_2). */
package d.f.a.d.a.a;

public class e_2 {
    /** provider of the update manager */
    public final j_2 f;

    public e_2(j_2 module) { f = module; }
}

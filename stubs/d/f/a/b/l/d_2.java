/* Stand-in for Play services' OnCompleteListener (shrunk name d.f.a.b.l.d_2). */
package d.f.a.b.l;

public interface d_2<T> {
    void onComplete(i_2<T> task);
}

/* Stand-in for Play core's OnSuccessListener (shrunk name d.f.a.d.a.h.b_2). */
package d.f.a.d.a.h;

public interface b_2<T> {
    void onSuccess(T result);
}

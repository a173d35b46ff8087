/* Stand-in for Play services' Task (shrunk name d.f.a.b.l.i_2; the code reaches into its internals). */
package d.f.a.b.l;

public abstract class i_2<T> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** The result, or the failure when it is of the given type. */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;
}

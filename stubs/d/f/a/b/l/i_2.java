/* Stand-in for Play services' Task (shrunk name d.f.a.b.l.i_2; the code reaches into its internals). */
package d.f.a.b.l;

public abstract class i_2<T> {
    /** isSuccessful */
    public abstract boolean k();

    /** getException */
    public abstract Exception g();

    /** getResult(Class): the result, or the failure when it is of the given type. */
    public abstract <X extends Throwable> T i(Class<X> exceptionType) throws X;
}

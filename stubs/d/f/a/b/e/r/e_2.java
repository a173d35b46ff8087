/* Stand-in: d.f.a.b.e.r.e_2, a shrunk static holder of Play services internals (not served); members as the code calls them. */
package d.f.a.b.e.r;

import d.f.a.b.l.f0;
import d.f.a.b.l.i_2;

public class e_2 {
    /** A required component was set: fails with "<class> must be set" when it is null. */
    public static <T> void checkBuilderRequirement(T value, Class<T> type) {
        if (value == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }

    /** A task already completed with the result. */
    public static <T> i_2<T> forResult(T result) {
        f0<T> task = new f0<>();
        task.setResult(result);
        return task;
    }

    /** A task already failed with the exception. */
    public static <T> i_2<T> forException(Exception exception) {
        f0<T> task = new f0<>();
        task.setException(exception);
        return task;
    }
}

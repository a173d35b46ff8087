/* Stand-in for Play core's Task (shrunk name d.f.a.d.a.h.q): a completed task whose success listeners run on their executor. */
package d.f.a.d.a.h;

import java.util.concurrent.Executor;

public class q<T> {
    private final T result;

    private q(T result) { this.result = result; }

    /** A task already completed with the result. */
    public static <T> q<T> completed(T result) { return new q<>(result); }

    public q<T> addOnSuccessListener(Executor executor, b_2<? super T> listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }
}

/* Stand-in for Play services' completion-listener wrapper (shrunk name d.f.a.b.l.u): runs the listener on its executor. */
package d.f.a.b.l;

import java.util.concurrent.Executor;

public class u<T> {
    private final Executor executor;
    private d_2<T> listener;

    public u(Executor executor, d_2<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Delivers the completed task, unless cancelled. */
    void deliver(i_2<T> task) {
        executor.execute(() -> {
            d_2<T> target;
            synchronized (this) {
                target = listener;
            }
            if (target != null) target.onComplete(task);
        });
    }

    /** The listener will not be called any more. */
    synchronized void cancel() { listener = null; }
}

/* Stand-in for Play services' task completion-listener queue (shrunk name d.f.a.b.l.g0). */
package d.f.a.b.l;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Executor;

public class g0<T> {
    private final Queue<u<T>> listeners = new ArrayDeque<>();

    /** The executor a listener runs on; it must be given. */
    public static Executor a(Executor executor) { return Objects.requireNonNull(executor, "Executor must not be null"); }

    /** Queues a listener until the task completes. */
    public synchronized void b(u<T> listener) { listeners.add(listener); }

    /** Hands the completed task to every queued listener, once. */
    void c(i_2<T> task) {
        // Play services lets only one caller drain at a time; here concurrent callers can
        // interleave deliveries.
        while (true) {
            u<T> listener;
            synchronized (this) {
                listener = listeners.poll();
            }
            if (listener == null) return;
            listener.deliver(task);
        }
    }
}

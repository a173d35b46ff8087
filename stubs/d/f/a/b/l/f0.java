/* Stand-in for Play services' task implementation (shrunk name d.f.a.b.l.f0; the code reaches into its internals):
 * a task that completes once, with a result or a failure, and tells its queued listeners. */
package d.f.a.b.l;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.tasks.RuntimeExecutionException;

import d.f.a.b.e.m.l.h_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class f0<T> extends i_2<T> {
    /** completion-listener queue */
    public final g0<T> b_4 = new g0<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** setResult */
    public void setResult(T value) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
        }
        b_4.c(this);
    }

    /** setException */
    public void setException(Exception e) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            exception = e;
        }
        b_4.c(this);
    }

    @Override
    public synchronized boolean isSuccessful() { return complete && exception == null; }

    @Override
    public synchronized Exception getException() { return exception; }

    /**
     * There is no cancelled state in this stub, so getResult never throws CancellationException as
     * the library's task can, and isSuccessful needs only completion without an exception.
     */
    @Override
    public synchronized <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    /** Flushes the listener queue if the task is already complete. */
    public void q() {
        synchronized (this) {
            if (!complete) return;
        }
        b_4.c(this);
    }

    /** TaskOnStopCallback: drops the activity-scoped listeners when the activity stops. */
    public static class a extends LifecycleCallback {
        /** the listeners, held weakly */
        public final List<WeakReference<u<?>>> m = new ArrayList<>();

        public a(h_2 fragment) {
            super(fragment);
            fragment.a("TaskOnStopCallback", this);
        }

        @Override
        public void onStop() {
            synchronized (m) {
                for (WeakReference<u<?>> ref : m) {
                    u<?> listener = ref.get();
                    if (listener != null) listener.cancel();
                }
                m.clear();
            }
        }
    }
}

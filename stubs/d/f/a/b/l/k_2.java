/* Adapter: d.f.a.b.l.k_2, a shrunk name of Play services' TaskExecutors. */
package d.f.a.b.l;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class k_2 {
    /** MAIN_THREAD */
    public static final Executor a = TaskExecutors.MAIN_THREAD;
}

/* Stand-in for Play core's TaskExecutors (shrunk name d.f.a.d.a.h.d_2). */
package d.f.a.d.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class d_2 {
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);
}

/* Adapter: b.i.f.a, a shrunk name of androidx.core.content.ContextCompat; each member hands on to the real class. */
package b.i.f;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class a {
    /** getColor */
    public static int c(Context context, int id) { return ContextCompat.getColor(context, id); }
    /** getDrawable */
    public static Drawable d(Context context, int id) { return ContextCompat.getDrawable(context, id); }
}

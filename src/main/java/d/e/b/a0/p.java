package d.e.b.a0;

import android.content.ContentResolver;

/** Helpers shared by the wallpaper screens. */
public class p {

    /** Gesture navigation is on. */
    public static boolean i(ContentResolver resolver) {
        return ContentResolverUtils.isSettingEnabled(resolver);
    }
}

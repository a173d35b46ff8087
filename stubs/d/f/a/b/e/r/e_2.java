/* Stand-in: d.f.a.b.e.r.e_2, a shrunk static holder of Play services internals (not served); members as the code calls them.
 * C is the app's own gesture-navigation check, which hands on to ContentResolverUtils. */
package d.f.a.b.e.r;

import android.content.ContentResolver;

import d.e.b.a0.ContentResolverUtils;

public class e_2 {
    /** Gesture navigation is on. */
    public static boolean C(ContentResolver resolver) { return ContentResolverUtils.isSettingEnabled(resolver); }
}

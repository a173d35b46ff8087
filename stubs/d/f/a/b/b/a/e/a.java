/* Stand-in for Google sign-in's GoogleSignInClient (shrunk name d.f.a.b.b.a.e.a; play-services-auth internals). */
package d.f.a.b.b.a.e;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class a {
    /** application context */
    public final Context a_5;
    /** api options: the GoogleSignInOptions */
    public final Object d_4;

    public a(Activity activity, GoogleSignInOptions options) {
        a_5 = activity.getApplicationContext();
        d_4 = options;
    }

    /** Sign-in mode: 4 = Google Play services handles it, 1 = no implementation on this device. */
    public int d() {
        try {
            a_5.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 4;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}

/* Stand-in for Google sign-in's sign-in hub helper (shrunk name d.f.a.b.b.a.e.c.m; play-services-auth internals):
 * builds the sign-in request intent and reads the hub's answer. No sign-in hub runs here, so an answer without an
 * account is a failed result. */
package d.f.a.b.b.a.e.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import d.f.a.b.b.a.e.b_2;

public class m {
    /** logger */
    public static final m a = new m();

    /** Logs a debug line. */
    public void a(String message) { Log.d("SignInHubHelper", message); }

    /** The sign-in request for the hub. */
    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("serverClientId", options.r);
    }

    /** getSignInResultFromIntent: the hub's answer; none (cancelled) or no account is a failure. */
    public static b_2 b(Intent data) {
        if (data == null) {
            return new b_2(null, Status.RESULT_CANCELED);
        }
        GoogleSignInAccount account = (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
        if (account != null) {
            return new b_2(account, Status.RESULT_SUCCESS);
        }
        Status status = data.getParcelableExtra("googleSignInStatus");
        return new b_2(null, status != null ? status : Status.RESULT_INTERNAL_ERROR);
    }
}

/* Stand-in for Google sign-in's GoogleSignInResult (shrunk name d.f.a.b.b.a.e.b_2; play-services-auth internals). */
package d.f.a.b.b.a.e;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class b_2 {
    /** status */
    public final Status l;
    /** signInAccount, null unless signed in */
    public final GoogleSignInAccount m;

    public b_2(GoogleSignInAccount account, Status status) {
        m = account;
        l = status;
    }
}

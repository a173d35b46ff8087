/* Stand-in for Google sign-in's GoogleSignInResult (shrunk name d.f.a.b.b.a.e.b_2; play-services-auth internals). */
package d.f.a.b.b.a.e;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class b_2 {
    private final Status status;
    /** null unless signed in */
    private final GoogleSignInAccount signInAccount;

    public b_2(GoogleSignInAccount account, Status status) {
        signInAccount = account;
        this.status = status;
    }

    public Status getStatus() { return status; }

    public GoogleSignInAccount getSignInAccount() { return signInAccount; }
}

/* Stand-in for Firebase Auth's FirebaseUser implementation (shrunk name d.f.b.o.f0.j0; firebase-auth is not served). */
package d.f.b.o.f0;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;

public class j0 extends FirebaseUser {
    /** the user's default profile info */
    public FirebaseUser m_2;
    private final Uri photoUrl;

    public j0(FirebaseUser profile, Uri photoUrl) {
        m_2 = profile;
        this.photoUrl = photoUrl;
    }

    @Override
    public Uri getPhotoUrl() { return photoUrl; }
}

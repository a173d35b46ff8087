/* Stand-in for Firebase Auth's FirebaseUser implementation (shrunk name d.f.b.o.f0.j0; firebase-auth is not served). */
package d.f.b.o.f0;

import android.net.Uri;

import d.f.b.o.p;

public class j0 extends p {
    /** the user's default profile info */
    public p m_2;
    private final Uri photoUrl;

    public j0(p profile, Uri photoUrl) {
        m_2 = profile;
        this.photoUrl = photoUrl;
    }

    @Override
    public Uri n() { return photoUrl; }
}

/* Stand-in for Firebase Auth's FirebaseUser (shrunk name d.f.b.o.p; firebase-auth is not served). Nobody signs in here,
 * so no user is ever made; the members are those the app reads. */
package d.f.b.o;

import android.net.Uri;

public abstract class p {
    /** displayName of this profile */
    public String n;
    /** email of this profile */
    public String q;

    /** getPhotoUrl */
    public abstract Uri n();
}

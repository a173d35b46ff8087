/* Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served). Nobody signs in here,
 * so no user is ever made; the members are those the app reads. */
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {
    /** displayName of this profile */
    public String n;
    /** email of this profile */
    public String q;

    public abstract Uri getPhotoUrl();
}
